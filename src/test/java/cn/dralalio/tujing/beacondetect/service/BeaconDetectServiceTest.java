/*
 * Exercises BeaconDetectService both through the map screen and through its binder alone. The
 * first test opens spot 1002 with the automatic guide on through TuringServiceTest.openSpot, feeds
 * three iBeacon sightings, expects the strongest signal's POI to play, and then checks that the
 * scan stops when the switch goes off or the screen is left. The other two bind the service by
 * itself: one checks that a scan which failed to start is retried, the other that a pending scan
 * survives a location-mode start and stop until its result arrives.
 */
package cn.dralalio.tujing.beacondetect.service;

import static cn.dralalio.tujing.beacondetect.ble.BeaconScanManagerTest.iBeaconRecord;
import static cn.dralalio.tujing.service.TuringServiceTest.openSpot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;

/** The automatic guide's iBeacon mode on the map screens ("sn" spots; 1002's POIs have major 10002, minor 1..3). */
@RunWith(RobolectricTestRunner.class)
public class BeaconDetectServiceTest {

    @Test
    public void theClosestBeaconsPoiPlaysAndSwitchingOffOrLeavingStopsTheScan() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts switched off; opening the screen with the automatic guide on must turn
        // the adapter on.
        shadowOf(adapter).setEnabled(false);
        ActivityController<ScopeMapActivity> controller = openSpot(1002, "开启");
        ScopeMapActivity map = controller.get();
        SwitchButton auto = map.findViewById(R.id.toggle_btn_auto_monitor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());

        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Of the three signals, -80, -62 and -85, the -62 from minor 3 is the strongest, so minor
        // 3's POI counts as closest and is the one played.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:01"), -80, iBeaconRecord(10002, 1));
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:03"), -62, iBeaconRecord(10002, 3));
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:02"), -85, iBeaconRecord(10002, 2));
        // 1100 ms covers the scan window, after which the closest result is chosen and its audio
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertTrue(AppHarness.await(10000, () -> map.getMedia().isPlaying()));
        assertEquals("圜丘", map.<TextView>findViewById(R.id.tv_text).getText().toString());

        auto.setChecked(false);
        // Idles 2100 ms so any scan window still running ends; after that, no scan callback may
        // remain.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());

        auto.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        // Leaving the screen takes both back and pause; after them, the scan must stop just as it
        // does when the switch is turned off.
        map.onBackPressed();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void aScanThatCouldNotStartStartsOnTheNextRequest() {
        // Bluetooth is reported unsupported only around the first setAutoScanPoi, so that start
        // fails, and the later scanPoi must start the scan afresh.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BeaconDetectService.BeaconDetectServiceBinder binder =
                (BeaconDetectService.BeaconDetectServiceBinder) Robolectric.setupService(BeaconDetectService.class).onBind(null);
        binder.setPois(new ArrayList<>());
        binder.setAutoScanPoi(true);   // no adapter: the scan manager throws
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        binder.scanPoi();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        binder.setAutoScanPoi(false);
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);   // the scanPoi's result ends the scan
    }

    @Test
    public void aPendingPoiScanOutlivesLocationModeUntilItsResultComes() {
        BeaconDetectService.BeaconDetectServiceBinder binder =
                (BeaconDetectService.BeaconDetectServiceBinder) Robolectric.setupService(BeaconDetectService.class).onBind(null);
        binder.setPois(new ArrayList<>());
        List<List<Poi>> results = new ArrayList<>();
        binder.setScanResultListener(new BeaconDetectService.ScanResultListener() {
            @Override public void onScanResult(List<Poi> scanResult) { results.add(scanResult); }
            @Override public void onScanShortestDistancePoi(Poi poi) { }
        });
        // One scan is requested, then location mode starts and stops before the scan window ends;
        // stopping location must not cancel the pending scan, so one result still arrives and the
        // scan ends after it.
        binder.scanPoi();
        binder.startLocation();
        binder.stopLocation();
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, results.size());
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }
}
