/*
 * Data holder for a beacon record: an id, a UUID string, major and minor numbers, and the Poi it
 * is linked to. Each getter, setter and toString first reads the static $change. If an Instant Run
 * IncrementalChange is installed, the call goes to access$dispatch with a descriptor naming the
 * method; otherwise the field is read or written directly. The no-argument constructor runs
 * initDefault, which asks the patch which init to use and then runs the patch's body. access$super
 * and the private super$ helpers expose the Object methods to the patch, and rethrow$ passes
 * failures on unchanged.
 */
package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Beacon {
	
	/**
	 * Shared by all instances and volatile so that every thread sees a new value; while it is
	 * null, every accessor works on its own field.
	 */
	public transient static volatile IncrementalChange $change;
	

	public Beacon(){
		// With no patch installed this does nothing, so all five fields start as null.
		initDefault();
	}

	/**
	 * Patch-side constructor: args[0] names which init to run, and initWithArgs checks that name.
	 */
	Beacon(Object[] args, InstantReloadException e) {
		initWithArgs(args, e);
	}

	private void initDefault() {
		IncrementalChange localIncrementalChange = $change;
		if(localIncrementalChange!=null){
			// The array holds only itself in slot 0, because the no-argument constructor has no
			// parameters to pass. The patch returns an array whose first element initWithArgs
			// switches on.
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = arrayOfObject;
			initWithArgs((Object[]) localIncrementalChange.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", arrayOfObject), null);
		}
		// Second phase: the patch runs its constructor body on this instance.
		if(localIncrementalChange!=null)
			localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Beacon;)V", new Object[]{this});
	}

	// Selects the constructor requested by an Instant Run patch.
	private void initWithArgs(Object[] args, InstantReloadException e) {
		try {
			// A null or non-string first element throws here; the throwable is caught below and
			// rethrown as it is.
			String name = (String) args[0];
			switch (name.hashCode()) {
				// A name with this hash needs no further setup.
				case -1968665286:
					break;
				case -1273392026:
					initDefault();
					break;
				default:
					// An unknown name fails with the name, its hash and this class path, so a
					// patch that does not match this class shows up at construction.
					throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
							name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Beacon"));
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * The fields are boxed rather than primitive, so an unset id, major or minor stays null and
	 * prints as null in toString.
	 */
	private Integer id;

	private String uuid;

	private Integer major;

	private Integer minor;

	/**
	 * Linked POI; it is kept out of toString.
	 */
	private Poi poi;

	public Integer getId() {

		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			// With a patch installed, the value comes back from access$dispatch as an Object and
			// is cast; a patch that returns another type fails here with ClassCastException.
			return (Integer) localIncrementalChange.access$dispatch("getId.()Ljava/lang/Integer;", new Object[] { this });
		}
		else
		{
			return id;
		}
	}

	public void setId(Integer id) {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			// Setters pass this instance and the new value to the patch and leave the local field
			// unwritten, so what gets stored is up to the patch.
			localIncrementalChange.access$dispatch("setId.(Ljava/lang/Integer;)V", new Object[] { this, id });
		}
		else
		{
			this.id = id;
		}
	}

	public String getUuid() {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			return (String) localIncrementalChange.access$dispatch("getUuid.()Ljava/lang/String;", new Object[] { this });
		}
		else
		{
			return uuid;

		}
	}

	public void setUuid(String uuid) {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			localIncrementalChange.access$dispatch("setUuid.(Ljava/lang/String;)V", new Object[] { this, uuid });
		}
		else
		{
			this.uuid = uuid;
		}
	}

	public Integer getMajor() {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			return (Integer) localIncrementalChange.access$dispatch("getMajor.()Ljava/lang/Integer;", new Object[] { this });
		}
		else
		{
			return major;
		}

	}

	public void setMajor(Integer major) {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			localIncrementalChange.access$dispatch("setMajor.(Ljava/lang/Integer;)V", new Object[] { this,major });
		}
		else
		{
			this.major = major;
		}

	}

	public Integer getMinor() {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			return (Integer) localIncrementalChange.access$dispatch("getMinor.()Ljava/lang/Integer;", new Object[] { this });
		}
		else
		{
			return minor;
		}
	}

	public void setMinor(Integer minor) {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			localIncrementalChange.access$dispatch("setMinor.(Ljava/lang/Integer;)V", new Object[] { this,minor });
		}
		else
		{
			this.minor = minor;
		}
	}

	public Poi getPoi() {
		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			return (Poi) localIncrementalChange.access$dispatch("getPoi.()Lcn/dralalio/tujing/bean/Poi;",new Object[] { this});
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

	@Override
	public String toString() {

		IncrementalChange localIncrementalChange = $change;
		if (localIncrementalChange!=null) {
			return (String) localIncrementalChange.access$dispatch("toString.()Ljava/lang/String;", new Object[] { this});
		}
		else
		{
			// Lists id, uuid in single quotes, major and minor, and never calls into poi. For
			// example, id 3, uuid "a", major 1 and minor 2 give Beacon{id=3, uuid='a', major=1,
			// minor=2}.
			return "Beacon{" +
					"id=" + id +
					", uuid='" + uuid + '\'' +
					", major=" + major +
					", minor=" + minor +
					'}';
		}
	}

	// Lets Instant Run patches call the Object methods of this instance.
	public static Object access$super(Beacon beacon, String name, Object... args) {
		try {
			Object result;
			// The switch dispatches on the hash of the name only. Each case calls the matching
			// super$ helper, and the void methods yield null.
			switch (name.hashCode()) {
				case -2128160755:
					result = beacon.super$toString();
					break;
				case -1600833221:
					beacon.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
					result = null;
					break;
				case -1554832987:
					beacon.super$finalize();
					result = null;
					break;
				case -1166127280:
					beacon.super$notify();
					result = null;
					break;
				case -1021472056:
					beacon.super$wait(((Number) args[0]).longValue());
					result = null;
					break;
				case -712101345:
					beacon.super$notifyAll();
					result = null;
					break;
				case 201261558:
					result = beacon.super$getClass();
					break;
				case 244142972:
					beacon.super$wait();
					result = null;
					break;
				case 1403628309:
					{
						int hashCode = beacon.super$hashCode();
						// Primitive results are boxed so that every case fits the Object return
						// type.
						result = new Integer(hashCode);
						break;
					}
				case 1814730534:
					{
						boolean equals = beacon.super$equals(args[0]);
						result = new Boolean(equals);
						break;
					}
				case 2025021518:
					result = beacon.super$clone();
					break;
				default:
					throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
							name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Beacon"));
			}
			// Every case that does not throw sets result, and any failure leaves through rethrow$
			// without being wrapped.
			return result;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Because of erasure the cast to T is unchecked, so any throwable, checked or not, is thrown
	 * as it is. The RuntimeException return type only lets callers write throw rethrow$(...).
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
