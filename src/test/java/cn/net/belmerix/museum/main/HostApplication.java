package cn.net.belmerix.museum.main;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as a device starts it: external storage is mounted before MainApplication runs.
 */
public class HostApplication extends MainApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
