package cn.dralalio.tujing.beacondetect.ble;

import android.bluetooth.BluetoothAdapter;

import cn.dralalio.tujing.util.FYLog;

/**
 * Bluetooth helpers.
 */
public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";

    /**
     * Turns the device's Bluetooth adapter on if it is off; a device without one is left alone.
     */
    public static void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            FYLog.d(TAG, "no bluetooth adapter");
            return;
        }
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
    }
}
