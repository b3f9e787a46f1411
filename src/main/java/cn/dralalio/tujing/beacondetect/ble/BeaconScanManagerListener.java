package cn.dralalio.tujing.beacondetect.ble;

import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Callbacks of BeaconScanManager, on the main thread.
 */
public interface BeaconScanManagerListener {
    /**
     * At the end of each scan window: the iBeacons seen in it.
     */
    void onUpdateBeacon(List<BluetoothLeDevice> deviceList);

    /**
     * An iBeacon not seen in the previous window.
     */
    void onNewBeacon(BluetoothLeDevice device);

    /**
     * At the end of a scan window: the iBeacons of the previous window not seen in this one.
     */
    void onGoneBeacon(List<BluetoothLeDevice> deviceList);
}
