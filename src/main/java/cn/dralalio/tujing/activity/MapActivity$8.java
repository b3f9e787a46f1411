/*
 * Closes the owning MapActivity when its view is clicked. The static $change field decides the
 * path. While it is null, the constructor only stores the activity and onClick calls finish on it.
 * Once it is set, the constructor and onClick pass their arguments to $change.access$dispatch with
 * a signature string, and onClick returns without running its own body. access$super lets
 * dispatched code reach the Object methods of this instance, picked by the hash of a method name,
 * through the private super$ helpers.
 */
package cn.dralalio.tujing.activity;

import android.view.View;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * 关闭
 */
public class MapActivity$8 implements View.OnClickListener {

    /**
     * Each method copies this field into a local once at its start, so a value written part way
     * through a call does not change which path that call takes. Because the field is volatile, a
     * write from another thread is visible to later reads.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * Assigned before any dispatch and final, so it holds the constructor's original argument even
     * if the dispatched code changes slot 1 of the parameter array.
     */
    public final MapActivity this$0;

    public MapActivity$8(MapActivity mapActivity) {
        final IncrementalChange incrementalChange = $change;
        this.this$0 = mapActivity;
        // The activity is read back from slot 1 after the call, so whatever the dispatched code
        // leaves there is what init$body receives.
        if (incrementalChange != null) {
            Object[] parameters = new Object[]{null, mapActivity};
            parameters[0] = parameters;
            Object[] objArr = (Object[]) incrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/MapActivity;)Ljava/lang/Object;", parameters);
            mapActivity = (MapActivity) parameters[1];
        }
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$8;Lcn/dralalio/tujing/activity/MapActivity;)V", this, mapActivity);
        }
    }

    public void onClick(View view) {
        IncrementalChange incrementalChange = $change;
        // With $change set, the click is handled only by the dispatched code, and finish is not
        // called here.
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("onClick.(Landroid/view/View;)V", this, view);
            return;
        }
        // On the plain path every click ends this activity, with no check of the clicked view.
        this.this$0.finish();
    }

    /**
     * 按方法签名的哈希调用父类方法
     */
    public static Object access$super(MapActivity$8 instance, String methodName, Object... args) {
        try {
            // Matching is on String.hashCode of methodName, not on the string itself, so two names
            // with equal hashes reach the same case. Each case unboxes args for its target, and
            // void targets return null.
            switch (methodName.hashCode()) {
                case -2128160755:
                    return instance.super$toString();
                case -1600833221:
                    // args[0] and args[1] must both be Numbers. For example, {500L, 0} becomes
                    // wait(500, 0). Any other type throws ClassCastException, which the catch
                    // below passes on.
                    instance.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    return null;
                case -1554832987:
                    instance.super$finalize();
                    return null;
                case -1166127280:
                    instance.super$notify();
                    return null;
                case -1021472056:
                    instance.super$wait(((Number) args[0]).longValue());
                    return null;
                case -712101345:
                    instance.super$notifyAll();
                    return null;
                case 201261558:
                    return instance.super$getClass();
                case 244142972:
                    instance.super$wait();
                    return null;
                case 1403628309:
                    // Primitive results are boxed so that every case fits the Object return type.
                    return new Integer(instance.super$hashCode());
                case 1814730534:
                    return new Boolean(instance.super$equals(args[0]));
                case 2025021518:
                    return instance.super$clone();
                default:
                    // An unknown hash fails with an InstantReloadException that names the method,
                    // its hash and this class.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "cn/dralalio/tujing/activity/MapActivity$8"));
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Each super$ helper calls Object's version directly, skipping any override in this class, and
     * is private so that only access$super uses it.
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
