/*
 * Rebuilds SwitchButton.SavedState objects from a Parcel and allocates arrays of them, as a
 * Parcelable.Creator does. Both creator methods first read the static $change. When it is set, the
 * call goes to its access$dispatch along with a signature string and the instance; otherwise the
 * default body runs. Construction works the same way: the public constructor calls initialize,
 * which, when a hook exists, gets an argument array from init$args, checks it in initFromArgs and
 * then runs init$body. access$super reaches Object's methods by hashed key, and rethrow lets
 * checked throwables escape unchanged.
 */
package com.kyleduo.switchbutton;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public final class SwitchButton$SavedState$1 implements Parcelable.Creator<SwitchButton.SavedState> {
    public static transient volatile IncrementalChange $change;

    public SwitchButton$SavedState$1() {
        // The hook is consulted here at construction, so an instance made while $change is null
        // runs no replacement code.
        initialize();
    }

    @Override
    public SwitchButton.SavedState createFromParcel(Parcel in) {
        // Reading the volatile field once into a local means the null test and the dispatch use
        // the same value, even if another thread swaps $change between them.
        IncrementalChange change = $change;
        // Without a hook, the parcel and null go to a two-argument SavedState constructor, and the
        // hook's return value is cast, so a wrong type fails here with ClassCastException.
        return change != null ? (SwitchButton.SavedState) change.access$dispatch("createFromParcel.(Landroid/os/Parcel;)Lcom/kyleduo/switchbutton/SwitchButton$SavedState;", new Object[]{this, in}) : new SwitchButton.SavedState(in, null);
    }

    @Override
    public SwitchButton.SavedState[] newArray(int size) {
        IncrementalChange change = $change;
        // The size is boxed so it fits the Object array; newArray(3) with no hook returns three
        // null slots, and a negative size throws NegativeArraySizeException.
        return change != null ? (SwitchButton.SavedState[]) change.access$dispatch("newArray.(I)[Lcom/kyleduo/switchbutton/SwitchButton$SavedState;", new Object[]{this, new Integer(size)}) : new SwitchButton.SavedState[size];
    }

    SwitchButton$SavedState$1(Object[] args, InstantReloadException instantReloadException) {
        // This path does no construction work of its own and only checks the key found in args.
        initFromArgs(args, instantReloadException);
    }

    // Invokes an Object super method chosen by the hash of its signature string.
    public static Object access$super(SwitchButton$SavedState$1 target, String methodName, Object... args) {
        try {
            Object result;
            switch (methodName.hashCode()) {
                case -2128160755:
                    result = target.superToString();
                    break;
                case -1600833221:
                    // Both arguments must be Numbers: Integer 100 and Short 5 give wait(100, 5).
                    target.superWait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    target.superFinalize();
                    result = null;
                    break;
                case -1166127280:
                    target.superNotify();
                    result = null;
                    break;
                case -1021472056:
                    target.superWait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    target.superNotifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = target.superGetClass();
                    break;
                case 244142972:
                    target.superWait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = target.superHashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = target.superEquals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.superClone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{methodName, Integer.valueOf(methodName.hashCode()), "com/kyleduo/switchbutton/SwitchButton$SavedState$1"}));
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Lets a reloaded version of this class take over construction when one is installed.
    private void initialize() {
        IncrementalChange change = $change;
        if (change != null) {
            // The array holds itself as its only element, and init$args receives that array; its
            // return value must be an Object array whose first element is a String key.
            Object[] args = new Object[1];
            args[0] = args;
            initFromArgs((Object[]) change.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
        }
        // The second test uses the same local as the first, so with a hook both dispatches run in
        // order, and with none the constructor does nothing further.
        if (change != null) {
            change.access$dispatch("init$body.(Lcom/kyleduo/switchbutton/SwitchButton$SavedState$1;)V", new Object[]{this});
        }
    }

    private void initFromArgs(Object[] args, InstantReloadException instantReloadException) {
        try {
            String methodName = (String) args[0];
            // Two keys are accepted here: one leaves straight away, and the other runs initialize
            // again, which reads $change anew; any other hash throws InstantReloadException with
            // the key, its hash and the class path.
            switch (methodName.hashCode()) {
                case -1968665286:
                    break;
                case 759446777:
                    initialize();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{methodName, Integer.valueOf(methodName.hashCode()), "com/kyleduo/switchbutton/SwitchButton$SavedState$1"}));
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked trick as above: a CloneNotSupportedException from superClone escapes
        // access$super as itself.
        throw (T) thrown;
    }

    /**
     * These helpers give access$super a path to Object's own implementations on this instance.
     */
    private String superToString() {
        return super.toString();
    }

    private void superWait(long timeoutMillis, int nanos) throws InterruptedException {
        super.wait(timeoutMillis, nanos);
    }

    private void superFinalize() throws Throwable {
        super.finalize();
    }

    private void superNotify() {
        super.notify();
    }

    private void superWait(long timeoutMillis) throws InterruptedException {
        super.wait(timeoutMillis);
    }

    private void superNotifyAll() {
        super.notifyAll();
    }

    private Class superGetClass() {
        return super.getClass();
    }

    private void superWait() throws InterruptedException {
        super.wait();
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private boolean superEquals(Object other) {
        return super.equals(other);
    }

    private Object superClone() throws CloneNotSupportedException {
        return super.clone();
    }
}
