/*
 * Drives the app from its launcher under Robolectric and checks three starts. On the first run the
 * guide must show before home. Once the "showsplashguide" preference is set, the guide is skipped.
 * With external storage unmounted, the app must start on its own files directory. Each test builds
 * a fresh Device and allows up to 20 seconds of run time to reach HomeActivity. The server is
 * started once before all tests and stopped after them.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	@Test
	public void firstRunShowsTheGuideThenReachesHome() {
		Device device = new Device();
		device.start();
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		// The log holds the simple class name of each screen in the order it opened, so the guide
		// must come before the splash.
		assertEquals(Arrays.asList("SplashGuideActivity", "SplashActivity", "HomeActivity"), device.log);
		assertTrue(device.app().getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("showsplashguide", false));
	}

	@Test
	public void laterRunsSkipTheGuide() {
		Device device = new Device();
		// Setting the flag before the launch makes this start behave as a later run; commit writes
		// it synchronously, so the splash reads it.
		device.app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("showsplashguide", true).commit();
		device.launch(SplashGuideActivity.class);
		// No viewpager on the screen shows that the guide pages were never put up.
		assertNull(device.screen().findViewById(R.id.viewpager));
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
	}

	@Test
	public void withoutExternalStorageTheAppStartsOnItsOwnFiles() {
		Device device = new Device();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// initConfig reads the storage state, so it runs after the state is set; the assertion
		// then requires the image download path to lie under the app's files directory.
		new MConfig(device.app()).initConfig();    // the configuration of the app's start
		assertTrue(Variable.imagedownloadPath.startsWith(device.app().getFilesDir().getPath()));
		device.start();
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
	}
}
