/*
 * Reacts to the auto-scan switch in MapActivity. Each change is first stored in the activity with
 * setAutoScan. If a beacon binder is stored, the new flag is also pushed to it, and switching on
 * calls BluetoothUtils.enableBluetooth. With no binder stored, only the activity's flag changes,
 * and MapActivity$2 hands that flag to the binder when the service connects. A non-null static
 * $change hook takes over the call, and access$super lets that code reach Object's methods on this
 * instance.
 */
package cn.dralalio.tujing.activity;

import android.widget.CompoundButton;

import cn.dralalio.tujing.beacondetect.ble.BluetoothUtils;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class MapActivity$3 implements CompoundButton.OnCheckedChangeListener {
    public static transient volatile IncrementalChange $change;
    public final MapActivity this$0;

    public MapActivity$3(MapActivity mapActivity) {
        IncrementalChange incrementalChange = $change;
        // Assigned before the hook check, so the field is filled even when the body is forwarded.
        this.this$0 = mapActivity;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$3;Lcn/dralalio/tujing/activity/MapActivity;)V", this, mapActivity);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            // The boolean is boxed because access$dispatch takes Object arguments.
            incrementalChange.access$dispatch("onCheckedChanged.(Landroid/widget/CompoundButton;Z)V", this, compoundButton, new Boolean(isChecked));
            return;
        }
        // The flag is stored before the binder check, so the choice is kept even when no service
        // is connected.
        MapActivity.setAutoScan(this.this$0, isChecked);
        // The binder is null before the first connection and after MapActivity$2 handles a
        // disconnect.
        if (MapActivity.getBeaconBinder(this.this$0) != null) {
            // The value is read back with isAutoScan instead of using isChecked. For example,
            // checked true is stored as true, and the binder then receives that stored true.
            MapActivity.getBeaconBinder(this.this$0).setAutoScanPoi(MapActivity.isAutoScan(this.this$0));
            // Only switching on touches Bluetooth; switching off leaves the adapter state as it
            // is.
            if (MapActivity.isAutoScan(this.this$0)) {
                BluetoothUtils.enableBluetooth();
            }
        }
    }

    // Lets hot-swapped code reach the superclass methods, keyed by the hash of their signature.
    public static Object access$super(MapActivity$3 instance, String methodKey, Object... args) {
        try {
            Object result;
            // Matching is by the key's hashCode; each case runs one super$ helper and returns its
            // boxed result or null.
            switch (methodKey.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Number casts accept any numeric box, such as Long 1000 and Integer 0 giving
                    // long 1000 and int 0.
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
                    // An unmatched key ends in InstantReloadException naming the key, its hash and
                    // this class.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodKey, Integer.valueOf(methodKey.hashCode()), "cn/dralalio/tujing/activity/MapActivity$3"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The erased cast to T lets the original throwable pass unchanged. The declared
     * RuntimeException is never returned; it only makes throw rethrow$(...) end the catch block.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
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

    /**
     * Object.clone throws CloneNotSupportedException because this class is not Cloneable.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
