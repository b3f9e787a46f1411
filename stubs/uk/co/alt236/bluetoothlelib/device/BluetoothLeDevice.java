// Stand-in for the alt236 Bluetooth LE library's scanned device (uk.co.alt236.bluetoothlelib): one LE scan
// result, the device with its signal strength and raw advertisement record.
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The same scan result, seen through a subclass. */
    protected BluetoothLeDevice(BluetoothLeDevice other) {
        this(other.device, other.rssi, other.scanRecord);
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice[" + getAddress() + ", rssi=" + rssi + "]";
    }
}
