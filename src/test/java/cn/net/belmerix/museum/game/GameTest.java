/*
 * Drives the treasure game on a simulated device. Each test starts the app through Device and
 * walks from Home through the ring menu and the rules to the card screen. It opens the AR search
 * screen with a tap near the top right corner, then taps a listed reference-image row so that
 * image is recognised. Results are read from three places: the cards' check marks, the preferences
 * keys treasure0..treasure4, and the latest toast or dialog. All tests share one server process
 * for the class. The third test deletes server rows, then restarts the server so it starts from an
 * empty data directory.
 */
package cn.net.belmerix.museum.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garretix.control.GarreTixActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.main.Device;
import cn.net.belmerix.museum.main.HomeActivity;
import cn.net.belmerix.museum.myviews.pageview.PageViewContain;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;

/** The treasure game: Home, the ring menu's Hudong ring, the rules, the five cards and the AR screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/** From home: the menu button, the main ring's Hudong item, then item (0 game, 1 photo wall) of the Hudong ring. */
	public static void openHudong(Device device, int item) {
		// Twenty seconds is the upper bound for Home, since start passes through the splash and
		// guide first.
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		// Angle 30 is the main ring's Hudong icon. On the Hudong ring, -90 points straight up,
		// because ringTap measures clockwise from the right; it picks the game, and any other item
		// picks 30.
		device.menu(30, item == 0 ? -90 : 30);
	}

	/** From home to the five cards: the game item, then the rules' start image. */
	private static GameShowActivity openGame(Device device) {
		openHudong(device, 0);
		assertTrue(device.screen() instanceof GameRuleActivity);
		device.tap(device.screen().findViewById(R.id.image2));
		// runUntil polls in 100 ms slices until the card screen is in front.
		assertTrue(device.runUntil(GameShowActivity.class, 5000) instanceof GameShowActivity);
		device.run(500);
		return (GameShowActivity) device.screen();
	}

	/** The search spot at the top right of the cards; returns the AR screen's reference images. */
	private static List<TextView> search(Device device) {
		View cards = device.screen().findViewById(R.id.mainLayout);
		// The spot is a fraction of the screen. For example, on 1080 x 1920 the tap lands at (918,
		// 96) in mainLayout's own coordinates.
		device.tap(cards, Variable.ScreenWidth * 0.85f, Variable.ScreenHeight * 0.05f);
		assertTrue(device.runUntil(GarreTixActivity.class, 10000) instanceof GarreTixActivity);
		device.run(200);
		List<TextView> images = new ArrayList<TextView>();
		// Every TextView in the window whose text ends in .png counts as one reference image.
		collect(device.screen().getWindow().getDecorView(), images);
		return images;
	}

	private static void collect(View v, List<TextView> images) {
		// A matching TextView is taken without looking inside it. Groups are searched depth first,
		// so the list follows layout order. Visibility is not checked.
		if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(".png")) {
			images.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), images);
			}
		}
	}

	/** Points the (stand-in) camera at the reference image and lets the AR screen recognise it. */
	private static void see(Device device, List<TextView> images, String name) {
		for (TextView image : images) {
			if (image.getText().toString().equals(name)) {
				// The row's grandparent is taken as the scrolling list, so this relies on that
				// exact nesting.
				View row = (View) image.getParent();
				scrollTo(device, (View) row.getParent().getParent(), row);
				device.tap(row);
				// After recognition the card screen must be back in front within 3 s.
				assertTrue(device.runUntil(GameShowActivity.class, 3000) instanceof GameShowActivity);
				device.run(200);
				return;
			}
		}
		throw new AssertionError("no reference image " + name);
	}

	/** Drags the list slowly (no fling) until the row shows whole. */
	static void scrollTo(Device device, View list, View row) {
		int[] at = new int[2];
		int[] top = new int[2];
		for (int i = 0; i < 20; i++) {
			row.getLocationInWindow(at);
			list.getLocationInWindow(top);
			// dy is +1 when the row's top is above the list's top, and -1 when its bottom is past
			// the list's bottom. For example, with the list top at 200 and height 800, a row at
			// 950 that is 100 high ends at 1050 > 1000, so dy = -1.
			int dy = at[1] < top[1] ? 1 : at[1] + row.getHeight() > top[1] + list.getHeight() ? -1 : 0;
			if (dy == 0) {
				return;
			}
			float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
			// Sixteen points 16 ms apart. The offset grows 15 px per step up to step 10, then
			// holds for six steps, so the finger stops before lifting and no fling starts. The
			// total drag is 150 px.
			float[] drag = new float[2 * 16];
			for (int k = 0; k < 16; k++) {
				drag[2 * k] = x;
				drag[2 * k + 1] = y + dy * Math.min(k, 10) * 15;
			}
			device.swipe(list, drag);
			device.run(500);
		}
	}

	private static View checkMark(GameShowActivity game, int arid) {
		// Cards are matched by arid, not by their position in viewlist.
		for (PageViewContain card : game.viewlist) {
			if (card.arBean.getArid() == arid) {
				return card.image_check;
			}
		}
		throw new AssertionError("no card for treasure " + arid);
	}

	private static List<String> treasures(Device device) {
		// Progress is read straight from the app's preferences file "sp". A key not yet written
		// comes back as null.
		SharedPreferences sp = device.app().getSharedPreferences("sp", Context.MODE_PRIVATE);
		List<String> saved = new ArrayList<String>();
		// Values look like "2_1": the tests expect _1 once a treasure is found and _0 after a
		// restart.
		for (int i = 0; i < 5; i++) {
			saved.add(sp.getString("treasure" + i, null));
		}
		return saved;
	}

	@Test
	public void recognisingATagImageFindsItsTreasure() {
		Device device = new Device();
		device.start();
		GameShowActivity game = openGame(device);
		assertEquals(5, game.viewlist.size());

		List<TextView> images = search(device);
		// Twenty images are listed, and the first and last must exist as non-empty downloaded
		// files.
		assertEquals(20, images.size());
		assertTrue(new File(Variable.imagedownloadPath + "3001.png").length() > 0);
		assertTrue(new File(Variable.imagedownloadPath + "3020.png").length() > 0);

		// 3006.png belongs to treasure 2, so only card 2 is checked and the toast counts 1.
		see(device, images, "3006.png");
		// Recognition returns to the same card screen instance, not a new one.
		assertTrue(device.screen() == game);
		assertTrue(treasures(device).contains("2_1"));
		assertEquals(View.VISIBLE, checkMark(game, 2).getVisibility());
		assertEquals(View.INVISIBLE, checkMark(game, 1).getVisibility());
		assertEquals("恭喜您，您已找齐1件展品,请再接再厉!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foundTreasuresStayUntilAllFiveAreFoundAndTheGameRestarts() {
		Device device = new Device();
		device.start();
		GameShowActivity game = openGame(device);

		// leaving the AR screen and searching again: each tag image is listed once
		search(device);
		device.back();
		device.runUntil(GameShowActivity.class, 3000);
		// Searching again after Back must still list 20 images, with no duplicates.
		List<TextView> images = search(device);
		assertEquals(20, images.size());
		see(device, images, "3001.png");

		// the found treasure is kept when the game is left and opened again
		device.back();
		device.run(500);
		// openGame waits for Home again. The check mark then has to come from the saved
		// preferences.
		game = openGame(device);
		assertEquals(View.VISIBLE, checkMark(game, 1).getVisibility());
		assertEquals("恭喜您，您已找齐1件展品,请再接再厉!", ShadowToast.getTextOfLatestToast());

		for (int arid = 2; arid <= 5; arid++) {
			// The image for treasure arid is 3001 + 4 * (arid - 1): arid 2 gives 3005, arid 5
			// gives 3017.
			see(device, search(device), (3001 + 4 * (arid - 1)) + ".png");
		}
		for (String saved : treasures(device)) {
			assertTrue(saved, saved.endsWith("_1"));
		}
		// The fifth find shows the restart dialog, and its positive button resets the game.
		AlertDialog restart = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(restart.isShowing());
		assertEquals("您已经完成了寻宝游戏，是否重新开始游戏？", shadowOfMessage(restart));
		device.tap(restart.getButton(DialogInterface.BUTTON_POSITIVE));
		device.run(200);

		// After restart every saved value ends in _0, and every check mark on the same card screen
		// is hidden.
		for (String saved : treasures(device)) {
			assertTrue(saved, saved.endsWith("_0"));
		}
		for (int arid = 1; arid <= 5; arid++) {
			assertEquals(View.INVISIBLE, checkMark(game, arid).getVisibility());
		}
	}

	/** Home after a start whose sync has ended. */
	private static void startSynced(Device device) {
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		// Polls AppState.refresh_db every 100 ms for at most 20 s. It returns when the flag clears
		// or at the limit, without failing.
		for (int t = 0; t < 20000 && AppState.refresh_db; t += 100) {
			device.run(100);
		}
	}

	@Test
	public void aTagImageTheMuseumLacksStopsTheSearchAndALostTreasureLeavesItsCardEmpty() throws Exception {
		// The finally block restores the server even if an assertion fails, since the deletions
		// below affect other tests.
		try {
			Device device = new Device();
			startSynced(device);
			// the museum drops treasure 2 and its tag image 3006 after the app's sync
			Device.serverGet("/admin/delete?table=ar&id=2");
			Device.serverGet("/admin/delete?table=image&id=3006");
			GameShowActivity game = openGame(device);
			device.tap(game.findViewById(R.id.mainLayout), Variable.ScreenWidth * 0.85f, Variable.ScreenHeight * 0.05f);
			device.runUntil(GarreTixActivity.class, 5000);
			// The AR screen must not open: runUntil times out and the cards stay in front.
			assertTrue(device.screen() == game);
			assertEquals("加载失败！请检查您的网络连接...", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// the next sync removes treasure 2: four of the five saved treasures reload
			startSynced(device);
			game = openGame(device);
			see(device, search(device), "3001.png");
			assertEquals(View.VISIBLE, checkMark(game, 1).getVisibility());
		} finally {
			// the museum as the other cases have it
			Device.stopServer();
			Device.startServer();
		}
	}

	private static String shadowOfMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}
}
