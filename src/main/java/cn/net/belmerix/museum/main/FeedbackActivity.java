/*
 * Runs a feedback form built in code: a text box and a submit button, both sized from the screen
 * width. Pressing the button with empty text shakes the button and shows a prompt. Otherwise a
 * background thread sends the text to the server and passes the reply to handler, which shows the
 * outcome on the UI thread and closes the screen.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import org.json.JSONObject;

public class FeedbackActivity extends ParentActivity {

	EditText editor;
	Button btn;
	MyHttpClient httpClient;
	RelativeLayout layout_main;
	Animation animation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	private void init() {
		httpClient = new MyHttpClient();
		animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("意见反馈");
		RelativeLayout.LayoutParams params;
		float editor_w = Variable.ScreenWidth;
		// Both heights follow fixed ratios of the screen width; on a 1080 px wide screen the
		// editor is 683 px tall and the button 153 px.
		float editor_h = 0.63247865F * editor_w;
		params = new RelativeLayout.LayoutParams((int)editor_w, (int)editor_h);
		editor = new EditText(this);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, 0);
		editor.setLayoutParams(params);
		editor.setGravity(Gravity.TOP | Gravity.LEFT);
		editor.setHint("输入正文");
		editor.setBackgroundResource(R.drawable.feedback_editorbg);
		layout_main.addView(editor);
		editor.requestFocus();
		float btn_w = Variable.ScreenWidth;
		float btn_h = 0.14224137F * btn_w;
		params = new RelativeLayout.LayoutParams((int)btn_w, (int)btn_h);
		btn = new Button(this);
		params.alignWithParent = true;	
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Both views align to the parent's top, so a top margin of 1.03 times the editor height
		// places the button just below the editor.
		params.setMargins(0, (int)(editor_h * 1.03), 0, 0);
		btn.setLayoutParams(params);
		btn.setBackgroundResource(R.drawable.feedback_submit);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		layout_main.addView(btn);
		
	}

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where
	 * toasts and finish may be called.
	 */
	Handler handler = new Handler() {
		// 必须重写此方法
		public void handleMessage(Message msg) {
			try {
				// The reply must be JSON with both "status" and "Success" keys; a missing key or
				// text that is not JSON lands in the catch, and no toast appears. A status of "0"
				// counts as success.
				JSONObject jobj = new JSONObject((String) msg.obj);
				String status = jobj.getString("status");
				String Success = jobj.getString("Success");
				if (status.equals("0")) {
					Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(context, "提交失败 status:" + status, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// finish runs whatever the outcome, including after a parse failure.
			finish();
			Log.e("msg:", (String) msg.obj);
		};
	};

	private void sendFeedback() {
		if (editor.getText().toString().equals("")) {
			btn.startAnimation(animation);
			Toast.makeText(context, "请输入您的反馈意见", Toast.LENGTH_LONG).show();
		} else {
			new Thread(new Runnable() {
				public void run() {
					String sendtime = System.currentTimeMillis() + "";
					// The user token is used when stored, then the plain token, then an empty
					// string; the send time in milliseconds also goes into the URL.
					String url = URLSet.submitFeedback(Variable.Server,
							sp.getString("user_token", sp.getString("token", "")), editor.getText().toString(),
							sendtime);
					// 返回数据存放在json中
					String result = httpClient.GetResponse(url, context);
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
					Log.e("result:", result);
				}
			}).start();
		}
	}
}
