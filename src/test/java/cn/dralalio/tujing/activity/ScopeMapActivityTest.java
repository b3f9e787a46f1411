/*
 * Tests the scenic-spot map screen against a local server process, using public static helpers for
 * the whole flow. spot fetches a Poi from the server's spot list, open starts a map activity with
 * it and waits until markers are drawn, and tap, tapMarker and frame simulate a finger and a
 * redraw so the map reacts as it would on a device. The tests cover marker taps that play audio
 * and then open details, pinyin search, a missing or cut-off map download, media keys before the
 * voice service binds, and saving a camera photo.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.map.view.PoiView;
import cn.dralalio.tujing.service.TuringService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class ScopeMapActivityTest {

    /** A scenic spot as the spots list gets it from the server (free 1002 "sn", paid 1001 "sw", paid 1003). */
    public static Poi spot(long id) throws Exception {
        // Each call makes sure the server is running and the manifest services are registered, so
        // a test can start with spot alone.
        ServerProcess.ensureStarted();
        AppHarness.registerManifestServices();
        // Every media source reports a 60000 ms duration and no preparation delay, so players
        // prepare and can play under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Fetches the whole list through the real HTTP client and returns the first Poi with the
        // given id, or null if the server has no such spot.
        for (Poi p : JsonUtil.getPoiList(HttpUtil.getHttpResult(HttpUtil.GET_SS_LIST).body().string())) {
            if (p.getPoiId() == id) return p;
        }
        return null;
    }

    /** Opens a map screen with the Poi under "poi_extra" (as the list does) and waits for its markers on the map. */
    public static <T extends AbstractMapActivity> T open(Class<T> cls, Poi poi) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("poi_extra", poi);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ViewGroup layer = a.findViewById(R.id.poi_layer);
        // The map is redrawn on every poll because tiles and markers load while drawing; frame
        // always returns true, so the wait really depends on the marker layer's first child being
        // visible.
        assertTrue(AppHarness.await(20000, () -> frame(a) && layer.getChildCount() > 0
                && layer.getChildAt(0).getVisibility() == View.VISIBLE));
        return a;
    }

    /** Draws the window, as a device does after each change (the image view loads its tiles while drawing). */
    public static boolean frame(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    public static PoiView marker(Activity a, long id) {
        ViewGroup layer = a.findViewById(R.id.poi_layer);
        for (int i = 0; i < layer.getChildCount(); i++) {
            // Every child of the layer is cast to PoiView; the method returns null when no marker
            // has the id.
            if (((PoiView) layer.getChildAt(i)).getPoi().getPoiId() == id) return (PoiView) layer.getChildAt(i);
        }
        return null;
    }

    /** A finger tap on the map area (coordinates of the markers' layer). */
    public static void tap(Activity a, float x, float y) {
        ViewGroup root = a.findViewById(R.id.rootLayout);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a short tap; idling 400 ms lets the
        // handling posted to the main looper run before the window is redrawn.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        frame(a);
    }

    public static void tapMarker(Activity a, long id) {
        PoiView v = marker(a, id);
        // Taps the horizontal centre, 4 px above the bottom edge. For a marker at x 100, y 200
        // with a size of 40 by 60, that is (120, 256).
        tap(a, v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() - 4);
    }

    public static Intent started(Activity a, Class<?> cls) {
        Intent next;
        // Drains the started-activity queue until an intent for the class appears. Earlier intents
        // are consumed and later calls cannot see them; the method returns null when none matches.
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static String bottomBar(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void markerTapPlaysThenOpensAndSearchFindsByPinyin() throws Exception {
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1002));
        // Opening a spot records its id and price in Countutil; 1002 is the free spot, so the
        // price is "0".
        assertEquals("1002", Countutil.getId());
        assertEquals("0", Countutil.getPrice());
        // Spot 1002 has three POIs, so its marker layer holds three children.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.poi_layer)).getChildCount());
        assertTrue(new File(FileUtil.getUnzipPath(a, "1002", "mapImage") + ".jpg").exists());   // kept for next time

        // The first tap on a marker selects it, starts its audio and puts its name in the bottom
        // bar; a second tap on the same marker opens DetailActivity with that Poi.
        tapMarker(a, 1112);
        assertTrue(AppHarness.await(5000, () -> a.getMedia().isPlaying()));
        assertEquals("回音壁", bottomBar(a));
        tapMarker(a, 1112);
        Intent detail = started(a, DetailActivity.class);
        assertEquals(1112, ((Poi) detail.getParcelableExtra("poi_extra")).getPoiId());

        tap(a, 20, 290);   // empty map: back to the spot itself
        assertEquals("天坛公园", bottomBar(a));
        // With no marker selected, the detail button opens the spot itself, 1002.
        a.findViewById(R.id.iv_detail).performClick();
        assertEquals(1002, ((Poi) started(a, DetailActivity.class).getParcelableExtra("poi_extra")).getPoiId());

        ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(1).performClick();
        // The second child of the title bar opens a search popup; the pinyin query entered into it
        // matches exactly one POI.
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(search.isShowing());
        ((EditText) search.getContentView().findViewById(R.id.search_input)).setText("huiyin");
        ListView list = search.getContentView().findViewById(R.id.xListView);
        // populateItems makes the ListView create its rows, so the first row exists and can be
        // clicked.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        // Picking a result closes the popup, selects that POI in the bottom bar and starts its
        // audio, just as a marker tap does.
        list.getChildAt(0).findViewById(R.id.popup_search_list_item_layout).performClick();
        assertFalse(search.isShowing());
        assertEquals("回音壁", bottomBar(a));
        assertTrue(AppHarness.await(5000, () -> a.getMedia().isPlaying()));
    }

    @Test
    public void aLongPressOnAMarkerLeavesTheNextTapToTheMarkerTapped() throws Exception {
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1002));
        PoiView v = marker(a, 1111);
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() - 4;
        ViewGroup root = a.findViewById(R.id.rootLayout);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1 s before the up event makes this a long press and not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        AtomicBoolean loaded = new AtomicBoolean();
        // The create listener fires when a media player is made, which shows that audio for the
        // next marker has begun loading.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> loaded.set(true));
        tapMarker(a, 1113);
        // After the long press on 1111, the next tap goes to the marker actually tapped, 1113, and
        // the bar shows that marker's name.
        assertEquals("圜丘", bottomBar(a));
        assertTrue(AppHarness.await(5000, loaded::get));   // its audio is loaded before the next test starts
    }

    @Test
    public void spotWithoutMapOnTheServerSaysSo() throws Exception {
        Poi lake = spot(1003);
        lake.setMapUrl(HttpUtil.SERVER_IP + "/files/1004/map/map.jpg");   // 1004 has no map: 404
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScopeMapActivity.class).putExtra("poi_extra", lake);
        ScopeMapActivity a = Robolectric.buildActivity(ScopeMapActivity.class, intent).setup().get();
        // Waits for the toast; once it has shown, the loading view must already be hidden.
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("抱歉，本景区暂时还没有地图哦")));
        assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void mapDownloadCutOffMidwaySaysSoAndHidesTheLoadingView() throws Exception {
        Poi lake = spot(1003);
        OkHttpClient real = HttpUtil.getOkHttpClientInstance();
        // Installs a clone of the shared client with one extra interceptor, so only this test sees
        // a truncated body; the finally block restores the original client even when an assertion
        // fails.
        HttpUtil.okHttpClient = real.clone();
        HttpUtil.okHttpClient.interceptors().add(chain -> {
            Response r = chain.proceed(chain.request());
            if (!chain.request().urlString().endsWith("/map/map.jpg")) return r;
            Buffer part = new Buffer().write(r.body().bytes(), 0, 100);   // the connection drops after 100 bytes
            // A length of -1 means unknown, so the reader stops only on error. The wrapping source
            // hands out the 100 bytes and then throws a reset instead of reporting the end of the
            // stream.
            return r.newBuilder().body(ResponseBody.create(null, -1, Okio.buffer(new ForwardingSource(part) {
                @Override public long read(Buffer sink, long n) throws IOException {
                    long got = super.read(sink, n);
                    if (got == -1) throw new SocketException("Connection reset");
                    return got;
                }
            }))).build();
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScopeMapActivity.class).putExtra("poi_extra", lake);
            ScopeMapActivity a = Robolectric.buildActivity(ScopeMapActivity.class, intent).setup().get();
            assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("网络错误，请检查网络后重试")));
            assertTrue(AppHarness.await(5000, () -> a.findViewById(R.id.progress_layout).getVisibility() == View.GONE));
        } finally {
            HttpUtil.okHttpClient = real;
        }
    }

    @Test
    public void mediaKeyBeforeTheVoiceServiceIsBoundIsLeftToTheSystem() throws Exception {
        Poi lake = spot(1003);
        // TuringService is made unbindable, so the activity never receives its binder and stays in
        // the not-yet-bound state for the whole test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), TuringService.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScopeMapActivity.class).putExtra("poi_extra", lake);
        ScopeMapActivity a = Robolectric.buildActivity(ScopeMapActivity.class, intent).setup().get();
        KeyEvent play = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        // False means the activity does not consume the key and leaves it to the system; the
        // media-button broadcast sent next must not finish the screen either.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, play));
        a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, play));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void cameraPhotoLandsInThePicturesFolder() throws Exception {
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1002));
        // With storage unmounted, the camera button must refuse with a toast; after mounting, the
        // same click starts a capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.btn_camera).performClick();
        assertTrue(ShadowToast.showedToast("请确认已经插入SD卡"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture;
        // Other activities may have been started for a result before this one, so the loop skips
        // ahead to the first intent with the image-capture action.
        do {
            capture = shadowOf(a).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        // The result carries a 40 by 30 bitmap under the "data" extra, the way image-capture
        // results return a thumbnail; saving it must leave exactly one file in the public pictures
        // folder.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, photo);
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }
}
