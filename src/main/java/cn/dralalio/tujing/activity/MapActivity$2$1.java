/*
 * Receives results of BeaconDetectService scans for the activity reached through this$1.this$0. A
 * list of several nearby POIs is passed on for display. The nearest POI, when its id differs from
 * the one stored on the activity, becomes the current POI. The map scrolls to it, its id, icon and
 * name are stored, the media service binder is initialised for that id, the detail is refreshed
 * and a popup is shown at its screen position. The stored id is the shared state that stops a
 * repeated nearest POI from running these steps again. A non-null $change hook takes over each
 * call.
 */
package cn.dralalio.tujing.activity;

import cn.dralalio.tujing.beacondetect.service.BeaconDetectService;
import cn.dralalio.tujing.bean.Poi;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

import java.util.List;

public class MapActivity$2$1 implements BeaconDetectService.ScanResultListener {
    /**
     * Static, volatile and null until assigned. Each method reads it once into a local and, when
     * it is set, sends the call to it.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The enclosing MapActivity$2 instance. The activity itself is that instance's this$0, so
     * every call below goes through two steps.
     */
    public final MapActivity$2 this$1;

    /**
     * A set hook receives the arguments array first, and slot 1 may give back a replacement
     * enclosing instance, which only the parameter takes. The hook then receives the body stage
     * with this and that instance.
     */
    public MapActivity$2$1(MapActivity$2 this$1) {
        IncrementalChange localIncrementalChange = $change;
        this.this$1 = this$1;
        if (localIncrementalChange != null) {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = arrayOfObject;
            arrayOfObject[1] = this$1;
            localIncrementalChange.access$dispatch("init$args.([Ljava/lang/Object;Lcn/dralalio/tujing/activity/MapActivity$2;)Ljava/lang/Object;", arrayOfObject);
            this$1 = ((MapActivity$2)arrayOfObject[1]);
        }
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("init$body.(Lcn/dralalio/tujing/activity/MapActivity$2$1;Lcn/dralalio/tujing/activity/MapActivity$2;)V", new Object[] { this, this$1 });
        }
    }

    /**
     * A null list and a one-element list are both ignored, so only two or more POIs reach
     * showNearPois: a list of 3 is shown and a list of 1 is not.
     */
    @Override
    public void onScanResult(List<Poi> currentPois) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("onScanResult.(Ljava/util/List;)V", new Object[] { this, currentPois });
        } else if (currentPois != null && currentPois.size() > 1) {
            MapActivity.showNearPois(this$1.this$0, currentPois);
        }
    }

    /**
     * Acts only on a non-null POI whose id, as a string, differs from the stored id. For example,
     * poiId 7 becomes "7": if getId returns "7", nothing happens, and if getId returns null,
     * "7".equals(null) is false, so the POI is processed.
     */
    @Override
    public void onScanShortestDistancePoi(Poi shortestDistancePoi) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange.access$dispatch("onScanShortestDistancePoi.(Lcn/dralalio/tujing/bean/Poi;)V", new Object[] { this, shortestDistancePoi });
        } else if ((shortestDistancePoi != null) && (!(shortestDistancePoi.getPoiId() + "").equals(MapActivity.getId(this$1.this$0)))) {
            // The scroll happens before any state is stored and uses the coordinates cast to int,
            // which drops any fractional part, so 120.9 becomes 120.
            MapActivity.getMapWidget(this$1.this$0).scrollMapTo((int) shortestDistancePoi.getX(), (int) shortestDistancePoi.getY());
            // The id must be stored before the init call below, which reads it back through
            // getId. It is stored in the same string form that the check above compares.
            MapActivity.setId(this$1.this$0, shortestDistancePoi.getPoiId() + "");
            MapActivity.setLogo(this$1.this$0, shortestDistancePoi.getIcon());
            MapActivity.setName(this$1.this$0, shortestDistancePoi.getPoiName());

            // getMediaServiceBinder's init receives the id that was just stored, together with true.
            MapActivity.getMediaServiceBinder(this$1.this$0).init(MapActivity.getId(this$1.this$0), true, this$1.this$0);
            // Runs after the id, logo and name are stored and the binder is initialised, so
            // anything it reads from these already belongs to the new POI.
            MapActivity.refreshDetail(this$1.this$0);
            // The poi's raw X and Y go through toScreenX and toScreenY before being passed on.
            // The scroll above uses the raw values.
            int poiX = MapActivity.toScreenX(this$1.this$0, (int) shortestDistancePoi.getX());
            int poiY = MapActivity.toScreenY(this$1.this$0, (int) shortestDistancePoi.getY());
            // The popup receives the POI object, the converted screen coordinates and the POI's
            // name.
            MapActivity.showPopup(this$1.this$0, shortestDistancePoi, poiX, poiY, shortestDistancePoi.getPoiName());
        }
    }

    /**
     * Dispatches a call to one of the Object super methods by its signature hash.
     */
    public static Object access$super(MapActivity$2$1 instance, String methodSignature, Object... args) {
        // The hash of the signature string selects the Object method to run. A hash that matches
        // no case raises an InstantReloadException giving the signature, its hash and this class.
        try {
            Object result;
            switch (methodSignature.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    // Numeric arguments are unboxed through Number, so any numeric box is
                    // accepted: a Long or an Integer timeout, and an int nanos read with intValue.
                    instance.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    instance.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    instance.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    instance.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    instance.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = instance.super$getClass();
                    break;
                case 244142972:
                    instance.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = instance.super$hashCode();
                    // Primitive results are boxed for the Object return, and void cases return
                    // null.
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = instance.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = instance.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "cn/dralalio/tujing/activity/MapActivity$2$1"));
            }
            return result;
        } catch (Throwable throwable) {
            // Every throwable from the try, the default case's exception included, is rethrown
            // unchanged by type, because rethrow$ throws rather than returns.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is erased, so a checked exception passes out without being declared. The return
        // type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Private bridges giving the static access$super a route to Object's implementations on an
     * instance, where super is not usable.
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
