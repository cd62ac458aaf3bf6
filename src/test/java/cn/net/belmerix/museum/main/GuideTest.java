/*
 * Drives the app end to end under Robolectric through the hall list, an area guide, the collection
 * walls and an exhibit's detail, and checks what each screen shows, stores and starts. One sample
 * server, with CHANGES applied, serves the whole class. Each test builds a fresh Device through
 * menu, clicks views, and lets the device run for set times so that loading and animation can
 * finish. The helpers read the result back: page finds the pager page in view, wall merges the
 * wall's two columns, button finds a visible bar button, collect reads the database and started
 * takes the next started intent.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.museum.photowall.PhotoViewer;

import com.panoramagl.PLSphericalPanorama;
import com.panoramagl.PLView;

/** The halls and their guide, the collections, the wall of exhibits and an exhibit's detail. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * The sample museum as the server has it after two changes the app has not bundled: the audio
	 * guide of the ceramics gallery (3931) is a new file, 707, and eleven more exhibits are in the
	 * collection 杂珍 (1327), thirteen in all. The costume area (3938), the first page of the second
	 * hall, has its panorama on the web.
	 */
	private static final String CHANGES = "m.delete('file', '702')\n"
			+ "t = m.tick()\n"
			+ "m.db.execute(\"UPDATE place SET subtitle = 'http://www.museum.example/360/3938', _ts = ? WHERE placeid = 3938\", (t,))\n"
			+ "m.db.execute(\"INSERT INTO file (fileid, placeid, title, file_type, parameter, _ts) VALUES (707, 3931, '陶瓷玉器展区讲解', 'mp3', '0', ?)\", (t,))\n"
			+ "for i in range(11):\n"
			+ "    m.db.execute(\"INSERT INTO place (placeid, parentid, placetypeid, title, imageid1, mapid, sequence, _ts) VALUES (?, 3932, 2, ?, 1110, 2, ?, ?)\", (3960 + i, '杂珍%d' % (i + 1), 10 + i, t))\n"
			+ "    m.db.execute('INSERT INTO placecategory (placeid, categoryid, _ts) VALUES (?, 1327, ?)', (3960 + i, t))\n";

	/**
	 * Runs once before all tests, so every test in the class meets the same server with CHANGES
	 * already applied.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Device.startServer(CHANGES);
	}

	/**
	 * Stops the shared server after the last test of the class.
	 */
	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/**
	 * Set by menu and read by every helper that looks at the screen or the database, so menu must
	 * run first in a test.
	 */
	private Device device;

	/** From the start, through home's ring menu, to the screen of the main ring's icon at the angle. */
	private void menu(int angle) {
		device = new Device();
		device.start();
		// Waits up to 20000 ms for the home screen to become current. The 500 ms run after the
		// ring tap gives the opened screen time to come up before a test reads it.
		device.runUntil(HomeActivity.class, 20000);
		device.menu(angle);
		device.run(500);
	}

	/** The page of a pager that is in view. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A pager lays its pages side by side, so the page in view is the child whose left
			// edge equals the pager's horizontal scroll. For example, with pages 720 wide and
			// scrollX 720, the child at left 720 matches. Comparing positions avoids relying on
			// child order.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child sits exactly at the scroll position, for instance mid-scroll or
		// with no pages.
		throw new AssertionError("no page in view");
	}

	/** The exhibits on the wall, in the order they were added. */
	private List<View> wall() {
		List<View> items = new ArrayList<View>();
		ViewGroup left = (ViewGroup) device.screen().findViewById(R.id.myLinearLayout1);
		ViewGroup right = (ViewGroup) device.screen().findViewById(R.id.myLinearLayout2);
		// Takes items row by row, left before right, and runs to the longer column so an uneven
		// split keeps its last item. With 7 items on the left and 6 on the right, i = 6 adds only
		// the left one, giving 13.
		for (int i = 0; i < left.getChildCount() || i < right.getChildCount(); i++) {
			if (i < left.getChildCount()) {
				items.add(left.getChildAt(i));
			}
			if (i < right.getChildCount()) {
				items.add(right.getChildAt(i));
			}
		}
		return items;
	}

	private static String title(View item) {
		return ((TextView) item.findViewById(R.id.ExhibitorProducts_item_text)).getText().toString();
	}

	/** Opens the exhibit of the wall whose title starts with the text. */
	private void openFromWall(String title) {
		// Clicks the first item in wall order whose title starts with the text, so a short prefix
		// picks the earliest match. The 1000 ms run lets the next screen open before returning.
		for (View item : wall()) {
			if (title(item).startsWith(title)) {
				item.performClick();
				device.run(1000);
				return;
			}
		}
		throw new AssertionError("not on the wall: " + title);
	}

	private int collect(int placeid) {
		// Reads the collect column straight from the app's database, so a test sees what a click
		// stored rather than what an icon shows. The row is taken to exist, and the cursor is
		// closed before returning.
		Cursor c = MyDatabase.getInstance(device.app()).rawQuery("select collect from place where placeid = ?",
				new String[] { "" + placeid });
		c.moveToFirst();
		int collect = c.getInt(0);
		c.close();
		return collect;
	}

	/** The button of the bottom bar in view, named by its picture (the id the screen gives it). */
	private View button(int drawable) {
		List<View> found = new ArrayList<View>();
		// Several bars can carry a button with the same id while only one bar is shown. So every
		// match in the whole window is collected, and the first whose parent is visible wins, even
		// when a hidden match comes earlier.
		find(device.screen().getWindow().getDecorView(), drawable, found);
		for (View v : found) {
			if (((View) v.getParent()).getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		// The message names the resource entry so that a failure shows which button was missing.
		throw new AssertionError("no button in view: " + device.screen().getResources().getResourceEntryName(drawable));
	}

	/**
	 * Depth-first walk that adds v itself and then every descendant with the id, in tree order.
	 */
	private static void find(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	private Intent started() {
		// Each call takes one intent from the shadow's queue, so consecutive calls read successive
		// starts in order; the assert fails when nothing was started.
		Intent next = shadowOf(device.app()).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void hallListOpensTheGuideOfAHall() {
		// Angle 270 of the main ring opens the hall list.
		menu(270);
		assertTrue(device.screen() instanceof GalleryListActivity);
		assertTrue(device.texts().contains("展厅列表"));
		assertTrue(device.texts().contains("Grassland Heritage Hall"));
		// the number column: a number scrolls the list to its hall (as far as the list goes)
		ListView halls = (ListView) device.screen().findViewById(R.id.lv_gallerylist_list);
		ListView numbers = (ListView) device.screen().findViewById(R.id.lv_gallerylist_num);
		// One number per hall. The hall list starts at its top, so it cannot scroll up.
		assertEquals(2, numbers.getChildCount());
		assertFalse(halls.canScrollList(-1));
		// The second number scrolls the hall list to its end, where it cannot go further down; the
		// 1500 ms runs give the scroll time to finish.
		numbers.getChildAt(1).findViewById(R.id.iv_gallery_dian).performClick();
		device.run(1500);
		assertFalse(halls.canScrollList(1));
		assertTrue(device.texts().contains("Ethnic Folk Customs Hall"));
		numbers.getChildAt(0).findViewById(R.id.iv_gallery_dian).performClick();
		device.run(1500);
		assertFalse(halls.canScrollList(-1));
		// Opens the guide of the first hall on its first area.
		halls.getChildAt(0).performClick();
		device.run(1000);

		// the guide: a page per area of the hall
		StartGuideActivity guide = (StartGuideActivity) device.screen();
		assertTrue(device.texts().contains("Gold, Silver and Bronze Gallery"));
		// audio: the bundled file of the area, with the seek bar following it
		button(R.drawable.hall_mp3).performClick();
		// The toast names the path handed to the player, here a bundled asset under files/.
		assertEquals("播放地址:files/701.mp3", ShadowToast.getTextOfLatestToast());
		device.run(300);
		// The audio lasts about a second (see HostApplication), so some progress must show after
		// 300 ms of play.
		assertTrue(((SeekBar) guide.findViewById(R.id.seekBar)).getProgress() > 0);
		// 360°: after a warning, the area's panorama, written to the cache before the viewer opens it
		button(R.drawable.hall_360).performClick();
		// The 360° button first shows a warning, and the panorama opens only after its positive
		// button.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 5000 ms for the panorama screen, because the image is written to the
		// download folder before the viewer opens it.
		device.runUntil(PanoramaGL_360.class, 5000);
		device.run(300);
		assertTrue(device.screen() instanceof PanoramaGL_360);
		assertTrue(new File(Variable.imagedownloadPath + "4101.png").exists());
		assertNotNull(((PLSphericalPanorama) ((PLView) device.screen()).getPanorama()).getImage().getBitmap());
		device.back();
		device.run(500);
		// Back must return to the same guide instance, not a new one. The device log is the
		// failure message.
		assertTrue(device.log.toString(), device.screen() == guide);
		// the map of the area
		button(R.drawable.hall_map).performClick();
		// The map starts with the static current map id already set to the area's map.
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(1, Variable.currentMapID);
		// the exhibits of the area
		button(R.drawable.hall_sample).performClick();
		device.run(1000);
		assertTrue(device.screen() instanceof ExhibitorProductS);
		// the area's three bundled exhibits and the one the start's sync brought
		assertEquals(4, wall().size());
		assertTrue(title(wall().get(0)).startsWith("Gilded Bronze Horse"));
		device.back();
		device.run(500);
		// the next page: the next area
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
		device.run(500);
		assertTrue(device.texts().contains("Ceramics and Jade Gallery"));
		// the first page of the next hall: its panorama on the web
		device.back();
		device.run(500);
		// The second hall's first page is the costume area, whose subtitle CHANGES set to a web
		// address.
		halls.getChildAt(1).performClick();
		device.run(1000);
		button(R.drawable.hall_360).performClick();
		warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the dialog hands the click on through its handler
		// For a web panorama, confirming starts an intent whose data is the subtitle's address
		// instead of opening the panorama screen.
		assertEquals("http://www.museum.example/360/3938", started().getDataString());
	}

	@Test
	public void collectionsOpenTheWallOfTheirCategory() {
		// Angle 210 opens the collections: a pager with one page per category, five here.
		menu(210);
		assertTrue(device.screen() instanceof GuancangJinSuiActivity);
		ViewPager pager = (ViewPager) device.screen().findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(0);
		device.run(1000);
		// Clicking the page in view opens that category's wall.
		page(pager).performClick();
		device.run(1000);
		assertTrue(device.screen() instanceof ExhibitorProductS);
		assertTrue(device.texts().contains("民族文物"));
		// The first category holds exactly two exhibits, headdress before robe in wall order.
		assertEquals(2, wall().size());
		assertEquals("Mongolian Headdress", title(wall().get(0)));
		assertEquals("Mongolian Robe", title(wall().get(1)));
		openFromWall("Mongolian Robe");
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertTrue(device.texts().contains("Mongolian Robe"));
	}

	@Test
	public void detailShowsTheChosenExhibit() {
		menu(210);
		// No item is chosen, so the wall opened is that of whichever category the pager shows at
		// start, and that wall holds the horse.
		page((ViewPager) device.screen().findViewById(R.id.viewpager)).performClick();
		device.run(1000);
		openFromWall("Gilded Bronze Horse");
		ExhibitorProductDetailActivity detail = (ExhibitorProductDetailActivity) device.screen();
		assertTrue(device.texts().contains("Gilded Bronze Horse"));

		// two images, each with a thumbnail; an image opens the photo viewer
		ViewPager images = (ViewPager) detail.findViewById(R.id.viewpager);
		// The detail pager holds two images, and the column at the left is visible beside them.
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.left_linearlayout).getVisibility());
		page(images).performClick();
		device.run(500);
		assertTrue(device.screen() instanceof PhotoViewer);
		// The viewer receives the image id as a string extra.
		assertEquals("1101", device.screen().getIntent().getStringExtra("imageid"));
		device.back();
		device.run(500);
		assertTrue(device.screen() == detail);

		// the description panel; Back closes it before it leaves the screen
		button(R.drawable.btn_detail).performClick();
		device.run(500);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.content_scrollview).getVisibility());
		assertTrue(device.texts().contains("A fully gilded bronze horse standing with its head raised, typical of the horse-riding peoples of the grassland."));
		device.back();
		device.run(1000);
		// One Back only hides the panel; the detail screen stays current.
		assertEquals(View.GONE, detail.findViewById(R.id.content_scrollview).getVisibility());
		assertTrue(device.screen() == detail);

		// collect and uncollect
		button(R.drawable.btn_collect).performClick();
		// The click writes 1 at once, with no run needed, and the bar then offers uncollect, which
		// writes 0 again.
		assertEquals(1, collect(1947));
		button(R.drawable.btn_uncollect).performClick();
		assertEquals(0, collect(1947));

		// share: the exhibit's link through the share stand-in
		button(R.drawable.btn_share).performClick();
		Intent share = started();
		// A chooser wraps the real share intent, whose text holds the share link with the
		// exhibit's placeid.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("share01.php?placeid=1947"));

		// audio: play and pause
		View play = button(R.drawable.hall_mp3);
		play.performClick();
		// The same view toggles: playing gives it an animated background, and pausing takes the
		// animation away.
		assertTrue(play.getBackground() instanceof AnimationDrawable);
		play.performClick();
		assertFalse(play.getBackground() instanceof AnimationDrawable);

		// the map with the exhibit
		button(R.drawable.btn_map).performClick();
		Intent map = started();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map is started with the flag mustsee to show this exhibit.
		assertEquals("mustsee", map.getStringExtra("flag"));
	}

	@Test
	public void wallShowsTenAtATimeAndTheNextTenAtTheBottom() {
		menu(210);
		ViewPager pager = (ViewPager) device.screen().findViewById(R.id.viewpager);
		// The fifth category, 杂珍, to which CHANGES added eleven exhibits, thirteen in all.
		pager.setCurrentItem(4);
		device.run(1000);
		page(pager).performClick();
		device.run(2000);
		assertTrue(device.texts().contains("杂珍"));
		// The wall loads only ten at first.
		assertEquals(10, wall().size());
		View scroll = device.screen().findViewById(R.id.myScrollView);
		// Two drags take the scroll view to its bottom, where the next batch loads. Only three
		// remain, so the wall grows from 10 to 13.
		device.drag(scroll, 100, 400, 0);
		device.drag(scroll, 100, 400, 0);
		device.run(500);
		assertEquals(13, wall().size());
		// The 2000 ms run lets the earlier load settle before dragging again. At the bottom with
		// nothing left, the count stays 13 and a toast says so.
		device.run(2000);
		device.drag(scroll, 100, 400, 0);
		device.drag(scroll, 100, 400, 0);
		device.run(500);
		assertEquals(13, wall().size());
		assertEquals("下面没内容了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectedStateShowsOnTheBarInUse() {
		menu(210);
		page((ViewPager) device.screen().findViewById(R.id.viewpager)).performClick();
		device.run(1000);
		// with audio: the bar with the play button
		openFromWall("Gilded Bronze Horse");
		// After collecting and reopening, the visible bar must show uncollect. After uncollecting,
		// the visible bar must show collect again.
		button(R.drawable.btn_collect).performClick();
		device.back();
		device.run(500);
		openFromWall("Gilded Bronze Horse");
		button(R.drawable.btn_uncollect).performClick();
		assertEquals(0, collect(1947));
		assertNotNull(button(R.drawable.btn_collect));
		device.back();
		device.run(500);
		// without audio: the bar without it
		openFromWall("Silver Bowl");
		button(R.drawable.btn_collect).performClick();
		assertEquals(1, collect(3941));
		device.back();
		device.run(500);
		openFromWall("Silver Bowl");
		button(R.drawable.btn_uncollect).performClick();
		assertEquals(0, collect(3941));
	}

	@Test
	public void guideAudioComesFromTheCachedFileElseTheAssetElseADownload() throws Exception {
		menu(270);
		((ListView) device.screen().findViewById(R.id.lv_gallerylist_list)).getChildAt(0).performClick();
		device.run(1000);
		ViewPager pages = (ViewPager) device.screen().findViewById(R.id.viewpager);
		// the bundled file
		button(R.drawable.hall_mp3).performClick();
		assertEquals("播放地址:files/701.mp3", ShadowToast.getTextOfLatestToast());
		// none bundled: downloaded into the cache, then played
		File downloaded = new File(Variable.imagedownloadPath + "707.mp3");
		// The second area's file exists only on the server, so turning to it downloads the file
		// into the download folder. The loop polls every 100 ms for up to 5000 ms, and the 500 ms
		// after lets playing begin.
		pages.setCurrentItem(1);
		for (int t = 0; t < 5000 && !downloaded.exists(); t += 100) {
			device.run(100);
		}
		device.run(500);
		assertTrue(downloaded.length() > 0);
		assertEquals("播放地址:" + downloaded.getPath(), ShadowToast.getTextOfLatestToast());
		// Kept to prove that the later visit writes nothing new.
		long written = downloaded.lastModified();
		// cached files come first: no second download, and a cached file before the bundled one
		Files.copy(downloaded.toPath(), new File(Variable.imagedownloadPath + "701.mp3").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		pages.setCurrentItem(0);
		device.run(500);
		button(R.drawable.hall_mp3).performClick();
		assertEquals("播放地址:" + Variable.imagedownloadPath + "701.mp3", ShadowToast.getTextOfLatestToast());
		pages.setCurrentItem(1);
		device.run(1000);
		button(R.drawable.hall_mp3).performClick();
		assertEquals("播放地址:" + downloaded.getPath(), ShadowToast.getTextOfLatestToast());
		// An unchanged modification time shows the second visit played the cached file without
		// downloading it again.
		assertEquals(written, downloaded.lastModified());
	}
}
