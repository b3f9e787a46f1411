/*
 * Filters PoiSearchActivity's list as the search text changes. Only onTextChanged has a body of
 * its own. Empty text restores getPoiList through the adapter's setData, and other text is
 * converted by StringHelper.getPingYin and given to search. beforeTextChanged and afterTextChanged
 * do nothing unless $change is set. When it is set, they, the constructor and onTextChanged
 * forward their arguments to access$dispatch. access$super reaches the Object methods of this
 * instance by the hash of a method name.
 */
package cn.dralalio.tujing.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.dralalio.tujing.util.StringHelper;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * 监听输入框改变 搜索
 */
public class PoiSearchActivity$2 implements TextWatcher {

    /**
     * Each callback reads this field once into a local, so a single callback follows one path even
     * if the field changes during it. Because it is volatile, a write from another thread is seen.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The search activity whose adapter, list and search method the callbacks use. It is fixed at
     * construction.
     */
    public final PoiSearchActivity this$0;

    public PoiSearchActivity$2(PoiSearchActivity poiSearchActivity) {
        final IncrementalChange incrementalChange = $change;
        this.this$0 = poiSearchActivity;
        // The arguments are passed in an array so the dispatched code can see them. Slot 1 is read
        // back as the activity for init$body, while this$0 keeps the original.
        if (incrementalChange != null) {
            Object[] parameters = new Object[]{null, poiSearchActivity};
            parameters[0] = parameters;
            Object[] objArr = (Object[]) incrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/PoiSearchActivity;)Ljava/lang/Object;", parameters);
            poiSearchActivity = (PoiSearchActivity) parameters[1];
        }
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/PoiSearchActivity$2;Lcn/dralalio/tujing/activity/PoiSearchActivity;)V", this, poiSearchActivity);
        }
    }

    /**
     * On the plain path this callback does nothing, so any work before an edit lives only in
     * onTextChanged or in dispatched code.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            // The three ints are boxed into Integer objects because access$dispatch takes Object
            // arguments.
            incrementalChange.access$dispatch("beforeTextChanged.(Ljava/lang/CharSequence;III)V", this, charSequence, new Integer(start), new Integer(count), new Integer(after));
        }
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        IncrementalChange incrementalChange = $change;
        // When dispatched, neither branch below runs, so filtering is left entirely to the
        // dispatched code.
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("onTextChanged.(Ljava/lang/CharSequence;III)V", this, charSequence, new Integer(start), new Integer(before), new Integer(count));
        } else if (TextUtils.isEmpty(charSequence)) {
            // For null or zero-length text the full list getPoiList is put back. This needs the
            // adapter from getAdapter to exist already; if text changes before PoiSearchActivity$1
            // has run, this throws NullPointerException.
            PoiSearchActivity.getAdapter(this.this$0).setData(PoiSearchActivity.getPoiList(this.this$0));
        } else {
            // Non-empty text goes through StringHelper.getPingYin first, and only that result
            // reaches search. Search input is therefore matched in the converted form, not as
            // typed.
            PoiSearchActivity.search(this.this$0, StringHelper.getPingYin(charSequence.toString()));
        }
    }

    /**
     * As with beforeTextChanged, this callback only forwards to dispatched code and otherwise
     * ignores the finished edit.
     */
    public void afterTextChanged(Editable editable) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("afterTextChanged.(Landroid/text/Editable;)V", this, editable);
        }
    }

    /**
     * 按方法签名的哈希调用父类方法
     */
    public static Object access$super(PoiSearchActivity$2 instance, String methodName, Object... args) {
        try {
            // The case is picked by methodName.hashCode(), so only the hash has to match a listed
            // value. The void methods return null.
            switch (methodName.hashCode()) {
                case -2128160755:
                    return instance.super$toString();
                case -1600833221:
                    // The timeout and nanos are unboxed from Number. For example, args {300L, 0}
                    // call wait(300, 0). A non-Number argument throws ClassCastException, which
                    // goes to the catch.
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
                    // The primitive result is boxed so that it can be returned as Object.
                    return new Integer(instance.super$hashCode());
                case 1814730534:
                    return new Boolean(instance.super$equals(args[0]));
                case 2025021518:
                    return instance.super$clone();
                default:
                    // No listed hash matched: the InstantReloadException message reports the name,
                    // its hash and this class.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "cn/dralalio/tujing/activity/PoiSearchActivity$2"));
            }
        } catch (Throwable throwable) {
            // Every throwable from the switch is handed to rethrow and reaches the caller as it
            // was thrown.
            throw rethrow(throwable);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked, erased cast means the original throwable, even a checked one, is thrown
        // without wrapping.
        throw (T) thrown;
    }

    /**
     * Each private super$ helper calls Object's version directly, ignoring overrides, and is used
     * only by access$super.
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
