/*
 * Listener that the service connection in MapActivity$1 registers on the media binder, turning
 * player state callbacks into changes on the play button. It reaches the activity through
 * this$1.this$0 and MapActivity's static getPlayBtn accessor. Every public method first checks the
 * Instant Run hook $change. When the hook is set, the method forwards the call under a
 * name-and-descriptor key instead of running its own body. access$super and the private super$
 * helpers let that hook run Object's methods on an instance.
 */
package cn.dralalio.tujing.activity;

import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.tujing.R;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * Reflects media player state on the control returned by getPlayBtn: enabled from onInit to
 * onRelease, pause icon after start or resume, play icon after pause or stop.
 */
public class MapActivity$1$1 implements MediaService.OnMediaPlayerStateChangedListener {
    // Instant Run hook: when set, calls are redirected to the patched implementation
    public static transient volatile IncrementalChange $change;
    /**
     * Connection that created this listener. Every callback reads the activity through this
     * connection's this$0 field instead of holding the activity directly.
     */
    public final MapActivity$1 this$1;

    public MapActivity$1$1(MapActivity$1 this$1) {
        // Reading the volatile hook once into a local keeps the null check and the dispatch on the
        // same value, even if $change is replaced between them.
        IncrementalChange change = $change;
        this.this$1 = this$1;
        if (change != null) {
            // The key is the method name followed by the JVM descriptor of its two arguments: this
            // instance and the enclosing connection.
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$1$1;Lcn/dralalio/tujing/activity/MapActivity$1;)V",
                    this, this$1);
        }
    }

    public void onInit() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onInit.()V", this);
        } else {
            // Enabling happens only here. After onRelease the button stays disabled until another
            // onInit arrives.
            MapActivity.getPlayBtn(this.this$1.this$0).setEnabled(true);
        }
    }

    public void onStart() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onStart.()V", this);
            return;
        }
        // Start and resume both show the pause icon. The icon therefore tells playing from not
        // playing, but not a fresh start from a resume.
        MapActivity.getPlayBtn(this.this$1.this$0).setImageDrawable(this.this$1.this$0.getResources().getDrawable(R.drawable.icon_pause_normal));
    }

    public void onResume() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onResume.()V", this);
        } else {
            MapActivity.getPlayBtn(this.this$1.this$0).setImageDrawable(this.this$1.this$0.getResources().getDrawable(R.drawable.icon_pause_normal));
        }
    }

    public void onPause() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onPause.()V", this);
        } else {
            // Pause and stop set the same play icon, so the button looks the same whether playback
            // was paused or stopped.
            MapActivity.getPlayBtn(this.this$1.this$0).setImageDrawable(this.this$1.this$0.getResources().getDrawable(R.drawable.icon_play_normal));
        }
    }

    public void onStop() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onStop.()V", this);
        } else {
            MapActivity.getPlayBtn(this.this$1.this$0).setImageDrawable(this.this$1.this$0.getResources().getDrawable(R.drawable.icon_play_normal));
        }
    }

    public void onRelease() {
        IncrementalChange change = $change;
        if (change != null) {
            change.access$dispatch("onRelease.()V", this);
        } else {
            MapActivity.getPlayBtn(this.this$1.this$0).setEnabled(false);
        }
    }

    // Instant Run entry point for calling Object's methods on an instance
    public static Object access$super(MapActivity$1$1 target, String method, Object... args) {
        // The try covers the whole switch so that checked exceptions from wait, finalize and clone
        // leave through rethrow$ instead of needing a throws clause.
        try {
            Object result;
            // Cases are keyed on the String hash of the method key, and each case pairs with one
            // super$ helper. A key whose hash matches no case ends in InstantReloadException
            // naming the key, its hash and this class.
            switch (method.hashCode()) {
                case -2128160755:
                    result = target.super$toString();
                    break;
                case -1600833221:
                    // Both arguments are unboxed through Number, so any numeric box is accepted. A
                    // shorter args array throws ArrayIndexOutOfBoundsException, which also leaves
                    // through rethrow$.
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
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            method, Integer.valueOf(method.hashCode()), "cn/dralalio/tujing/activity/MapActivity$1$1"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    private String super$toString() {
        // Each super$ helper calls Object's implementation through super. Being private, each is
        // reached from outside only via access$super.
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
