// Stand-in for the alt236 Bluetooth LE library's iBeacon data (uk.co.alt236.bluetoothlelib): parses the
// advertisement's AD structures for Apple's iBeacon manufacturer data (type 0xFF, company 0x004C, beacon
// type 0x02, length 0x15): major, minor and the calibrated tx power at 1 m.
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class IBeaconManufacturerData {

    private static final int AD_MANUFACTURER_SPECIFIC = 0xFF;
    private static final int APPLE_COMPANY_ID = 0x004C;
    /** Company id (2), beacon type (1), length (1), UUID (16), major (2), minor (2), tx power (1). */
    private static final int DATA_LENGTH = 25;

    private final int major;
    private final int minor;
    private final int calibratedTxPower;

    /**
     * @throws IllegalArgumentException when the device's record holds no iBeacon data (see isIBeacon)
     */
    public IBeaconManufacturerData(BluetoothLeDevice device) {
        byte[] data = findIBeaconData(device.getScanRecord());
        if (data == null) {
            throw new IllegalArgumentException("not an iBeacon: " + device);
        }
        major = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        minor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
        calibratedTxPower = data[24];
    }

    /** True when the scan record carries iBeacon manufacturer data. */
    public static boolean isIBeacon(byte[] scanRecord) {
        return findIBeaconData(scanRecord) != null;
    }

    /** The iBeacon manufacturer data (starting at the company id) of the record, or null. */
    private static byte[] findIBeaconData(byte[] record) {
        if (record == null) {
            return null;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + 1 + length > record.length) {
                return null;
            }
            int type = record[i + 1] & 0xFF;
            int start = i + 2;
            int dataLength = length - 1;
            if (type == AD_MANUFACTURER_SPECIFIC && dataLength >= DATA_LENGTH
                    && ((record[start] & 0xFF) | ((record[start + 1] & 0xFF) << 8)) == APPLE_COMPANY_ID
                    && record[start + 2] == 0x02 && record[start + 3] == 0x15) {
                byte[] data = new byte[DATA_LENGTH];
                System.arraycopy(record, start, data, 0, DATA_LENGTH);
                return data;
            }
            i += length + 1;
        }
        return null;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getCalibratedTxPower() {
        return calibratedTxPower;
    }
}
