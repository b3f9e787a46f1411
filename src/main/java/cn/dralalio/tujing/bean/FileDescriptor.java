/*
 * Holds one attachment's data: id, name, urls, error text, type, delete settings and a
 * Description, each with a getter and setter. Every accessor and toString reads the static $change
 * once into a local. When it is non-null, the call goes to its access$dispatch with a method
 * signature string and this, and the field is neither read nor written here. Otherwise the plain
 * field is used. Construction runs through initDefault and initWithArgs, and access$super with the
 * private super$ helpers lets $change reach Object's own methods on an instance.
 */
package cn.dralalio.tujing.bean;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * 附件描述
 */

public class FileDescriptor {
  /**
   * Static, so one value serves every instance. Each method copies it to a local once, so its null
   * check and its dispatch see the same object even if another thread replaces it midway. volatile
   * makes a newly set value visible to other threads.
   */
  public static transient volatile IncrementalChange $change;
  /**
   * Boxed, so it starts null and getId can return null, and a caller that unboxes it to long would
   * throw NullPointerException.
   */
  private Long id;
  private String thumbnailUrl;
  private String name;
  private String url;
  private String error;
  private String type;
  /*附件删除相关属性*/
  private String deleteType;
  private String deleteUrl;
  private boolean deleteWithCredentials;
  private Description description; // 描述

  public FileDescriptor() {
    initDefault();
  }

  /**
   * Entry point that takes constructor arguments: initParams[0] chooses the path taken in initWithArgs.
   */
  FileDescriptor(Object[] initParams, InstantReloadException instantReloadException) {
    initWithArgs(initParams, instantReloadException);
  }

  public Long getId() {
    // Copying the field once keeps the test and the dispatch consistent; the same pattern repeats
    // in every accessor below.
    IncrementalChange change = $change;
    return change != null ? (Long) change.access$dispatch("getId.()Ljava/lang/Long;", this) : id;
  }

  public void setId(Long id) {
    IncrementalChange change = $change;
    if (change != null) {
      // With $change set, the value reaches only the dispatch target; this.id keeps its old value.
      change.access$dispatch("setId.(Ljava/lang/Long;)V", this, id);
    } else {
      this.id = id;
    }
  }

