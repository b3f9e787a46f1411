/*
 * Each click reads the media binder from the activity through getMediaServiceBinder and does
 * nothing while it is null. Otherwise isPlaying chooses between pause and play, and play is handed
 * the activity itself. When the static $change hook is set, it receives the click and the local
 * body is skipped. access$super maps a key's hashCode to one of the private super$ helpers so that
 * replacement code can call Object's methods on this instance, and rethrow$ passes any failure on
 * unchanged.
 */
package cn.dralalio.tujing.activity;

import android.view.View;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * Click handler that toggles playback on the object returned by getMediaServiceBinder.
 */
public class MapActivity$5 implements View.OnClickListener {
    /**
     * Read once per call into a local, so the null check and the dispatch use the same value;
     * being static, one assignment redirects every instance.
     */
    public static transient volatile IncrementalChange $change;
    public final MapActivity this$0;

    public MapActivity$5(MapActivity mapActivity) {
        IncrementalChange incrementalChange = $change;
        // Assigned before the hook check, so the field is set even when the constructor body goes
        // to the hook.
        this.this$0 = mapActivity;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$5;Lcn/dralalio/tujing/activity/MapActivity;)V", this, mapActivity);
        }
    }

    @Override
    public void onClick(View view) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            // No return is needed here because the else-if keeps the local body from running after
            // a dispatch.
            incrementalChange.access$dispatch("onClick.(Landroid/view/View;)V", this, view);
        } else if (MapActivity.getMediaServiceBinder(this.this$0) != null) {
            // The binder is fetched again for each call rather than kept in a local.
            if (MapActivity.getMediaServiceBinder(this.this$0).isPlaying()) {
                MapActivity.getMediaServiceBinder(this.this$0).pause();
            } else {
                // The activity is passed to play as its argument.
                MapActivity.getMediaServiceBinder(this.this$0).play(this.this$0);
            }
        }
    }

    // Lets hot-swapped code reach the superclass methods, keyed by the hash of their signature.
    public static Object access$super(MapActivity$5 instance, String methodKey, Object... args) {
        try {
            Object result;
            // Matching is by the key's hashCode; each case calls one super$ helper and boxes its
            // result or returns null.
            switch (methodKey.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Numeric arguments go through Number, so for example Integer 100 and Integer
                    // 0 become long 100 and int 0.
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
                    // An unmatched key raises InstantReloadException naming the key, its hash and
                    // this class.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodKey, Integer.valueOf(methodKey.hashCode()), "cn/dralalio/tujing/activity/MapActivity$5"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to the erased T lets checked throwables pass unchanged and undeclared; the
     * RuntimeException result is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    /**
     * Wait helpers need this instance's monitor held, otherwise IllegalMonitorStateException is
     * thrown.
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
     * Without Cloneable on this class, Object.clone throws CloneNotSupportedException.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
