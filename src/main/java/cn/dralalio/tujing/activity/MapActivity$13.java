/*
 * Forwards scroll events from the map widget to the MapActivity held in this$0, passing the widget
 * and the event, unchanged, to the static MapActivity.handleOnMapScroll. Besides that reference,
 * the listener keeps no state. The constructor and the callback both consult the static $change
 * hook first, and a non-null hook takes over the call through access$dispatch. access$super, with
 * the private super$ bridges, gives a hook a way to invoke Object methods on an instance by
 * signature string.
 */
package cn.dralalio.tujing.activity;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.interfaces.OnMapScrollListener;

/**
 *  地图移动监听
 */
public class MapActivity$13 implements OnMapScrollListener{
    /**
     * A single static hook for every instance, null until assigned. Being volatile, each read sees
     * the latest value, and each method reads it once into a local.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * Set before the hook stages run, so a hook working with this instance already finds the
     * activity in place.
     */
    public final MapActivity this$0;

    /**
     * With a hook set, construction runs in two dispatched stages. First the arguments travel in
     * an array, and slot 1 may give back a replacement activity, which only the local parameter
     * takes. Then the body is dispatched with this and that activity.
     */
    public MapActivity$13(MapActivity this$0) {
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
            localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$13;Lcn/dralalio/tujing/activity/MapActivity;)V", new Object[] { this, this$0 });
        }
    }

    /**
     * When a hook is present, it receives this, the widget and the event, and the activity is not
     * called.
     */
    @Override
    public void onScrolledEvent(MapWidget mapWidget, MapScrolledEvent event) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("onScrolledEvent.(Lcom/ls/widgets/map/MapWidget;Lcom/ls/widgets/map/events/MapScrolledEvent;)V", new Object[] { this, mapWidget, event });
        } else {
            // Reached only without a hook. The widget and scroll event go to the activity
            // unchanged through handleOnMapScroll.
            MapActivity.handleOnMapScroll(this$0,mapWidget, event);
        }
    }

    /**
     * Dispatches a call to one of the Object super methods by its signature hash.
     */
    public static Object access$super(MapActivity$13 instance, String methodSignature, Object... args) {
        // The switch is keyed on the signature's hash, and each case calls the Object method it
        // names. An unmatched signature raises an InstantReloadException that reports the
        // signature, its hash and this class name.
        try {
            Object result;
            switch (methodSignature.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // The two-argument wait gets its timeout as a long and its nanos as an int
                    // from whatever boxed Number types were passed, for example Long 1000 and
                    // Integer 0.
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
                    // The int and boolean results are boxed to fit the Object return, and every
                    // void case returns null.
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
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "cn/dralalio/tujing/activity/MapActivity$13"));
            }
            return result;
        } catch (Throwable throwable) {
            // Anything thrown in the try, including the default case's exception, comes out with
            // its original type because rethrow$ never returns.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked, erased cast lets a checked exception pass through without a throws
        // clause. The declared RuntimeException return type exists only so that callers can write
        // throw.
        throw (T) thrown;
    }

    /**
     * Private bridges to Object's implementations, which access$super needs because it is static
     * and cannot write super itself.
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
