/*
 * Registers a new account: register checks the form in order, disables OK and sends every field in
 * a GET URL on a worker thread, and the main-thread Handler reads the reply. A status of "0" is
 * treated as a login: UserLoginActivity.saveLogin stores the same sp values, the typed phone is
 * put as well, and the user center opens. Otherwise the server's message, or a network toast on a
 * bad reply, is shown and OK is enabled again.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.PhoneInfo;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import com.yu.tools.ActivityStartManager;

import org.json.JSONObject;

/**
 * 注册本馆账号：用户名、手机号、密码 (输入两次)。注册成功即登录，保存与登录相同的 sp 值并打开个人中心。
 */
public class UserRegisterActivity extends ParentActivity {

	EditText edit_username;
	EditText edit_phone;
	EditText edit_pass0;
	EditText edit_pass1;
	Button btnok;
	Button btncancel;
	MyHttpClient httpClient;
	Animation animation;
	/**
	 * Kept in fields so the Handler can store them after the reply.
	 */
	String password;
	String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	private void init() {
		httpClient = new MyHttpClient();
		animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		((TextView) findViewById(R.id.title_text)).setText("用户注册");
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_pass0 = (EditText) findViewById(R.id.edit_pass0);
		edit_pass1 = (EditText) findViewById(R.id.edit_pass1);
		btnok = (Button) findViewById(R.id.btnok);
		btncancel = (Button) findViewById(R.id.btncancel);

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void register() {
		String uname = edit_username.getText().toString().trim();
		phone = edit_phone.getText().toString().trim();
		password = edit_pass0.getText().toString();
		// Only the first failing check is reported: username, then phone, then password, then the
		// repeat.
		String message = null;
		if (uname.equals("")) {
			message = "请输入用户名";
		} else if (phone.equals("")) {
			message = "请输入手机号码";
		} else if (password.equals("")) {
			message = "请输入密码";
		} else if (!password.equals(edit_pass1.getText().toString())) {
			message = "两次输入的密码不一致";
		}
		if (message != null) {
			btnok.startAnimation(animation);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return;
		}
		// Disabled until the Handler runs, so a second tap cannot send a duplicate registration.
		btnok.setEnabled(false);
		final String url = URLSet.userCenterRegister(Variable.Server, sp.getString("token", ""), Variable.Authcode,
				PhoneInfo.macAddress, uname, password, phone, PhoneInfo.brand, PhoneInfo.model, PhoneInfo.host,
				PhoneInfo.user, PhoneInfo.device);
		new Thread(new Runnable() {
			public void run() {
				String result = httpClient.GetResponse(url, context);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			btnok.setEnabled(true);
			try {
				JSONObject registerJson = new JSONObject((String) msg.obj);
				if (registerJson.getString("status").equals("0")) {
					// The reply must have the login shape; a missing userpass, token, uname or
					// userid throws before anything is committed and lands in the catch.
					UserLoginActivity.saveLogin(sp, registerJson, password);
					// saveLogin stores the reply's phone or an empty string; the typed phone is
					// then put under the same key through the inherited editor.
					editor.putString("phone", phone);
					editor.commit();
					Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
					ActivityStartManager.startActivity(UserRegisterActivity.this, UserCenterActivity.class);
					finish();
				} else {
					// 服务器的说明，如用户名已被注册
					Toast.makeText(context, "注册失败 " + registerJson.optString("message", ""), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "register result:" + msg.obj);
				Toast.makeText(context, "注册失败，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		};
	};
}
