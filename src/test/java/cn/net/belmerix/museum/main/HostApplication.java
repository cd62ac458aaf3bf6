package cn.net.belmerix.museum.main;

import android.os.Environment;

import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.MConfig;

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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		super.onCreate();
	}
}
