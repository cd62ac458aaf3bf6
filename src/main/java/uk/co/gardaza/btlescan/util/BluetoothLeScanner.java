/*
 * Runs Bluetooth LE scans through the adapter from BluetoothUtils, reporting to the given
 * callback. A positive duration schedules a stop and a beacon check after 3 s. In loop mode, each
 * stop clears BleControl's device store and list and starts the scan again. mScanning blocks
 * overlapping starts, and disabling cancels everything posted on the handler.
 */
package uk.co.gardaza.btlescan.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import cn.net.belmerix.util.ble.BleControl;

@SuppressLint("NewApi")
public class BluetoothLeScanner {
	/**
	 * Bound to the looper of the thread that builds the scanner, so the posted stop and check run
	 * there.
	 */
	private final Handler mHandler = new Handler();
	private boolean mScanning;
	private final BluetoothAdapter.LeScanCallback mLeScanCallback;
	private final BluetoothUtils mBluetoothUtils;

	public BluetoothLeScanner (BluetoothAdapter.LeScanCallback leScanCallback, BluetoothUtils bluetoothUtils) {
		mLeScanCallback = leScanCallback;
		mBluetoothUtils = bluetoothUtils;
	}

	public boolean isScanning() {
		return mScanning;
	}

	public void scanLeDevice(final int duration, final boolean enable) {
		// Never loops.
		scanLeDevice(duration, enable, false);
	}

	public void scanLeDevice(final int duration, final boolean enable,final boolean isloop) {
		if (enable) {
			if (!mScanning) {
				// With zero or a negative duration, the scan runs until disabled, and no beacon
				// check is scheduled.
				if (duration > 0) {
					mHandler.postDelayed(new Runnable() { //停止搜索
						@Override
						public void run() {	
							if (mScanning){
								mScanning = false;
								BleControl.checkBle();
								mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
								// mScanning is already false, so the restart passes the guard and
								// posts a new stop and check. Example: duration 10000 checks at 3
								// s, restarts at 10 s and checks again at 13 s.
								if (isloop) {		
									BleControl.mDeviceStore.clear();
									BleControl.deviceList.clear();
									//重复扫瞄
									scanLeDevice(duration, enable,isloop);
								}
							}
						}
					}, duration);
					// Fixed at 3000 ms, so with a shorter duration the check runs after the stop.
					mHandler.postDelayed(new Runnable() {   //三秒后检查附近的信标
						@Override
						public void run() {
							BleControl.checkNearBeacon();
						}
					}, 3000);
				}
				// A new scan starts from no sightings.
				BleControl.deviceList.clear();
				mScanning = true;
				mBluetoothUtils.getBluetoothAdapter().startLeScan(mLeScanCallback);
			}
		} else {
			// A stopped scan leaves no pending stop or check behind to act on a later scan.
			mHandler.removeCallbacksAndMessages(null);
			mScanning = false;
			mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
		}
	}
}
