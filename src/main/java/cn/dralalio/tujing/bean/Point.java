package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * A Poi that also carries a Scope. All other state and behaviour are inherited from Poi.
 */
public class Point extends Poi {
    /**
     * This field is separate from the one in Poi. Setting it reroutes only the members declared
     * here: the scope accessors, the constructors and access$super.
     */
    public static transient volatile IncrementalChange $change;
    private Scope scope;

    public Scope getScope() {
        IncrementalChange change = $change;
        return change != null ? (Scope) change._access$dispatch("getScope.()Lcn/dralalio/tujing/bean/Scope;", this)
                : scope;
    }

    public void setScope(Scope scope) {
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("setScope.(Lcn/dralalio/tujing/bean/Scope;)V", this, scope);
        } else {
            this.scope = scope;
        }
    }

    /**
     * Goes straight to init$1. The choice of path comes from initParams[0], not from this
     * constructor.
     */
    Point(Object[] initParams, InstantReloadException instantReloadException) {
        init$1(initParams, instantReloadException);
    }

    /**
     * With $change null, scope stays null and the Poi state is whatever the Poi constructor set.
     */
    public Point() {
        init$0();
    }

    /**
     * Covers Object's methods and also every inherited Poi getter and setter. This lets the object
     * in $change call the Poi version on this instance, even where Point code would be rerouted.
     * Each case casts os to the exact parameter type, so a wrong type throws ClassCastException,
     * which is rethrown unchecked.
     */
    public static Object access$super(Point point, String s, Object... os) {
        try {
            Object o;
            switch (s.hashCode()) {
                case -2128160755:
                    o = point.super$toString();
                    break;
                case -1843219319:
                    o = point.super$getState();
                    break;
                case -1716376354:
                    point.super$setName((String) os[0]);
                    o = null;
                    break;
                case -1600833221:
                    // Both wait arguments go through Number, so any boxed numeric value works
                    // here. The setters below need the exact boxed type.
                    point.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                    o = null;
                    break;
                case -1554832987:
                    point.super$finalize();
                    o = null;
                    break;
                case -1539911012:
                    point.super$setNumber((String) os[0]);
                    o = null;
                    break;
                case -1521557990:
                    o = point.super$getNumber();
                    break;
                case -1485204487:
                    o = point.super$getType();
                    break;
                case -1224460547:
                    o = point.super$getId();
                    break;
                case -1176525121:
                    point.super$setDescription((Description) os[0]);
                    o = null;
                    break;
                case -1166127280:
                    point.super$notify();
                    o = null;
                    break;
                case -1056358243:
                    point.super$setUser((User) os[0]);
                    o = null;
                    break;
                case -1021472056:
                    point.super$wait(((Number) os[0]).longValue());
                    o = null;
                    break;
                case -712101345:
                    point.super$notifyAll();
                    o = null;
                    break;
                case -564281115:
                    o = point.super$getBeacon();
                    break;
                case -186307325:
                    o = point.super$getLocation();
                    break;
                case 134712899:
                    point.super$setAddress((String) os[0]);
                    o = null;
                    break;
                case 201261558:
                    o = point.super$getClass();
                    break;
                case 244142972:
                    point.super$wait();
                    o = null;
                    break;
                case 618924733:
                    point.super$setType((Type) os[0]);
                    o = null;
                    break;
                case 748005452:
                    point.super$setIcon((String) os[0]);
                    o = null;
                    break;
                case 775046506:
                    o = point.super$getIcon();
                    break;
                case 932567895:
                    o = point.super$getUser();
                    break;
                case 1228552349:
                    o = point.super$getDescription();
                    break;
                case 1301107555:
                    point.super$setId((Long) os[0]);
                    o = null;
                    break;
                case 1401374397:
                    point.super$setBeacon((Beacon) os[0]);
                    o = null;
                    break;
                case 1403628309: {
                    int hashCode = point.super$hashCode();
                    o = new Integer(hashCode);
                    break;
                }
                case 1511767389:
                    point.super$setLocation((Location) os[0]);
                    o = null;
                    break;
                case 1669764193:
                    // os[0] must be an Integer or null. A Long or Short fails the cast, unlike the
                    // wait cases.
                    point.super$setState((Integer) os[0]);
                    o = null;
                    break;
                case 1801665019:
                    o = point.super$getAddress();
                    break;
                case 1814730534: {
                    boolean equals = point.super$equals(os[0]);
                    o = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    o = point.super$clone();
                    break;
                case 2081023640:
                    o = point.super$getName();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "cn/dralalio/tujing/bean/Point"));
            }
            return o;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * With $change null the body is empty, so the only state set before use is what Poi's
     * constructor set.
     */
    private void init$0() {
        IncrementalChange change = $change;
        if (change != null) {
            Object[] os = new Object[1];
            os[0] = os;
            init$1((Object[]) change._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", os), null);
        }
        if (change != null) {
            change._access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Point;)V", this);
        }
    }

    /**
     * initParams[0] must be a String. An unknown hash throws InstantReloadException naming Point.
     */
    private void init$1(Object[] initParams, InstantReloadException instantReloadException) {
        try {
            String s = (String) initParams[0];
            switch (s.hashCode()) {
                case -1735566826:
                    // superclass constructor has already run
                    break;
                case 470150428:
                    init$0();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "cn/dralalio/tujing/bean/Point"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lets any Throwable, checked ones included, escape unchanged, and never returns. The return
     * type only lets callers write it after "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private Integer super$getState() {
        return super.getState();
    }

    private void super$setName(String p0) {
        super.setPoiName(p0);
    }

    private void super$wait(long p0, int p1) throws InterruptedException {
        super.wait(p0, p1);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$setNumber(String p0) {
        super.setNumber(p0);
    }

    private String super$getNumber() {
        return super.getNumber();
    }

    private Type super$getType() {
        return super.getType();
    }

    private Long super$getId() {
        return super.getPoiId();
    }

    private void super$setDescription(Description p0) {
        super.setDescription(p0);
    }

    private void super$notify() {
        super.notify();
    }

    private void super$setUser(User p0) {
        super.setUser(p0);
    }

    private void super$wait(long p0) throws InterruptedException {
        super.wait(p0);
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

    private void super$setAddress(String p0) {
        super.setPoiAddress(p0);
    }

    private Class super$getClass() {
        return super.getClass();
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private void super$setType(Type p0) {
        super.setType(p0);
    }

    private void super$setIcon(String p0) {
        super.setIcon(p0);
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

    private void super$setId(Long p0) {
        super.setPoiId(p0);
    }

    private void super$setBeacon(Beacon p0) {
        super.setBeacon(p0);
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private void super$setLocation(Location p0) {
        super.setLocation(p0);
    }

    private void super$setState(Integer p0) {
        super.setState(p0);
    }

    private String super$getAddress() {
        return super.getPoiAddress();
    }

    private boolean super$equals(Object p0) {
        return super.equals(p0);
    }

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String super$getName() {
        return super.getPoiName();
    }
}
