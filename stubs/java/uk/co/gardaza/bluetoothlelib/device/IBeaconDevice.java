/*
 * Stand-in for the Bluetooth LE device library (uk.co.gardaza.bluetoothlelib.device.IBeaconDevice):
 * a sighting read as an iBeacon. The constructor parses the advertisement: a list of AD structures
 * (length byte, type byte, data), in which an iBeacon sends manufacturer-specific data (type 0xFF)
 * made of the company id 0x004C (little-endian: 0x4C 0x00), the iBeacon type 0x02 and length 0x15,
 * then the 16-byte proximity UUID, major and minor (2 bytes each, big-endian) and the calibrated
 * Tx power (signed byte: the RSSI expected at 1 m). A sighting without such data is not an
 * iBeacon, and the constructor throws IllegalArgumentException.
 */
package uk.co.gardaza.bluetoothlelib.device;

public class IBeaconDevice extends BluetoothLeDevice {
	private static final int AD_TYPE_MANUFACTURER_SPECIFIC = 0xFF;
	/** Length of the iBeacon manufacturer data: company id 2, type and length 2, UUID 16, major 2, minor 2, Tx power 1. */
	private static final int IBEACON_DATA_LENGTH = 25;

	private final String uuid;
	private final int major;
	private final int minor;
	private final int calibratedTxPower;

	public IBeaconDevice(BluetoothLeDevice device) {
		super(device.getDevice(), device.getRssi(), device.getScanRecord(), device.getTimestamp());
		byte[] data = findIBeaconData(device.getScanRecord());
		if (data == null) {
			throw new IllegalArgumentException("Not an iBeacon advertisement");
		}
		StringBuilder sb = new StringBuilder(36);
		for (int i = 4; i < 20; i++) {
			if (i == 8 || i == 10 || i == 12 || i == 14) {
				sb.append('-');
			}
			sb.append(String.format("%02x", data[i] & 0xFF));
		}
		uuid = sb.toString();
		major = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
		minor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
		calibratedTxPower = data[24];
	}

	/**
	 * The manufacturer data (from the company id on) of the first iBeacon record in the
	 * advertisement, or null when there is none.
	 */
	private static byte[] findIBeaconData(byte[] record) {
		if (record == null) {
			return null;
		}
		int pos = 0;
		while (pos < record.length) {
			int length = record[pos] & 0xFF;
			// A zero length ends the significant part; the rest of the record is padding.
			if (length == 0 || pos + 1 + length > record.length) {
				break;
			}
			int type = record[pos + 1] & 0xFF;
			int dataStart = pos + 2;
			int dataLength = length - 1;
			if (type == AD_TYPE_MANUFACTURER_SPECIFIC && dataLength >= IBEACON_DATA_LENGTH
					&& (record[dataStart] & 0xFF) == 0x4C && (record[dataStart + 1] & 0xFF) == 0x00
					&& (record[dataStart + 2] & 0xFF) == 0x02 && (record[dataStart + 3] & 0xFF) == 0x15) {
				byte[] data = new byte[IBEACON_DATA_LENGTH];
				System.arraycopy(record, dataStart, data, 0, IBEACON_DATA_LENGTH);
				return data;
			}
			pos += 1 + length;
		}
		return null;
	}

	/**
	 * The proximity UUID, as 8-4-4-4-12 lower-case hex digits.
	 */
	public String getUUID() {
		return uuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/**
	 * The RSSI, in dBm, the beacon is calibrated to give at 1 m.
	 */
	public int getCalibratedTxPower() {
		return calibratedTxPower;
	}

	/**
	 * Estimated distance to the beacon in metres, from this sighting's RSSI and the calibrated Tx
	 * power; -1 when there is no reading (RSSI 0).
	 */
	public double getAccuracy() {
		int rssi = getRssi();
		if (rssi == 0 || calibratedTxPower == 0) {
			return -1.0;
		}
		double ratio = rssi * 1.0 / calibratedTxPower;
		if (ratio < 1.0) {
			return Math.pow(ratio, 10);
		}
		return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
	}
}
