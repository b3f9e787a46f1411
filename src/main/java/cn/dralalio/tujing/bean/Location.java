/*
 * Holds a position: an id, longitude, latitude and altitude, a second set of x, y and z values, a
 * range and a Poi. Each getter, setter and toString reads the static $change once into a local. If
 * it is set, the call goes to its access$dispatch and the field is left alone. Construction runs
 * initDefault and initWithArgs as FileDescriptor does, and access$super with the private super$
 * helpers lets $change call Object's methods on a Location.
 */
package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Location {
  /**
   * Read once per call into a local so the null check and the dispatch agree; volatile makes a new
   * value visible across threads.
   */
  public static transient volatile IncrementalChange $change;
  private Long id;
  /**
   * All numeric fields are boxed Doubles, so each starts null until set, and unboxing an unset one
   * throws NullPointerException.
   */
  private Double longitude;
  private Double latitude;
  private Double altitude;
  private Poi poi;

  /**
   * Kept separate from longitude, latitude and altitude; no code here converts between the two
   * sets.
   */
  private Double x;
  private Double y;
  private Double z;
  private Double range;

  public Poi getPoi() {
    IncrementalChange change = $change;
    // With $change null this returns the stored Poi, which stays null until setPoi runs.
    return change != null ? (Poi) change.access$dispatch("getPoi.()Lcn/dralalio/tujing/bean/Poi;", this) : poi;
  }

  public void setPoi(Poi poi) {
    IncrementalChange change = $change;
    if (change != null) {
      // With $change set, poi is not stored here; only the dispatch target receives the value.
      change.access$dispatch("setPoi.(Lcn/dralalio/tujing/bean/Poi;)V", this, poi);
    } else {
      this.poi = poi;
    }
  }

  public Location() {
    initDefault();
  }

  /**
   * Package-private, so only classes in cn.dralalio.tujing.bean can call it. It skips initDefault
   * and hands its arguments straight to initWithArgs, where initParams[0] picks the path.
   */
  Location(Object[] initParams, InstantReloadException instantReloadException) {
    initWithArgs(initParams, instantReloadException);
  }

  public Long getId() {
    IncrementalChange change = $change;
    return change != null ? (Long) change.access$dispatch("getId.()Ljava/lang/Long;", this) : id;
  }

  public void setId(Long id) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setId.(Ljava/lang/Long;)V", this, id);
    } else {
      this.id = id;
    }
  }

  public Double getLongitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getLongitude.()Ljava/lang/Double;", this) : longitude;
  }

  public void setLongitude(Double longitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setLongitude.(Ljava/lang/Double;)V", this, longitude);
    } else {
      this.longitude = longitude;
    }
  }

  public Double getLatitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getLatitude.()Ljava/lang/Double;", this) : latitude;
  }

  public void setLatitude(Double latitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setLatitude.(Ljava/lang/Double;)V", this, latitude);
    } else {
      this.latitude = latitude;
    }
  }

  public Double getAltitude() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getAltitude.()Ljava/lang/Double;", this) : altitude;
  }

  public void setAltitude(Double altitude) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setAltitude.(Ljava/lang/Double;)V", this, altitude);
    } else {
      this.altitude = altitude;
    }
  }

  public Double getX() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getX.()Ljava/lang/Double;", this) : x;
  }

  public void setX(Double x) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setX.(Ljava/lang/Double;)V", this, x);
    } else {
      this.x = x;
    }
  }

  public Double getY() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getY.()Ljava/lang/Double;", this) : y;
  }

  public void setY(Double y) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setY.(Ljava/lang/Double;)V", this, y);
    } else {
      this.y = y;
    }
  }

  public Double getZ() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getZ.()Ljava/lang/Double;", this) : z;
  }

  public void setZ(Double z) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setZ.(Ljava/lang/Double;)V", this, z);
    } else {
      this.z = z;
    }
  }

  public Double getRange() {
    IncrementalChange change = $change;
    return change != null ? (Double) change.access$dispatch("getRange.()Ljava/lang/Double;", this) : range;
  }

  public void setRange(Double range) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setRange.(Ljava/lang/Double;)V", this, range);
    } else {
      this.range = range;
    }
  }

  @Override
  public String toString() {
    IncrementalChange change = $change;
    // Numbers print without quotes, and poi is left out. A Location with id 3 and nothing else set
    // prints Location{id=3, longitude=null, latitude=null, altitude=null, x=null, y=null, z=null,
    // range=null}.
    return change != null ? (String) change.access$dispatch("toString.()Ljava/lang/String;", this)
        : "Location{id=" + id + ", longitude=" + longitude + ", latitude=" + latitude + ", altitude=" + altitude
        + ", x=" + x + ", y=" + y + ", z=" + z + ", range=" + range + "}";
  }

  /**
   * Gives the object in $change access to Object's methods on this Location, matched by the hash
   * of name. The wait cases cast through Number, so any boxed numeric type is accepted. Unknown names
   * throw InstantReloadException naming this class.
   */
  public static Object access$super(Location location, String name, Object... args) {
    try {
      Object result;
      // Only the hash is compared, so an unrelated name with a matching hash runs that case.
      switch (name.hashCode()) {
        case -2128160755:
          result = location.super$toString();
          break;
        case -1600833221:
          location.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
          result = null;
          break;
        case -1554832987:
          location.super$finalize();
          result = null;
          break;
        case -1166127280:
          location.super$notify();
          result = null;
          break;
        case -1021472056:
          location.super$wait(((Number) args[0]).longValue());
          result = null;
          break;
        case -712101345:
          location.super$notifyAll();
          result = null;
          break;
        case 201261558:
          result = location.super$getClass();
          break;
        case 244142972:
          location.super$wait();
          result = null;
          break;
        case 1403628309: {
          int hashCode = location.super$hashCode();
          // Boxed so the primitive fits the Object result.
          result = new Integer(hashCode);
          break;
        }
        case 1814730534: {
          // Object.equals is identity here, since Location does not override equals.
          boolean equals = location.super$equals(args[0]);
          result = new Boolean(equals);
          break;
        }
        case 2025021518:
          // Location does not implement Cloneable, so this throws CloneNotSupportedException,
          // which the catch passes on unchecked.
          result = location.super$clone();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Location"));
      }
      return result;
    } catch (Throwable undeclared$) {
      // Catches everything, including the default case's InstantReloadException, and passes each
      // on unchanged.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * With $change null the constructor does nothing, so every field stays null. Otherwise $change
   * receives a one-slot array whose slot is the array itself, returns the arguments that
   * initWithArgs routes, and then runs its replacement body on this.
   */
  private void initDefault() {
    IncrementalChange change = $change;
    if (change != null) {
      Object[] args = new Object[1];
      args[0] = args;
      // A result that is not an Object[] fails the cast before initWithArgs runs.
      initWithArgs((Object[]) change.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
    }
    // Same local as above, so a $change set mid-construction is ignored.
    if (change != null) {
      change.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/Location;)V", this);
    }
  }

  /**
   * A null first slot or a first slot that is not a String fails before the switch. The case that
   * re-enters initDefault is matched by a hash of its own, not the one FileDescriptor uses.
   */
  private void initWithArgs(Object[] initParams, InstantReloadException instantReloadException) {
    try {
      String name = (String) initParams[0];
      switch (name.hashCode()) {
        case -1968665286:
          break;
        case 1671253143:
          // Re-enters initDefault, so the two methods recurse while $change keeps returning this
          // case.
          initDefault();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/Location"));
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Erasure makes the cast a no-op, so the original Throwable escapes even when it is checked.
    throw (T) thrown;
  }

  private String super$toString() {
    // Object.toString, not the override above: class name plus hex hash code.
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
    // Object.hashCode, since Location does not override hashCode.
    return super.hashCode();
  }

  private boolean super$equals(Object other) {
    return super.equals(other);
  }

  private Object super$clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
