/*
 * Links MapActivity to BeaconDetectService. When the service connects, the binder is stored in the
 * activity with setBeaconBinder and then given a scan-result listener, the activity's Poi list and
 * its auto-scan flag. When the service disconnects, auto-scan is turned off and the stored binder
 * is cleared. Each call into the binder after the first reads it back through getBeaconBinder, so
 * the activity's field is the shared state, and MapActivity$3 reads the same field. A non-null
 * static $change hook takes over each method body, and access$super lets that code reach Object's
 * methods on this instance.
 */
package cn.dralalio.tujing.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.dralalio.tujing.beacondetect.service.BeaconDetectService;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class MapActivity$2 implements ServiceConnection {
    /**
     * Static, so setting it redirects the calls of every instance at once. Each method reads it
     * once into a local, so the null check and the dispatch see the same value.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The activity whose state the callbacks read and write through MapActivity's static
     * accessors.
     */
    public final MapActivity this$0;

    public MapActivity$2(MapActivity mapActivity) {
        IncrementalChange incrementalChange = $change;
        // The field is assigned before the hook check, so it is set even when the constructor body
        // is handed to the hook.
        this.this$0 = mapActivity;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$2;Lcn/dralalio/tujing/activity/MapActivity;)V", this, mapActivity);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("onServiceConnected.(Landroid/content/ComponentName;Landroid/os/IBinder;)V", this, componentName, iBinder);
            return;
        }
        // The cast throws ClassCastException if the service returns any other IBinder type. The
        // binder is stored first so that the three getBeaconBinder calls below reach it.
        MapActivity.setBeaconBinder(this.this$0, (BeaconDetectService.BeaconDetectServiceBinder) iBinder);
        MapActivity.getBeaconBinder(this.this$0).setScanResultListener(new MapActivity$2$1(this));
        MapActivity.getBeaconBinder(this.this$0).setPois(MapActivity.getPoiList(this.this$0));
        // The auto-scan flag is pushed at connect time, so a switch change made while no binder
        // was stored (MapActivity$3 then only updates the activity) takes effect here.
        MapActivity.getBeaconBinder(this.this$0).setAutoScanPoi(MapActivity.isAutoScan(this.this$0));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("onServiceDisconnected.(Landroid/content/ComponentName;)V", this, componentName);
            return;
        }
        // This call goes through getBeaconBinder before setBeaconBinder stores null. Swapping the two lines
        // would make this call run on null.
        MapActivity.getBeaconBinder(this.this$0).setAutoScanPoi(false);
        // After this, getBeaconBinder returns null, which the null check in MapActivity$3 relies
        // on until the next connection.
        MapActivity.setBeaconBinder(this.this$0, null);
    }

    // Lets hot-swapped code reach the superclass methods, keyed by the hash of their signature.
    public static Object access$super(MapActivity$2 instance, String methodKey, Object... args) {
        // Any Throwable from a super call, checked or unchecked, is caught and passed on unchanged
        // through rethrow$.
        try {
            Object result;
            // Each case calls one super$ helper. Void helpers yield null, and primitive results
            // are boxed because the return type is Object.
            switch (methodKey.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Arguments are unpacked through Number, so any numeric box works: for
                    // example, Integer 500 and Integer 0 become long 500 and int 0.
                    instance.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    instance.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    instance.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    instance.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    instance.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = instance.super$getClass();
                    break;
                case 244142972:
                    instance.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = instance.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = instance.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = instance.super$clone();
                    break;
                default:
                    // The message carries the key, its hash and this class's path, so an unmatched
                    // key can be traced.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodKey, Integer.valueOf(methodKey.hashCode()), "cn/dralalio/tujing/activity/MapActivity$2"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable leaves unchanged even when it
     * is checked and undeclared. The RuntimeException return type is never produced; it only lets
     * callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    /**
     * Like every wait variant here, this needs the caller to hold this instance's monitor,
     * otherwise it throws IllegalMonitorStateException.
     */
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

    /**
     * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException
     * here.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
