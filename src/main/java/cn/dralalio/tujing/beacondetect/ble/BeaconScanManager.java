/*
 * Scan results and both window runnables run on the main looper. startWindow and endWindow post
 * each other in turn while scanning is true. startScan fetches the adapter and posts the first
 * window. stopScan removes pending runnables, stops the LE scan and clears both windows. onDevice
 * filters iBeacons and reports new ones, while endWindow compares the finished window with the
 * previous one.
 */
package cn.dralalio.tujing.beacondetect.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dralalio.tujing.util.FYLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconManufacturerData;

/**
 * Scans for iBeacons with Bluetooth LE in windows: scanPeriod ms of scanning, then
 * betweenScanPeriod ms of pause. A beacon (by address) not seen in the previous window is reported
 * as new when first heard; each window's end reports the beacons heard in it and those that are
 * gone. A window started while Bluetooth is off hears nothing; the next window tries again.
 */
public class BeaconScanManager {
    private static final String TAG = "BeaconScanManager";

    private static BeaconScanManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read each time a window is scheduled, so a change takes effect at the next window.
     */
    private long scanPeriod = 1100;
    private long betweenScanPeriod = 1000;
    private BeaconScanManagerListener listener;
    private BluetoothAdapter adapter;
    private boolean scanning;
    /**
     * Maps an address to its latest device record. LinkedHashMap keeps first-heard order, and
     * re-putting an address updates its record without moving it.
     */
    private Map<String, BluetoothLeDevice> lastWindow = new LinkedHashMap<String, BluetoothLeDevice>();
    private Map<String, BluetoothLeDevice> window = new LinkedHashMap<String, BluetoothLeDevice>();

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Posting moves each result from the scan callback's thread onto the main looper,
            // where the window runnables also run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDevice(new BluetoothLeDevice(device, rssi, scanRecord));
                }
            });
        }
    };

    private final Runnable startWindow = new Runnable() {
        @Override
        public void run() {
            // A fresh map is used, not clear, because lastWindow still holds the previous window's
            // map after the swap in endWindow.
            window = new LinkedHashMap<String, BluetoothLeDevice>();
            // A failed start still schedules endWindow, so that window ends empty and every beacon
            // of the previous one is reported gone.
            if (!adapter.startLeScan(scanCallback)) {
                FYLog.d(TAG, "LE scan not started (bluetooth off?)");
            }
            handler.postDelayed(endWindow, scanPeriod);
        }
    };

    private final Runnable endWindow = new Runnable() {
        @Override
        public void run() {
            adapter.stopLeScan(scanCallback);
            List<BluetoothLeDevice> gone = new ArrayList<BluetoothLeDevice>();
            // Example: last window {A, B}, this one {B, C}: gone is [A]; onDevice already reported
            // C as new.
            for (Map.Entry<String, BluetoothLeDevice> entry : lastWindow.entrySet()) {
                if (!window.containsKey(entry.getKey())) {
                    gone.add(entry.getValue());
                }
            }
            lastWindow = window;
            if (listener != null) {
                listener.onUpdateBeacon(new ArrayList<BluetoothLeDevice>(window.values()));
                if (!gone.isEmpty() && listener != null) {
                    listener.onGoneBeacon(gone);
                }
            }
            // Chains the next window only while scanning; stopScan also removes anything still
            // pending.
            if (scanning) {
                handler.postDelayed(startWindow, betweenScanPeriod);
            }
        }
    };

    private BeaconScanManager() {
    }

    public static synchronized BeaconScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeaconScanManager();
        }
        return instance;
    }

    public void setScanPeriod(long ms) {
        this.scanPeriod = ms;
    }

    public void setBetweenScanPeriod(long ms) {
        this.betweenScanPeriod = ms;
    }

    public void setBeaconManagerListener(BeaconScanManagerListener listener) {
        this.listener = listener;
    }

    /**
     * @throws IllegalStateException on a device without Bluetooth
     */
    public void startScan() {
        if (scanning) {
            return;
        }
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IllegalStateException("Bluetooth is not available");
        }
        // Clearing lastWindow makes every beacon of the first window count as new.
        scanning = true;
        lastWindow.clear();
        handler.post(startWindow);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(startWindow);
        handler.removeCallbacks(endWindow);
        adapter.stopLeScan(scanCallback);
        lastWindow.clear();
        // Results posted before the stop are dropped by the scanning check in onDevice.
        window.clear();
    }

    private void onDevice(BluetoothLeDevice device) {
        if (!scanning || !IBeaconManufacturerData.isIBeacon(device.getScanRecord())) {
            return;
        }
        String address = device.getAddress();
        // A beacon heard in window 1, missed in window 2 and heard in window 3 is reported new
        // again.
        boolean isNew = !lastWindow.containsKey(address) && !window.containsKey(address);
        window.put(address, device);
        if (isNew && listener != null) {
            listener.onNewBeacon(device);
        }
    }
}
