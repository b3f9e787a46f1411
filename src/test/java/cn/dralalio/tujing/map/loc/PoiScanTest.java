/*
 * Tests the map screen's automatic guide: the offer dialog shown when a GPS spot opens, the switch
 * that turns the guide on, and how GPS positions choose and play a nearby point of interest. The
 * map tests open spots through TuringServiceTest.openSpot, which answers the offer dialog with the
 * given button. moveTo then advances the main looper's clock and feeds one GPS location through
 * the shadow LocationManager, idling the looper so the app's listeners run. The last test drives
 * PoiScan directly, with a null POI list and a callback that fails the test if it is ever called.
 */
package cn.dralalio.tujing.map.loc;

import static cn.dralalio.tujing.service.TuringServiceTest.openSpot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;

/** The automatic guide's switch and its GPS mode on the map screens ("sw" spots). */
@RunWith(RobolectricTestRunner.class)
public class PoiScanTest {

    @Test
    public void aGpsSpotOffersTheAutoGuideAndTheSwitchKeepsItsStateOverPauseAndResume() throws Exception {
        // Answering "取消" declines the offer, so the switch is expected to start unchecked; the
        // dialog is still among the shown dialogs for the loop below to find.
        ActivityController<ScopeMapActivity> controller = openSpot(1001, "取消");
        String offer = null;
        // Keeps the dump of whichever shown dialog carries the offer text; if none matches, offer
        // stays null and the assertion below throws instead of failing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String text = AppHarness.dump(d.getWindow().getDecorView());
            if (text.contains("本景区支持自动讲解，是否为您开启？")) offer = text;
        }
        // The check expects the dump to wrap each button label in quotes, so both buttons must be
        // present as whole labels.
        assertTrue(offer.contains("\"开启\"") && offer.contains("\"取消\""));
        SwitchButton auto = controller.get().findViewById(R.id.toggle_btn_auto_monitor);
        assertEquals(View.VISIBLE, auto.getVisibility());
        assertFalse(auto.isChecked());

        // One click turns the switch on; pausing and then resuming the activity must not reset it.
        auto.performClick();
        controller.pause().resume();
        assertTrue(auto.isChecked());
    }

    /**
     * Each call waits 2 s on the looper clock before stamping the location, so every location
     * carries a later time than the one before.
     */
    private static void moveTo(LocationManager lm, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Updates are asked for every 2 s: the clock moves on before each fix.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Runs the location callbacks and anything they post, so the shown text can be checked as
        // soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheSwitchOnAFixBesideAPoiShowsAndPlaysIt() throws Exception {
        // 1003 (西湖) is paid: the test owns it. 断桥残雪 has range 50 m, 雷峰塔 range 0 (taken as 10 m).
        Utils.setPay(RuntimeEnvironment.getApplication(), "1003");
        // Answering "开启" turns the guide on while the screen opens, so locations start choosing
        // POIs without touching the switch.
        ScopeMapActivity map = openSpot(1003, "开启").get();
        TextView shown = map.findViewById(R.id.tv_text);
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);

        // This position is within 断桥残雪's 50 m range; playback starts asynchronously, so the test
        // polls for up to 10 s.
        moveTo(lm, 30.2608, 120.1505);
        assertTrue(AppHarness.await(10000, () -> map.getMedia().isPlaying()));
        assertEquals("断桥残雪", shown.getText().toString());

        // The two latitudes differ by 0.00005°, about 5.6 m (1° ≈ 111 km), and sit on either side
        // of 雷峰塔's 10 m range: the first leaves 断桥残雪 shown, the second switches to 雷峰塔.
        moveTo(lm, 30.2311, 120.1490);
        assertEquals("断桥残雪", shown.getText().toString());
        moveTo(lm, 30.23105, 120.1490);
        assertTrue(AppHarness.await(10000, () -> "雷峰塔".equals(shown.getText().toString()) && map.getMedia().isPlaying()));

        // With the switch off, a position 0.0003° (about 33 m) from the first one no longer
        // changes the shown POI.
        map.<SwitchButton>findViewById(R.id.toggle_btn_auto_monitor).setChecked(false);
        moveTo(lm, 30.2605, 120.1505);
        assertEquals("雷峰塔", shown.getText().toString());
    }

    @Test
    public void aFixWithNoPoiListReportsNothing() {
        // A bare activity is enough, because PoiScan only needs a context to request location
        // updates.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PoiScan scan = new PoiScan();
        // A null POI list must produce no callback, even when a location arrives.
        scan.startPoiScanByGps(a, null, (poi, dis) -> fail());
        moveTo((LocationManager) a.getSystemService(Context.LOCATION_SERVICE), 30.2608, 120.1505);
        // Releases the scan so its location listener does not outlive the test.
        scan.onRelease();
    }
}
