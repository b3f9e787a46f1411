/*
 * Tests the BeaconScanManager singleton on a shadow Bluetooth adapter. Scan callbacks are fed by
 * hand, the looper is moved past the scan period, and the listener's calls are checked.
 * iBeaconRecord builds the advertisement bytes and is also used statically by
 * BeaconDetectServiceTest.
 */
package cn.dralalio.tujing.beacondetect.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconManufacturerData;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanManagerTest {

    /** Flags, then Apple's iBeacon manufacturer data with the given major/minor and tx power -59. */
    public static byte[] iBeaconRecord(int major, int minor) {
        // The record is 30 bytes long: the fixed header fills bytes 0 to 8, bytes 9 to 24 stay
        // zero, and bytes 25 to 29 hold major, minor and the power byte.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        // Major and minor are written big-endian, and only their low 16 bits survive; for example,
        // 10002 becomes 0x27 followed by 0x12.
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) -59;
        return record;
    }

    @Test
    public void reportsANewIBeaconAndTheWindowsBeacons() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        final List<BluetoothLeDevice> news = new ArrayList<BluetoothLeDevice>();
        final List<List<BluetoothLeDevice>> updates = new ArrayList<List<BluetoothLeDevice>>();
        BeaconScanManager manager = BeaconScanManager.getInstance(RuntimeEnvironment.getApplication());
        // The scan runs for 1100 ms and then pauses for 1000 ms; the 1100 ms idle further down
        // matches the scan period.
        manager.setScanPeriod(1100);
        manager.setBetweenScanPeriod(1000);
        manager.startScan();
        manager.setBeaconManagerListener(new BeaconScanManagerListener() {
            @Override
            public void onUpdateBeacon(List<BluetoothLeDevice> deviceList) {
                updates.add(deviceList);
            }

            @Override
            public void onNewBeacon(BluetoothLeDevice device) {
                news.add(device);
            }

            @Override
            public void onGoneBeacon(List<BluetoothLeDevice> deviceList) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, iBeaconRecord(7, 9));
        // A record holding only the flags is not an iBeacon, so it must produce no new-beacon
        // call, which is why exactly one is expected.
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -50, new byte[]{0x02, 0x01, 0x06});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, news.size());
        assertEquals(7, new IBeaconManufacturerData(news.get(0)).getMajor());
        assertEquals(9, new IBeaconManufacturerData(news.get(0)).getMinor());

        // Advancing 1100 ms ends the scan window: the listener gets one update containing the
        // beacon it saw, and the scan callback is removed for the pause.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, updates.size());
        assertEquals("00:11:22:33:44:55", updates.get(0).get(0).getAddress());
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
        // The manager is a singleton, so it is stopped here so that its scan state does not carry
        // into later tests.
        manager.stopScan();
    }
}
