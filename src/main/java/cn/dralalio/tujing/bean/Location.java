package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * Holds geographic values (longitude, latitude, altitude) next to a separate x, y, z and range,
 * plus an optional poi. All numbers are boxed Double, so any may be null, and unboxing an unset
 * one throws NullPointerException.
 */
public class Location {
  /**
   * Same role as in the other beans, but this one belongs to Location alone. A value set on a
   * subclass or on Poi does not change how these methods run.
   */
  public static transient volatile IncrementalChange $change;
  private Long id;
  private Double longitude;
  private Double latitude;
  private Double altitude;
  private Poi poi;

  private Double x;
  private Double y;
  private Double z;
  private Double range;

  /**
   * Returns the poi as stored, or whatever $change returns when it is set.
   */
  public Poi getPoi() {
    IncrementalChange change = $change;
    return change != null ? (Poi) change._access$dispatch("getPoi.()Lcn/dralalio/tujing/bean/Poi;", this) : poi;
  }

  public void setPoi(Poi poi) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setPoi.(Lcn/dralalio/tujing/bean/Poi;)V", this, poi);
    } else {
      this.poi = poi;
    }
  }

  /**
   * With $change null, no field is set, so every coordinate, range, id and poi starts as null.
   */
  public Location() {
    init$0();
  }

  Location(Object[] initParams, InstantReloadException instantReloadException) {
    init$1(initParams, instantReloadException);
  }

  public Long getId() {
    IncrementalChange change = $change;
    return change != null ? (Long) change._access$dispatch("getId.()Ljava/lang/Long;", this) : id;
  }

  public void setId(Long id) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setId.(Ljava/lang/Long;)V", this, id);
    } else {
      this.id = id;
    }
  }

  public Double getLongitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getLongitude.()Ljava/lang/Double;", this) : longitude;
  }

  public void setLongitude(Double longitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setLongitude.(Ljava/lang/Double;)V", this, longitude);
    } else {
      this.longitude = longitude;
    }
  }

  public Double getLatitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getLatitude.()Ljava/lang/Double;", this) : latitude;
  }

  public void setLatitude(Double latitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setLatitude.(Ljava/lang/Double;)V", this, latitude);
    } else {
      this.latitude = latitude;
    }
  }

  public Double getAltitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getAltitude.()Ljava/lang/Double;", this) : altitude;
  }

  public void setAltitude(Double altitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setAltitude.(Ljava/lang/Double;)V", this, altitude);
    } else {
      this.altitude = altitude;
    }
  }

  public Double getX() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getX.()Ljava/lang/Double;", this) : x;
  }

  public void setX(Double x) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setX.(Ljava/lang/Double;)V", this, x);
    } else {
      this.x = x;
    }
  }

  public Double getY() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getY.()Ljava/lang/Double;", this) : y;
  }

  public void setY(Double y) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setY.(Ljava/lang/Double;)V", this, y);
    } else {
      this.y = y;
    }
  }

  public Double getZ() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getZ.()Ljava/lang/Double;", this) : z;
  }

  public void setZ(Double z) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setZ.(Ljava/lang/Double;)V", this, z);
    } else {
      this.z = z;
    }
  }

  public Double getRange() {
    IncrementalChange change = $change;
    return change != null ? (Double) change._access$dispatch("getRange.()Ljava/lang/Double;", this) : range;
  }

  public void setRange(Double range) {
    IncrementalChange change = $change;
    if (change != null) {
      change._access$dispatch("setRange.(Ljava/lang/Double;)V", this, range);
    } else {
      this.range = range;
    }
  }

  @Override
  public String toString() {
    IncrementalChange change = $change;
    // poi is left out of the text. A null coordinate prints as "null", not as 0.
    return change != null ? (String) change._access$dispatch("toString.()Ljava/lang/String;", this)
        : "Location{id=" + id + ", longitude=" + longitude + ", latitude=" + latitude + ", altitude=" + altitude
        + ", x=" + x + ", y=" + y + ", z=" + z + ", range=" + range + "}";
  }

  /**
   * Gives the object in $change access to Object's methods on this Location, matched by the hash
   * of s. The wait cases cast through Number, so any boxed numeric type is accepted. Unknown names
   * throw InstantReloadException naming this class.
   */
  public static Object access$super(Location location, String s, Object... os) {
    try {
      Object o;
      switch (s.hashCode()) {
        case -2128160755:
          o = location.super$toString();
          break;
        case -1600833221:
          location.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
          o = null;
          break;
        case -1554832987:
          location.super$finalize();
          o = null;
          break;
        case -1166127280:
          location.super$notify();
          o = null;
          break;
        case -1021472056:
          location.super$wait(((Number) os[0]).longValue());
          o = null;
          break;
        case -712101345:
          location.super$notifyAll();
          o = null;
          break;
        case 201261558:
          o = location.super$getClass();
          break;
        case 244142972:
          location.super$wait();
          o = null;
          break;
        case 1403628309: {
          int hashCode = location.super$hashCode();
          o = new Integer(hashCode);
          break;
        }
        case 1814730534: {
          boolean equals = location.super$equals(os[0]);
          o = new Boolean(equals);
          break;
        }
        case 2025021518:
          o = location.super$clone();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              s, Integer.valueOf(s.hashCode()), "cn/dralalio/tujing/bean/Location"));
      }
      return o;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Asks $change for the arguments, then runs the replacement body. The two steps are separate
   * checks on the same local, so both see the same $change.
   */
  private void init$0() {
    IncrementalChange change = $change;
    if (change != null) {
      Object[] os = new Object[1];
      os[0] = os;
      init$1((Object[]) change._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", os), null);
    }
    if (change != null) {
      change._access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Location;)V", this);
    }
  }

  /**
   * A null first slot or a first slot that is not a String fails before the switch. The case that
   * re-enters init$0 is matched by a hash of its own, not the one FileDescriptor uses.
   */
  private void init$1(Object[] initParams, InstantReloadException instantReloadException) {
    try {
      String s = (String) initParams[0];
      switch (s.hashCode()) {
        case -1968665286:
          break;
        case 1671253143:
          init$0();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              s, Integer.valueOf(s.hashCode()), "cn/dralalio/tujing/bean/Location"));
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Lets any Throwable, checked ones included, escape unchanged, and never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private String super$toString() {
    return super.toString();
  }

  private void super$wait(long p0, int p1) throws InterruptedException {
    super.wait(p0, p1);
  }

  private void super$finalize() throws Throwable {
    super.finalize();
  }

  private void super$notify() {
    super.notify();
  }

  private void super$wait(long p0) throws InterruptedException {
    super.wait(p0);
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

  private boolean super$equals(Object p0) {
    return super.equals(p0);
  }

  private Object super$clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
