/*
 * Click handler that opens DetailActivity from MapActivity. It copies the activity's id and name
 * into the intent and adds a continuePlayMp3 extra. It then starts DetailActivity through the
 * context stored in MapActivity. When $change is set, the click is forwarded to the Instant Run
 * hook instead, and access$super with the super$ helpers lets that hook reach Object's methods.
 */
package cn.dralalio.tujing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class MapActivity$11 implements View.OnClickListener {
    // Instant Run hook: when set, calls are redirected to the patched implementation
    public static transient volatile IncrementalChange $change;
    /**
     * Source of the context, id and name used on each click.
     */
    public final MapActivity this$0;

    public MapActivity$11(MapActivity this$0) {
        IncrementalChange change = $change;
        this.this$0 = this$0;
        if (change != null) {
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$11;Lcn/dralalio/tujing/activity/MapActivity;)V",
                    this, this$0);
        }
    }

    public void onClick(View v) {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onClick.(Landroid/view/View;)V", this, v);
            // Returning here keeps the hook's run from also starting DetailActivity.
            return;
        }
        // The value from getContext serves as the Intent's context and, in the startActivity call
        // below, must also be an Activity, or the cast throws ClassCastException.
        Intent intent = new Intent(MapActivity.getContext(this.this$0), DetailActivity.class);
        // Extras are read at click time, so the activity's current id and name go to
        // DetailActivity.
        intent.putExtra("id", MapActivity.getId(this.this$0));
        intent.putExtra("name", MapActivity.getName(this.this$0));
        // The flag travels as the string "true", not as a boolean extra. The receiver must read it
        // with getStringExtra, because getBooleanExtra would give its default.
        intent.putExtra("continuePlayMp3", "true");
        ((Activity) MapActivity.getContext(this.this$0)).startActivity(intent);
    }

    // Instant Run entry point for calling Object's methods on an instance
    public static Object access$super(MapActivity$11 target, String method, Object... args) {
        // The switch runs inside try so checked throwables from wait, finalize or clone escape
        // through rethrow$.
        try {
            Object result;
            // Matches the method key's String hash against one case per Object method. Any other
            // hash throws InstantReloadException with the key, the hash and this class's path.
            switch (method.hashCode()) {
                case -2128160755:
                    result = target.super$toString();
                    break;
                case -1600833221:
                    target.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    target.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    target.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    target.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    target.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = target.super$getClass();
                    break;
                case 244142972:
                    target.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = target.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = target.super$equals(args[0]);
                    // The equals result is boxed into Boolean because the entry point returns
                    // Object.
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            method, Integer.valueOf(method.hashCode()), "cn/dralalio/tujing/activity/MapActivity$11"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Throws the original throwable unchanged, because the cast to T is erased and no wrapping
        // happens.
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
        // This is Object's identity hash, reached through super.
        return super.hashCode();
    }

    private boolean super$equals(Object other) {
        // Equality through super is Object's reference comparison.
        return super.equals(other);
    }

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
