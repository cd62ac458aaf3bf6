/*
 * Tests online booking through the real UI against the local museum server. bookingFromTheRing
 * reaches the booking list through the ring menu, openForm opens a row's form, and pickDate sets
 * the date through the date picker dialog. Sent bookings are read back from the server's
 * srv_booking dump. A row's status is compared as the drawable resource id of its status image.
 * The last test creates bookings through the server API with the app's token and sets their
 * answers, then checks the badges in MyAppointments.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.museum.neimenggu.R;

/**
 * Online booking (AppointmentsActivity, from the interaction ring) and my bookings (MyAppointments,
 * from the user centre), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/**
	 * JUnit 4 builds a new test instance per method, so each test gets its own Device.
	 */
	Device device = new Device();

	/** From home: the menu, the ring's 互动社区 icon (30°), then 在线预约 (150°) on the interaction ring. */
	Activity bookingFromTheRing() {
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		// 30 is the main ring's interaction icon and 150 is the booking icon on the next ring, in
		// ringTap's clockwise-from-right degrees.
		device.menu(30, 150);
		Activity a = device.runUntil(AppointmentsActivity.class, 2000);
		// One second lets the list load from the server before callers count its rows.
		device.run(1000);
		return a;
	}

	/** The row's title opens its detail, whose button opens the booking form. */
	void openForm(Activity a, int row) {
		// getChildAt counts only rows the ListView has laid out, so the row must be on screen.
		View item = ((ListView) a.findViewById(R.id.listview)).getChildAt(row);
		item.findViewById(R.id.title_layout).performClick();
		item.findViewById(R.id.btn_appointments).performClick();
		device.run(300);
	}

	void pickDate(Activity a, Calendar day) {
		a.findViewById(R.id.layout_choosetime).performClick();
		// The click must show a DatePickerDialog at once; it is taken as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are 0-based, as the picker's are, so the month passes through unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
	}

	static Calendar inDays(int days) {
		// Now shifted by days; a negative value goes back.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	static JSONArray bookings() throws Exception {
		// Callers treat the last element as the newest booking.
		return new JSONArray(Device.serverGet("/admin/dump?table=srv_booking"));
	}

	static int badge(View item) {
		ImageView status = (ImageView) item.findViewById(R.id.imageview_status);
		// Returns 0 when the badge is hidden, otherwise the resource id its drawable was made
		// from.
		return status.getVisibility() == View.VISIBLE ? shadowOf(status.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void bookingFromTheRingIsSentAndShowsItsStatus() throws Exception {
		Activity a = bookingFromTheRing();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		openForm(a, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.yuyue_layout).getVisibility());
		UserCenterTest.type(a, R.id.edit_name, "王芳");
		UserCenterTest.type(a, R.id.edit_phone, "13512345678");
		Calendar tomorrow = inDays(1);
		pickDate(a, tomorrow);
		// The month is shifted to 1-based and nothing is zero-padded; for example, month index 2
		// and day 5 give "-3-5" after the year.
		String date = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, ((TextView) a.findViewById(R.id.text_choosetime)).getText().toString());
		a.findViewById(R.id.btn_queren).performClick();
		device.run(2000);

		assertEquals("恭喜您提交成功，请至个人中心“我的预约”查询是否预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.yuyue_layout).getVisibility());
		JSONArray all = bookings();
		JSONObject booking = all.getJSONObject(all.length() - 1);
		// Row 0 carries message id 11, and the chosen date is stored in the company field.
		assertEquals("11", booking.getString("messageid"));
		assertEquals("王芳", booking.getString("name"));
		assertEquals("13512345678", booking.getString("phone"));
		assertEquals(date, booking.getString("company"));
		// the status the server gives a new booking: waiting for an answer
		assertEquals(R.drawable.appointment_1, badge(list.getChildAt(0)));
		assertEquals(0, badge(list.getChildAt(1)));
	}

	@Test
	public void bookingRefusesMissingFieldsAndDatesNotAfterToday() throws Exception {
		Activity a = bookingFromTheRing();
		openForm(a, 1);
		// The count is taken before the refused clicks, so they can be shown to send nothing.
		int sent = bookings().length();
		// Checks run phone, then name, then date; each click shows only the first failing message.
		a.findViewById(R.id.btn_queren).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		UserCenterTest.type(a, R.id.edit_phone, "13512345678");
		a.findViewById(R.id.btn_queren).performClick();
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		UserCenterTest.type(a, R.id.edit_name, "李雷");
		a.findViewById(R.id.btn_queren).performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		// Today, yesterday and 40 days back are all refused.
		for (int days : new int[] { 0, -1, -40 }) {
			pickDate(a, inDays(days));
			a.findViewById(R.id.btn_queren).performClick();
			assertEquals("请选择明天以后的预约时间", ShadowToast.getTextOfLatestToast());
		}
		// A second lets any request reach the server before the count is compared.
		device.run(1000);
		assertEquals(sent, bookings().length());
		assertEquals(View.VISIBLE, a.findViewById(R.id.yuyue_layout).getVisibility());

		// a later month with an earlier day of the month is after today
		Calendar later = inDays(40);
		// Day 1 of the month 40 days ahead is still at least ten days after today, since no month
		// has more than 31 days.
		later.set(Calendar.DAY_OF_MONTH, 1);
		pickDate(a, later);
		a.findViewById(R.id.btn_queren).performClick();
		device.run(2000);
		assertEquals(sent + 1, bookings().length());
	}

	@Test
	public void myBookingsListTheBookingsWithTheirStatus() throws Exception {
		UserCenterTest.loggedIn(device, "booker");
		Activity centre = UserCenterTest.personFromTheMoreRing(device);
		// two bookings made with this device, answered by the museum: one accepted, one refused
		String token = device.app().getSharedPreferences("sp", Context.MODE_PRIVATE).getString("token", "");
		for (String messageid : new String[] { "12", "21" }) {
			// The contact JSON is URL-encoded into the query; each call adds one booking row.
			Device.serverGet("/tess/api/ips.php?addcontact=" + java.net.URLEncoder.encode("{\"messageid\":\"" + messageid
					+ "\",\"name\":\"n\",\"phone\":\"1\",\"company\":\"2030-1-1\"}", "UTF-8") + "&token=" + token);
		}
		JSONArray all = bookings();
		// The two newest rows are the ones just added, and they get attend 1 and attend 2.
		Device.serverGet("/admin/attend?bookingid=" + all.getJSONObject(all.length() - 2).getString("bookingid") + "&attend=1");
		Device.serverGet("/admin/attend?bookingid=" + all.getJSONObject(all.length() - 1).getString("bookingid") + "&attend=2");

		centre.findViewById(R.drawable.btnmybook).performClick();
		Activity mine = device.runUntil(MyAppointments.class, 2000);
		device.run(1500);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// Just this user's two bookings are listed.
		assertEquals(2, list.getCount());
		assertEquals(R.drawable.appointment_2, badge(list.getChildAt(0)));
		assertEquals(R.drawable.appointment_0, badge(list.getChildAt(1)));
	}
}
