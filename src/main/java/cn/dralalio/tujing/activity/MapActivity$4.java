/*
 * Handles a choice in a dialog of Poi entries and opens DetailActivity for the chosen one. The
 * list is captured at construction, and which is used directly as an index into it, so the
 * dialog's items must be in the same order as the list. The chosen Poi's id as a string, its name
 * and a continuePlayMp3 value of "true" go into the intent's extras, and the activity from
 * getContext starts it. A non-null static $change hook takes over both the constructor body and
 * onClick, and access$super lets that code reach Object's methods on this instance.
 */
package cn.dralalio.tujing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.dralalio.tujing.bean.Poi;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

import java.util.List;

public class MapActivity$4 implements DialogInterface.OnClickListener {
    public static transient volatile IncrementalChange $change;
    /**
     * Only the reference is stored, so changes made to that list before a click are seen by
     * onClick.
     */
    public final List val$currentPois;
    public final MapActivity this$0;

    public MapActivity$4(MapActivity mapActivity, List list) {
        IncrementalChange incrementalChange = $change;
        this.this$0 = mapActivity;
        // Both fields are assigned before the hook check, so they are set even when the body is
        // forwarded.
        this.val$currentPois = list;
        if (incrementalChange != null) {
            incrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$4;Lcn/dralalio/tujing/activity/MapActivity;Ljava/util/List;)V", this, mapActivity, list);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            // which is boxed for the Object varargs of access$dispatch.
            incrementalChange.access$dispatch("onClick.(Landroid/content/DialogInterface;I)V", this, dialogInterface, new Integer(which));
            return;
        }
        // getContext must be an Activity. The cast at startActivity throws ClassCastException for
        // any other Context.
        Intent intent = new Intent(MapActivity.getContext(this.this$0), DetailActivity.class);
        // which must lie in 0 to size-1, or get throws IndexOutOfBoundsException; with three
        // items, which 1 picks the second Poi. The raw list needs the Poi cast, and appending ""
        // turns the id into a string, so 42 becomes "42".
        intent.putExtra("id", ((Poi) this.val$currentPois.get(which)).getPoiId() + "");
        intent.putExtra("name", ((Poi) this.val$currentPois.get(which)).getPoiName());
        // The flag is sent as the string "true", not a boolean, so the receiver must read it as a
        // string.
        intent.putExtra("continuePlayMp3", "true");
        ((Activity) MapActivity.getContext(this.this$0)).startActivity(intent);
    }

    // Lets hot-swapped code reach the superclass methods, keyed by the hash of their signature.
    public static Object access$super(MapActivity$4 instance, String methodKey, Object... args) {
        // Any Throwable from a super call is caught and rethrown unchanged through rethrow$.
        try {
            Object result;
            // Each case calls one super$ helper; results are boxed for the Object return type, or
            // null for void helpers.
            switch (methodKey.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Number casts let any numeric box supply the timeout and nanos, for example
                    // Integer 250 and Integer 0.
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
                    // An unknown key raises InstantReloadException with the key, its hash and this
                    // class's path.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodKey, Integer.valueOf(methodKey.hashCode()), "cn/dralalio/tujing/activity/MapActivity$4"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Because T is erased, the cast is a no-op at run time and checked throwables escape
     * undeclared. The RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    /**
     * Every wait helper needs the caller to hold this instance's monitor, or it throws
     * IllegalMonitorStateException.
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
     * This class is not Cloneable, so Object.clone throws CloneNotSupportedException.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
