/*
 * A Runnable that builds the list adapter for PoiSearchActivity and attaches it to the activity's
 * list view. run creates a SearchAdapter over getPoiList, stores it with setAdapter, and then
 * installs the stored adapter on getListView. If $change is set, construction and run are handed
 * to access$dispatch, and run's own body is skipped. access$super gives dispatched code the Object
 * methods of this instance, chosen by the hash of a method name.
 */
package cn.dralalio.tujing.activity;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * 创建并设置列表适配器
 */
public class PoiSearchActivity$1 implements Runnable {

    /**
     * Copied into a local once at the top of each method, so one call cannot switch paths halfway.
     * Because it is volatile, a write from another thread is seen by later calls.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The activity whose adapter and list view run works on. It is fixed at construction.
     */
    public final PoiSearchActivity this$0;

    public PoiSearchActivity$1(PoiSearchActivity poiSearchActivity) {
        final IncrementalChange incrementalChange = $change;
        this.this$0 = poiSearchActivity;
        // The arguments are offered to the dispatched code in an array, and slot 1 is taken back
        // as the activity for init$body. this$0 was assigned earlier and keeps the original.
        if (incrementalChange != null) {
            Object[] parameters = new Object[]{null, poiSearchActivity};
            parameters[0] = parameters;
            Object[] objArr = (Object[]) incrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/PoiSearchActivity;)Ljava/lang/Object;", parameters);
            poiSearchActivity = (PoiSearchActivity) parameters[1];
        }
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/PoiSearchActivity$1;Lcn/dralalio/tujing/activity/PoiSearchActivity;)V", this, poiSearchActivity);
        }
    }

    public void run() {
        IncrementalChange incrementalChange = $change;
        // Dispatched: no adapter is created or attached by this instance.
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("run.()V", this);
            return;
        }
        // A new SearchAdapter is built over getPoiList and stored through setAdapter. Running this
        // again replaces the stored adapter rather than reusing it.
        PoiSearchActivity.setAdapter(this.this$0, this.this$0.new SearchAdapter(PoiSearchActivity.getPoiList(this.this$0)));
        // Must follow the store above. getAdapter reads back the adapter just set; swapped, the
        // list would get the earlier value, possibly null.
        PoiSearchActivity.getListView(this.this$0).setAdapter(PoiSearchActivity.getAdapter(this.this$0));
    }

    /**
     * 按方法签名的哈希调用父类方法
     */
    public static Object access$super(PoiSearchActivity$1 instance, String methodName, Object... args) {
        try {
            // The case is chosen by methodName.hashCode(), so only the hash has to match a known
            // value. The void targets yield null.
            switch (methodName.hashCode()) {
                case -2128160755:
                    return instance.super$toString();
                case -1600833221:
                    // Both args are read as Numbers, so an Integer timeout works as well as a
                    // Long. For example, {Integer 200, 0} calls wait(200L, 0).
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
                    // Boxing the primitive result lets every branch share the Object return type.
                    return new Integer(instance.super$hashCode());
                case 1814730534:
                    // args[0] is passed as the other object as given. It may be null, and
                    // super.equals then returns false.
                    return new Boolean(instance.super$equals(args[0]));
                case 2025021518:
                    return instance.super$clone();
                default:
                    // Reached for any hash not listed. The message includes the method name, its
                    // hash and this class.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "cn/dralalio/tujing/activity/PoiSearchActivity$1"));
            }
        } catch (Throwable throwable) {
            // Anything thrown inside the switch, including InterruptedException from wait, reaches
            // the caller unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable pass without a throws clause. The declared
        // RuntimeException is never actually returned.
        throw (T) thrown;
    }

    /**
     * The private super$ helpers reach Object's methods directly, skipping overrides, and are
     * called only from access$super.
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