  public String getThumbnailUrl() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getThumbnailUrl.()Ljava/lang/String;", this)
        : thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setThumbnailUrl.(Ljava/lang/String;)V", this, thumbnailUrl);
    } else {
      this.thumbnailUrl = thumbnailUrl;
    }
  }

  public String getName() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getName.()Ljava/lang/String;", this) : name;
  }

  public void setName(String name) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setName.(Ljava/lang/String;)V", this, name);
    } else {
      this.name = name;
    }
  }

  public String getUrl() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getUrl.()Ljava/lang/String;", this) : url;
  }

  public void setUrl(String url) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setUrl.(Ljava/lang/String;)V", this, url);
    } else {
      this.url = url;
    }
  }

  public String getError() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getError.()Ljava/lang/String;", this) : error;
  }

  public void setError(String error) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setError.(Ljava/lang/String;)V", this, error);
    } else {
      this.error = error;
    }
  }

  public String getDeleteType() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getDeleteType.()Ljava/lang/String;", this)
        : deleteType;
  }

  public void setDeleteType(String deleteType) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setDeleteType.(Ljava/lang/String;)V", this, deleteType);
    } else {
      this.deleteType = deleteType;
    }
  }

  public String getDeleteUrl() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getDeleteUrl.()Ljava/lang/String;", this) : deleteUrl;
  }

  public void setDeleteUrl(String deleteUrl) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setDeleteUrl.(Ljava/lang/String;)V", this, deleteUrl);
    } else {
      this.deleteUrl = deleteUrl;
    }
  }

  public boolean getDeleteWithCredentials() {
    IncrementalChange change = $change;
    // The dispatched result must be a non-null Boolean, since a null would throw
    // NullPointerException at booleanValue.
    return change != null ? ((Boolean) change.access$dispatch("getDeleteWithCredentials.()Z", this)).booleanValue()
        : deleteWithCredentials;
  }

  public void setDeleteWithCredentials(boolean deleteWithCredentials) {
    IncrementalChange change = $change;
    if (change != null) {
      // Boxed because access$dispatch takes Objects.
      change.access$dispatch("setDeleteWithCredentials.(Z)V", this, new Boolean(deleteWithCredentials));
    } else {
      this.deleteWithCredentials = deleteWithCredentials;
    }
  }

  public String getType() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("getType.()Ljava/lang/String;", this) : type;
  }

  public void setType(String type) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setType.(Ljava/lang/String;)V", this, type);
    } else {
      this.type = type;
    }
  }

  public Description getDescription() {
    IncrementalChange change = $change;
    return change != null
        ? (Description) change.access$dispatch("getDescription.()Lcn/dralalio/tujing/bean/Description;", this)
        : description;
  }

  public void setDescription(Description description) {
    IncrementalChange change = $change;
    if (change != null) {
      change.access$dispatch("setDescription.(Lcn/dralalio/tujing/bean/Description;)V", this, description);
    } else {
      this.description = description;
    }
  }

  @Override
  public String toString() {
    IncrementalChange change = $change;
    return change != null ? (String) change.access$dispatch("toString.()Ljava/lang/String;", this)
        : "FileDescriptor{id=" + id + ", thumbnailUrl='" + thumbnailUrl + "', name='" + name + "', url='" + url
        + "', error='" + error + "', type='" + type + "', deleteType='" + deleteType + "', deleteUrl='"
        + deleteUrl + "', deleteWithCredentials=" + deleteWithCredentials + "}";
  }

  /**
   * Lets the object in $change reach Object's own methods on this instance. The name is
   * matched by its String.hashCode. A name that hits no case throws InstantReloadException
   * carrying the name, its hash and this class path. Checked exceptions from wait, finalize and
   * clone leave unchecked through rethrow$.
   */
  public static Object access$super(FileDescriptor descriptor, String name, Object... args) {
    try {
      Object result;
      // Only the hash is compared, with no equals check on name, so a different name with a
      // matching hash runs that case.
      switch (name.hashCode()) {
        case -2128160755:
          result = descriptor.super$toString();
          break;
        case -1600833221:
          // A missing slot or a null slot throws here (ArrayIndexOutOfBounds or
          // NullPointerException), and the catch below passes it on.
          descriptor.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
          result = null;
          break;
        case -1554832987:
          descriptor.super$finalize();
          result = null;
          break;
        case -1166127280:
          descriptor.super$notify();
          result = null;
          break;
        case -1021472056:
          descriptor.super$wait(((Number) args[0]).longValue());
          result = null;
          break;
        case -712101345:
          descriptor.super$notifyAll();
          result = null;
          break;
        case 201261558:
          result = descriptor.super$getClass();
          break;
        case 244142972:
          descriptor.super$wait();
          result = null;
          break;
        case 1403628309: {
          int hashCode = descriptor.super$hashCode();
          // Boxed so the int result fits the Object return type.
          result = new Integer(hashCode);
          break;
        }
        case 1814730534: {
          boolean equals = descriptor.super$equals(args[0]);
          result = new Boolean(equals);
          break;
        }
        case 2025021518:
          // FileDescriptor does not implement Cloneable, so Object.clone throws
          // CloneNotSupportedException here, and the catch passes it on unchecked.
          result = descriptor.super$clone();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/FileDescriptor"));
      }
      return result;
    } catch (Throwable undeclared$) {
      // Also catches the InstantReloadException from the default case and passes it on as the same
      // object.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * With $change null this does nothing, and every field keeps its Java default: null references
   * and false for deleteWithCredentials. Otherwise $change first supplies the arguments, from a
   * one-slot array that holds itself, which initWithArgs then routes. After that the replacement body
   * runs on this.
   */
  private void initDefault() {
    IncrementalChange change = $change;
    if (change != null) {
      Object[] args = new Object[1];
      args[0] = args;
      // A result that is not an Object[] fails the cast with ClassCastException before
      // initWithArgs runs.
      initWithArgs((Object[]) change.access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
    }
    // Tests the same local as above, so either both steps run or neither does. A $change set after
    // the read is not seen during this construction.
    if (change != null) {
      change.access$dispatch("init$body.(Lcn/dralalio/tujing/bean/FileDescriptor;)V", this);
    }
  }

  /**
   * initParams[0] must be a String. One case ends with no further work, one runs initDefault again, and
   * any other throws. A null array or a non-String first slot fails, and the exception is rethrown
   * unchanged.
   */
  private void initWithArgs(Object[] initParams, InstantReloadException instantReloadException) {
    try {
      String name = (String) initParams[0];
      switch (name.hashCode()) {
        case -1968665286:
          break;
        case -774849619:
          // Re-enters initDefault, which can call this method again, so the two recurse for as
          // long as $change keeps supplying this case.
          initDefault();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
              name, Integer.valueOf(name.hashCode()), "cn/dralalio/tujing/bean/FileDescriptor"));
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original Throwable is thrown unchanged while the
    // compiler sees no checked exception. The RuntimeException return type lets callers write
    // throw rethrow$(...).
    throw (T) thrown;
  }

  private String super$toString() {
    // Calls Object.toString and skips the override above, giving the class name and hash code
    // instead of the field text.
    return super.toString();
  }

  private void super$wait(long timeout, int nanos) throws InterruptedException {
    super.wait(timeout, nanos);
  }

  private void super$finalize() throws Throwable {
    // Reaches Object.finalize directly; its declared Throwable is why access$super wraps every
    // case in one catch.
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
    // Object.equals compares identity, since this class does not override equals.
    return super.equals(other);
  }

  private Object super$clone() throws CloneNotSupportedException {
    // Object.clone is protected, so this private wrapper is how access$super can call it on
    // another instance.
    return super.clone();
  }
}
