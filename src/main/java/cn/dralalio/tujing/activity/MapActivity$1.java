/*
 * Connection callbacks that wire MapActivity to the media service once it binds. On connect, the
 * binder is saved into the activity and then given the activity's seek bar, a new MapActivity$1$1
 * state listener and the activity's id. The play button icon is then set from whether the binder
 * reports playback. On disconnect, only the seek bar is detached from the stored binder. Each
 * callback first checks the Instant Run hook $change, and access$super with the super$ helpers
 * exposes Object's methods to that hook.
 */
package cn.dralalio.tujing.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.tujing.R;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class MapActivity$1 implements ServiceConnection {
    // Instant Run hook: when set, calls are redirected to the patched implementation
    public static transient volatile IncrementalChange $change;
    /**
     * Activity this connection serves. The state listener it creates also reaches the activity
     * through this field.
     */
    public final MapActivity this$0;

    public MapActivity$1(MapActivity this$0) {
        IncrementalChange change = $change;
        this.this$0 = this$0;
        if (change != null) {
            // Dispatch happens after this$0 is assigned, so a redirected constructor body sees the
            // activity.
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$1;Lcn/dralalio/tujing/activity/MapActivity;)V",
                    this, this$0);
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onServiceConnected.(Landroid/content/ComponentName;Landroid/os/IBinder;)V", this,
                    name, service);
            return;
        }
        // Stored first because every following step reads the binder back through getMediaServiceBinder. The
        // cast throws ClassCastException if the service returns any other IBinder type.
        MapActivity.setMediaServiceBinder(this.this$0, (MediaService.MediaServiceBinder) service);
        // Passes the seek bar the activity holds at connect time.
        MapActivity.getMediaServiceBinder(this.this$0).setSeekBar(MapActivity.getSeekBar(this.this$0));
        // A fresh listener is built on every connect. From then on its callbacks drive the
        // button's enabled state and icon.
        MapActivity.getMediaServiceBinder(this.this$0).setOnMediaPlayerStateChangedListener(new MapActivity$1$1(this));
        MapActivity.getMediaServiceBinder(this.this$0).setId(MapActivity.getId(this.this$0));
        // The initial icon follows the listener's rule: pause while the binder reports playing,
        // play otherwise. This keeps the button right before any state callback arrives.
        if (MapActivity.getMediaServiceBinder(this.this$0).isPlaying()) {
            MapActivity.getPlayBtn(this.this$0).setImageDrawable(this.this$0.getResources().getDrawable(R.drawable.icon_pause_normal));
        } else {
            MapActivity.getPlayBtn(this.this$0).setImageDrawable(this.this$0.getResources().getDrawable(R.drawable.icon_play_normal));
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onServiceDisconnected.(Landroid/content/ComponentName;)V", this, name);
        } else {
            // Only the seek bar is detached. The binder's listener and id stay set, and the
            // activity keeps the old binder reference.
            MapActivity.getMediaServiceBinder(this.this$0).setSeekBar(null);
        }
    }

    // Instant Run entry point for calling Object's methods on an instance
    public static Object access$super(MapActivity$1 target, String method, Object... args) {
        // Wrapping the switch in try lets checked exceptions from the Object helpers escape
        // through rethrow$ without a throws clause.
        try {
            Object result;
            // Dispatch is on the key's String hash. An unknown key ends in InstantReloadException
            // carrying the key, its hash and this class's path.
            switch (method.hashCode()) {
                case -2128160755:
                    result = target.super$toString();
                    break;
                case -1600833221:
                    // Timeout and nanos are unboxed from Number. Missing arguments raise
                    // ArrayIndexOutOfBoundsException, which goes through the same catch.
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
                    // Boxes the hash so it fits the Object return. Helpers with no result return
                    // null.
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = target.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            method, Integer.valueOf(method.hashCode()), "cn/dralalio/tujing/activity/MapActivity$1"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the throwable is rethrown as is.
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        // Object.wait needs this instance's monitor held, or it throws
        // IllegalMonitorStateException.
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
