/*
 * Checks the overview ring's news, nearby, introduction and visitor-notes screens and the
 * developer screen end to end under Robolectric, against a sample server started once for the
 * class without extra changes. Each test starts a Device at the home screen through home and opens
 * screens with device.menu, given a path of ring angles. It then reads texts, views and started
 * intents. assertInOrder checks the relative order of texts, assertShowsPicture waits for server
 * images, and text reads one text view.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import cn.net.belmerix.museum.neimenggu.R;

/** The overview ring's screens (news, nearby, museum introduction, visitor notes) and the developer info. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	// icons of the rings (TurnplateView_Main, _Overview, _More); CENTRE is the middle button
	/** Where the rings draw their icons (degrees, clockwise from the right; null is a ring's centre). */
	static final Integer MAIN_OVERVIEW = 90, MAIN_STUDY = 150, CENTRE = null;
	/**
	 * The overview ring's four icons sit a quarter turn apart.
	 */
	static final Integer OVERVIEW_ABOUT = -90, OVERVIEW_KNOW = 0, OVERVIEW_NEWS = 90, OVERVIEW_NEARBY = 180;
	/**
	 * Icons of the More ring, reached from the main ring's centre button, 72 degrees apart.
	 */
	static final Integer MORE_SERVICE = -18, MORE_DEVELOPER = 54;

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/** The app started from its launcher, on the home screen. */
	static Device home() {
		Device device = new Device();
		device.start();
		// Fails at once if the home screen does not become current within 20000 ms.
		assertTrue(device.runUntil(HomeActivity.class, 20000) instanceof HomeActivity);
		return device;
	}

	static String text(Device device, int id) {
		return ((TextView) device.screen().findViewById(id)).getText().toString();
	}

	/** Waits until the image view shows a picture (images come from the server). */
	static void assertShowsPicture(Device device, int id) {
		ImageView image = (ImageView) device.screen().findViewById(id);
		// Polls every 100 ms for up to 5000 ms of device time; the assert fails if no picture
		// arrived by then.
		for (int t = 0; t < 5000 && image.getDrawable() == null; t += 100) {
			device.run(100);
		}
		assertNotNull(image.getDrawable());
	}

	/** The texts occur on the screen in this order. */
	static void assertInOrder(List<String> texts, String... expected) {
		int last = -1;
		for (String e : expected) {
			// Each text must occur after the previous one. indexOf gives the first occurrence, or
			// -1 when absent, and -1 is never greater than last, so a missing text fails too. With
			// texts a, b, c, the order a then c passes (0 then 2), while c then a fails.
			int i = texts.indexOf(e);
			assertTrue(e + " in order in " + texts, i > last);
			last = i;
		}
	}

	@Test
	public void newsListsTheInfoMessagesNewestFirstAndOpensOne() {
		Device device = home();
		device.menu(MAIN_OVERVIEW, OVERVIEW_NEWS);
		assertTrue(device.screen() instanceof NewActivity);
		// the 'info' messages, newest first: the one the start's sync brought, then the bundled three
		// (the device speaks English: titles are translated)
		assertInOrder(device.texts(), "新闻资讯", "2015-04-01", "Gold Deer Ornament Joins the Collection", "2015-03-02", "Lecture on Bronze Restoration");
		ListView list = (ListView) device.screen().findViewById(R.id.mylistview);
		// Scrolling to the last of the four items lays out the older ones so their texts can be
		// read.
		list.setSelection(3);
		device.run(300);
		assertInOrder(device.texts(), "2015-02-10", "Opening Hours over the Spring Festival", "2015-01-20", "Spring Festival Folk Customs Exhibition Opens");
		assertEquals(4, list.getCount());

		list.setSelection(2);
		device.run(300);
		// With item 2 selected it is the first child in view, so child 0 is clicked at position
		// and id 2.
		list.performItemClick(list.getChildAt(0), 2, 2);
		device.run(300);
		assertTrue(device.screen() instanceof NewsDetailActivity);
		assertEquals("2015-02-10", text(device, R.id.time));
		assertEquals("Opening Hours over the Spring Festival", text(device, R.id.title));
		WebView web = (WebView) device.screen().findViewById(R.id.myWebview);
		// The body reaches the web view through loadDataWithBaseURL, which the shadow records.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("the museum opens 10:00-15:00"));
		assertShowsPicture(device, R.id.imageview);
	}

	@Test
	public void nearbyListsTheServicePlacesAndOpensOne() {
		Device device = home();
		device.menu(MAIN_OVERVIEW, OVERVIEW_NEARBY);
		assertTrue(device.screen() instanceof RimMuseumActivity);
		assertInOrder(device.texts(), "周边信息", "Visitor Service Center", "Restaurant");
		ListView list = (ListView) device.screen().findViewById(R.id.listview);
		list.setSelection(2);
		device.run(300);
		assertTrue(device.texts().contains("Car Park"));
		assertEquals(3, list.getCount());

		list.setSelection(0);
		device.run(300);
		// Back at the top, child 1 is the second item, the restaurant.
		list.performItemClick(list.getChildAt(1), 1, 1);
		device.run(300);
		assertTrue(device.screen() instanceof RimMuseumDetailActivity);
		assertEquals("Restaurant", text(device, R.id.title_text));
		assertEquals("West of the museum, serving Chinese and Mongolian food, open 10:00-17:00.", text(device, R.id.mytext));
		assertShowsPicture(device, R.id.imageview);
	}

	@Test
	public void introductionVisitorNotesAndDeveloperInfo() {
		Device device = home();
		device.menu(MAIN_OVERVIEW, OVERVIEW_ABOUT);
		assertTrue(device.screen() instanceof AboutActivity);
		assertEquals("博物馆介绍", text(device, R.id.title_text));
		ViewGroup main = (ViewGroup) device.screen().findViewById(R.id.layout_main);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof ImageView); // the logo
		// the introduction: a picture wider than the screen, scrolled to its right end
		HorizontalScrollView scroll = (HorizontalScrollView) device.screen().findViewById(R.id.horizontalScrollView);
		ImageView introduction = (ImageView) scroll.getChildAt(0);
		assertNotNull(introduction.getDrawable());
		assertTrue(introduction.getWidth() > scroll.getWidth());
		// Fully scrolled right means scrollX is the image width minus the viewport width, for
		// example 1600 - 720 = 880.
		assertEquals(introduction.getWidth() - scroll.getWidth(), scroll.getScrollX());
		device.screen().findViewById(R.id.title_back).performClick();
		device.run(300);

		// the visitor notes: a pager of four pages that turns every 3 s, under the caption
		device.menu(MAIN_OVERVIEW, OVERVIEW_KNOW);
		assertTrue(device.screen() instanceof MustKnowActivity);
		assertTrue(device.texts().contains("参观须知"));
		assertEquals(View.GONE, device.screen().findViewById(R.id.title_menu).getVisibility()); // no ring menu here
		assertNull(device.screen().findViewById(R.id.horizontalScrollView));
		ViewPager pager = (ViewPager) device.screen().findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		device.run(3000);
		// After 3000 ms the pager has advanced exactly one page from where it began.
		assertEquals(first + 1, pager.getCurrentItem());
		device.screen().findViewById(R.id.title_back).performClick();
		device.run(300);

		// the developer: web page, a call after a confirmation, a mail
		device.menu(CENTRE, MORE_DEVELOPER);
		assertTrue(device.screen() instanceof AboutUsActivity);
		assertEquals("开发商信息", text(device, R.id.title_text));
		List<Button> buttons = new ArrayList<Button>();
		ViewGroup layout = (ViewGroup) device.screen().findViewById(R.id.main_layout);
		// Only direct Button children count, in layout order: web, call, mail.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof Button) {
				buttons.add((Button) layout.getChildAt(i));
			}
		}
		assertEquals(3, buttons.size());
		buttons.get(0).performClick();
		Intent web = shadowOf(device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.developer.example/", web.getDataString());

		buttons.get(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认拨打电话021-55501234吗？", shadowOf(dialog).getMessage().toString());
		// Nothing starts before the call is confirmed.
		assertNull(shadowOf(device.app()).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the dialog hands the click on through its handler
		Intent call = shadowOf(device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent's number carries no hyphen, unlike the number shown in the dialog.
		assertEquals("tel:02155501234", call.getDataString());

		buttons.get(2).performClick();
		Intent mail = shadowOf(device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@developer.example", mail.getDataString());
	}
}
