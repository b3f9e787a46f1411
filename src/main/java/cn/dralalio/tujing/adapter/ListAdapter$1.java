/*
 * Click listener tied to one ListAdapter and one Poi: on click it builds an Intent holding the
 * POI's id, icon and name plus a fixed "scope" level, and starts HttpActivity from the adapter's
 * context. Both init and onClick first read the static $change. When an Instant Run
 * IncrementalChange is installed, the call is forwarded through access$dispatch with a method
 * descriptor string, and the local body does not run. Constructors go through init or
 * initWithArgs. access$super and the private super$ helpers let a patch reach the Object methods,
 * and rethrow$ passes any failure on unchanged.
 */
package cn.dralalio.tujing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dralalio.tujing.activity.HttpActivity;
import cn.dralalio.tujing.bean.Poi;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

// Opens HttpActivity for the clicked POI.
public class ListAdapter$1 implements View.OnClickListener{
    /**
     * Static and volatile, so one installed patch is shared by every instance and each thread sees
     * a newly set value; null means the local code runs.
     */
    public transient static volatile IncrementalChange $change;
    /**
     * Adapter that created this listener; onClick uses it only to get the context for the Intent
     * and for startActivity.
     */
    public ListAdapter this$0;
    /**
     * POI of the row this listener belongs to; it is read again on each click, so assigning it
     * later changes what the next click opens.
     */
    public Poi val$item;

    public ListAdapter$1(ListAdapter listAdapter, Poi item) {
        init(listAdapter, item);
    }

    /**
     * Used when a patch rebuilds the object: args[0] names the init to run and the later slots
     * hold its arguments, as read by initWithArgs.
     */
    ListAdapter$1(Object[] args, InstantReloadException e) {
        initWithArgs(args, e);
    }

    /**
     * The fields are assigned before the patch check, so this$0 and val$item hold the given values
     * even when a patch is installed.
     */
    private void init(ListAdapter listAdapter, Poi item) {
        IncrementalChange change = $change;
        this.this$0=listAdapter;
        this.val$item=item;
        if (change!=null)
        {
            // Slot 0 holds the array itself and slots 1 and 2 hold the arguments, so the init$args
            // step can read them and replace them in place.
            Object[] prams = new Object[3];
            prams[0] = prams;
            prams[1] = listAdapter;
            prams[2] = item;
            Object[] result = (Object[]) change.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/adapter/ListAdapter;Lcn/dralalio/tujing/bean/Poi;)Ljava/lang/Object;", prams);
            // The arguments are read back because the init$args step may have replaced them;
            // init$body below receives these possibly new values.
            listAdapter = (ListAdapter) prams[1];
            item = (Poi) prams[2];
            initWithArgs(result, null);
        }
        // Second phase: the patch runs its constructor body with this instance and the arguments
        // taken from the first phase.
        if(change!=null)
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/adapter/ListAdapter$1;Lcn/dralalio/tujing/adapter/ListAdapter;Lcn/dralalio/tujing/bean/Poi;)V", new Object[] { this, listAdapter, item });

    }

    // Selects the constructor requested by an Instant Run patch.
    private void initWithArgs(Object[] args, InstantReloadException e) {
        try {
            // A null name or a wrong element type throws here; the throwable is caught below and
            // rethrown unchanged.
            String name = (String) args[0];
            switch (name.hashCode()) {
                // A name with this hash needs no further setup and leaves the fields as they are.
                case -1968665286:
                    break;
                case 1293984719:
                    init((ListAdapter) args[1], (Poi) args[2]);
                    break;
                default:
                    // An unknown name fails with the name, its hash and this class path, so a
                    // patch that does not match this class is reported at once.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/adapter/ListAdapter$1"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onClick(View v) {
        IncrementalChange change = $change;
        if (change != null) {
            // With a patch installed, only the patch's onClick runs and the Intent code below is
            // skipped.
            change.access$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
        } else {
                Intent intent = new Intent(ListAdapter.getContext(this$0), HttpActivity.class);
                // The id becomes a string by concatenation with "", so an id of 42 is sent as the
                // extra "42".
                intent.putExtra("id", "" + val$item.getPoiId());
                intent.putExtra("logo", val$item.getIcon());
                intent.putExtra("poiLevel", "scope");
                intent.putExtra("name", val$item.getPoiName());
                ((Activity) ListAdapter.getContext(this$0)).startActivity(intent);
                return;
            }
        }

    // Lets Instant Run patches call the Object methods of this instance.
    public static Object access$super(ListAdapter$1 target, String name, Object... args) {
        try {
            Object result;
            // The switch dispatches on the hash of the name only. Each case calls the matching
            // super$ helper, and the void methods yield null.
            switch (name.hashCode()) {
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
                case 1403628309:
                    {
                        int hashCode = target.super$hashCode();
                        // Primitive results are boxed so that every case fits the Object return
                        // type.
                        result = new Integer(hashCode);
                        break;
                    }
                case 1814730534:
                    {
                        boolean equals = target.super$equals(args[0]);
                        result = new Boolean(equals);
                        break;
                    }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/adapter/ListAdapter$1"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so the throwable is thrown as it is, checked
     * or not. The declared RuntimeException is never returned; callers write throw rethrow$(...)
     * only so the statement ends the flow.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Private bridge to Object's own method; it is needed because the static access$super cannot
     * use super on its target.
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
