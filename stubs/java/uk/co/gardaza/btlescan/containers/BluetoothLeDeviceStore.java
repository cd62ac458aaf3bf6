/*
 * Stand-in for the BLE scanner utilities (uk.co.gardaza.btlescan.containers.BluetoothLeDeviceStore):
 * the devices seen in a scan, one entry per device address, each holding its latest sighting.
 */
package uk.co.gardaza.btlescan.containers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.gardaza.bluetoothlelib.device.BluetoothLeDevice;

public class BluetoothLeDeviceStore {
	private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<String, BluetoothLeDevice>();

	public BluetoothLeDeviceStore() {
	}

	/**
	 * Adds the sighting; a later sighting of the same address replaces the earlier one.
	 */
	public synchronized void addDevice(BluetoothLeDevice device) {
		devices.put(device.getAddress(), device);
	}

	public synchronized void clear() {
		devices.clear();
	}

	/**
	 * The stored devices in the order they were first seen, as a new list.
	 */
	public synchronized List<BluetoothLeDevice> getDeviceList() {
		return new ArrayList<BluetoothLeDevice>(devices.values());
	}
}
