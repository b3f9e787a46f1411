/*
 * Listens for location updates from the map widget on behalf of the MapActivity held in this$0.
 * The callback works only through the static $change hook: when a hook is set, it receives this,
 * the widget and the Location, and when none is set, the call has no effect. As in the other
 * listeners, the constructor dispatches to the hook in two stages. access$super, with the private
 * super$ bridges, lets a hook call Object methods on an instance when given a signature string.
 */
package cn.dralalio.tujing.activity;

import android.location.Location;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.interfaces.OnLocationChangedListener;

public class MapActivity$14 implements OnLocationChangedListener{
    /**
     * Static, volatile and null until assigned. Each method takes one snapshot of it into a local,
     * so a single call sees one value even if the field changes meanwhile.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * Stored before any hook dispatch, so it is already set when the constructor stages reach a
     * hook.
     */
    public final MapActivity this$0;

    /**
     * A set hook first gets the arguments array, whose slot 1 may hold a replacement activity that
     * is copied into the parameter only. It then gets the constructor body with this and that
     * activity.
     */
    public MapActivity$14(MapActivity this$0) {
        IncrementalChange localIncrementalChange = $change;
        this.this$0 = this$0;
        if (localIncrementalChange != null) {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = arrayOfObject;
            arrayOfObject[1] = this$0;
            localIncrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/MapActivity;)Ljava/lang/Object;", arrayOfObject);
            this$0 = ((MapActivity)arrayOfObject[1]);
        }
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$14;Lcn/dralalio/tujing/activity/MapActivity;)V", new Object[] { this, this$0 });
        }
    }

    /**
     * The arguments are passed to the hook as this, the widget and the location, in that order.
     */
    @Override
    public void onLocationChanged(MapWidget mapWidget, Location location) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("onLocationChanged.(Lcom/ls/widgets/map/MapWidget;Landroid/location/Location;)V", new Object[] { this, mapWidget, location });
        }
    }

    /**
     * Dispatches a call to one of the Object super methods by its signature hash.
     */
    public static Object access$super(MapActivity$14 instance, String methodSignature, Object... args) {
        // Cases are matched on the signature's hash code, and each case runs the Object method of
        // the same name. Any other hash throws an InstantReloadException carrying the signature,
        // its hash and this class.
        try {
            Object result;
            switch (methodSignature.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Boxed arguments are converted through Number, so an Integer or a Long
                    // timeout both work, and the nanos value is read with intValue.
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
                    // The method returns Object, so int and boolean results are boxed and void
                    // calls give null.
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
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "cn/dralalio/tujing/activity/MapActivity$14"));
            }
            return result;
        } catch (Throwable throwable) {
            // Whatever the try throws, including the default case's exception, is rethrown with
            // its own type, because rethrow$ throws and never returns.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op at runtime, so checked exceptions escape
        // undeclared. The return type only lets the caller put throw before the call.
        throw (T) thrown;
    }

    /**
     * Private bridges to Object's own methods, needed because access$super is static and cannot
     * use super directly.
     */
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
        return super.clone();
    }
}
