/*
 * Each activity registers itself with ActivityManager in onCreate and unregisters in onDestroy.
 * onDestroy also cancels unfinished tasks started through putAsyncTask and dismisses a showing
 * progress dialog. The progress dialog is created lazily, reused, and shown or dismissed on the UI
 * thread. Permission checks request only missing permissions and clear isNeedCheck once the result
 * arrives.
 */
package cn.dralalio.tujing.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.util.PermissionsChecker;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：进度框、提示、错误页、异步任务、权限检查，并在界面栈中登记自己
 */
public class BaseActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Set to this in onCreate, so it is null before then.
     */
    public Context context;
    protected FYFlowTipView errorView;
    /** onResume时是否还需要检查权限，请求过一次后不再反复请求 */
    protected boolean isNeedCheck = true;
    private ProgressDialog progressDialog;
    /**
     * Tasks started by putAsyncTask, kept so onDestroy can cancel those still running.
     */
    private final List<AsyncTask<Void, Void, Boolean>> asyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        for (AsyncTask<Void, Void, Boolean> task : asyncTasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
        }
        asyncTasks.clear();
        // Dismissed here so the dialog does not outlive the destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 可在任意线程调用 */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true, null);
    }

    /** 可在任意线程调用 */
    public void showProgressDialog(final String msg, final boolean cancelable,
                                   final DialogInterface.OnCancelListener cancelListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted runnable may run after finish(); showing a dialog is skipped then.
                if (isFinishing()) return;
                // There is one dialog per activity. Each call overwrites the message, cancelable
                // flag and cancel listener, so a null listener clears an earlier one.
                if (progressDialog == null) progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.show();
            }
        });
    }

    /** 可在任意线程调用 */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    public void showShortToast(String text) {
        Utils.showToast(this, text, Toast.LENGTH_SHORT);
    }

    protected void showErrorView(ErrorButtonListen listen) {
        showErrorView(null, listen);
    }

    protected void showErrorView(String tip, ErrorButtonListen listen) {
        // errorView is set by subclasses; while it is null, these calls do nothing.
        if (errorView != null) errorView.show(tip, listen);
    }

    protected void revertErrorView() {
        if (errorView != null) errorView.hide();
    }

    /** 执行异步任务，界面销毁时取消 */
    protected void putAsyncTask(AsyncTask<Void, Void, Boolean> task) {
        asyncTasks.add(task);
        // An AsyncTask runs once; passing one that was already executed makes execute throw
        // IllegalStateException.
        task.execute();
    }

    /** 请求尚未授予的权限 */
    protected void checkPermissions(String... permissions) {
        List<String> lacks = new ArrayList<String>();
        for (String permission : permissions) {
            if (PermissionsChecker.lacksPermission(this, permission)) lacks.add(permission);
        }
        if (!lacks.isEmpty()) {
            // Example: asking for camera and location with camera already granted requests only
            // location. When nothing is missing, no request is made.
            ActivityCompat.requestPermissions(this, lacks.toArray(new String[lacks.size()]),
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared for any result with this code, granted or denied, so onResume checks do not
        // request again.
        if (requestCode == PERMISSION_REQUEST_CODE) isNeedCheck = false;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** 界面的根布局，弹窗以它为锚点 */
    public View getRootLayout() {
        // android.R.id.content is the framework container that holds the activity's layout.
        return findViewById(android.R.id.content);
    }
}
