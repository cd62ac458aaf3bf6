/*
 * Logs the user in: login checks the fields, disables the button and posts the password form on a
 * worker thread, and the main-thread Handler reads the reply. On status "0" the static saveLogin
 * stores the session in sp and sets MConfig.hasUserLogin, then the user center opens and this
 * screen closes; the register screen calls the same saveLogin. onRestart closes this screen when a
 * login has already happened elsewhere.
 */
package cn.net.belmerix.museum.main;

import android.content.SharedPreferences;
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
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：用户名与密码登录本馆账号 (platform "belmerix")，成功后打开个人中心。
 * 登录后留下 HomeActivity.autoLogin 与 UserCenterActivity 读取的 sp 值。
 */
public class UserLoginActivity extends ParentActivity {

	EditText edit_username;
	EditText edit_pass;
	Button btnlogin;
	Button btnregister;
	MyHttpClient httpClient;
	/**
	 * Shake played on the login button when a field is empty.
	 */
	Animation animation;
	/**
	 * 本次登录使用的密码，登录成功后存入 sp "userpassword" 供自动登录
	 */
	String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从注册页注册成功后回到这里时已是登录状态
		if (MConfig.hasUserLogin) {
			finish();
		}
	}

	private void init() {
		httpClient = new MyHttpClient();
		animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		((TextView) findViewById(R.id.title_text)).setText("用户登录");
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_pass = (EditText) findViewById(R.id.edit_pass);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btnregister = (Button) findViewById(R.id.btnregister);
		// 上次登录的用户名 (退出登录时已清空)
		edit_username.setText(sp.getString("uname", ""));

		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		btnregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened on top of this screen; when this screen shows again after a successful
				// registration, onRestart sees the login and closes it.
				ActivityStartManager.startActivity(UserLoginActivity.this, UserRegisterActivity.class);
			}
		});
	}

	private void login() {
		// The username is trimmed but the password is taken as typed, so spaces in it count.
		final String uname = edit_username.getText().toString().trim();
		password = edit_pass.getText().toString();
		if (uname.equals("")) {
			btnlogin.startAnimation(animation);
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_LONG).show();
		} else if (password.equals("")) {
			btnlogin.startAnimation(animation);
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
		} else {
			// Disabled until the Handler runs, so a second tap cannot start another request.
			btnlogin.setEnabled(false);
			final String url = URLSet.userCenterLogin(Variable.Server, sp.getString("token", ""), Variable.Authcode,
					PhoneInfo.macAddress, uname, PhoneInfo.brand, PhoneInfo.model, PhoneInfo.host,
					PhoneInfo.user, PhoneInfo.device);
			new Thread(new Runnable() {
				public void run() {
					// The password goes in the form body built by LoginForm, while the username
					// and device fields are in the URL.
					String result = httpClient.PostResponse(url, URLSet.LoginForm(password), context);
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-enabled first, whatever the outcome.
			btnlogin.setEnabled(true);
			try {
				JSONObject loginJson = new JSONObject((String) msg.obj);
				// Any status other than "0" counts as wrong credentials; a missing status, or a
				// null or non-JSON reply, throws into the catch.
				if (loginJson.getString("status").equals("0")) {
					saveLogin(sp, loginJson, password);
					Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
					ActivityStartManager.startActivity(UserLoginActivity.this, UserCenterActivity.class);
					finish();
				} else {
					Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "login result:" + msg.obj);
				Toast.makeText(context, "登录失败，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * 保存登录 (或注册) 的结果 {"status":"0","token":..,"userpass":{"uname","userid","imageid","phone"}}，
	 * 并标记为已登录。
	 */
	static void saveLogin(SharedPreferences sp, JSONObject loginJson, String password) throws JSONException {
		// Edits are applied only at commit, so a missing userpass, token, uname or userid throws
		// before anything is saved and hasUserLogin is left as it was.
		JSONObject userpassJson = loginJson.getJSONObject("userpass");
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("lastlogintimestamp", System.currentTimeMillis());
		editor.putString("user_token", loginJson.getString("token"));
		editor.putString("uname", userpassJson.getString("uname"));
		// phone and imageid are optional: a missing phone becomes an empty string and a missing
		// imageid the text "null".
		editor.putString("phone", userpassJson.optString("phone", ""));
		editor.putString("userid", userpassJson.getString("userid"));
		editor.putString("userimageid", userpassJson.optString("imageid", "null"));
		editor.putString("platform", "belmerix");
		editor.putString("userpassword", password);
		editor.commit();
		// Set after the commit; onRestart of this screen reads it to close itself.
		MConfig.hasUserLogin = true;
	}
}
