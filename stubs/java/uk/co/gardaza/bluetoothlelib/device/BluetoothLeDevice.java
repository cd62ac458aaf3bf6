/*
 * Stand-in for the Bluetooth LE device library (uk.co.gardaza.bluetoothlelib.device.BluetoothLeDevice):
 * one sighting of a Bluetooth LE device, as BluetoothAdapter.LeScanCallback.onLeScan reports it
 * (the device, its signal strength in dBm and its raw advertisement), with the time it was seen.
 */
package uk.co.gardaza.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
	private final BluetoothDevice device;
	private final int rssi;
	private final byte[] scanRecord;
	private final long timestamp;

	public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
		this.timestamp = timestamp;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/**
	 * The device's hardware address, or null when the sighting carries no device.
	 */
	public String getAddress() {
		return device == null ? null : device.getAddress();
	}

	public int getRssi() {
		return rssi;
	}

	public byte[] getScanRecord() {
		return scanRecord;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
