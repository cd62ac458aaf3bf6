/*
 * Runs one start from the launcher to home with the server up, then prints the screens opened, the
 * screen in front and every text on it, as a look at the start rather than a check.
 */
package cn.net.belmerix.museum.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in, then the app from its launcher until the home screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.startServer();
		// The finally stops the server even when the start fails, so a later run can start it
		// again.
		try {
			Device device = new Device();
			device.start();
			device.runUntil(HomeActivity.class, 20000);
			System.out.println("screens: " + device.log);
			System.out.println("screen: " + device.screen().getClass().getSimpleName());
			for (String text : device.texts()) {
				System.out.println("  " + text);
			}
		} finally {
			Device.stopServer();
		}
	}
}
