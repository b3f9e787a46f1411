/*
 * Extends Poi with one Scope value, read and written through getScope and setScope. Like its
 * sibling classes, each accessor reads the static $change once and, when it is set, hands the call
 * to its access$dispatch instead of using the field. Construction goes through initDefault and
 * initWithArgs. access$super, with one private super$ helper per case, lets $change reach Object's
 * methods and Poi's accessors on a Point. Several helpers map a short name onto a differently
 * named Poi method: super$setName calls setPoiName and super$getId calls getPoiId.
 */
package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Point extends Poi {
    /**
     * This static field hides any same-named field in Poi; Point's own accessors and constructor
     * read this one.
     */
    public static transient volatile IncrementalChange $change;
    private Scope scope;

    public Scope getScope() {
        IncrementalChange change = $change;
        // Read once, so the test and the dispatch use the same object.
        return change != null ? (Scope) change.access$dispatch("getScope.()Lcn/dralalio/tujing/bean/Scope;", this)
                : scope;
    }

    public void setScope(Scope scope) {
        IncrementalChange change = $change;
        if (change != null) {
            // With $change set, scope is not stored here; only the dispatch target sees the value.
            change.access$dispatch("setScope.(Lcn/dralalio/tujing/bean/Scope;)V", this, scope);
        } else {
            this.scope = scope;
        }
    }

    /**
     * Goes straight to initWithArgs. The choice of path comes from initParams[0], not from this
     * constructor.
     */
    Point(Object[] initParams, InstantReloadException instantReloadException) {
        initWithArgs(initParams, instantReloadException);
    }

    public Point() {
        // Java runs Poi's no-argument constructor before this line, so any replacement body
        // reached through initDefault sees an instance whose Poi part is already built.
        initDefault();
    }

    /**
     * Covers Object's methods and also every inherited Poi getter and setter. This lets the object
     * in $change call the Poi version on this instance, even where Point code would be rerouted.
     * Each case casts args to the exact parameter type, so a wrong type throws ClassCastException,
     * which is rethrown unchecked.
     */
    public static Object access$super(Point point, String name, Object... args) {
        try {
            Object result;
            // Only the hash is compared; a different name with an equal hash runs that case.
            switch (name.hashCode()) {
                case -2128160755:
                    result = point.super$toString();
                    break;
                case -1843219319:
                    result = point.super$getState();
                    break;
                case -1716376354:
                    // The case calls super$setName, which forwards to Poi.setPoiName. Renaming
                    // either method means updating this mapping.
                    point.super$setName((String) args[0]);
                    result = null;
                    break;
                case -1600833221:
                    point.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    point.super$finalize();
                    result = null;
                    break;
                case -1539911012:
                    point.super$setNumber((String) args[0]);
                    result = null;
                    break;
                case -1521557990:
                    result = point.super$getNumber();
                    break;
                case -1485204487:
                    result = point.super$getType();
                    break;
                case -1224460547:
                    // Forwards to Poi.getPoiId, not a getId in Poi.
                    result = point.super$getId();
                    break;
                case -1176525121:
                    // null passes the cast and is forwarded to Poi as is.
                    point.super$setDescription((Description) args[0]);
                    result = null;
                    break;
                case -1166127280:
                    point.super$notify();
                    result = null;
                    break;
                case -1056358243:
                    point.super$setUser((User) args[0]);
                    result = null;
                    break;
                case -1021472056:
                    point.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    point.super$notifyAll();
                    result = null;
                    break;
                case -564281115:
                    result = point.super$getBeacon();
                    break;
                case -186307325:
                    result = point.super$getLocation();
                    break;
                case 134712899:
                    // Forwards to Poi.setPoiAddress.
                    point.super$setAddress((String) args[0]);
                    result = null;
                    break;
                case 201261558:
                    result = point.super$getClass();
                    break;
                case 244142972:
                    point.super$wait();
                    result = null;
                    break;
                case 618924733:
                    point.super$setType((Type) args[0]);
                    result = null;
                    break;
                case 748005452:
                    point.super$setIcon((String) args[0]);
                    result = null;
                    break;
                case 775046506:
                    result = point.super$getIcon();
                    break;
                case 932567895:
                    result = point.super$getUser();
                    break;
                case 1228552349:
                    result = point.super$getDescription();
                    break;
                case 1301107555:
                    // args[0] must be a Long or null; an Integer fails the cast.
                    point.super$setId((Long) args[0]);
                    result = null;
                    break;
                case 1401374397:
                    point.super$setBeacon((Beacon) args[0]);
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = point.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1511767389:
                    point.super$setLocation((Location) args[0]);
                    result = null;
                    break;
                case 1669764193:
                    // args[0] must be an Integer or null. A Long or Short fails the cast, unlike the
                    // wait cases.
                    point.super$setState((Integer) args[0]);
                    result = null;
                    break;
                case 1801665019:
                    result = point.super$getAddress();
                    break;
                case 1814730534: {
                    // Calls Poi's equals, so an equals declared in Point would not be used.
                    boolean equals = point.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = point.super$clone();
                    break;
                case 2081023640:
                    result = point.super$getName();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Point"));
            }
            return result;
        } catch (Throwable undeclared$) {
            // Passes every Throwable on unchanged, including the default case's
            // InstantReloadException.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * With $change null the constructor leaves scope null. Otherwise $change receives a one-slot
     * array holding itself, returns the arguments that initWithArgs routes, and then runs its
     * replacement body on this.
     */
    private void initDefault() {
        IncrementalChange change = $change;
        if (change != null) {
            Object[] args = new Object[1];
            args[0] = args;
            // A result that is not an Object[] fails this cast before initWithArgs runs.
            initWithArgs((Object[]) change.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
        }
        // Same local as above, so both steps run together or not at all.
        if (change != null) {
            change.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Point;)V", this);
        }
    }

    private void initWithArgs(Object[] initParams, InstantReloadException instantReloadException) {
        try {
            // A null initParams throws NullPointerException and a non-String first slot throws
            // ClassCastException; both leave through rethrow$.
            String name = (String) initParams[0];
            switch (name.hashCode()) {
                case -1735566826:
                    // superclass constructor has already run
                    break;
                case 470150428:
                    // Re-enters initDefault, so the two recurse while $change keeps supplying this
                    // case.
                    initDefault();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Point"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The erased cast throws the original Throwable without a checked-exception declaration.
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private Integer super$getState() {
        return super.getState();
    }

    private void super$setName(String value) {
        // Poi's setter here is named setPoiName, not setName.
        super.setPoiName(value);
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        super.wait(timeout, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$setNumber(String value) {
        super.setNumber(value);
    }

    private String super$getNumber() {
        return super.getNumber();
    }

    private Type super$getType() {
        return super.getType();
    }

    private Long super$getId() {
        // Poi's getter here is named getPoiId.
        return super.getPoiId();
    }

    private void super$setDescription(Description value) {
        super.setDescription(value);
    }

    private void super$notify() {
        super.notify();
    }

    private void super$setUser(User value) {
        super.setUser(value);
    }

    private void super$wait(long timeout) throws InterruptedException {
        super.wait(timeout);
    }

    private void super$notifyAll() {
        super.notifyAll();
    }

    private Beacon super$getBeacon() {
        return super.getBeacon();
    }

    private Location super$getLocation() {
        return super.getLocation();
    }

    private void super$setAddress(String value) {
        // Poi names this setPoiAddress.
        super.setPoiAddress(value);
    }

    private Class super$getClass() {
        return super.getClass();
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private void super$setType(Type value) {
        super.setType(value);
    }

    private void super$setIcon(String value) {
        super.setIcon(value);
    }

    private String super$getIcon() {
        return super.getIcon();
    }

    private User super$getUser() {
        return super.getUser();
    }

    private Description super$getDescription() {
        return super.getDescription();
    }

    private void super$setId(Long value) {
        // Poi names this setPoiId.
        super.setPoiId(value);
    }

    private void super$setBeacon(Beacon value) {
        super.setBeacon(value);
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private void super$setLocation(Location value) {
        super.setLocation(value);
    }

    private void super$setState(Integer value) {
        super.setState(value);
    }

    private String super$getAddress() {
        // Poi names this getPoiAddress.
        return super.getPoiAddress();
    }

    private boolean super$equals(Object other) {
        return super.equals(other);
    }

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String super$getName() {
        // Poi names this getPoiName; the helper keeps the short name used in access$super.
        return super.getPoiName();
    }
}
