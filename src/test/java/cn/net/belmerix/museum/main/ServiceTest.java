/*
 * Tests the emergency-service screen reached from the More ring: its two notice lists, the call
 * button and posting a notice. A posted notice must come back through the next start's sync. The
 * shared helpers from InfoTest bring the app to home and check the order of texts. The tab indexes
 * below follow the children of btns_layout.
 */
package cn.net.belmerix.museum.main;

import static cn.net.belmerix.museum.main.InfoTest.assertInOrder;
import static cn.net.belmerix.museum.main.InfoTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;

/** The emergency service: a call, the missing-person and lost-goods notices, posting a notice. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	/**
	 * These are child indexes in btns_layout: the first places a call, and the other two switch
	 * the notice list.
	 */
	static final int CALL = 0, PERSONS = 1, GOODS = 2;

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/**
	 * Goes from home through the ring's centre to the service icon, and fails at once if another
	 * screen opened.
	 */
	static Device service() {
		Device device = home();
		device.menu(InfoTest.CENTRE, InfoTest.MORE_SERVICE);
		assertTrue(device.screen() instanceof ToYouServeActivity);
		return device;
	}

	static void tab(Device device, int index) {
		((ViewGroup) device.screen().findViewById(R.id.btns_layout)).getChildAt(index).performClick();
	}

	static View panel(Device device) {
		return device.screen().findViewById(R.id.submit_layout);
	}

	/** Opens the text panel with the publish button. */
	static void openPanel(Device device) {
		device.screen().findViewById(R.id.btns_send).performClick();
		device.run(300);
		assertEquals(View.VISIBLE, panel(device).getVisibility());
	}

	/** Types the text into the open panel and confirms. */
	static void post(Device device, String text) {
		((EditText) device.screen().findViewById(R.id.edit_content)).setText(text);
		device.screen().findViewById(R.id.btn_queren).performClick();
		device.run(300);
	}

	@Test
	public void callListAndPostANotice() {
		Device device = service();
		// the missing-person notices show at once, newest first
		assertInOrder(device.texts(), "发布寻人启事", "寻人：一位白发老人在一层入口处与家人走散，请到服务台会合。", "作者：匿名用户",
				"寻人：一名穿红色外套的六岁男孩在二层民族民俗展厅附近走失，见到请带至一层游客服务中心。", "作者：游客服务中心");
		// The goods tab lists found and lost items with their authors, newest first.
		tab(device, GOODS);
		device.run(300);
		assertInOrder(device.texts(), "发布寻物启事", "招领：二层出口处拾到蓝色雨伞一把，请失主到服务台认领。", "作者：游客服务中心",
				"寻物：在一层草原文物展厅遗失黑色双肩包一个，内有证件。", "作者：李女士");

		tab(device, CALL);
		// The call tab opens no screen of its own; it sends ACTION_CALL with the number checked
		// below, read from the queue without starting anything.
		Intent call = shadowOf(device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());

		openPanel(device);
		post(device, "寻物：在二层休息区遗失一把黑色折叠伞。");
		// The panel closes as soon as the notice is confirmed, before the server has answered.
		assertEquals(View.GONE, panel(device).getVisibility());
		// Polls in 100 ms steps for up to 5 s of run time until the first toast shows, because the
		// submit's answer arrives asynchronously.
		for (int t = 0; t < 5000 && ShadowToast.shownToastCount() == 0; t += 100) {
			device.run(100);
		}
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the next start's sync brings the notice back from the server
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		// AppState.refresh_db stays true while a sync runs; waiting for it to drop means the
		// posted notice is stored before the list is read.
		for (int t = 0; t < 20000 && AppState.refresh_db; t += 100) {
			device.run(100);
		}
		device.menu(InfoTest.CENTRE, InfoTest.MORE_SERVICE);
		tab(device, GOODS);
		device.run(300);
		// The new notice comes first, by the anonymous author, ahead of the former newest.
		assertInOrder(device.texts(), "寻物：在二层休息区遗失一把黑色折叠伞。", "作者：匿名用户", "招领：二层出口处拾到蓝色雨伞一把，请失主到服务台认领。");
	}

	@Test
	public void aBlankNoticeIsNotSentAndThePanelStays() {
		Device device = service();
		openPanel(device);
		// Empty and whitespace-only texts are both refused, and the panel stays open.
		post(device, "");
		assertEquals(View.VISIBLE, panel(device).getVisibility());
		post(device, "   ");
		assertEquals(View.VISIBLE, panel(device).getVisibility());
		// A full second of run time without a toast shows that nothing was sent.
		device.run(1000);
		assertEquals(0, ShadowToast.shownToastCount());
		// btn_quxiao closes the panel without sending.
		device.screen().findViewById(R.id.btn_quxiao).performClick();
		assertEquals(View.GONE, panel(device).getVisibility());
	}
}
