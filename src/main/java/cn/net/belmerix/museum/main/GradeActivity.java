/*
 * Shows a five-star rating screen and submits the chosen rating to the server. Tapping a star
 * lights it and every star before it, plays a pair of chained animations on each lit star, and
 * stores the rating in gradelevel. The send button reads that field: if no star was chosen it
 * shakes and shows a toast, otherwise it issues the request on a worker thread. The response
 * string is handed to a Handler on the main thread, which parses the JSON status, shows a result
 * toast and closes the screen whatever the outcome.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class GradeActivity extends ParentActivity {

	ImageView image_0, image_1, image_2, image_3, image_4;
	List<ImageView> imagelist;
	List<Animation> animationlist1,animationlist2;
	Button btn_send;
	MyHttpClient httpClient;
	/**
	 * -1 means no star chosen yet; sendGrade refuses any value below 1, and clickImageIndex sets
	 * it to 1–5.
	 */
	int gradelevel = -1;
	Animation animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade);
		this.initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}
	
	private void init() {
		httpClient = new MyHttpClient();

		animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("服务评分");
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendGrade();
			}
		});

		imagelist = new ArrayList<ImageView>();
		image_0 = (ImageView) findViewById(R.id.image_0);
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		image_4 = (ImageView) findViewById(R.id.image_4);

		imagelist.add(image_0);
		imagelist.add(image_1);
		imagelist.add(image_2);
		imagelist.add(image_3);
		imagelist.add(image_4);
		
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataObject data=(DataObject) v.getTag();
				clickImageIndex(data.intvalue);
			}
		};
		
		animationlist1=new ArrayList<Animation>();
		animationlist2=new ArrayList<Animation>();
		for (int i = 0; i < imagelist.size(); i++) {
			final ImageView imageview = imagelist.get(i);
			// The tag carries each star's position, so one shared listener can serve all five
			// stars.
			imageview.setTag(new DataObject(i));
			imageview.setOnClickListener(listener);
			Animation animation1=AnimationUtils.loadAnimation(context, cn.net.belmerix.libs.R.anim.scale_rotate);
			// Each star gets its own pair of Animation instances, because the end listener below
			// is bound to one specific ImageView.
			final Animation animation2=AnimationUtils.loadAnimation(context, R.anim.scale_rotate2);
			animationlist1.add(animation1);
			animationlist2.add(animation2);
			// Chain the second animation after the first one finishes
			animation1.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation anim) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation anim) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation anim) {
					imageview.startAnimation(animation2);
				}
			});
		}
	}

	/**
	 * Example: tapping image_2 gives index 2, so stars 0–2 get star1 and start animating, stars
	 * 3–4 get star0, and gradelevel becomes 3.
	 */
	void clickImageIndex(int index) {
		for (int i = 0; i < imagelist.size(); i++) {
			if (i <= index) {
				imagelist.get(i).setBackgroundResource(R.drawable.star1);
				imagelist.get(i).startAnimation(animationlist1.get(i));
			} else {
				imagelist.get(i).setBackgroundResource(R.drawable.star0);
			}
		}
		gradelevel = index + 1;
	}

	void sendGrade() {
		if (gradelevel < 1) {
			
			btn_send.startAnimation(animation);
			Toast.makeText(context, "请选择您的评分", Toast.LENGTH_LONG).show();
		} else {
			Log.e(TAG, "提交评分:" + gradelevel);
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// The token is read from "user_token", falling back to "token" and then to an
					// empty string; the rating is sent as a string.
					String url = URLSet.userVote(Variable.Server, sp.getString("user_token", sp.getString("token", "")), "" + gradelevel);
					String result = httpClient.GetResponse(url, context);
					Message msg = new Message();
					msg.obj = result;
					// The network call runs off the main thread, so the result is passed through
					// the handler to show toasts and finish the activity on the UI thread.
					handler.sendMessage(msg);
					Log.e("result:", result);
				}
			}).start();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A missing key or an unparsable response throws here and lands in the catch
				// block, which shows the same failure toast.
				JSONObject jobj = new JSONObject((String) msg.obj);
				String status = jobj.getString("status");
				String message = jobj.getString("message");
				if (status.equals("0")) {
					Toast.makeText(context, "提交成功，感谢您的参与。", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();

				}
			} catch (Exception e) {
				Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// Runs after success, failure or exception alike, so the screen always closes once a
			// response is handled.
			GradeActivity.this.finish();
		}
	};
	
	
}
