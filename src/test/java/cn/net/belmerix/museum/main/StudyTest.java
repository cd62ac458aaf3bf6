/*
 * Tests the study sheets: questions listed per place in tabs, answering a question, the result
 * dialog, and the done mark kept on each list row. Questions added or removed on the server must
 * reach the app through the start's sync. The helpers open a row, find an answer button by its
 * text among the children of layout_main, and confirm the dialog, which goes back to the list. The
 * server starts with one extra question inserted, so the sync has something new to bring.
 */
package cn.net.belmerix.museum.main;

import static cn.net.belmerix.museum.main.InfoTest.assertInOrder;
import static cn.net.belmerix.museum.main.InfoTest.home;
import static cn.net.belmerix.museum.main.InfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;

/** The study sheets: four tabs of questions, one per study place, answered one by one. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	/**
	 * The script handed to startServer inserts the row with a fresh _ts from m.tick(), so a sync
	 * after the bundled data picks it up.
	 */
	@BeforeClass
	public static void server() throws Exception {
		// the museum adds a third question to the second study place (3931), with eight answers, the eighth right
		Device.startServer("m.db.execute(\"INSERT INTO question (questionid, placeid, sequence, show, `right`, question, type, questiontype, imageid, "
				+ "reply, reply1, reply2, reply3, reply4, reply5, reply6, reply7, reply8, _ts) VALUES (9, 3931, 3, 1, 8, '鸡冠壶是哪个朝代的器物？', "
				+ "'choice', 'single', 1104, '辽', '汉', '唐', '宋', '元', '明', '清', '北魏', '辽', ?)\", (m.tick(),))\n");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	static ListView list(Device device) {
		return (ListView) device.screen().findViewById(R.id.listview);
	}

	/** The done mark of a question row: hidden, or the picture it shows. */
	static int mark(View row) {
		// The mark is the second child of the row's layout_main.
		ImageView mark = (ImageView) ((ViewGroup) row.findViewById(R.id.layout_main)).getChildAt(1);
		// Returns 0 when the mark is hidden, otherwise the resource its drawable was made from:
		// study_1 after a right answer, study_2 after a wrong one.
		return mark.getVisibility() != View.VISIBLE ? 0 : shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	/** The app started from its launcher, on the home screen, once the start's sync is done. */
	static Device synced() {
		Device device = home();
		// Waits until the sync has ended and has switched to the net database; initnet_db stays
		// false until that switch.
		for (int t = 0; t < 20000 && (AppState.refresh_db || !AppState.initnet_db); t += 100) {
			device.run(100);
		}
		return device;
	}

	static void tab(Device device, int index) {
		((ViewGroup) device.screen().findViewById(R.id.btns_layout)).getChildAt(index).performClick();
		// 300 ms for the chosen tab's list to load.
		device.run(300);
	}

	/** Opens the question of the row and taps the answer with that text; the result dialog stays open. */
	static AlertDialog answer(Device device, int row, String reply) {
		// row is a child index of the ListView, so it must be a row that is currently laid out.
		list(device).getChildAt(row).performClick();
		device.run(300);
		assertTrue(device.screen() instanceof StudyDetailActivity);
		answerButton(device, reply).performClick();
		// The dialog is taken right after the click, while it is still open over the detail
		// screen.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static Button answerButton(Device device, String reply) {
		for (Button b : answerButtons(device)) {
			if (b.getText().toString().equals(reply)) {
				return b;
			}
		}
		// Failing with the missing text makes a changed answer list plain to see.
		throw new AssertionError("no answer " + reply);
	}

	static List<Button> answerButtons(Device device) {
		List<Button> buttons = new ArrayList<Button>();
		ViewGroup layout = (ViewGroup) device.screen().findViewById(R.id.layout_main);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Only Button children count; other children of layout_main are skipped.
			if (layout.getChildAt(i) instanceof Button) {
				buttons.add((Button) layout.getChildAt(i));
			}
		}
		return buttons;
	}

	static void confirm(Device device, AlertDialog dialog) {
		// The positive button closes the result and returns to the list, where the mark is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(300);
	}

	@Test
	public void aQuestionAnsweredRightIsMarkedInTheList() {
		Device device = home();
		device.menu(InfoTest.MAIN_STUDY);
		assertTrue(device.screen() instanceof StudyActivity);
		assertInOrder(device.texts(), "电子学习单", "选择题1", "选择题2");
		// The first tab holds only the first place's two questions.
		assertEquals(2, list(device).getCount());
		assertEquals(0, mark(list(device).getChildAt(0)));

		list(device).getChildAt(0).performClick();
		device.run(300);
		assertTrue(device.screen() instanceof StudyDetailActivity);
		assertEquals("选择题1", text(device, R.id.title_text));
		assertEquals("鎏金铜马表面的金色是用什么工艺做成的？", text(device, R.id.text_question));
		List<String> replies = new ArrayList<String>();
		for (Button b : answerButtons(device)) {
			replies.add(b.getText().toString());
		}
		assertEquals(Arrays.asList("鎏金", "彩绘", "贴金箔", "镶嵌"), replies);

		// 鎏金 is the right answer; the dialog message repeats the question and names the right
		// answer on a second line.
		answerButton(device, "鎏金").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("回答正确", shadowOf(dialog).getTitle().toString());
		assertEquals("鎏金铜马表面的金色是用什么工艺做成的？\n正确答案：鎏金", shadowOf(dialog).getMessage().toString());
		confirm(device, dialog);
		assertTrue(device.screen() instanceof StudyActivity);
		// Only the answered row gets a mark.
		assertEquals(R.drawable.study_1, mark(list(device).getChildAt(0)));
		assertEquals(0, mark(list(device).getChildAt(1)));
	}

	@Test
	public void aWrongAnswerShowsTheRightOneAndItsMarkStays() {
		Device device = home();
		device.menu(InfoTest.MAIN_STUDY);
		// the second tab holds the questions of the second study place
		tab(device, 1);
		// Row 1 of the second tab is the jade dragon question, and 仰韶文化 is a wrong answer.
		AlertDialog dialog = answer(device, 1, "仰韶文化");
		assertEquals("玉龙属于哪一种文化？", text(device, R.id.text_question));
		assertEquals("回答错误", shadowOf(dialog).getTitle().toString());
		assertEquals("玉龙属于哪一种文化？\n正确答案：红山文化", shadowOf(dialog).getMessage().toString());
		// After a wrong answer, the chosen button shows buttonstudy0 and the right one shows
		// buttonstudy1.
		assertEquals(R.drawable.buttonstudy0, shadowOf(answerButton(device, "仰韶文化").getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.buttonstudy1, shadowOf(answerButton(device, "红山文化").getBackground()).getCreatedFromResId());
		confirm(device, dialog);
		assertEquals(R.drawable.study_2, mark(list(device).getChildAt(1)));

		// the marks are kept: the sheet opened again shows them
		device.screen().findViewById(R.id.title_back).performClick();
		device.run(300);
		device.menu(InfoTest.MAIN_STUDY);
		tab(device, 1);
		assertEquals(0, mark(list(device).getChildAt(0)));
		assertEquals(R.drawable.study_2, mark(list(device).getChildAt(1)));

		// answered again, right this time
		confirm(device, answer(device, 1, "红山文化"));
		assertEquals(R.drawable.study_1, mark(list(device).getChildAt(1)));
	}

	@Test
	public void anEightAnswerQuestionFromTheSyncIsAnsweredRightOnItsEighth() {
		// synced() is needed because question 9 exists only on the server until the sync brings
		// it.
		Device device = synced();
		device.menu(InfoTest.MAIN_STUDY);
		tab(device, 1);
		// Row 2 is the inserted question (sequence 3); of its eight buttons only the last reads 辽,
		// the reply the row marks right with 8.
		AlertDialog dialog = answer(device, 2, "辽");
		assertEquals(8, answerButtons(device).size());
		assertEquals("回答正确", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aPlaceWithoutQuestionsGetsAnEmptyTab() throws Exception {
		// the museum takes the questions of the fourth study place away; the start's sync brings that
		for (String id : new String[] { "7", "8" }) {
			// Opening the stream sends the GET; the body is not needed.
			InputStream in = new URL("http://127.0.0.1:18080/admin/delete?table=question&id=" + id).openStream();
			in.close();
		}
		Device device = synced();
		device.menu(InfoTest.MAIN_STUDY);
		assertTrue(device.screen() instanceof StudyActivity);
		// The first tab still lists its two questions.
		assertEquals(2, list(device).getCount());
		tab(device, 3);
		// The fourth tab remains, but with an empty list.
		assertEquals(0, list(device).getCount());
		tab(device, 2);
		assertEquals(2, list(device).getCount());
	}
}
