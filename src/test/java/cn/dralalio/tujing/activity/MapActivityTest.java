/*
 * Tests the map screen as HttpActivity opens it: POI popups, playback, a refused map download,
 * paid spots asking to pay, reuse of an already unzipped map, a push that opens a paid scope, and
 * centering on a nearby beacon. open chains HttpActivityTest.open, registers the manifest
 * services, gives every media source a 60-second length, builds MapActivity from the returned
 * intent and waits up to 15 seconds for the loading view to be gone. tap sends a down and an up
 * event at one point, then drains the main looper. The tests turn map coordinates into screen
 * positions with mapToScreenX and mapToScreenY before tapping.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ls.widgets.map.MapWidget;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dralalio.tujing.push.NotificationClickHandlerTest;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.PermisionPalyUtil;

/** The tiled map screen as HttpActivity opens it (spot 1002: free, beacon POIs 祈年殿 500,200 / 回音壁 500,550). */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    static MapActivity open(Intent httpActivity) throws Exception {
        Intent intent = HttpActivityTest.open(httpActivity);
        AppHarness.registerManifestServices();
        // The shadow media player needs info for every data source it prepares; each source gets a
        // length of 60000 ms and no preparation delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MapActivity a = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertTrue(AppHarness.await(15000, () -> a.findViewById(R.id.progress_layout).getVisibility() == View.GONE));
        return a;
    }

    static void tap(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and are 50 ms apart, so the widget sees a short tap at
        // x,y rather than a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAPoiShowsItsPopupWhichOpensTheNextLevelAndPlayPlaysIt() throws Exception {
        MapActivity a = open(HttpActivityTest.intent("1002", "天坛公园", "scope"));
        MapWidget map = MapActivity.getMapWidget(a);
        tap(map, map.mapToScreenX(500), map.mapToScreenY(550));
        assertEquals("回音壁", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View popup = a.findViewById(R.id.root_layout);
        // The popup is placed through its parent's padding, which must equal the tapped POI's
        // screen position.
        assertEquals(map.mapToScreenX(500), ((View) popup.getParent()).getPaddingLeft());
        assertEquals(map.mapToScreenY(550), ((View) popup.getParent()).getPaddingTop());

        popup.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HttpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1112", next.getStringExtra("id"));
        assertEquals("point", next.getStringExtra("poiLevel"));

        // The point 5,5 lies inside the play button's own bounds.
        tap(a.findViewById(R.id.btn_play2), 5, 5);
        assertTrue(AppHarness.await(10000, () -> MapActivity.getMediaServiceBinder(a).isPlaying()));
    }

    @Test
    public void aMapDownloadTheServerRefusesHidesTheLoadingView() throws Exception {
        // okHttpClient is a shared static field, so a clone with an extra interceptor is swapped
        // in and the original is restored in finally. The interceptor keeps the real map.zip
        // response but rewrites its status to 503, and lets every other request through unchanged.
        OkHttpClient real = HttpUtil.getOkHttpClientInstance();
        HttpUtil.okHttpClient = real.clone();
        HttpUtil.okHttpClient.interceptors().add(chain -> chain.request().urlString().endsWith("map.zip")
                ? chain.proceed(chain.request()).newBuilder().code(503).build() : chain.proceed(chain.request()));
        try {
            // open returns only after the loading view is gone, so reaching the toast check shows
            // that the refused download still hides it.
            open(HttpActivityTest.intent("1003", "西湖", "scope"));   // waits for the loading view to go
            assertTrue(ShadowToast.showedToast("网络错误，请检查网络后重试"));
        } finally {
            HttpUtil.okHttpClient = real;
        }
    }

    @Test
    public void aPaidSpotAsksToPayAndItsScopeOpensAPointMapWhosePopupOpensTheDetail() throws Exception {
        MapActivity spot = open(HttpActivityTest.intent("1001", "故宫博物院", "scope"));
        tap(spot.findViewById(R.id.btn_play2), 5, 5);
        // The dialog's dumped view tree must contain the pay button text, and the paid spot must
        // not start playing.
        assertTrue(AppHarness.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去支付"));
        assertFalse(MapActivity.getMediaServiceBinder(spot).isPlaying());

        MapWidget map = MapActivity.getMapWidget(spot);
        tap(map, map.mapToScreenX(600), map.mapToScreenY(450)); // 太和殿, with floors
        spot.findViewById(R.id.root_layout).performClick();
        // open goes through HttpActivity again, so this first visit to the scope downloads and
        // unzips its map.
        MapActivity first = open(shadowOf(spot).getNextStartedActivity());
        // the second visit loads the unzipped map at once, without asking the server again
        MapActivity a = Robolectric.buildActivity(MapActivity.class, first.getIntent()).setup().get();
        // Checked before the looper is drained: the map widget is already inside map_layout right
        // after setup.
        assertTrue(MapActivity.getMapWidget(a).getParent() == a.findViewById(R.id.map_layout));
        shadowOf(Looper.getMainLooper()).idle();
        map = MapActivity.getMapWidget(a);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(map, map.mapToScreenX(400), map.mapToScreenY(250));
        a.findViewById(R.id.root_layout).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("宝座", detail.getStringExtra("name"));
        // More dialogs after the popup click shows that the paid-spot check still applies on the
        // second visit. PermisionPalyUtil.clear runs at the end so its state does not reach later
        // tests.
        assertTrue(AppHarness.await(5000, () -> ShadowDialog.getShownDialogs().size() > dialogs)); // still the paid spot
        PermisionPalyUtil.clear();
    }

    @Test
    public void aPushForAPaidSpotsScopeAfterAFreeSpotsMapAsksToPayAndPlaysNothing() throws Exception {
        // The free spot's map is opened first, so the push is handled after a free spot's screen;
        // the paid scope must still ask for payment and play nothing.
        open(HttpActivityTest.intent("1002", "天坛公园", "scope"));
        MapActivity a = open(NotificationClickHandlerTest.deliver("\"after_open\":\"go_activity\",\"activity\":\"MapActivity\"",
                "{\"id\":\"1102\",\"name\":\"太和殿\",\"poiLevel\":\"point\"}"));
        tap(a.findViewById(R.id.btn_play2), 5, 5);
        assertTrue(AppHarness.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付5元"));
        MapWidget map = MapActivity.getMapWidget(a);
        tap(map, map.mapToScreenX(400), map.mapToScreenY(250)); // 宝座
        assertEquals("宝座", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // A condition that is never true simply waits one second, giving any playback time to
        // start before the test checks that none did.
        AppHarness.await(1000, () -> false);
        assertFalse(MapActivity.getMediaServiceBinder(a).isPlaying());
    }

    @Test
    public void aBeaconNearAPoiMovesTheMapToItAndPlaysIt() throws Exception {
        MapActivity a = open(HttpActivityTest.intent("1002", "天坛公园", "scope"));
        CompoundButton auto = a.findViewById(R.id.toggle_btn_auto_monitor);
        // Turning automatic monitoring on starts the BLE scan whose single callback the shadow
        // adapter hands back below.
        auto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] record = new byte[30];
        System.arraycopy(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15}, 0, record, 0, 9);
        record[25] = 0x27; // major 10002
        record[26] = 0x12;
        record[28] = 2; // minor 2: 回音壁
        record[29] = -59;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The two records differ only in the byte the inline comments tie to a POI, and the first
        // is reported with the stronger signal, -60 against -80.
        byte[] far = record.clone();
        far[28] = 1; // 祈年殿
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -80, far);
        // After 1100 ms of looper time the map must have centered on 回音壁, the POI of the -60
        // reading, and started playing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        MapWidget map = MapActivity.getMapWidget(a);
        // Centered means the POI's screen position is half the widget's width and half its height.
        assertEquals(map.getWidth() / 2, map.mapToScreenX(500));
        assertEquals(map.getHeight() / 2, map.mapToScreenY(550));
        assertEquals("回音壁", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(AppHarness.await(10000, () -> MapActivity.getMediaServiceBinder(a).isPlaying()));
        // Turning monitoring off shows a list dialog, and clickOnItem(1) picks its second entry.
        auto.performClick();
        // both beacons' POIs are listed; a pick opens its detail
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("1111", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }
}
