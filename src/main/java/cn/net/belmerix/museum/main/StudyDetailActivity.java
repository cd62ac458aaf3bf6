/*
 * Shows one question, with its image and text, and builds one answer button for each reply that is
 * not blank. The caller sets the static question and title before the activity starts. Tapping a
 * button compares its trimmed text with the trimmed, translated correct reply. The result is saved
 * to preferences as 1 (right) or 2 (wrong) under "questionid" plus the id, the buttons are
 * recoloured, and a dialog opens whose confirm button closes the activity. img_finish is static so
 * that another screen can supply the status icon that a tap updates.
 */
package cn.net.belmerix.museum.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.QuestionBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import java.util.ArrayList;
import java.util.List;

public class StudyDetailActivity extends ParentActivity {

	/**
	 * title and question are static and must be set before this activity starts, because init
	 * reads them straight away.
	 */
	public static String title;
	public static QuestionBean question;
	private ImageView imageview_main;
	private TextView text_question;
	private TranslateTool translateTool;

	private RelativeLayout layout_main;

	/**
	 * Can be null, in which case the click handler skips updating the status icon.
	 */
	public static ImageView img_finish;
	String questionid, reply;
	List<String> replylist;
	/**
	 * Set to the button whose text matches reply; if several match it is the last one, and if none
	 * match it stays null.
	 */
	public Button rightBtn;
	float btn_w, btn_h;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_detial);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	private void init() {

		((TextView) findViewById(R.id.title_text)).setText(title);

		replylist = new ArrayList<String>();
		// Buttons take 80% of the screen width; for example, a 1080 px screen gives 864 px wide
		// and 864*22/161 ≈ 118.06 px tall.
		btn_w = Variable.ScreenWidth * 0.8F;
		btn_h = btn_w * 22 / 161;// 图片宽高比
		translateTool = new TranslateTool(this);
		imageview_main = (ImageView) findViewById(R.id.imageview_main);
		text_question = (TextView) findViewById(R.id.text_question);
		// 显示主体图片
		imageview_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BelmerixAssetsLoader.loadImageAsset(context, imageview_main,
				question.getImageid(), true);
		text_question.setText(translateTool.translate(question.getQuestion()));
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		questionid = question.getQuestionid();

		// Trimmed here, and each button's text is trimmed when compared, so spaces around the
		// stored replies do not break a match.
		reply = translateTool.translate(question.getReply()).trim();
		String tempstr = translateTool.translate(question.getReply1());
		// Null or blank replies are skipped, so the number of buttons equals the number of
		// non-blank replies among the eight, from zero to eight.
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply2());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply3());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply4());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply5());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply6());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply7());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);
		tempstr = translateTool.translate(question.getReply8());
		if (tempstr != null && !(tempstr.trim().equals("")))
			replylist.add(tempstr);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				Log.e(TAG, "choose:" + btn.getText().toString().trim()
						+ "  right:" + reply);
				if (btn.getText().toString().trim().equals(reply)) {
					// Key "questionid"+id; value 1 marks a correct answer and 2 a wrong one, and
					// commit writes it before the dialog opens.
					editor.putInt("questionid" + questionid, 1);// 记录做题状态
					editor.commit();
					if (img_finish != null) {
						img_finish.setImageResource(R.drawable.study_1);
						img_finish.setVisibility(View.VISIBLE);
					}
					btn.setBackgroundResource(R.drawable.buttonstudy1);
					showDialog("回答正确");
				} else {
					editor.putInt("questionid" + questionid, 2);// 记录做题状态
					editor.commit();
					if (img_finish != null) {
						img_finish.setImageResource(R.drawable.study_2);
						img_finish.setVisibility(View.VISIBLE);
					}
					btn.setBackgroundResource(R.drawable.buttonstudy0);
					// Highlights the correct answer after a wrong pick; this is skipped when no
					// button's text matched reply.
					if (rightBtn != null)
						rightBtn.setBackgroundResource(R.drawable.buttonstudy1);// 设置正确答案颜色
					showDialog("回答错误");
				}
			}
		};
		// The first button starts half a button height down, and each next one starts 1.6 heights
		// lower. With btn_h ≈ 118.06 the tops are at 59, 247 and 435, because (int)btn_h*1.6 =
		// 188.8 is added and the sum is then cut to an int.
		int margintop = (int) (btn_h / 2);
		for (int index = 0; index < replylist.size(); index++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (btn_w), (int) (btn_h));

			Button btn = new Button(context);
			params.alignWithParent = true;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, (int) (margintop), 0, 0);
			btn.setText(replylist.get(index));
			if (replylist.get(index).trim().equals(reply))
				rightBtn = btn;//记录正确答案控件
			btn.setLayoutParams(params);
			btn.setBackgroundResource(R.drawable.button0);
			btn.setOnClickListener(listener);
			layout_main.addView(btn);
			margintop = (int) (margintop + (int) btn_h * 1.6);
		}
	}

	/**
	 * The message repeats the question text and appends the correct reply; confirm dismisses the
	 * dialog and finishes the activity, so each question is answered once per visit.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(msg)
				.setMessage(text_question.getText().toString() + "\n正确答案："+reply)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

}
