/*
 * Opens the POI search screen from the map when its view is clicked, and hands it the map
 * activity's current result. While $change is null, onClick builds an Intent for
 * PoiSearchActivity, adds getResult under the key "data", and starts it from getContext. When
 * $change is set, the constructor and onClick hand off to access$dispatch, and onClick skips that
 * body. access$super routes calls, by the hash of a method name, to the Object methods of this
 * instance through private super$ helpers.
 */
package cn.dralalio.tujing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * 点击打开搜索页
 */
public class MapActivity$9 implements View.OnClickListener {

    /**
     * Read into a local once per call, so a single call stays on one path even if another thread
     * sets the field meanwhile. Its volatile modifier makes such a write visible.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The map activity that supplies context and result. It is set before any dispatch and never
     * reassigned.
     */
    public final MapActivity this$0;

    public MapActivity$9(MapActivity mapActivity) {
        final IncrementalChange incrementalChange = $change;
        this.this$0 = mapActivity;
        // Arguments go through an array so the dispatched code can see them. Slot 1 is read back
        // as the activity passed to init$body, while this$0 keeps the original.
        if (incrementalChange != null) {
            Object[] parameters = new Object[]{null, mapActivity};
            parameters[0] = parameters;
            Object[] objArr = (Object[]) incrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/MapActivity;)Ljava/lang/Object;", parameters);
            mapActivity = (MapActivity) parameters[1];
        }
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$9;Lcn/dralalio/tujing/activity/MapActivity;)V", this, mapActivity);
        }
    }

    public void onClick(View view) {
        IncrementalChange incrementalChange = $change;
        // On the dispatched path no Intent is built and nothing is started here.
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("onClick.(Landroid/view/View;)V", this, view);
            return;
        }
        // getContext serves both as the Intent context and, cast to Activity, as the starter. If
        // that value is not an Activity, the cast below throws ClassCastException.
        Intent intent = new Intent(MapActivity.getContext(this.this$0), PoiSearchActivity.class);
        // getResult is read at click time, so the search screen gets the value current at that
        // moment, not the one from when the listener was made.
        intent.putExtra("data", MapActivity.getResult(this.this$0));
        ((Activity) MapActivity.getContext(this.this$0)).startActivity(intent);
    }

    /**
     * 按方法签名的哈希调用父类方法
     */
    public static Object access$super(MapActivity$9 instance, String methodName, Object... args) {
        try {
            // The switch keys on methodName.hashCode(), so equal hashes share a case regardless of
            // the text.
            switch (methodName.hashCode()) {
                case -2128160755:
                    return instance.super$toString();
                case -1600833221:
                    // Both arguments are unboxed through Number. For example, args {1000L, 5} call
                    // wait(1000, 5). A missing element throws ArrayIndexOutOfBoundsException,
                    // which the catch passes on.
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
                    // The int from hashCode is boxed into an Integer to fit the Object return.
                    return new Integer(instance.super$hashCode());
                case 1814730534:
                    return new Boolean(instance.super$equals(args[0]));
                case 2025021518:
                    return instance.super$clone();
                default:
                    // No matching hash throws InstantReloadException with the name, the hash and
                    // this class path.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "cn/dralalio/tujing/activity/MapActivity$9"));
            }
        } catch (Throwable throwable) {
            // The caught throwable is rethrown as it is, without a wrapper, even when it is
            // checked.
            throw rethrow(throwable);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at run time, which lets a checked exception
        // escape a method that declares none.
        throw (T) thrown;
    }

    /**
     * These private helpers call Object's implementation directly, bypassing overrides.
     * access$super is their only caller.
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
