/*
 * Drives the map tab of HomeActivity with the test server running, and holds helpers that
 * ListFragmentTest reuses: startHome, location permission, simulated fixes, FALLBACK and
 * started(). Markers are read from AMap through reflection and tapped by projecting their position
 * to screen pixels. The tests cover marker grouping by zoom, opening a tapped spot, the location
 * button and when the dot moves, the no-fix message, and a list answer that arrives after the
 * activity is destroyed.
 */
package cn.dralalio.tujing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapListFragmentTest {

    /**
     * The point distances are measured from when there is no device fix. Map and list tests
     * recompute expected distances from it.
     */
    public static final LatLng FALLBACK = new LatLng(34.22415159, 108.95532131);

    /**
     * The server and manifest services are set up before the activity, so the first list request
     * can be answered. Callers change reqUrl or the HTTP client before calling this.
     */
    public static HomeActivity startHome() throws Exception {
        ServerProcess.ensureStarted();
        AppHarness.registerManifestServices();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device's GPS fix; city is the name the location SDK gives it. */
    public static void setDeviceLocation(double lat, double lng, String city) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix gets the current time and a "city" extra; passing null stores a null city.
        l.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", city);
        l.setExtras(extras);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** The Poi handed to the first started activity of that class. */
    public static Poi started(Activity host, Class<?> cls) {
        // Consumes started intents until one matches the class and returns its poi_extra Poi. If
        // none matches, the test fails with an AssertionError naming the class.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i.getParcelableExtra("poi_extra");
        }
        throw new AssertionError(cls + " not started");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapView map) {
        try {
            // getMarkers is reached through reflection with setAccessible. Any reflection failure
            // becomes an AssertionError instead of a checked exception.
            Method getMarkers = AMap.class.getDeclaredMethod("getMarkers");
            getMarkers.setAccessible(true);
            return (List<Marker>) getMarkers.invoke(map.getMap());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Marker markerOf(MapView map, long poiId) {
        for (Marker m : markers(map)) {
            // Group markers carry no Poi object and are skipped, so a spot folded into a group
            // gives null.
            if (m.getObject() != null && ((Poi) m.getObject()).getPoiId() == poiId) return m;
        }
        return null;
    }

    private static void tap(MapView map, Marker marker) {
        // Projects the marker's map position to pixels and sends a down/up pair at that point, 50
        // ms apart in event time, which the map takes as a tap.
        Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static void click(Activity a, int id, int times) throws Exception {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
        // The condition never holds, so the await just lets its 200 limit pass, giving work
        // triggered by the clicks time to run before the caller asserts.
        AppHarness.await(200, () -> false);
    }

    @Test
    public void mapShowsTheSpotsGroupsCloseOnesWhenZoomedOutAndOpensATappedSpot() throws Exception {
        HomeActivity home = startHome();
        MapView map = (MapView) ((ViewGroup) home.findViewById(R.id.map)).getChildAt(0);
        assertTrue(AppHarness.await(10000, () -> markers(map).size() == 4));
        // No location permission: code 12, and distances count from the fallback point.
        assertTrue(ShadowToast.showedToast("没有定位权限，无法获取您的位置"));

        // Four zoom-outs are expected to end at zoom 9, where the two Beijing spots merge: 4
        // markers become 3, and spot 1001 no longer has a marker of its own.
        click(home, R.id.btn_zoom_out, 4);
        assertEquals(9f, map.getMap().getCameraPosition().zoom, 0.01);
        // The two Beijing spots, 4 km apart, share one marker (a group: no Poi).
        assertEquals(3, markers(map).size());
        assertNull(markerOf(map, 1001));
        // Three zoom-ins split the group back into 4 separate markers.
        click(home, R.id.btn_zoom_in, 3);
        assertEquals(4, markers(map).size());

        // Three zoom-outs leave 1004 with its own marker, so it can still be tapped.
        click(home, R.id.btn_zoom_out, 3);
        tap(map, markerOf(map, 1004));
        Poi poi = started(home, DetailActivity.class);
        assertEquals(1004, poi.getPoiId());
        // The distance passed to DetailActivity must match, within 1 m, the line distance from
        // FALLBACK to the spot at (34.384, 109.278).
        assertEquals(AMapUtils.calculateLineDistance(FALLBACK, new LatLng(34.384, 109.278)), poi.getDistance(), 1);
    }

    /**
     * Native graphics lets map.draw produce real pixels for the bitmap checks below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myLocationButtonCentresOnTheFixAndTheDotMovesOnlyAfterMoreThan20m() throws Exception {
        grantLocation();
        setDeviceLocation(30.2600, 120.1420, null);
        HomeActivity home = startHome();
        MapView map = (MapView) ((ViewGroup) home.findViewById(R.id.map)).getChildAt(0);
        // Waits for both the four markers and a my-location value before the button is used.
        assertTrue(AppHarness.await(10000, () -> markers(map).size() == 4 && map.getMap().getMyLocation() != null));

        click(home, R.id.map_self_location, 1);
        // The button moves the camera target to the fix's latitude, checked to within 1e-9.
        assertEquals(30.2600, map.getMap().getCameraPosition().target.latitude, 1e-9);
        // the spot's marker and the location icon are drawn over the map, opaque
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        Point spot = map.getMap().getProjection().toScreenLocation(markerOf(map, 1003).getPosition());
        // The pixel under spot 1003's marker must differ from 0xFFEAE6DC, showing something was
        // drawn there.
        assertNotEquals(0xFFEAE6DC, shot.getPixel(spot.x, spot.y));
        Bitmap icon = BitmapFactory.decodeResource(home.getResources(), R.drawable.location_marker);
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        // The centre pixel of location_marker must appear somewhere in the rendered map, showing
        // that the location icon was drawn.
        assertTrue(IntStream.of(pixels).anyMatch(c -> c == icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
        tap(map, markerOf(map, 1003));
        Poi poi = started(home, ScopeMapActivity.class);
        assertEquals(1003, poi.getPoiId());
        // With a fix, distance is measured from the fix and not FALLBACK: from (30.26, 120.142) to
        // spot 1003 at (30.259, 120.141), within 1 m.
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(30.26, 120.142), new LatLng(30.259, 120.141)), poi.getDistance(), 1);

        setDeviceLocation(30.2601, 120.1420, null); // 11 m away: the dot stays
        click(home, R.id.map_self_location, 1);
        // After the 11 m move the dot keeps its old latitude of 30.2600. After the 100 m move
        // below it takes the new one.
        assertEquals(30.2600, map.getMap().getMyLocation().getLatitude(), 1e-9);
        setDeviceLocation(30.2610, 120.1420, null); // 100 m away: it moves
        click(home, R.id.map_self_location, 1);
        assertEquals(30.2610, map.getMap().getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void noFixShowsItsMessage() throws Exception {
        grantLocation();
        // Permission is granted, but no location is simulated.
        startHome();
        // Allowed, but the device has no fix: code 13 (12, no permission, is in the first test).
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("无法获取您的位置")));
    }

    @Test
    public void anAnswerThatComesAfterTheScreenIsGoneIsDropped() throws Exception {
        // Swaps HttpUtil's shared client for a clone with an interceptor; finally puts the real
        // one back so later tests are unaffected.
        OkHttpClient real = HttpUtil.getOkHttpClientInstance();
        Semaphore gone = new Semaphore(0);
        HttpUtil.okHttpClient = real.clone();
        HttpUtil.okHttpClient.interceptors().add(chain -> {
            if (chain.request().urlString().equals(HttpUtil.GET_SS_LIST)) {
                gone.acquireUninterruptibly(); // held until the screen is gone
                // Releasing right after acquiring puts the permit back, so any other request to
                // this address that is waiting can also pass.
                gone.release();
            }
            return chain.proceed(chain.request());
        });
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Uncaught exceptions on any thread are recorded instead of ending the run, so a crash
        // from the late answer shows up in crash.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            ServerProcess.ensureStarted();
            AppHarness.registerManifestServices();
            // The activity is set up and destroyed while the list request is held in the
            // interceptor. The release below then lets the answer arrive for a screen that is
            // gone.
            Robolectric.buildActivity(HomeActivity.class).setup().destroy();
            gone.release();
            // The wait ends early only on a crash. Otherwise it runs out its 3000 limit, and the
            // assert confirms nothing was recorded.
            AppHarness.await(3000, () -> crash.get() != null);
            assertNull(crash.get());
        } finally {
            HttpUtil.okHttpClient = real;
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
