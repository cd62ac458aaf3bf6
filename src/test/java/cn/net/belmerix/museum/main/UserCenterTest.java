/*
 * Drives the museum app's account screens and the user centre through a Robolectric `Device`, and
 * checks the server's table dumps and the `sp` preferences after each step. The server is started
 * once for the whole class. Most tests first plant an account on the server with `loggedIn` and
 * then reach the centre through `personFromTheMoreRing`. Assertions read the server's rows through
 * `lastRow` and `rows`, and read the saved login state through `sp()`. The screens themselves are
 * driven by clicks, typed text and `device.run` pauses between them.
 */
package cn.net.belmerix.museum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.main.data.CollectionControl;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

/**
 * Login, register and the user centre with what its grid opens: feedback, rating, the
 * questionnaire and the collection, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	Device device = new Device();

	/**
	 * The app's own preferences file, named "sp", which the login, logout and questionnaire code
	 * read and write.
	 */
	SharedPreferences sp() {
		return device.app().getSharedPreferences("sp", Context.MODE_PRIVATE);
	}

	/** From home: the menu, the ring's centre (more), then the person icon at the top of the More ring. */
	static Activity personFromTheMoreRing(Device device) {
		// The same path opens the login screen when nobody is logged in and the user centre when
		// someone is, which is why callers test which activity comes back.
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		device.screen().findViewById(R.id.title_menu).performClick();
		device.run(500);
		ViewGroup ring = (ViewGroup) device.screen().findViewById(R.id.viewctrl_layout);
		// The first tap hits the ring's centre. On a 1080x1920 screen that is (540, 960).
		device.tap(ring.getChildAt(0), Variable.ScreenWidth / 2, Variable.ScreenHeight / 2);
		device.run(500);
		// The person icon sits a quarter of the screen width above the centre, so the same screen
		// gives (540, 690).
		device.tap(ring.getChildAt(0), Variable.ScreenWidth / 2, Variable.ScreenHeight / 2 - Variable.ScreenWidth / 4);
		device.run(300);
		return device.screen();
	}

	/** An account made on the server, logged in as the login screen leaves it. */
	static void loggedIn(Device device, String uname) throws Exception {
		// Registers directly through the server's `userregister` call, so the account exists
		// before the app starts. The name is URL-encoded because tests pass Chinese names.
		JSONObject reply = new JSONObject(Device.serverGet("/tess/api/ips.php?userregister=" + MConfig.Authcode + "&uname="
				+ URLEncoder.encode(uname, "UTF-8") + "&password=pw&phone=13900000000&token=t"));
		// Stores the reply exactly as a successful login would, with password "pw". The centre
		// then opens as already logged in.
		UserLoginActivity.saveLogin(device.app().getSharedPreferences("sp", Context.MODE_PRIVATE), reply, "pw");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes the last element of the dump array. On an empty table `getJSONObject(-1)` throws
	 * `JSONException`, so every caller must have written a row first.
	 */
	static JSONObject lastRow(String table) throws Exception {
		JSONArray rows = new JSONArray(Device.serverGet("/admin/dump?table=" + table));
		return rows.getJSONObject(rows.length() - 1);
	}

	static int rows(String table) throws Exception {
		return new JSONArray(Device.serverGet("/admin/dump?table=" + table)).length();
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		Activity login = personFromTheMoreRing(device);
		assertTrue(login instanceof UserLoginActivity);
		login.findViewById(R.id.btnregister).performClick();
		Activity register = device.runUntil(UserRegisterActivity.class, 2000);
		// Both password fields must match, or the mismatch toast stops the registration before
		// anything is sent.
		type(register, R.id.edit_username, "张三");
		type(register, R.id.edit_phone, "13800000000");
		type(register, R.id.edit_pass0, "secret");
		type(register, R.id.edit_pass1, "secret");
		register.findViewById(R.id.btnok).performClick();

		// A successful registration goes straight to the user centre and shows the new name. The
		// last `srv_user` row must carry the typed name and phone.
		assertTrue(device.runUntil(UserCenterActivity.class, 5000) instanceof UserCenterActivity);
		assertTrue(device.texts().contains("张三"));
		JSONObject user = lastRow("srv_user");
		assertEquals("张三", user.getString("uname"));
		assertEquals("13800000000", user.getString("phone"));
		assertTrue(MConfig.hasUserLogin);
		// Registration stores its login in the same keys that login uses: the platform value,
		// phone, password, server userid and a non-empty token.
		assertEquals("belmerix", sp().getString("platform", ""));
		assertEquals("13800000000", sp().getString("phone", ""));
		assertEquals("secret", sp().getString("userpassword", ""));
		assertEquals(user.getString("userid"), sp().getString("userid", ""));
		assertFalse(sp().getString("user_token", "").isEmpty());
	}

	@Test
	public void loginWithTheServersAccount() throws Exception {
		// Creates the account on the server only, so the login screen must fetch it rather than
		// find it stored locally.
		Device.serverGet("/tess/api/ips.php?userregister=" + MConfig.Authcode + "&uname=lisi&password=right&phone=137&token=t");
		Activity login = personFromTheMoreRing(device);
		type(login, R.id.edit_username, "lisi");
		type(login, R.id.edit_pass, "wrong");
		login.findViewById(R.id.btnlogin).performClick();
		// The wrong password must leave the user on the login screen with the error toast, and the
		// logged-in flag must stay false.
		device.run(1500);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(device.screen() instanceof UserLoginActivity);
		assertFalse(MConfig.hasUserLogin);

		type(login, R.id.edit_pass, "right");
		login.findViewById(R.id.btnlogin).performClick();
		assertTrue(device.runUntil(UserCenterActivity.class, 5000) instanceof UserCenterActivity);
		assertTrue(device.texts().contains("lisi"));
		assertTrue(MConfig.hasUserLogin);
		assertEquals("lisi", sp().getString("uname", ""));
		assertEquals("right", sp().getString("userpassword", ""));
		assertEquals("137", sp().getString("phone", ""));
		assertTrue(sp().getLong("lastlogintimestamp", 0) > 0);
		// the token the server handed out is the user's own
		String token = sp().getString("user_token", "");
		JSONArray tokens = new JSONArray(Device.serverGet("/admin/dump?table=srv_token"));
		String owner = null;
		// Scans every token row and keeps the owner of the last one matching the stored token. If
		// none matches, owner stays null and the assertion fails.
		for (int i = 0; i < tokens.length(); i++) {
			if (tokens.getJSONObject(i).getString("token").equals(token)) {
				owner = tokens.getJSONObject(i).getString("owner");
			}
		}
		assertEquals("user:lisi", owner);

		// the next start logs in by itself and keeps the user's phone
		MConfig.hasUserLogin = false;
		long before = sp().getLong("lastlogintimestamp", 0);
		device.launch(HomeActivity.class);
		// Polls in steps of 100, at most 50 times, until `lastlogintimestamp` changes. That change
		// is the sign the automatic login has finished.
		for (int t = 0; t < 5000 && sp().getLong("lastlogintimestamp", 0) == before; t += 100) {
			device.run(100);
		}
		assertTrue(MConfig.hasUserLogin);
		// The automatic login must not overwrite the phone saved by the first login.
		assertEquals("137", sp().getString("phone", ""));
	}

	@Test
	public void loginAndRegisterRefuseBadInput() throws Exception {
		Activity login = personFromTheMoreRing(device);
		// With both fields empty, the username check fires first. With only a name, the password
		// check fires.
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_username, "wangwu");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		device.run(500);
		assertTrue(device.screen() instanceof UserLoginActivity);

		// Plants the name "taken" so a later registration can hit the duplicate case.
		Device.serverGet("/tess/api/ips.php?userregister=" + MConfig.Authcode + "&uname=taken&password=pw&phone=1&token=t");
		int users = rows("srv_user");
		login.findViewById(R.id.btnregister).performClick();
		Activity register = device.runUntil(UserRegisterActivity.class, 2000);
		type(register, R.id.edit_username, "wangwu");
		type(register, R.id.edit_phone, "13600000000");
		type(register, R.id.edit_pass0, "one");
		type(register, R.id.edit_pass1, "two");
		register.findViewById(R.id.btnok).performClick();
		// The mismatch is caught on the device, so `srv_user` keeps the count taken before.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		device.run(1000);
		assertEquals(users, rows("srv_user"));

		// Passwords now both read "one", so only the duplicate name can make the server refuse.
		// The toast carries the server's reason, and the screen stays on registration.
		type(register, R.id.edit_username, "taken");
		type(register, R.id.edit_pass1, "one");
		register.findViewById(R.id.btnok).performClick();
		device.run(1500);
		assertEquals("注册失败 用户名已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(device.screen() instanceof UserRegisterActivity);
		assertEquals(users, rows("srv_user"));
		assertFalse(MConfig.hasUserLogin);
	}

	@Test
	public void avatarFromTheCameraIsShrunkUploadedAndKeptThenLogout() throws Exception {
		loggedIn(device, "赵六");
		Activity centre = personFromTheMoreRing(device);
		assertTrue(centre instanceof UserCenterActivity);
		assertTrue(device.texts().contains("赵六"));

		centre.findViewById(R.id.image_head).performClick();
		// The positive button of the head-image dialog takes the camera path, and the camera
		// answer comes next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
		// A 1600x1200 camera picture is expected on the server and on screen at 800x600, so it is
		// halved in each dimension before upload.
		device.answerPicture(1600, 1200);
		device.run(2000);

		JSONObject image = lastRow("srv_userimage");
		assertEquals("avatar", image.getString("kind"));
		assertEquals(800, image.getInt("width"));
		assertEquals(600, image.getInt("height"));
		// The avatar's server imageid is kept in the preferences under `userimageid`.
		assertEquals(image.getString("imageid"), sp().getString("userimageid", ""));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) centre.findViewById(R.id.image_head)).getDrawable();
		assertEquals(800, shown.getBitmap().getWidth());

		// Logout returns to the login screen.
		centre.findViewById(R.id.logout).performClick();
		assertTrue(device.runUntil(UserLoginActivity.class, 2000) instanceof UserLoginActivity);
		assertFalse(MConfig.hasUserLogin);
		// The defaults "x" and 1 differ from the expected values, so these checks pass only if
		// logout writes empty values and zero, not if it removes the keys.
		assertEquals("", sp().getString("uname", "x"));
		assertEquals("", sp().getString("user_token", "x"));
		assertEquals("", sp().getString("userpassword", "x"));
		assertEquals(0, sp().getLong("lastlogintimestamp", 1));
	}

	@Test
	public void feedbackIsStoredAndThanked() throws Exception {
		loggedIn(device, "feedback");
		Activity centre = personFromTheMoreRing(device);
		// Grid items in the centre are found by drawable resource ids, which serve as their view
		// ids.
		centre.findViewById(R.drawable.btnmyfeedback).performClick();
		Activity feedback = device.runUntil(FeedbackActivity.class, 2000);
		ViewGroup form = (ViewGroup) feedback.findViewById(R.id.layout_main);
		// In the feedback form, child 0 is the text field and child 1 submits. An empty submit
		// gives a toast and starts an animation on the button instead of sending.
		form.getChildAt(1).performClick();
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		assertNotNull(form.getChildAt(1).getAnimation());

		((EditText) form.getChildAt(0)).setText("讲解很好 & 展厅太暗");
		form.getChildAt(1).performClick();
		assertTrue(device.runUntil(UserCenterActivity.class, 3000) instanceof UserCenterActivity);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = lastRow("srv_feedback");
		assertEquals("讲解很好 & 展厅太暗", row.getString("feedback"));
		assertEquals("user:feedback", row.getString("owner"));
	}

	@Test
	public void ratingSendsTheChosenStars() throws Exception {
		loggedIn(device, "rating");
		Activity centre = personFromTheMoreRing(device);
		centre.findViewById(R.drawable.btnmystar).performClick();
		Activity grade = device.runUntil(GradeActivity.class, 2000);
		// Sending with no star chosen is refused with a toast.
		grade.findViewById(R.id.btn_send).performClick();
		assertEquals("请选择您的评分", ShadowToast.getTextOfLatestToast());

		// `image_3` must arrive as level 4, so the stars map to levels one higher than their id
		// suffix.
		grade.findViewById(R.id.image_3).performClick();
		grade.findViewById(R.id.btn_send).performClick();
		assertTrue(device.runUntil(UserCenterActivity.class, 3000) instanceof UserCenterActivity);
		assertEquals("提交成功，感谢您的参与。", ShadowToast.getTextOfLatestToast());
		JSONObject vote = lastRow("srv_vote");
		assertEquals(4, vote.getInt("level"));
		assertEquals("user:rating", vote.getString("owner"));
	}

	/** Fills the questionnaire's form: every group answered, group 2 by its "other" text. */
	static void answer(Activity q) {
		// There are eleven groups. Index 1, which is group 2, is skipped, so its answer comes only
		// from the `edit_other1` text.
		int[] groups = { R.id.radiogroup1, R.id.radiogroup2, R.id.radiogroup3, R.id.radiogroup4, R.id.radiogroup5,
				R.id.radiogroup6, R.id.radiogroup7, R.id.radiogroup8, R.id.radiogroup9, R.id.radiogroup10, R.id.radiogroup11 };
		for (int i = 0; i < groups.length; i++) {
			RadioGroup group = (RadioGroup) q.findViewById(groups[i]);
			if (i != 1) {
				// Child 1 of each group is clicked. The sent choices read 2 for it, as checked on
				// `choice1`.
				group.getChildAt(1).performClick();
			}
		}
		// The quotes in the text check that the answer survives JSON encoding unchanged.
		type(q, R.id.edit_other1, "朋友\"推荐\"");
		type(q, R.id.edit_gender, "女");
		type(q, R.id.edit_nation, "蒙古族");
		type(q, R.id.edit_age, "30");
		type(q, R.id.edit_occupation, "教师");
		type(q, R.id.edit_education, "本科");
	}

	@Test
	public void questionnaireIsSentOnceThenNotOffered() throws Exception {
		loggedIn(device, "question");
		Activity centre = personFromTheMoreRing(device);
		centre.findViewById(R.drawable.btnmyquestion).performClick();
		Activity q = device.runUntil(QuestionActivity.class, 2000);
		((LinearLayout) q.findViewById(R.id.linearlayout1)).getChildAt(2).performClick();
		device.run(500);
		assertTrue(q.findViewById(R.id.linearlayout2).isShown());
		answer(q);
		q.findViewById(R.id.btn_submit).performClick();

		assertTrue(device.runUntil(UserCenterActivity.class, 3000) instanceof UserCenterActivity);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The row's answers field is a JSON array whose first object holds the personal fields as
		// `input1`/`input2` and the eleven choices under `choice`.
		JSONObject sent = new JSONArray(lastRow("srv_questionnaire").getString("answers")).getJSONObject(0);
		assertEquals("女", sent.getString("input1"));
		assertEquals("蒙古族", sent.getString("input2"));
		JSONObject choice = sent.getJSONObject("choice");
		assertEquals(11, choice.length());
		assertEquals("朋友\"推荐\"", choice.getString("choice2"));
		assertEquals(2, choice.getInt("choice1"));
		// The flag key is the user name followed by `_never_question`. The default true means only
		// a stored false passes, which marks the questionnaire as done for this user.
		assertFalse(sp().getBoolean("question_never_question", true));

		// The second tap on the questionnaire item only shows the already-submitted toast and
		// leaves the user centre showing.
		centre.findViewById(R.drawable.btnmyquestion).performClick();
		device.run(300);
		assertEquals("已经提交问卷调查\n非常感谢参与反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(device.screen() instanceof UserCenterActivity);
	}

	@Test
	public void questionnaireRefusesAnIncompleteFormAndAnOtherGender() throws Exception {
		loggedIn(device, "checks");
		personFromTheMoreRing(device).findViewById(R.drawable.btnmyquestion).performClick();
		Activity q = device.runUntil(QuestionActivity.class, 2000);
		((LinearLayout) q.findViewById(R.id.linearlayout1)).getChildAt(2).performClick();
		answer(q);
		int sent = rows("srv_questionnaire");

		// a group left without an answer and without "other" text
		((RadioGroup) q.findViewById(R.id.radiogroup6)).clearCheck();
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选完成问卷再提交", ShadowToast.getTextOfLatestToast());
		((RadioGroup) q.findViewById(R.id.radiogroup6)).getChildAt(0).performClick();

		// an empty personal field
		type(q, R.id.edit_age, " ");
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选完成问卷再提交", ShadowToast.getTextOfLatestToast());
		type(q, R.id.edit_age, "30");

		// Gender must be exactly 男 or 女 (male or female). Any other text gets its own toast.
		type(q, R.id.edit_gender, "male");
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("性别请填写 男/女", ShadowToast.getTextOfLatestToast());

		device.run(1000);
		assertTrue(device.screen() instanceof QuestionActivity);
		// None of the three refusals reached the server or set the done flag. The default true
		// also passes when the key was never written.
		assertEquals(sent, rows("srv_questionnaire"));
		assertTrue(sp().getBoolean("checks_never_question", true));
	}

	@Test
	public void collectionListsTheCollectedAndDropsWhatIsUncollected() throws Exception {
		loggedIn(device, "collector");
		Activity centre = personFromTheMoreRing(device);
		// Collects the two places straight through `CollectionControl` before the list opens, so
		// the list must load them when it starts.
		for (int placeid : new int[] { 1947, 3920 }) {
			PlaceBean place = new PlaceBean();
			place.setPlaceid(placeid);
			CollectionControl.instance(centre).collectItem(place);
		}
		centre.findViewById(R.drawable.btnmycollect).performClick();
		Activity collection = device.runUntil(MyCollectActivity.class, 2000);
		device.run(300);
		assertTrue(device.texts().contains("Gilded Bronze Horse"));
		assertTrue(device.texts().contains("Ethnic Folk Customs Hall"));

		LinearLayout left = (LinearLayout) collection.findViewById(R.id.myLinearLayout1);
		// The first item of the left column is place 1947, as the detail screen's static `placeid`
		// confirms.
		left.getChildAt(0).findViewById(R.id.ExhibitorProducts_item_text).performClick();
		Activity detail = device.runUntil(ExhibitorProductDetailActivity.class, 2000);
		assertEquals(1947, ExhibitorProductDetailActivity.placeid);
		// Uncollecting on the detail screen and going back must remove that item from the list
		// once it is shown again, and must keep the other.
		detail.findViewById(R.drawable.btn_uncollect).performClick();
		detail.findViewById(R.id.title_back).performClick();
		assertTrue(device.runUntil(MyCollectActivity.class, 2000) instanceof MyCollectActivity);
		device.run(300);
		assertFalse(device.texts().contains("Gilded Bronze Horse"));
		assertTrue(device.texts().contains("Ethnic Folk Customs Hall"));
	}
}
