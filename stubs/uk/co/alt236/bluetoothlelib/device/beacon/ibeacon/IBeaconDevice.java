// Stand-in for the alt236 Bluetooth LE library's iBeacon device (uk.co.alt236.bluetoothlelib): a scanned
// device read as an iBeacon, with its distance estimated from the calibrated tx power and the rssi.
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class IBeaconDevice extends BluetoothLeDevice {

    private final IBeaconManufacturerData data;

    /**
     * @throws IllegalArgumentException when the device is not an iBeacon
     */
    public IBeaconDevice(BluetoothLeDevice device) {
        super(device);
        data = new IBeaconManufacturerData(device);
    }

    /**
     * Estimated distance in metres; -1 when the rssi is unknown (0).
     */
    public double getAccuracy() {
        int rssi = getRssi();
        int txPower = data.getCalibratedTxPower();
        if (rssi == 0 || txPower == 0) {
            return -1;
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
