/*
 * Checks what a start does with the server. It covers registration and login, the first full sync
 * into a separate net database and the switch to it, and later syncs from the stored timestamp. It
 * also covers the update-log notification, the version offer and its comparison, file downloads
 * and their cache, the data pack, login with stored credentials, and starts without a server or
 * without a network. Most tests begin with firstRun, which waits until the "initnet_db" preference
 * is set, and until polls a condition in 100 ms steps of run time. admin and get send plain HTTP
 * GETs that change the server's data or read its answers.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedMp3Listener;
import cn.net.belmerix.util.MConfig;

/**
 * Data sync with the museum server stand-in, the update log, the version check, downloads, the data
 * pack, auto-login and the offline start.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	@Test
	public void firstRunRegistersLogsInAndSyncsIntoTheNetDatabase() throws Exception {
		Device device = firstRun();
		SharedPreferences sp = sp(device);
		assertTrue(sp.getBoolean("hasRegister", false));
		assertFalse(sp.getString("sysUser", "").isEmpty());
		assertFalse(sp.getString("token", "").isEmpty());
		// The newest version is stored from the server's answer during the start.
		assertEquals("1.0.1", sp.getString("newestversion", null));
		// what the museum added after the bundled database came with this sync, into the net database
		SQLiteDatabase net = MyDatabase.getNetInstance(device.app());
		assertEquals(1, count(net, "select * from place where placeid=3950"));
		assertEquals(1, count(net, "select * from message where messageid=4"));
		assertEquals(1, count(net, "select * from translation where original='鹿形金饰'"));
		assertEquals(0, count(MyDatabase.getLocalInstance(device.app()), "select * from place where placeid=3950"));
		// A value above 1000000000 shows that a real sync time was stored rather than a default of
		// 0.
		assertTrue(timestampupdate(device) > 1000000000L);
		// the app reads the net database from now on
		assertSame(net, MyDatabase.getInstance(device.app()));
	}

	@Test
	public void laterRunsSyncOnlyWhatChangedSinceTheStoredTimestampAndDeleteWhatTheServerDeleted() throws Exception {
		Device device = firstRun();
		String user = sp(device).getString("sysUser", "");
		long synced = timestampupdate(device);
		// The server deletes place 3949 before the second start, so the changes it sends must
		// carry the deletion.
		admin("delete?table=place&id=3949");

		Device later = new Device();
		// The second Device opens SplashGuideActivity directly and shares the preferences and
		// databases the first run left.
		later.launch(SplashGuideActivity.class);
		assertTrue(later.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		// Waits until the stored timestamp moves past the first sync's, which shows that the later
		// sync has finished.
		assertTrue(until(later, () -> timestampupdate(later) > synced, 10000));
		SQLiteDatabase net = MyDatabase.getNetInstance(device.app());
		assertEquals(0, count(net, "select * from place where placeid=3949"));
		assertEquals(1, count(net, "select * from place where placeid=3950"));
		// no second registration, and nothing of the first sync came again
		assertEquals(user, sp(later).getString("sysUser", ""));
		// A zero count in the update log shows that no row of the first sync came again.
		assertEquals(0, UpdateLog.getInstance().getTotalCout());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void theUpdateLogNotificationOpensTheCountsInTheAppLanguage() throws Exception {
		Device device = firstRun();
		NotificationManager nm = (NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notes = shadowOf(nm).getAllNotifications();
		// Exactly one notification is expected: the update log of this sync.
		assertEquals(1, notes.size());
		// Sending the content intent starts UpdateLogActivity, as tapping the notification would.
		notes.get(0).contentIntent.send();
		assertTrue(device.runUntil(UpdateLogActivity.class, 2000) instanceof UpdateLogActivity);
		// The screen's texts serve as the message if the assertion fails.
		assertTrue(device.texts().toString(), device.texts().contains("本次更新：地点 1 条，消息 1 条。"));
	}

	@Test
	public void aNewerServerVersionIsOfferedOnTheNextStart() throws Exception {
		// The server reports 1.0.2 during this test; the finally sets 1.0.1 back, so later tests
		// see the app's own version as newest.
		admin("version?newest=1.0.2");
		try {
			Device device = firstRun();
			assertEquals("1.0.2", sp(device).getString("newestversion", null));
			Device later = new Device();
			// The stored 1.0.2 is above the app's 1.0.1, so the splash asks before going on.
			later.launch(SplashGuideActivity.class);
			later.run(500);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog != null && dialog.isShowing());
			assertEquals("版本更新？", shadowOf(dialog).getMessage().toString());
			// 更新 offers the two ways; 取消 goes back to the question, 暂不更新 goes on home
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			later.run(100);
			AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("选择更新方式", shadowOf(ways).getTitle().toString());
			assertEquals(Arrays.asList("商店更新", "直接更新"), Arrays.asList(shadowOf(ways).getItems()));
			// 直接更新 opens the download address over https
			shadowOf(ways).clickOnItem(1);
			// the last one started, after the store chooser
			Intent download = shadowOf(later.app()).getNextStartedActivity();
			assertEquals("https", download.getData().getScheme());
			// The negative button of the ways dialog goes back to the question, which is shown
			// anew and so must be fetched again.
			ways.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			later.run(100);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新？", shadowOf(dialog).getMessage().toString());
			// 暂不更新 lets the start go on to home.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(later.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		} finally {
			admin("version?newest=1.0.1");
		}
	}

	@Test
	public void theVersionsCompareAsNumbersPartByPart() throws Exception {
		// the app is 1.0.1: "1.0.10" is newer (10 > 1), so is "1.2.0"; a lower one, or an answer without a version, starts home
		assertTrue(offersUpdate("1.0.10"));
		assertTrue(offersUpdate("1.2.0"));
		assertFalse(offersUpdate("1.0.0"));
		assertFalse(offersUpdate(""));
	}

	@Test
	public void downloadsAreCachedWhereTheAppLooksNextTime() throws Exception {
		Device device = firstRun();
		Activity home = device.screen();
		ImageView image = new ImageView(home), thumb = new ImageView(home), user = new ImageView(home);
		// Three loads start: the full image, its thumbnail (the true flag) and a user image; all
		// run in the background until the wait below.
		BelmerixAssetsLoader.loadImageAsset(home, image, "1111");
		BelmerixAssetsLoader.loadImageAsset(home, thumb, "1111", true);
		BelmerixAssetsLoader.loadImageUserAsset(home, user, "5001");
		// An array, so that the anonymous listener can write the path it is handed.
		final String[] loaded = new String[1];
		String mp3 = Variable.imagedownloadPath + "701.mp3";
		// The audio URL carries the token from the registration.
		BelmerixAssetsLoader.loadMp3(home, new View(home), URLSet.getfile(Variable.Server, "701", sp(device).getString("token", "")),
				mp3, null, new BelmerixOnLoadedMp3Listener() {
					public void OnLoaded(String path) {
						loaded[0] = path;
					}
				});
		assertTrue(until(device, () -> image.getDrawable() != null && thumb.getDrawable() != null && user.getDrawable() != null
				&& loaded[0] != null, 10000));
		// The first bytes are the PNG signature, so the file holds the image and not some other
		// answer.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head(Variable.imagedownloadPath + "1111.png", 4));
		// The thumbnail is stored 120 pixels wide and the full image 620.
		assertEquals(120, pngWidth(Variable.imagedownloadPath + "small/1111.png"));
		assertEquals(620, pngWidth(Variable.imagedownloadPath + "1111.png"));
		assertTrue(new File(Variable.imagedownloadPath + "user/5001.png").exists());
		// 0xFF 0xFB begins an MP3 frame header, so the file holds the audio.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xfb }, head(mp3, 2));
		assertEquals(mp3, loaded[0]);
		// the next time the files are there: shown at once, without the server
		ImageView again = new ImageView(home), userAgain = new ImageView(home);
		// There is no run() between load and check: a file already cached is shown synchronously.
		BelmerixAssetsLoader.loadImageAsset(home, again, "1111");
		BelmerixAssetsLoader.loadImageUserAsset(home, userAgain, "5001");
		assertNotNull(again.getDrawable());
		assertNotNull(userAgain.getDrawable());
		// downloaded again over a longer copy: the file holds the new image alone
		Files.write(new File(Variable.imagedownloadPath + "1111.png").toPath(), new byte[20000]);
		new MyImageUtils(home, Variable.Server, Variable.imagedownloadPath).downloadImageById("1111");
		// Waits until the file is shorter than the zeros; the header check then shows the new
		// image sits at the start.
		assertTrue(until(device, () -> new File(Variable.imagedownloadPath + "1111.png").length() < 20000, 10000));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head(Variable.imagedownloadPath + "1111.png", 4));
	}

	@Test
	public void aTextHtmlAnswerDeletesTheCachedCopy() throws Exception {
		Device device = firstRun();
		Activity home = device.screen();
		// an image the server does not have: no page is cached as the image, nothing is shown
		ImageView image = new ImageView(home);
		// 999999 is an image id the server does not have.
		BelmerixAssetsLoader.loadImageAsset(home, image, "999999");
		// The id leaves downloading_imageid_map when the download attempt ends, whatever its
		// outcome.
		assertTrue(until(device, () -> !BelmerixAssetsLoader.downloading_imageid_map.containsKey("999999"), 10000));
		assertFalse(new File(Variable.imagedownloadPath + "999999.png").exists());
		assertNull(image.getDrawable());
		// an audio file the server no longer has: the copy cached before is deleted
		String mp3 = Variable.imagedownloadPath + "799.mp3";
		// Three bytes of old content at the audio path.
		FileOutputStream old = new FileOutputStream(mp3);
		old.write(new byte[] { 1, 2, 3 });
		old.close();
		final String[] loaded = new String[1];
		BelmerixAssetsLoader.loadMp3(home, new View(home), URLSet.getfile(Variable.Server, "799", sp(device).getString("token", "")),
				mp3, null, new BelmerixOnLoadedMp3Listener() {
					public void OnLoaded(String path) {
						loaded[0] = path;
					}
				});
		// The listener is still called when the attempt ends, and by then the old copy must be
		// gone.
		assertTrue(until(device, () -> loaded[0] != null, 10000));
		assertFalse(new File(mp3).exists());
	}

	@Test
	public void theDataPackDownloadsEveryImageThenCloses() throws Exception {
		Device device = firstRun();
		openDataPack(device);
		Activity pack = device.runUntil(DownLoadImagesActivity.class, 2000);
		assertTrue(pack instanceof DownLoadImagesActivity);
		// The pack screen closes by itself once every image is done, which brings home back.
		assertTrue(device.runUntil(HomeActivity.class, 30000) instanceof HomeActivity);
		assertEquals(100, ((SeekBar) pack.findViewById(R.id.seekbar)).getProgress());
		assertEquals("正在下载数据包(100%)", ((TextView) pack.findViewById(R.id.textview)).getText().toString());
		assertEquals("数据包下载完成...", ShadowToast.getTextOfLatestToast());
		List<String> missing = new ArrayList<String>();
		// Every imageid in table image must have a downloaded png.
		Cursor c = MyDatabase.getInstance(device.app()).rawQuery("select imageid from image order by rowid", null);
		while (c.moveToNext()) {
			if (!new File(Variable.imagedownloadPath + c.getInt(0) + ".png").exists()) {
				missing.add(c.getString(0));
			}
		}
		// More than two rows, so the check covers more than a near-empty table.
		assertTrue(c.getCount() > 2);
		c.close();
		assertEquals(new ArrayList<String>(), missing);
		// a second visit counts from 0 again and closes as well (at once: every file is there)
		openDataPack(device);
		device.run(500);
		assertTrue(device.runUntil(HomeActivity.class, 10000) instanceof HomeActivity);
		assertEquals(2, Collections.frequency(device.log, "DownLoadImagesActivity"));
		assertEquals(MConfig.downloadImages_sum, MConfig.downloadImages_index);
	}

	@Test
	public void homeLogsInAgainWithTheStoredLogin() throws Exception {
		// Registers a fresh account on the server; uptimeMillis in the name keeps it unique for
		// each run.
		String reply = get("http://127.0.0.1:18080/tess/api/ips.php?userregister=YOUR_AUTHCODE&uname=zhang"
				+ SystemClock.uptimeMillis() + "&password=pw123&token=t");
		// Reads uname from the reply with a regex, since the server's name is the one to log in
		// with.
		String uname = reply.replaceAll(".*\"uname\": \"([^\"]*)\".*", "$1");
		Device device = new Device();
		// The login flag is static and outlives a Device, so it is reset before the start.
		MConfig.hasUserLogin = false;
		// what UserLoginActivity stores after a login
		sp(device).edit().putLong("lastlogintimestamp", 1).putString("uname", uname).putString("userpassword", "pw123")
				.putString("platform", "belmerix").commit();
		device.start();
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		// The stored credentials make home log in by itself, which sets the flag, a user token, a
		// user id and a later login time.
		assertTrue(until(device, () -> MConfig.hasUserLogin, 5000));
		assertFalse(sp(device).getString("user_token", "").isEmpty());
		assertTrue(sp(device).getLong("lastlogintimestamp", 0) > 1);
		assertFalse(sp(device).getString("userid", "").isEmpty());
	}

	@Test
	public void withoutTheServerTheAppStillReachesHomeOnTheLocalDatabase() throws Exception {
		// Stops the server for this test only; the finally starts it again for the following
		// tests.
		Device.stopServer();
		try {
			Device device = new Device();
			device.start();
			assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
			// No sync succeeded, so initnet_db stays false and the app reads the local database,
			// which still has place 3949.
			assertFalse(sp(device).getBoolean("initnet_db", false));
			assertSame(MyDatabase.getLocalInstance(device.app()), MyDatabase.getInstance(device.app()));
			assertEquals(1, count(MyDatabase.getInstance(device.app()), "select * from place where placeid=3949"));
			// an audio file that cannot be fetched: its play button stays off and no path is handed on to play
			View play = new View(device.screen());
			String[] loaded = new String[2];
			// An empty token; with the server down, the fetch fails.
			BelmerixAssetsLoader.loadMp3(device.screen(), play, URLSet.getfile(Variable.Server, "701", ""),
					Variable.imagedownloadPath + "701.mp3", path -> loaded[0] = "done", path -> loaded[1] = path);
			assertTrue(until(device, () -> loaded[0] != null, 10000));
			assertNull(loaded[1]);
			assertFalse(play.isEnabled());

			// home's own network check, a second after it opened, runs while the network is still there
			device.run(1500);
			// and without a network: the user chooses 离线运行
			ConnectivityManager cm = (ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, the splash asks how to go on.
			shadowOf(cm).setActiveNetworkInfo(null);
			Device offline = new Device();
			offline.launch(SplashGuideActivity.class);
			offline.run(200);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog != null && dialog.isShowing());
			assertEquals("检测到无网络连接", shadowOf(dialog).getTitle().toString());
			// The negative button is 离线运行: the start goes on offline and sets
			// AppState.run_offline.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(offline.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
			assertTrue(AppState.run_offline);
		} finally {
			Device.startServer();
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The first start, from the launcher to home, until the sync has switched the app to the net database. */
	private Device firstRun() {
		Device device = new Device();
		device.start();
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		// Home can show before the sync has switched databases, so this waits up to 10 s more.
		assertTrue(until(device, () -> sp(device).getBoolean("initnet_db", false), 10000));
		return device;
	}

	/** From home: the ring menu, its centre (more), then 下载数据包, the fifth icon of the more ring. */
	private static void openDataPack(Device device) {
		// null taps the main ring's centre, which opens the More ring.
		device.menu((Integer) null);
		// -90 + 4 * 72 = 198, the angle of the fifth icon.
		device.ringTap(-90 + 4 * 72);
	}

	/** Starts the splash with this newest version stored; whether it offers the update (else it goes home). */
	private boolean offersUpdate(String newest) {
		Device device = new Device();
		// Remembers the dialog from before the launch, so that an old dialog is not taken for the
		// offer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// showsplashguide skips the guide; the stored newest version is the one the splash
		// compares with the app's version.
		sp(device).edit().putBoolean("showsplashguide", true).putString("newestversion", newest).commit();
		device.launch(SplashActivity.class);
		Boolean offered = null;
		// Waits up to 10 s: a new dialog that is showing means an offer, and home in front means
		// none.
		for (int t = 0; t < 10000 && offered == null; t += 100) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d != before && d.isShowing()) {
				// Dismissed, so that the dialog does not stay over the wait below.
				d.dismiss();
				offered = true;
			} else if (device.screen() instanceof HomeActivity) {
				offered = false;
			} else {
				device.run(100);
			}
		}
		assertNotNull("neither the update dialog nor home", offered);
		// the start's sync stores the server's version (1.0.1) after the check: let it end first
		assertTrue(until(device, () -> "1.0.1".equals(sp(device).getString("newestversion", "")) && !AppState.refresh_db, 10000));
		return offered;
	}

	private static SharedPreferences sp(Device device) {
		return device.app().getSharedPreferences("sp", Context.MODE_PRIVATE);
	}

	private static boolean until(Device device, Callable<Boolean> done, long ms) {
		try {
			// Checks before each step, so a condition already true costs no run time, then checks
			// once more after the full time.
			for (long t = 0; t < ms; t += 100) {
				if (done.call()) {
					return true;
				}
				device.run(100);
			}
			return done.call();
		} catch (Exception e) {
			// Exceptions from the condition are rethrown unchecked, so the lambdas may throw.
			throw new IllegalStateException(e);
		}
	}

	private static long timestampupdate(Device device) {
		// Reads timestampupdate from the first row of table server in the net database.
		Cursor c = MyDatabase.getNetInstance(device.app()).rawQuery("select timestampupdate from server", null);
		c.moveToFirst();
		long ts = c.getLong(0);
		c.close();
		return ts;
	}

	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		// Only the row count is used.
		int n = c.getCount();
		c.close();
		return n;
	}

	private static byte[] head(String path, int n) throws Exception {
		// copyOf pads with zero bytes when the file is shorter than n.
		return Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), n);
	}

	private static int pngWidth(String path) throws Exception {
		byte[] b = head(path, 24);
		// Bytes 16 to 19 of a PNG hold the IHDR width, big-endian; masking with 0xff drops sign
		// extension, so 00 00 02 6C gives 620.
		return ((b[16] & 0xff) << 24) | ((b[17] & 0xff) << 16) | ((b[18] & 0xff) << 8) | (b[19] & 0xff);
	}

	private static void tap(View v, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The museum's staff: /admin/... on the server stand-in. */
	private static String admin(String what) throws Exception {
		return get("http://127.0.0.1:18080/admin/" + what);
	}

	private static String get(String url) throws Exception {
		// Sends a GET; getInputStream throws on an HTTP error status, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = c.getInputStream();
		byte[] body = new byte[0];
		byte[] buf = new byte[4096];
		int n;
		// Grows the array by each chunk read; read returns -1 at the end of the stream, which ends
		// the loop.
		while ((n = in.read(buf)) > 0) {
			body = Arrays.copyOf(body, body.length + n);
			System.arraycopy(buf, 0, body, body.length - n, n);
		}
		in.close();
		// The body is decoded as UTF-8.
		return new String(body, "UTF-8");
	}
}
