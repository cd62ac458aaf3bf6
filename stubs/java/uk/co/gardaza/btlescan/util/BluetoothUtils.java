/*
 * Stand-in for the BLE scanner utilities (uk.co.gardaza.btlescan.util.BluetoothUtils): access to
 * the host's Bluetooth adapter (android.bluetooth) for the scanner, and the system prompt that
 * asks the user to turn Bluetooth on.
 */
package uk.co.gardaza.btlescan.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

@SuppressLint("NewApi")
public class BluetoothUtils {
	/** Request code of the "turn Bluetooth on" prompt. */
	public static final int REQUEST_ENABLE_BT = 2001;

	/** The application's context: the utils outlive the activity that made them. */
	private final Context context;
	private final BluetoothAdapter bluetoothAdapter;

	public BluetoothUtils(Activity activity) {
		this.context = activity.getApplicationContext();
		BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager == null ? null : manager.getAdapter();
	}

	/**
	 * The host's Bluetooth adapter; null when the device has no Bluetooth.
	 */
	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	public boolean isBluetoothOn() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	public boolean isBluetoothLeSupported() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * When the device supports Bluetooth LE and Bluetooth is off, opens the system prompt to turn
	 * it on (request code REQUEST_ENABLE_BT).
	 */
	public void askUserToEnableBluetooth(Activity activity) {
		if (isBluetoothLeSupported() && bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}
}
