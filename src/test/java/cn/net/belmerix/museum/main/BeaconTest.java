/*
 * Tests exhibit lookup by feeding raw advertisements to the Bluetooth adapter's LE scan callbacks
 * through Device.advertise. hearUntil repeats the advertisements every 300 ms of device time until
 * a chosen view shows, so a test does not depend on where in a scan cycle it starts. The first
 * test checks the button that appears and the detail it opens. The second checks which of several
 * beacons is chosen, and that a nearer one heard later brings up a new-exhibit prompt.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.belmerix.museum.neimenggu.R;

/**
 * The nearest exhibit by iBeacon. The sample museum's beacons are major 18, minors 1-4, at the
 * places 1947, 3943, 3945 and 3947; they advertise at -59 dBm at 1 m. The radio is the host's
 * Bluetooth adapter, which hears the advertisements below while the app scans (15 s scans, the
 * nearest chosen 3 s into each).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor and Tx power at 1 m. */
	static byte[] ibeacon(int major, int minor, int txPower) {
		// Only the first 30 of the 62 bytes are filled; the rest stay zero.
		byte[] r = new byte[62];
		byte[] head = { 2, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		byte[] uuid = { (byte) 0xFD, (byte) 0xA5, 0x06, (byte) 0x93, (byte) 0xA4, (byte) 0xE2, 0x4F, (byte) 0xB1,
				(byte) 0xAF, (byte) 0xCF, (byte) 0xC6, (byte) 0xEB, 0x07, 0x64, 0x78, 0x25 };
		System.arraycopy(uuid, 0, r, 9, 16);
		// Major and minor are stored big-endian, two bytes each at offsets 25 and 27; for example,
		// major 18 gives 0x00, 0x12. Tx power is one signed byte at 29, so -59 is stored as 0xC5.
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		r[29] = (byte) txPower;
		return r;
	}

	/**
	 * Beacons around the device, each advertising every 300 ms ({address, rssi, record}), until
	 * the view shows: at most one scan cycle and its check, 19 s.
	 */
	static void hearUntil(Device device, int id, Object[]... beacons) {
		// The condition is checked before each round, so nothing more is sent once the view shows.
		// The loop allows up to 64 rounds (0 to 18900 in steps of 300).
		for (long t = 0; t < 19000 && !shown(device, id); t += 300) {
			for (Object[] b : beacons) {
				device.advertise((String) b[0], (Integer) b[1], (byte[]) b[2]);
			}
			device.run(300);
		}
		assertTrue(shown(device, id));
	}

	static boolean shown(Device device, int id) {
		View v = device.screen().findViewById(id);
		// isShown also needs every ancestor to be visible, so a view inside a hidden layout counts
		// as not shown.
		return v != null && v.isShown();
	}

	@Test
	public void theNearestExhibitsButtonOpensItsDetail() {
		Device device = new Device();
		device.bluetoothOn();
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		// No button appears before any beacon is heard.
		assertTrue(!shown(device, R.id.btn_ble));

		hearUntil(device, R.id.btn_ble, new Object[] { "C0:00:00:00:00:01", -60, ibeacon(18, 1, -59) });
		assertTrue(shown(device, R.id.btn_ble_success));
		device.tap(device.screen().findViewById(R.id.btn_ble));
		device.run(1000);
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertEquals(1947, ExhibitorProductDetailActivity.placeid);
		assertTrue(device.texts().contains("Gilded Bronze Horse"));
		// the hint shows the first time only
		assertTrue(device.app().getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("firstble", false));
		assertTrue(!shown(device, R.id.btn_ble_success));
	}

	@Test
	public void theNearestMajor18BeaconWithin10mIsTheNearestExhibit() {
		Device device = new Device();
		device.bluetoothOn();
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		hearUntil(device, R.id.btn_ble,
				// minor 2 (3943) at about 5 m
				new Object[] { "C0:00:00:00:00:02", -75, ibeacon(18, 2, -59) },
				// nearer, but another major
				new Object[] { "C0:00:00:00:00:03", -50, ibeacon(17, 3, -59) },
				// minor 4 (3947) at about 23 m
				new Object[] { "C0:00:00:00:00:04", -90, ibeacon(18, 4, -59) },
				// minor 1 (1947) with no signal strength
				new Object[] { "C0:00:00:00:00:01", 0, ibeacon(18, 1, -59) },
				// no iBeacon: another maker's data
				new Object[] { "C0:00:00:00:00:05", -40, new byte[] { 2, 0x01, 0x06, 5, (byte) 0xFF, 0x06, 0x00, 0x01, 0x09 } });
		device.tap(device.screen().findViewById(R.id.btn_ble));
		device.run(1000);
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertEquals(3943, ExhibitorProductDetailActivity.placeid);
		// Opening the detail must not already show the new-exhibit prompt.
		assertTrue(!shown(device, R.id.btn_ble_new));

		// on the detail page, a later scan finds minor 3 (3945) nearer: "new exhibit"
		hearUntil(device, R.id.btn_ble_new, new Object[] { "C0:00:00:00:00:02", -70, ibeacon(18, 2, -59) },
				new Object[] { "C0:00:00:00:00:06", -62, ibeacon(18, 3, -59) });
		assertTrue(shown(device, R.id.btn_ble_success_new));
		device.tap(device.screen().findViewById(R.id.btn_ble));
		device.run(1000);
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertEquals(3945, ExhibitorProductDetailActivity.placeid);
	}
}
