/*
 * Click handler that starts the device camera for MapActivity when external storage is mounted,
 * and otherwise shows a long toast. Before launching, it sets the activity's taking-photo flag
 * through a static setter. As in the other handlers, $change redirects the call when set, and
 * access$super with the super$ helpers exposes Object's methods to that hook.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.dralalio.tujing.util.Utils;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class MapActivity$10 implements View.OnClickListener {
    // Instant Run hook: when set, calls are redirected to the patched implementation
    public static transient volatile IncrementalChange $change;
    /**
     * Activity whose flag, request code and context this handler uses.
     */
    public final MapActivity this$0;

    public MapActivity$10(MapActivity this$0) {
        IncrementalChange change = $change;
        this.this$0 = this$0;
        if (change != null) {
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$10;Lcn/dralalio/tujing/activity/MapActivity;)V",
                    this, this$0);
        }
    }

    public void onClick(View v) {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onClick.(Landroid/view/View;)V", this, v);
        } else if (Environment.getExternalStorageState().equals("mounted")) {
            // The action string is the value of MediaStore.ACTION_IMAGE_CAPTURE. No output
            // location extra is set on this intent.
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The flag is set before the launch, so it is already true by the time any result is
            // delivered. Nothing here sets it back to false.
            MapActivity.setTakingPhoto(this.this$0, true);
            // The result comes back to MapActivity's onActivityResult under the request code from
            // getCameraRequestCode. This throws ActivityNotFoundException if no app handles the capture
            // intent.
            this.this$0.startActivityForResult(getImageByCamera, MapActivity.getCameraRequestCode(this.this$0));
        } else {
            // The toast uses the application context and Toast.LENGTH_LONG. On this path no camera
            // intent is built and the flag stays unchanged.
            Utils.showToast(this.this$0.getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG);
        }
    }

    // Instant Run entry point for calling Object's methods on an instance
    public static Object access$super(MapActivity$10 target, String method, Object... args) {
        // The try wraps the switch so checked throwables from the helpers escape via rethrow$.
        try {
            Object result;
            // Each case is the hash of one Object method's key. An unmatched hash throws
            // InstantReloadException with the key, the hash and this class's path.
            switch (method.hashCode()) {
                case -2128160755:
                    result = target.super$toString();
                    break;
                case -1600833221:
                    // wait(long, int) takes both values through Number casts. A null element
                    // throws NullPointerException, which is routed like any other throwable.
                    target.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    target.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    target.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    target.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    target.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = target.super$getClass();
                    break;
                case 244142972:
                    target.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = target.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = target.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            method, Integer.valueOf(method.hashCode()), "cn/dralalio/tujing/activity/MapActivity$10"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Erased unchecked cast: the throwable leaves unwrapped. The declared RuntimeException
        // return exists only so callers can write throw.
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        super.wait(timeout, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$notify() {
        super.notify();
    }

    private void super$wait(long timeout) throws InterruptedException {
        super.wait(timeout);
    }

    private void super$notifyAll() {
        super.notifyAll();
    }

    private Class super$getClass() {
        return super.getClass();
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private boolean super$equals(Object other) {
        return super.equals(other);
    }

    private Object super$clone() throws CloneNotSupportedException {
        // Object.clone throws CloneNotSupportedException unless the class implements Cloneable.
        return super.clone();
    }
}
