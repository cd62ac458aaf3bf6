/*
 * Resets the app's static state and the Robolectric environment, then hands over to the real
 * application's start, so each test's app begins as in a new process. External storage is reported
 * mounted, and the login, offline, appointment and Bluetooth statics go back to their defaults.
 * Every media source gets a fixed duration.
 */
package cn.net.belmerix.museum.main;

import android.os.Environment;

import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.ble.BleControl;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app as a device starts it in a new process: external storage is mounted, the app's statics
 * hold their defaults (they would outlive a test's application otherwise), and the host's decoder
 * reports the audio files as about a second long.
 */
public class HostApplication extends MainApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MConfig.hasUserLogin = false;
		AppState.run_offline = false;
		AppointmentsActivity.appointmentbeanlist.clear();
		BleControl.hasInit = false;
		BleControl.showble = false;
		BleControl.deviceList.clear();
		BleControl.mScanner = null;
		BleControl.mBluetoothUtils = null;
		BleControl.mDeviceStore = null;
		BleControl.nearBeaconItem = null;
		BleControl.beaconBeanNear = null;
		BleControl.placeIdNear = -1;
		BleControl.currentPlaceId = 0;
		BleControl.beaconBeans = null;
		BleControl.btn_ble = null;
		BleControl.btn_ble_new = null;
		BleControl.ble_layout = null;
		// Every source reports a 1000 ms duration and no preparation delay, so playback progress
		// shows within a fraction of a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Called last so that the app's own start already sees the reset state.
		super.onCreate();
	}
}
