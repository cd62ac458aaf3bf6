/*
 * Exercises the ring menu overlay and the home screen. Each ring icon must start its screen, the
 * centre must move between rings, and a touch outside must close the overlay. The tests also check
 * home's guide, its blurred background, the exhibit search, the QR button and the exit question.
 * Helpers tap the ring by angle through Device.ringTap, take the started intent off the
 * application shadow without letting it open, and compare the background bitmap by identity with
 * the four slides. Every test first calls home(), which runs a fresh start until HomeActivity is
 * in front.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.game.GameRuleActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.museum.photowall.PhotoWallActivity;
import cn.net.belmerix.util.MConfig;

import com.google.zxing.client.android.CaptureActivity;

/** The ring menus and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/**
	 * Set by home(); the helpers below read it, so home() must run first in each test.
	 */
	private Device device;

	private HomeActivity home() {
		device = new Device();
		device.start();
		return (HomeActivity) device.runUntil(HomeActivity.class, 20000);
	}

	/** The ring that shows in the menu overlay of the screen in front. */
	private View ring() {
		// The ring is taken as the first child of viewctrl_layout, so this depends on the layout's
		// child order.
		return ((ViewGroup) device.screen().findViewById(R.id.viewctrl_layout)).getChildAt(0);
	}

	/**
	 * A null angle is handed on to ringTap; the tests use it to tap the ring's centre.
	 */
	private void tap(Integer angle) {
		device.ringTap(angle);
	}

	/** Taps an icon that opens a screen and returns that screen, which is left unopened. */
	private String opens(int angle) {
		tap(angle);
		// getNextStartedActivity removes the intent from the queue, so the peek that follows
		// checks that the tap started exactly one screen.
		Intent next = shadowOf(device.app()).getNextStartedActivity();
		assertNull(shadowOf(device.app()).peekNextStartedActivity());
		// This is null when the tap started nothing, so a comparison with a class name then fails.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Whether the background shows one of the slides itself (else its blurred copy). */
	private boolean slide(ImageView bg) {
		// This compares by reference: a slide shows the very bitmap its resource yields, while a
		// blurred copy is a different object and matches none of the four.
		Bitmap shown = ((BitmapDrawable) bg.getDrawable()).getBitmap();
		for (int id : new int[] { R.drawable.home_bg1, R.drawable.home_bg2, R.drawable.home_bg3, R.drawable.home_bg4 }) {
			if (((BitmapDrawable) bg.getResources().getDrawable(id)).getBitmap() == shown) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void ringMenuOpensEveryScreen() {
		home();
		device.screen().findViewById(R.id.title_menu).performClick();
		// 400 ms of run time lets the overlay's opening work finish before its visibility is read.
		device.run(400);
		View layout = device.screen().findViewById(R.id.viewctrl_layout);
		assertEquals(View.VISIBLE, layout.getVisibility());

		// Main ring: six icons from -30 degrees, 60 apart
		assertEquals(PathActivity.class.getName(), opens(-30));
		// Angles 30 and 90 of the main ring open sub-rings rather than screens, so only four of
		// the six positions (-30, 30, 90, 150, 210, 270) go through opens.
		assertEquals(StudyActivity.class.getName(), opens(150));
		assertEquals(GuancangJinSuiActivity.class.getName(), opens(210));
		assertEquals(GalleryListActivity.class.getName(), opens(270));
		// Hudong ring: three icons from -90 degrees; its centre goes back to the main ring
		tap(30);
		device.run(400);
		assertEquals(GameRuleActivity.class.getName(), opens(-90));
		assertEquals(PhotoWallActivity.class.getName(), opens(30));
		assertEquals(AppointmentsActivity.class.getName(), opens(150));
		// The centre of a sub-ring returns to the main ring.
		tap(null);
		device.run(400);
		// Overview ring: four icons from -90 degrees
		tap(90);
		device.run(400);
		assertEquals(AboutActivity.class.getName(), opens(-90));
		assertEquals(MustKnowActivity.class.getName(), opens(0));
		assertEquals(NewActivity.class.getName(), opens(90));
		assertEquals(RimMuseumActivity.class.getName(), opens(180));
		tap(null);
		device.run(400);
		// the main ring's centre: the More ring, five icons from -90 degrees, 72 apart
		tap(null);
		device.run(400);
		assertEquals(UserLoginActivity.class.getName(), opens(-90));
		// Five icons 72 degrees apart from -90 sit at -90, -18, 54, 126 and 198; 126 is left out
		// here because it clears the cache instead of opening a screen.
		assertEquals(ToYouServeActivity.class.getName(), opens(-18));
		assertEquals(AboutUsActivity.class.getName(), opens(54));
		assertEquals(DownLoadImagesActivity.class.getName(), opens(198));
		tap(null);
		device.run(400);
		// a touch outside the ring closes the menu
		device.tap(ring(), 5, 5);
		device.run(400);
		// A closed overlay is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, layout.getVisibility());

		// the menu of another screen: the hall list's title menu opens the collections
		device.screen().findViewById(R.id.title_menu).performClick();
		device.run(400);
		// From home, 270 opens the hall list; that screen's own overlay then leads to the
		// collections at 210, as home's ring does.
		tap(270);
		// A full second here, because this time the started screen must really open and come to
		// the front, not just be queued.
		device.run(1000);
		assertTrue(device.screen() instanceof GalleryListActivity);
		device.screen().findViewById(R.id.title_menu).performClick();
		device.run(400);
		tap(210);
		device.run(1000);
		assertTrue(device.screen() instanceof GuancangJinSuiActivity);
	}

	@Test
	public void moreRingOpensTheUserCentreOnceLoggedInAndClearsAllButTagImages() throws Exception {
		home();
		device.screen().findViewById(R.id.title_menu).performClick();
		device.run(400);
		tap(null);
		device.run(400);
		// The login flag is static and is set directly, so the top icon of the More ring opens the
		// user centre instead of the login screen.
		MConfig.hasUserLogin = true;
		assertEquals(UserCenterActivity.class.getName(), opens(-90));

		// the cache: downloaded images, thumbnails and audio go, the AR tag images (table ar) stay
		String dir = Variable.imagedownloadPath;
		// small holds the thumbnails, so it must exist before small/1101.png is written.
		new File(dir + "small").mkdirs();
		// Empty files are enough for the existence checks below.
		for (String name : new String[] { "3001.png", "3020.png", "1101.png", "small/1101.png", "701.mp3" }) {
			new FileOutputStream(dir + name).close();
		}
		// 126 is the fourth icon of the More ring (-90 + 3 * 72), the cache clear; the toast is
		// read with no run() in between.
		tap(126);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir + "3001.png").exists());
		assertTrue(new File(dir + "3020.png").exists());
		assertFalse(new File(dir + "1101.png").exists());
		assertFalse(new File(dir + "small/1101.png").exists());
		assertFalse(new File(dir + "701.mp3").exists());
	}

	@Test
	public void homeGuideBlurSearchAndScanner() {
		HomeActivity home = home();
		// home_first is the first-run guide over home.
		View guide = home.findViewById(R.id.home_first);
		ImageView bg = (ImageView) home.findViewById(R.id.home_bg);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertTrue(slide(bg));

		// the first menu touch hides the guide for good; the open menu blurs the background
		home.findViewById(R.id.title_menu).performClick();
		device.run(400);
		assertEquals(View.GONE, guide.getVisibility());
		// The guide stays hidden because the "first" preference is written on that first menu
		// touch.
		assertTrue(home.getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("first", false));
		// With the menu open, the background must no longer be one of the slides, so it shows the
		// blurred copy.
		assertFalse(slide(bg));
		device.tap(ring(), 5, 5);
		device.run(400);
		assertTrue(slide(bg));

		// an exhibit's number opens its detail
		home.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_search).getVisibility());
		EditText number = (EditText) home.findViewById(R.id.searcheditor);
		// 111 is an exhibit number present in the app's data; the detail screen then shows that
		// exhibit's name.
		number.setText("111");
		// IME_ACTION_SEND runs the same handling as the keyboard's send key.
		number.onEditorAction(EditorInfo.IME_ACTION_SEND);
		device.run(500);
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertTrue(device.texts().contains("Gilded Bronze Horse"));
		device.back();
		device.run(500);
		assertTrue(device.screen() instanceof HomeActivity);

		// the QR icon opens the scanner
		home.findViewById(R.id.qr_icon).performClick();
		device.run(500);
		assertTrue(device.screen() instanceof CaptureActivity);
	}

	@Test
	public void homeBackAsksFirstAndUnknownNumbersAreRefused() {
		HomeActivity home = home();
		EditText number = (EditText) home.findViewById(R.id.searcheditor);
		home.findViewById(R.id.search).performClick();
		// 999 matches no exhibit, so a toast refuses it.
		number.setText("999");
		number.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("您输入的编号不正确", ShadowToast.getTextOfLatestToast());
		number.setText("  ");
		number.onEditorAction(EditorInfo.IME_ACTION_SEND);
		device.run(300);
		// Blank input shows no second toast and opens nothing, so the count stays at 1.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(device.screen() instanceof HomeActivity);

		// Back asks; home stays under the question until it is confirmed
		device.back();
		device.run(300);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("确认退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(home.isFinishing());
		// The negative button only dismisses the question, and home must not be finishing.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		device.run(300);
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());
		device.back();
		device.run(300);
		// The second Back shows a new dialog, so the latest one is fetched again; its positive
		// button finishes home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
		assertTrue(home.isFinishing());
	}
}
