/*
 * Data holder for a text description with an id, a set of FileDescriptor entries and a linked Poi.
 * All getters and setters first read the static $change. When an Instant Run IncrementalChange is
 * set, they forward to it through access$dispatch; otherwise they use the field directly. The
 * public constructor goes through initDefault, which runs a patch's argument step and body step
 * when one is installed. access$super and the private super$ helpers let a patch call the Object
 * methods. No toString, equals or hashCode is declared here, so the Object versions apply.
 */
package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

import java.util.Set;

public class Description {
    /**
     * Static and volatile: one patch serves every instance, and each thread sees a change; null
     * means the plain field code runs.
     */
    public transient static volatile IncrementalChange $change;
	/**
	 * Boxed Long, so the id stays null until setId is called.
	 */
	private Long id;

	private String text;

	/**
	 * setFiles stores the given reference and getFiles returns that same reference, so the caller
	 * and this object share one set and see each other's changes.
	 */
	private Set<FileDescriptor> files;

	private Poi poi;
	/**
	 * Does nothing unless a patch is installed; the fields are not initialised here.
	 */
	private void initDefault()
	{
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            // The array holds only itself in slot 0, because the no-argument constructor has no
            // parameters. The patch answers with an array whose first element names the init to
            // run.
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = arrayOfObject;
            initWithArgs((Object[]) localIncrementalChange.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", arrayOfObject), null);
        }
        // Second phase: the patch runs its constructor body on this fully allocated instance.
        if (localIncrementalChange!=null) {
            localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Description;)V", new Object[] { this });
        }
	}

	// Selects the constructor requested by an Instant Run patch.
	private void initWithArgs(Object[] args, InstantReloadException e)
	{
        try {
            // A null name or a non-string first element throws; the catch below rethrows it
            // unchanged instead of wrapping it.
            String name = (String) args[0];
            switch (name.hashCode()) {
                // A name with this hash needs no further setup.
                case -1968665286:
                    break;
                case 467070408:
                    // Runs initDefault, which repeats the patch checks with the current $change.
                    initDefault();
                    break;
                default:
                    // An unknown name fails with the name, its hash and this class path, so a
                    // patch that does not match this class is reported at construction.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Description"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
	}

	public Description()
	{
		initDefault();
	}

	/**
	 * Patch-side constructor: args[0] selects the init, which initWithArgs checks.
	 */
	Description(Object[] args, InstantReloadException e)
	{
		initWithArgs(args, e);
	}

	public Long getId() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            // With a patch installed, the Object from access$dispatch is cast to Long; any other
            // type throws ClassCastException here.
            return (Long) localIncrementalChange.access$dispatch("getId.()Ljava/lang/Long;", new Object[] { this });
        }
        else
        {
            return id;
        }

    }

	public void setId(Long id) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            // The new value goes only to the patch; this.id is written only when no patch is
            // installed.
            localIncrementalChange.access$dispatch("setId.(Ljava/lang/Long;)V", new Object[] { this,id });
        }
        else
        {
            this.id = id;
        }

	}

	public String getText() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            return (String) localIncrementalChange.access$dispatch("getText.()Ljava/lang/String;", new Object[] { this });
        }
        else
        {
            return text;
        }

	}

	public void setText(String text) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            localIncrementalChange.access$dispatch("setText.(Ljava/lang/String;)V", new Object[] { this,text });
        }
        else
        {
            this.text = text;
        }

    }

	public Set<FileDescriptor> getFiles() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            // The patched path casts to a raw Set, which is an unchecked conversion, so elements
            // of the wrong type fail only when the set is read as FileDescriptor.
            return (Set) localIncrementalChange.access$dispatch("getFiles.()Ljava/util/Set;", new Object[] { this });
        }
        else
        {
            return files;
        }

	}

	public void setFiles(Set<FileDescriptor> files) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            localIncrementalChange.access$dispatch("setFiles.(Ljava/util/Set;)V", new Object[] { this,files });
        }
        else
        {
            this.files = files;
        }

	}

	public Poi getPoi() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            // A patch that returns something other than a Poi fails here with ClassCastException.
            return (Poi) localIncrementalChange.access$dispatch("getPoi.()Lcn/dralalio/tujing/bean/Poi;", new Object[] { this });
        }
        else
        {
            return poi;
        }

	}

	public void setPoi(Poi poi) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange!=null) {
            localIncrementalChange.access$dispatch("setPoi.(Lcn/dralalio/tujing/bean/Poi;)V", new Object[] { this,poi });
        }
        else
        {
            this.poi = poi;
        }

	}

	// Lets Instant Run patches call the Object methods of this instance.
	public static Object access$super(Description description, String name, Object... args) {
        try {
            Object result;
            // The switch dispatches on the hash of the name only. Each case calls the matching
            // super$ helper, and the void methods yield null.
            switch (name.hashCode()) {
                case -2128160755:
                    result = description.super$toString();
                    break;
                case -1600833221:
                    description.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    description.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    description.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    description.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    description.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = description.super$getClass();
                    break;
                case 244142972:
                    description.super$wait();
                    result = null;
                    break;
                case 1403628309:
                    {
                        int hashCode = description.super$hashCode();
                        // Primitive results are boxed so that every case fits the Object return
                        // type.
                        result = new Integer(hashCode);
                        break;
                    }
                case 1814730534:
                    {
                        boolean equals = description.super$equals(args[0]);
                        result = new Boolean(equals);
                        break;
                    }
                case 2025021518:
                    result = description.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Description"));
            }
            // Every case that does not throw sets result, and errors from the helpers, such as
            // CloneNotSupportedException from super$clone, leave through rethrow$.
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
	}

	/**
	 * Because of erasure the cast to T is unchecked, so checked exceptions pass through without
	 * being declared. The RuntimeException return type only lets callers write throw
	 * rethrow$(...).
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

	/**
	 * This class does not implement Cloneable, so Object's clone throws CloneNotSupportedException
	 * when called through this bridge.
	 */
	private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
	}

}
