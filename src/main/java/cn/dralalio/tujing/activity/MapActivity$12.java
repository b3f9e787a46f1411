/*
 * Relays the map widget's tiles-finished-loading callback to the MapActivity held in this$0, which
 * receives it through the static MapActivity.onMapLoaded. Every entry point first reads the static
 * $change hook into a local. When that hook is non-null, the call goes to its access$dispatch with
 * a signature string and the arguments, and the local path is skipped. access$super and the
 * private super$ methods let a hook reach an instance's Object methods by signature.
 */
package cn.dralalio.tujing.activity;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;

public class MapActivity$12 implements OnMapTilesFinishedLoadingListener{
    /**
     * Shared by all instances and null until something assigns it. Because it is volatile, each
     * read sees the latest assignment. Each method copies it to a local once, so a single call
     * acts on one consistent value.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * Assigned before any hook dispatch, so the field is already set when a hook runs the
     * constructor stages.
     */
    public final MapActivity this$0;

    /**
     * If a hook is set, it first receives the arguments in an array. Slot 1 is read back into the
     * parameter only, not the field, before the constructor body is dispatched as a second stage.
     */
    public MapActivity$12(MapActivity this$0) {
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
            localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$12;Lcn/dralalio/tujing/activity/MapActivity;)V", new Object[] { this, this$0 });
        }
    }

    /**
     * The hook receives this as its only argument and replaces the local behaviour for that call.
     */
    @Override
    public void onMapTilesFinishedLoading() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("onMapTilesFinishedLoading.()V", new Object[] { this });
        } else {
            // Runs only when no hook is set, and reaches the activity through its onMapLoaded
            // accessor.
            MapActivity.onMapLoaded(this$0);
        }
    }

    /**
     * Dispatches a call to one of the Object super methods by its signature hash.
     */
    public static Object access$super(MapActivity$12 instance, String methodSignature, Object... args) {
        // Each case matches the hash of one signature string and calls the Object method of the
        // same name. A signature whose hash matches none of them ends in an InstantReloadException
        // naming the signature, its hash and this class.
        try {
            Object result;
            switch (methodSignature.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Arguments arrive boxed, and the Number casts accept any numeric box: an
                    // Integer 500 for the timeout becomes 500L, and the nanos value is narrowed
                    // with intValue.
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
                    // Primitive results are boxed because the method returns Object, while void
                    // calls yield null.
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
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "cn/dralalio/tujing/activity/MapActivity$12"));
            }
            return result;
        } catch (Throwable throwable) {
            // The exception from default, like any from a super call, leaves unwrapped with its
            // own type, because rethrow$ throws it rather than returning.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions such as
        // InterruptedException pass through without a throws clause. The RuntimeException return
        // type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * Private bridges that let the static access$super call Object's own implementation on a given
     * instance, since super cannot be used from a static context.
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
