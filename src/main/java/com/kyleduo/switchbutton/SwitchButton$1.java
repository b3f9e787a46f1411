/*
 * Lets code outside this class reach it through string keys. The constructor that takes an
 * argument array reads a key from it and returns only when the key's hash is the one it accepts.
 * access$super runs whichever Object method on a given instance matches the key, boxes primitive
 * results and returns null for void ones. An unknown key raises InstantReloadException, and every
 * throwable, checked ones included, leaves through rethrow unwrapped. The private helpers exist so
 * that access$super can call Object's own implementations.
 */
package com.kyleduo.switchbutton;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class SwitchButton$1 {
    /**
     * Being static and volatile, a value set by one thread is seen by all threads, and transient
     * keeps it out of Java serialization.
     */
    public static transient volatile IncrementalChange $change;

    /**
     * The first array element must be a String key; a matching hash returns with no state set, and
     * anything else, including a ClassCastException from a non-String key, ends in the catch
     * below.
     */
    SwitchButton$1(Object[] args, InstantReloadException instantReloadException) {
        try {
            String methodName = (String) args[0];
            // Only String.hashCode is compared, so any other string with the same hash is accepted
            // just as well.
            switch (methodName.hashCode()) {
                case -1968665286:
                    return;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{methodName, Integer.valueOf(methodName.hashCode()), "com/kyleduo/switchbutton/SwitchButton$1"}));
            }
        } catch (Throwable undeclared) {
            // rethrow never returns normally, and the throw keyword here only lets the method end
            // validly under Java's reachability rules.
            throw rethrow(undeclared);
        }
    }

    // Invokes an Object super method chosen by the hash of its signature string.
    public static Object access$super(SwitchButton$1 target, String methodName, Object... args) {
        try {
            Object result;
            switch (methodName.hashCode()) {
                case -2128160755:
                    result = target.superToString();
                    break;
                case -1600833221:
                    // Any Number is accepted because of longValue and intValue, so Long 500 and
                    // Integer 0 give wait(500, 0), while a Double 1.9 as the first argument is cut
                    // down to 1.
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
                    // The result variable is an Object, so primitive returns are boxed here and in
                    // the equals case below.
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
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{methodName, Integer.valueOf(methodName.hashCode()), "com/kyleduo/switchbutton/SwitchButton$1"}));
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable, for
        // example an InterruptedException from superWait, reaches the caller unchanged and
        // unwrapped.
        throw (T) thrown;
    }

    /**
     * Each helper of this kind wraps exactly one Object method, because code outside the class
     * cannot call super on an instance.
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
