/*
 * Runs a visitor questionnaire in two panels: an intro panel of scaled images whose enter image
 * swaps in the question panel, and a question panel with five free-text fields, eleven radio
 * groups and eight "other" text boxes. The submit button checks that the form is complete and that
 * gender is exactly 男 or 女, then calls submitData. submitData builds a one-element JSON array on a
 * worker thread, URL-encodes it and sends it with the stored token. The server's reply goes
 * through the handler, which shows a toast, records the answer in preferences and closes the
 * activity.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionActivity extends ParentActivity {
	private Button btn_submit;
	/**
	 * edit_other1 to edit_other8 pair in order with radiogroup2-5 and radiogroup7-10; either the
	 * button or the text can answer that question.
	 */
	private EditText edit_gender, edit_nation, edit_age,
			edit_occupation, edit_education, edit_other1, edit_other2,
			edit_other3, edit_other4, edit_other5, edit_other6, edit_other7,
			edit_other8;
	private TextView title_text;
	private LinearLayout linearlayout1, linearlayout2;
	/**
	 * radiogroup1, radiogroup6 and radiogroup11 have no "other" box, so a checked button is the
	 * only valid answer for them.
	 */
	private RadioGroup radiogroup1, radiogroup2, radiogroup3, radiogroup4,
			radiogroup5, radiogroup6, radiogroup7, radiogroup8, radiogroup9,
			radiogroup10, radiogroup11;
	/**
	 * Slide animations used only by enterQuestionDetail for the panel swap.
	 */
	private Animation animation_up_in, animation_up_out;
	MyHttpClient httpClient;
	/**
	 * Shake animation played on the submit button whenever validation fails.
	 */
	Animation animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the main looper; the worker thread in submitData hands its reply here because toasts and
	 * finish() need that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {

				// The reply must be a JSON object with a string "status"; status "0" counts as
				// success, and any other status only closes the screen.
				JSONObject obj = new JSONObject((String) msg.obj);
				if (obj.getString("status").equals("0")) {
					Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
					// The key is the user name from sp (or "guest") plus "_never_question", so
					// each account keeps its own flag.
					editor.putBoolean(sp.getString("uname", "guest")+"_never_question", false);
					editor.commit();
				}
			} catch (Exception e) {
				// If the reply is not JSON, its raw text is shown instead.
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
			// Runs on success, on a nonzero status and on a parse failure alike.
			finish();
		};
	};

	private void init() {
		httpClient = new MyHttpClient();
		animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
		radiogroup3 = (RadioGroup) findViewById(R.id.radiogroup3);
		radiogroup4 = (RadioGroup) findViewById(R.id.radiogroup4);
		radiogroup5 = (RadioGroup) findViewById(R.id.radiogroup5);
		radiogroup6 = (RadioGroup) findViewById(R.id.radiogroup6);
		radiogroup7 = (RadioGroup) findViewById(R.id.radiogroup7);
		radiogroup8 = (RadioGroup) findViewById(R.id.radiogroup8);
		radiogroup9 = (RadioGroup) findViewById(R.id.radiogroup9);
		radiogroup10 = (RadioGroup) findViewById(R.id.radiogroup10);
		radiogroup11 = (RadioGroup) findViewById(R.id.radiogroup11);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The listener reads the edit_* fields only at click time, so it still works although they
		// are assigned further down in init.
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked, so "> 0" means a
				// button is selected; a paired question also passes if its "other" text is
				// non-blank after trimming.
				if (radiogroup1.getCheckedRadioButtonId() > 0
						&& (radiogroup2.getCheckedRadioButtonId() > 0 || !edit_other1
								.getText().toString().trim().equals(""))
						&& (radiogroup3.getCheckedRadioButtonId() > 0 || !edit_other2
								.getText().toString().trim().equals(""))
						&& (radiogroup4.getCheckedRadioButtonId() > 0 || !edit_other3
								.getText().toString().trim().equals(""))
						&& (radiogroup5.getCheckedRadioButtonId() > 0 || !edit_other4
								.getText().toString().trim().equals(""))
						&& radiogroup6.getCheckedRadioButtonId() > 0
						&& (radiogroup7.getCheckedRadioButtonId() > 0 || !edit_other5
								.getText().toString().trim().equals(""))
						&& (radiogroup8.getCheckedRadioButtonId() > 0 || !edit_other6
								.getText().toString().trim().equals(""))
						&& (radiogroup9.getCheckedRadioButtonId() > 0 || !edit_other7
								.getText().toString().trim().equals(""))
						&& (radiogroup10.getCheckedRadioButtonId() > 0 || !edit_other8
								.getText().toString().trim().equals(""))
						&& radiogroup11.getCheckedRadioButtonId() > 0
						&& !edit_gender.getText().toString().trim().equals("")
						&& !edit_nation.getText().toString().trim().equals("")
						&& !edit_age.getText().toString().trim().equals("")
						&& !edit_occupation.getText().toString().trim()
								.equals("")
						&& !edit_education.getText().toString().trim()
								.equals("")) {
					// The trimmed text must equal one of the two characters exactly; anything else
					// shakes the button and shows a hint instead of submitting.
					if (edit_gender.getText().toString().trim().equals("男") || edit_gender.getText().toString().trim().equals("女")) {
						submitData();
					}else {
						btn_submit.startAnimation(animation);
						Toast.makeText(context, "性别请填写 男/女", Toast.LENGTH_LONG).show();
					}
				} else {
					btn_submit.startAnimation(animation);
					Toast.makeText(context, "请选完成问卷再提交", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		edit_gender = (EditText) findViewById(R.id.edit_gender);
		edit_nation = (EditText) findViewById(R.id.edit_nation);
		edit_age = (EditText) findViewById(R.id.edit_age);
		edit_occupation = (EditText) findViewById(R.id.edit_occupation);
		edit_education = (EditText) findViewById(R.id.edit_education);
		edit_other1 = (EditText) findViewById(R.id.edit_other1);
		edit_other2 = (EditText) findViewById(R.id.edit_other2);
		edit_other3 = (EditText) findViewById(R.id.edit_other3);
		edit_other4 = (EditText) findViewById(R.id.edit_other4);
		edit_other5 = (EditText) findViewById(R.id.edit_other5);
		edit_other6 = (EditText) findViewById(R.id.edit_other6);
		edit_other7 = (EditText) findViewById(R.id.edit_other7);
		edit_other8 = (EditText) findViewById(R.id.edit_other8);

		animation_up_out = AnimationUtils.loadAnimation(context,
				R.anim.move_up_out);
		animation_up_in = AnimationUtils.loadAnimation(context,
				R.anim.move_up_in);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getStr(R.string.question));

		// image sizes scale from a design 626 units high
		linearlayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
		// Example: with ScreenHeight 1252 the logo is 210*1252/626 = 420 high and 1.3571428*420 ≈
		// 570 wide; the int casts truncate fractions.
		float imaginview_h = 210.0f * Variable.ScreenHeight / 626.0f;
		float imaginview_w = 1.3571428f * imaginview_h;
		LayoutParams params = new LayoutParams((int) imaginview_w,
				(int) imaginview_h);
		ImageView img_logo = new ImageView(this);
		img_logo.setLayoutParams(params);
		img_logo.setBackgroundResource(R.drawable.qusetionnaire_logo);
		linearlayout1.addView(img_logo);

		// Same screen gives the text image 510 high and 637 wide (637.5 truncated).
		imaginview_h = 255.0f * Variable.ScreenHeight / 626.0f;
		imaginview_w = 1.25f * imaginview_h;
		LayoutParams params1 = new LayoutParams((int) imaginview_w,
				(int) imaginview_h);
		params1.setMargins(0, 10, 0, 0);
		ImageView img_text = new ImageView(this);
		img_text.setLayoutParams(params1);
		img_text.setBackgroundResource(R.drawable.qusetionnaire_text);
		linearlayout1.addView(img_text);

		imaginview_h = 50.0f * Variable.ScreenHeight / 626.0f;
		imaginview_w = 1.7333333f * imaginview_h;
		LayoutParams params2 = new LayoutParams((int) imaginview_w,
				(int) imaginview_h);
		params2.setMargins(0, (int) (30.0f * Variable.ScreenHeight / 626.0f), 0, 0);
		ImageView img_enter = new ImageView(this);
		img_enter.setLayoutParams(params2);
		img_enter.setBackgroundResource(R.drawable.qusetionnaire_enter);
		linearlayout1.addView(img_enter);
		img_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterQuestionDetail();
			}
		});
		linearlayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
	}

	/**
	 * If any step throws, the exception is only printed and no message reaches the handler, so the
	 * screen stays open without feedback.
	 */
	private void submitData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuilder builder = new StringBuilder();
					// Produces
					// [{"created":<ms>,"input1":...,"input5":...,"choice":{"choice1":...,"choice11":...}}];
					// the text inputs are escaped with JSONObject.quote.
					builder.append("[{\"created\":"
							+ System.currentTimeMillis());
					builder.append(",\"input1\":"
							+ JSONObject.quote(edit_gender.getText().toString().trim()));
					builder.append(",\"input2\":"
							+ JSONObject.quote(edit_nation.getText().toString().trim()));
					builder.append(",\"input3\":"
							+ JSONObject.quote(edit_age.getText().toString().trim()));
					builder.append(",\"input4\":"
							+ JSONObject.quote(edit_occupation.getText().toString().trim()));
					builder.append(",\"input5\":"
							+ JSONObject.quote(edit_education.getText().toString().trim()));
					builder.append(",\"choice\":{");
					// The radio button's tag is appended unquoted, so it must be a JSON literal
					// such as a number for the payload to parse.
					builder.append("\"choice1\":"
							+ ((RadioButton) findViewById(radiogroup1
									.getCheckedRadioButtonId())).getTag()
									.toString());
					// Non-blank "other" text takes priority over a checked button and is sent as a
					// quoted string; otherwise the checked button's tag is used.
					builder.append(",\"choice2\":"
							+ (edit_other1.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup2
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other1.getText().toString().trim())));
					builder.append(",\"choice3\":"
							+ (edit_other2.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup3
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other2.getText().toString().trim())));
					builder.append(",\"choice4\":"
							+ (edit_other3.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup4
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other3.getText().toString().trim())));
					builder.append(",\"choice5\":"
							+ (edit_other4.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup5
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other4.getText().toString().trim())));
					builder.append(",\"choice6\":"
							+ ((RadioButton) findViewById(radiogroup6
									.getCheckedRadioButtonId())).getTag()
									.toString());
					builder.append(",\"choice7\":"
							+ (edit_other5.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup7
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other5.getText().toString().trim())));
					builder.append(",\"choice8\":"
							+ (edit_other6.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup8
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other6.getText().toString().trim())));
					builder.append(",\"choice9\":"
							+ (edit_other7.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup9
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other7.getText().toString().trim())));
					builder.append(",\"choice10\":"
							+ (edit_other8.getText().toString().trim()
									.equals("") ? ((RadioButton) findViewById(radiogroup10
									.getCheckedRadioButtonId())).getTag()
									.toString() : JSONObject.quote(
									edit_other8.getText().toString().trim())));
					builder.append(",\"choice11\":"
							+ ((RadioButton) findViewById(radiogroup11
									.getCheckedRadioButtonId())).getTag()
									.toString());
					builder.append("}}]");
					Log.e(TAG, "builder:" + builder.toString());
					// The whole JSON text is percent-encoded as UTF-8 so it can travel as one URL
					// argument.
					String encodeargs = URLEncoder.encode(
							builder.toString(), "UTF-8");
					Log.e(TAG, "encodeargs:" + encodeargs);
					// The token is "user_token" if stored, otherwise "token", otherwise an empty
					// string.
					String url = URLSet.submitQuestion(
							Variable.Server,
							sp.getString(
									"user_token",
									sp.getString("token",
											"")), encodeargs);
					String result = httpClient.GetResponse(
							url,
							context);
					// The reply is passed to the handler before the diagnostic re-parse below, so
					// a failure there cannot block the result.
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
					Log.e("result:", result);
					try {
						// Re-parses the built text only to log the choice object; an error here is
						// printed and ignored.
						JSONObject jsochoice = new JSONArray(builder.toString())
								.getJSONObject(0).getJSONObject("choice");
						Log.e(TAG, "jsochoice:" + jsochoice.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Makes the question panel visible and hides the intro panel, playing the slide-out and
	 * slide-in animations on them.
	 */
	private void enterQuestionDetail() {

		linearlayout2.setVisibility(View.VISIBLE);
		linearlayout1.startAnimation(animation_up_out);
		linearlayout2.startAnimation(animation_up_in);
		linearlayout1.setVisibility(View.GONE);
	}
}
