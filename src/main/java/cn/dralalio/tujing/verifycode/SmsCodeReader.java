/*
 * Fills a verification-code field from incoming SMS for the lifetime of one Activity. watch
 * creates a reader unless the currently registered callback already belongs to the same Activity.
 * The constructor requests the SMS permission if it is missing, registers an SmsObserver on the
 * SMS content URI, installs itself as the shared VerifyCodeCallBack, and starts listening for
 * Activity lifecycle events. When that Activity is destroyed, the reader unregisters the observer,
 * clears the shared callback only if it is still this one, and stops listening.
 */
package cn.dralalio.tujing.verifycode;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.EditText;

import cn.dralalio.tujing.util.PermissionsChecker;

/**
 * While a screen waits for an SMS code: asks for the SMS permission, registers an SmsObserver on
 * content://sms/ and puts the code it finds into the screen's code field. Unregisters when the
 * screen is destroyed.
 */
public class SmsCodeReader implements VerifyCodeCallBack, Application.ActivityLifecycleCallbacks {

    /**
     * The permission result is not handled in this class, so the observer is registered whether or
     * not the permission is granted.
     */
    private static final int REQUEST_SMS_PERMISSION = 51;

    private final Activity activity;
    private final EditText codeField;
    private final SmsObserver observer;

    /** Starts reading codes into codeField, once per screen. */
    public static void watch(Activity activity, EditText codeField) {
        VerifyCodeCallBack current = VerifyCodeCallBackSet.getInstance().getVerifyCodeCallBack();
        // This check prevents a second observer when watch is called again for the same screen. A
        // different Activity gets its own reader, which replaces the shared callback.
        if (current instanceof SmsCodeReader && ((SmsCodeReader) current).activity == activity) {
            return;
        }
        new SmsCodeReader(activity, codeField);
    }

    private SmsCodeReader(Activity activity, EditText codeField) {
        this.activity = activity;
        this.codeField = codeField;
        if (PermissionsChecker.lacksPermissions(activity, PermissionsChecker.SMS_PERMISSION)) {
            ActivityCompat.requestPermissions(activity, PermissionsChecker.SMS_PERMISSION, REQUEST_SMS_PERMISSION);
        }
        observer = new SmsObserver(new Handler(Looper.getMainLooper()));
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
        VerifyCodeCallBackSet.getInstance().setVerifyCodeCallBack(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void getVerifyCode(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            codeField.setText(smsCode);
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a != activity) {
            return;
        }
        activity.getContentResolver().unregisterContentObserver(observer);
        // Another reader may have replaced the shared callback since this one was installed.
        // Removing only our own keeps that newer reader working.
        if (VerifyCodeCallBackSet.getInstance().getVerifyCodeCallBack() == this) {
            VerifyCodeCallBackSet.getInstance().removeCallBack();
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
