/*
 * Extends PoiQueryBean's query fields with a scenic spot id and a scope id, exposed through
 * getters, setters and an extended toString. Every public method first reads the static volatile
 * $change, shared by all instances; when it is set, the call is forwarded to access$dispatch with
 * a method key (name plus JVM descriptor) and the receiver, and the local body is skipped.
 * Reloaded code that needs a parent implementation calls access$super, which picks a private
 * super$ bridge by the key's hash. Each bridge calls the superclass method directly, bypassing any
 * override in this class.
 */
package cn.dralalio.tujing.bean.query;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * Point query bean.
 */

public class PointQueryBean extends PoiQueryBean {

    // Instant Run hook: when set, calls are forwarded to the reloaded implementation
    public static transient volatile IncrementalChange $change;

    /**
     * The implicit super() call runs before the check, so the parent is always initialised; when
     * the hook is set, the reloaded constructor body is then dispatched with this as its only
     * argument.
     */
    public PointQueryBean() {
        if ($change != null) {
            $change.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/query/PointQueryBean;)V", this);
        }
    }

    //景区 id
    private Long scenicSpotId;

    /**
     * Nullable with no default; it is written only through setScopeId and read by getScopeId and
     * toString.
     */
    private Long scopeId;

    public Long getScenicSpotId() {
        // $change is read once for the test and again for the call; the dispatched result is cast
        // to Long, so a reloaded body returning another type fails here with ClassCastException.
        return $change != null ? (Long) $change.access$dispatch("getScenicSpotId.()Ljava/lang/Long;", this) : scenicSpotId;
    }

    public void setScenicSpotId(Long scenicSpotId) {
        // When the hook is set, this method never writes the field itself; whether scenicSpotId
        // changes depends entirely on the dispatched code.
        if ($change != null) {
            $change.access$dispatch("setScenicSpotId.(Ljava/lang/Long;)V", this, scenicSpotId);
        } else {
            // Null is accepted and stored as is.
            this.scenicSpotId = scenicSpotId;
        }
    }

    public Long getScopeId() {
        // Same forwarding rule as getScenicSpotId, keyed by this getter's own name and descriptor.
        return $change != null ? (Long) $change.access$dispatch("getScopeId.()Ljava/lang/Long;", this) : scopeId;
    }

    public void setScopeId(Long scopeId) {
        // The key passes the new value as the only argument after the receiver, matching the
        // (Ljava/lang/Long;)V descriptor.
        if ($change != null) {
            $change.access$dispatch("setScopeId.(Ljava/lang/Long;)V", this, scopeId);
        } else {
            this.scopeId = scopeId;
        }
    }

    @Override
    public String toString() {
        // The parent's string is followed directly by the suffix with no separator; with
        // scenicSpotId 5 and scopeId null the suffix is "PointQueryBean{scenicSpotId=5,
        // scopeId=null}".
        return $change != null ? (String) $change.access$dispatch("toString.()Ljava/lang/String;", this) : super.toString() + "PointQueryBean{" +
                "scenicSpotId=" + scenicSpotId +
                ", scopeId=" + scopeId +
                '}';
    }

    /**
     * Lets a reloaded implementation call the superclass versions of this bean's methods,
     * selected by the hash of the method key.
     */
    public static Object access$super(PointQueryBean bean, String methodKey, Object... args) {
        // The try covers the whole switch, so checked exceptions from wait, finalize and clone,
        // and the lookup failure below, all leave through rethrow$.
        try {
            Object result;
            // Only the key's hashCode is compared; the string itself is not checked again, so a
            // different key that happens to share a case's hash would run that case.
            switch (methodKey.hashCode()) {
                case -2134374014:
                    bean.super$setFromRange((Double) args[0]);
                    // Setter cases have no return value, so null is reported as the result.
                    result = null;
                    break;
                case -2128160755:
                    result = bean.super$toString();
                    break;
                case -1843219319:
                    result = bean.super$getState();
                    break;
                case -1790257231:
                    result = bean.super$getMajor();
                    break;
                case -1756321603:
                    bean.super$setMinor((Integer) args[0]);
                    result = null;
                    break;
                case -1716376354:
                    bean.super$setName((String) args[0]);
                    result = null;
                    break;
                case -1662988545:
                    bean.super$setFromZ((Double) args[0]);
                    result = null;
                    break;
                case -1600833221:
                    // Arguments are unboxed through Number, so any numeric wrapper works; the
                    // first becomes the long timeout and the second the int nanoseconds.
                    bean.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1585369370:
                    result = bean.super$getToAltitude();
                    break;
                case -1554832987:
                    bean.super$finalize();
                    result = null;
                    break;
                case -1539911012:
                    bean.super$setNumber((String) args[0]);
                    result = null;
                    break;
                case -1521557990:
                    result = bean.super$getNumber();
                    break;
                case -1468573183:
                    result = bean.super$getFromX();
                    break;
                case -1261001555:
                    result = bean.super$getMinor();
                    break;
                case -1249718465:
                    result = bean.super$getFromZ();
                    break;
                case -1241866660:
                    result = bean.super$getFromRange();
                    break;
                case -1224460547:
                    result = bean.super$getId();
                    break;
                case -1166127280:
                    bean.super$notify();
                    result = null;
                    break;
                case -1116633235:
                    result = bean.super$getToRange();
                    break;
                case -1021472056:
                    bean.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -1019831475:
                    bean.super$setToY((Double) args[0]);
                    result = null;
                    break;
                case -983378375:
                    bean.super$setMajor((Integer) args[0]);
                    result = null;
                    break;
                case -712101345:
                    bean.super$notifyAll();
                    result = null;
                    break;
                case -475379137:
                    bean.super$setFromAltitude((Double) args[0]);
                    result = null;
                    break;
                case -433246671:
                    result = bean.super$getToY();
                    break;
                case -319549551:
                    bean.super$setToRange((Double) args[0]);
                    result = null;
                    break;
                case -88123952:
                    bean.super$setToAltitude((Double) args[0]);
                    result = null;
                    break;
                case -87753321:
                    result = bean.super$getFromAltitude();
                    break;
                case -39619655:
                    bean.super$setTypeId((Integer) args[0]);
                    result = null;
                    break;
                case 134712899:
                    bean.super$setAddress((String) args[0]);
                    result = null;
                    break;
                case 142449789:
                    bean.super$setFromX((Double) args[0]);
                    result = null;
                    break;
                case 201261558:
                    result = bean.super$getClass();
                    break;
                case 224933006:
                    bean.super$setToZ((Double) args[0]);
                    result = null;
                    break;
                case 244142972:
                    bean.super$wait();
                    result = null;
                    break;
                case 250916700:
                    result = bean.super$getToLatitude();
                    break;
                case 597339208:
                    bean.super$setUserId((Integer) args[0]);
                    result = null;
                    break;
                case 614914185:
                    bean.super$setFromLatitude((Double) args[0]);
                    result = null;
                    break;
                case 628933891:
                    bean.super$setToLongitude((Double) args[0]);
                    result = null;
                    break;
                case 788337824:
                    result = bean.super$getFromY();
                    break;
                case 857327914:
                    result = bean.super$getFromLongitude();
                    break;
                case 955200153:
                    result = bean.super$getTypeId();
                    break;
                case 1002169370:
                    bean.super$setToLatitude((Double) args[0]);
                    result = null;
                    break;
                case 1301107555:
                    bean.super$setId((Long) args[0]);
                    result = null;
                    break;
                case 1387214270:
                    bean.super$setFromY((Double) args[0]);
                    result = null;
                    break;
                case 1403628309:
                    // The primitive int is boxed because result is an Object.
                    result = Integer.valueOf(bean.super$hashCode());
                    break;
                case 1508925044:
                    bean.super$setFromLongitude((Double) args[0]);
                    result = null;
                    break;
                case 1604809618:
                    result = bean.super$getToX();
                    break;
                case 1669764193:
                    bean.super$setState((Integer) args[0]);
                    result = null;
                    break;
                case 1675870651:
                    result = bean.super$getToLongitude();
                    break;
                case 1748532749:
                    result = bean.super$getFromLatitude();
                    break;
                case 1801665019:
                    result = bean.super$getAddress();
                    break;
                case 1814730534:
                    // args[0] is passed unchecked, so null is allowed and handled by the parent's
                    // equals.
                    result = Boolean.valueOf(bean.super$equals(args[0]));
                    break;
                case 1823664336:
                    result = bean.super$getToZ();
                    break;
                case 1945578538:
                    result = bean.super$getUserId();
                    break;
                case 2025021518:
                    result = bean.super$clone();
                    break;
                case 2030371340:
                    bean.super$setToX((Double) args[0]);
                    result = null;
                    break;
                case 2081023640:
                    result = bean.super$getName();
                    break;
                default:
                    // An unknown key fails with its text, its hash and the class path; this
                    // exception is caught by the handler below and rethrown unchanged.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodKey, Integer.valueOf(methodKey.hashCode()), "cn/dralalio/tujing/bean/query/PointQueryBean"));
            }
            return result;
        } catch (Throwable undeclared$) {
            // rethrow$ never returns normally; the throw keyword only lets the compiler see that
            // the method ends here.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // throwable propagates with its own type, checked or not.
        throw (T) thrown;
    }

    /**
     * A super.x() call can only be written inside this class, so these private bridges are the
     * only way access$super reaches the parent versions; each passes its argument through
     * unchanged.
     */
    private void super$setFromRange(Double value) {
        super.setFromRange(value);
    }

    private String super$toString() {
        // Returns the parent's string alone, without the PointQueryBean suffix the override here
        // appends.
        return super.toString();
    }

    private Integer super$getState() {
        return super.getState();
    }

    private Integer super$getMajor() {
        return super.getMajor();
    }

    private void super$setMinor(Integer value) {
        super.setMinor(value);
    }

    private void super$setName(String value) {
        super.setName(value);
    }

    private void super$setFromZ(Double value) {
        super.setFromZ(value);
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        // Like every wait and notify bridge, this needs the caller to hold the bean's monitor,
        // otherwise the call throws IllegalMonitorStateException.
        super.wait(timeout, nanos);
    }

    private Double super$getToAltitude() {
        return super.getToAltitude();
    }

    private void super$finalize() throws Throwable {
        // May throw any Throwable, which is why access$super catches Throwable rather than
        // Exception.
        super.finalize();
    }

    private void super$setNumber(String value) {
        super.setNumber(value);
    }

    private String super$getNumber() {
        return super.getNumber();
    }

    private Double super$getFromX() {
        return super.getFromX();
    }

    private Integer super$getMinor() {
        return super.getMinor();
    }

    private Double super$getFromZ() {
        return super.getFromZ();
    }

    private Double super$getFromRange() {
        return super.getFromRange();
    }

    private Long super$getId() {
        // The parent's id, separate from scenicSpotId and scopeId declared here.
        return super.getId();
    }

    private void super$notify() {
        // Wakes at most one thread waiting on this bean's monitor.
        super.notify();
    }

    private Double super$getToRange() {
        return super.getToRange();
    }

    private void super$wait(long timeout) throws InterruptedException {
        super.wait(timeout);
    }

    private void super$setToY(Double value) {
        super.setToY(value);
    }

    private void super$setMajor(Integer value) {
        super.setMajor(value);
    }

    private void super$notifyAll() {
        // Wakes every thread waiting on this bean's monitor.
        super.notifyAll();
    }

    private void super$setFromAltitude(Double value) {
        super.setFromAltitude(value);
    }

    private Double super$getToY() {
        return super.getToY();
    }

    private void super$setToRange(Double value) {
        super.setToRange(value);
    }

    private void super$setToAltitude(Double value) {
        super.setToAltitude(value);
    }

    private Double super$getFromAltitude() {
        return super.getFromAltitude();
    }

    private void super$setTypeId(Integer value) {
        super.setTypeId(value);
    }

    private void super$setAddress(String value) {
        super.setAddress(value);
    }

    private void super$setFromX(Double value) {
        super.setFromX(value);
    }

    private Class super$getClass() {
        // getClass is final in Object, so this still reports the runtime class, PointQueryBean for
        // a plain instance.
        return super.getClass();
    }

    private void super$setToZ(Double value) {
        super.setToZ(value);
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private Double super$getToLatitude() {
        return super.getToLatitude();
    }

    private void super$setUserId(Integer value) {
        super.setUserId(value);
    }

    private void super$setFromLatitude(Double value) {
        super.setFromLatitude(value);
    }

    private void super$setToLongitude(Double value) {
        super.setToLongitude(value);
    }

    private Double super$getFromY() {
        return super.getFromY();
    }

    private Double super$getFromLongitude() {
        return super.getFromLongitude();
    }

    private Integer super$getTypeId() {
        return super.getTypeId();
    }

    private void super$setToLatitude(Double value) {
        super.setToLatitude(value);
    }

    private void super$setId(Long value) {
        // Replaces the parent's id with the given Long; null is passed through unchanged.
        super.setId(value);
    }

    private void super$setFromY(Double value) {
        super.setFromY(value);
    }

    private int super$hashCode() {
        // No hashCode is declared in this class, so this is whatever the parent chain provides.
        return super.hashCode();
    }

    private void super$setFromLongitude(Double value) {
        super.setFromLongitude(value);
    }

    private Double super$getToX() {
        return super.getToX();
    }

    private void super$setState(Integer value) {
        super.setState(value);
    }

    private Double super$getToLongitude() {
        return super.getToLongitude();
    }

    private Double super$getFromLatitude() {
        return super.getFromLatitude();
    }

    private String super$getAddress() {
        return super.getAddress();
    }

    private boolean super$equals(Object other) {
        // As with hashCode, the parent's equality rule applies; scenicSpotId and scopeId play no
        // part unless the parent reads them.
        return super.equals(other);
    }

    private Double super$getToZ() {
        return super.getToZ();
    }

    private Integer super$getUserId() {
        return super.getUserId();
    }

    private Object super$clone() throws CloneNotSupportedException {
        // Throws CloneNotSupportedException when cloning is not supported, and the exception
        // leaves access$super through rethrow$.
        return super.clone();
    }

    private void super$setToX(Double value) {
        // Setter bridges such as this one return nothing, so their switch cases report null.
        super.setToX(value);
    }

    private String super$getName() {
        // Last bridge; every case in the access$super switch maps to exactly one of these private
        // methods.
        return super.getName();
    }
}
