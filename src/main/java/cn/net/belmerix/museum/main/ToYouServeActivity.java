/*
 * Shows a service screen with three top buttons. Button 0 starts a phone call, button 1 shows the
 * person-notice list and button 2 shows the goods-notice list, both read from the local database.
 * A send button toggles a panel where the user types a notice; confirm sends it on a background
 * thread. The reply comes back through handler, which shows a toast when the JSON status is "0".
 * pstatus (1 person, 0 goods) is set by the list tabs and read by submit, and it becomes the
 * message code that handler switches on.
 */
package cn.net.belmerix.museum.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.utils.EmergencyBean;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.adapter.ListAdapterXunren;
import cn.net.belmerix.museum.adapter.ListAdapterXunwu;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 到您效劳首页面
 */
public class ToYouServeActivity extends ParentActivity {
	ListView listview;
	RelativeLayout btns_layout;
	RelativeLayout submit_layout;
	View btn_queren, btn_quxiao;
	EditText edit_content;
	Button btns_send;
	View current_show_index_button;
	ListAdapterXunwu adapter_xunwu;
	ListAdapterXunren adapter_xunren;
	List<EmergencyBean> listxunren_data;
	List<EmergencyBean> listxunwu_data;
	private DBSearch dbSearch;
	MyHttpClient httpClient;
	/**
	 * SEND_GOODS and SEND_PERSON equal the pstatus values 0 and 1, which lets submit use pstatus
	 * directly as msg.what; handler has no case for GET_GOODS or GET_PERSON.
	 */
	public static final int SEND_GOODS = 0;
	public static final int SEND_PERSON = 1;
	public static final int GET_GOODS = 2;
	public static final int GET_PERSON = 3;
	// 0物品 1人
	int pstatus = 1;
	/**
	 * Tracks whether the submit panel is showing, so the send button can act as an open/close
	 * toggle.
	 */
	boolean showsubmit = false;
	/**
	 * Runs on the thread that created it, which lets toasts be shown from results produced by
	 * submit's worker thread; a body that is not JSON, or has no status, is caught and only
	 * printed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND_GOODS:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String status = json.getString("status");
					if (status.equals("0")) {
						Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SEND_PERSON:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String status = json.getString("status");
					if (status.equals("0")) {
						Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Every message's obj is logged as a String, including replies to unhandled codes.
			Log.i("msg:", (String) msg.obj);

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toyouservice);
		// init runs before the inherited title setup here, so the first tab is selected and the
		// lists are loaded before the title views are initialised.
		init();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	public void init() {
		httpClient = new MyHttpClient();
		dbSearch = new DBSearch(this);
		listxunwu_data = new ArrayList<EmergencyBean>();
		listxunren_data = new ArrayList<EmergencyBean>();
		submit_layout = (RelativeLayout) findViewById(R.id.submit_layout);
		btn_queren = (Button) findViewById(R.id.btn_queren);
		btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		edit_content = (EditText) findViewById(R.id.edit_content);

		// Three buttons span the width; for example, on a 1080 px screen each is 360 px wide and
		// 360*30/103 ≈ 104.85 px tall, which becomes 104 after the int cast.
		float btn_w = Variable.ScreenWidth / 3.0F;
		float btn_h = btn_w * 30 / 103;// 图片宽高比
		btns_layout = (RelativeLayout) findViewById(R.id.btns_layout);
		btns_send = (Button) findViewById(R.id.btns_send);
		btns_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showsubmit)
					// 如果已经显示则关闭
					dismissSubmitUI();
				else
					showSubmitUI();

			}
		});
		btn_queren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is blank after trimming is ignored, so the panel stays open and
				// nothing is sent.
				if (!edit_content.getText().toString().trim().equals("")) {
					submit(pstatus);
					dismissSubmitUI();
				}
			}
		});
		btn_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSubmitUI();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter_xunwu = new ListAdapterXunwu(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, listxunwu_data);
		adapter_xunren = new ListAdapterXunren(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, listxunren_data);

		int btndraw[] = { R.drawable.btntoyou0, R.drawable.btntoyou1,
				R.drawable.btntoyou2 };
		OnClickListener btn_onclicklistener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == current_show_index_button) {

				} else {
					showmustbuttoncontext(v);
				}
			}
		};
		int marginleft = 0;
		for (int index = 0; index < 3; index++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (btn_w), (int) (btn_h));
			Button btn = new Button(this);
			params.alignWithParent = true;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins((int) marginleft, 0, 0, 0);
			btn.setLayoutParams(params);
			btn.setId(index);
			btn.setBackgroundResource(btndraw[index]);
			btn.setOnClickListener(btn_onclicklistener);
			btns_layout.addView(btn);
			marginleft = (int) (marginleft + btn_w);
			// Tab 1 is selected at start, so pstatus is 1 and the person list shows first.
			if (index == 1) {
				showmustbuttoncontext(btn);
			}
		}
		// Both lists load once during setup; the adapters already exist, so the refresh methods
		// can set their data and notify them.
		refreshXunrenDate();
		refreshXunwuDate();

	}

	private void showSubmitUI() {
		showsubmit = true;
		submit_layout.setVisibility(View.VISIBLE);
		Animation fadeIn = AnimationUtils.loadAnimation(context,
				R.anim.fadein_wuhan);
		submit_layout.startAnimation(fadeIn);
	}

	private void dismissSubmitUI() {
		showsubmit = false;
		submit_layout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fadeout_wuhan));
		// The panel is set to GONE right after the fade-out starts, and showsubmit is cleared, so
		// the next send tap opens it again.
		submit_layout.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 提交数据
	 */
	public void submit(int status) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thread copies pstatus when it runs and uses that copy for both the notice
				// type in the URL and msg.what, so its reply reaches the matching handler case.
				int threadHoldStatus = pstatus;
				String url = "";
				if (threadHoldStatus == 1) {
					// The token falls back from "user_token" to "token" and then to an empty
					// string; the name falls back to the text "null".
					url = URLSet.sendEmergency(Variable.Server,
							sp.getString("user_token",
									sp.getString("token", "")), "PERSON", sp
									.getString("uname", "null"), edit_content
									.getText().toString());
				} else {
					url = URLSet.sendEmergency(Variable.Server,
							sp.getString("user_token",
									sp.getString("token", "")), "GOODS", sp
									.getString("uname", "null"), edit_content
									.getText().toString());
				}
				String result = httpClient.GetResponse(url, context);
				// An empty reply is replaced with a message text, which fails JSON parsing in
				// handler, so no success toast appears.
				if (result.equals(""))
					result = "提交接口没有取得数据";
				Message msg = new Message();
				msg.what = threadHoldStatus;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.e("result:", result + "");
			}
		}).start();
	}

	public void refreshXunrenDate() {
		try {
			// Replaces both the activity's list and the adapter's public field before notifying;
			// if the query throws, the stack trace is printed and the earlier data stays.
			listxunren_data = dbSearch.getEmergencyPerson();
			adapter_xunren.listxunren_data = listxunren_data;
			adapter_xunren.notifyDataSetChanged();
			listview.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void refreshXunwuDate() {
		try {
			listxunwu_data = dbSearch.getEmergencyGood();
			adapter_xunwu.listxunwu_data = listxunwu_data;
			adapter_xunwu.notifyDataSetChanged();
			listview.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showmustbuttoncontext(View v) {
		// Button 0 opens a call and is never marked current or disabled, so the list and the
		// selected tab stay as they were after a call.
		if (v.getId() != 0) {// 0为进入呼叫功能，不隐藏
			if (current_show_index_button != null) {
				current_show_index_button.setEnabled(true);
			}
			current_show_index_button = v;
			v.setEnabled(false);
		}
		switch (v.getId()) {
		case 0:
			jinjihujiao(v);
			break;
		case 1:
			showXunren(v);
			break;
		case 2:
			showXunwu(v);
			break;
		}
	}

	/**
	 * Uses ACTION_CALL, which dials straight away instead of opening the dialer.
	 */
	public void jinjihujiao(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:01000000000"));
		startActivity(intent);
	}

	/**
	 * Switching lists hides the submit panel and sets pstatus, so a later submit uses this list's
	 * type and the send button text matches it.
	 */
	public void showXunren(View v) {
		dismissSubmitUI();
		btns_send.setText("发布寻人启事");
		pstatus = 1;
		listview.setAdapter(adapter_xunren);
	}

	public void showXunwu(View v) {
		dismissSubmitUI();
		btns_send.setText("发布寻物启事");
		pstatus = 0;
		listview.setAdapter(adapter_xunwu);
	}

}
