/*
 * A base splash activity that registers the device with a server, logs in for a token and syncs
 * local SQLite content with server-side deletions and updates. register stores a server-issued
 * user and pass in the "userInfo" preferences. doLogin sends them to get a token, which it keeps
 * in the "token" preferences, and on success runs getdelete, getUpdate and uploadInfo in that
 * order. The delete and update calls send the last timestamps saved in the server table and store
 * the new ones from each response. These methods make blocking HTTP calls and post toasts and
 * dialogs back through runOnUiThread, so callers run them on a worker thread.
 */
package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.net.belmerix.dialog.MyAlertDialog;
import cn.net.belmerix.dialog.NetWorkExceptionDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBUtils;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.GetPhoneInfo;
import cn.net.belmerix.expo.utils.NetWorkTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.libs.R;
import cn.net.belmerix.useraction.UserActionTool;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsSplashActivity extends Activity {
	static String TAG = "AbsSplashActivity";
	int timeStampServerID = 1;
	/**
	 * Created by absinit with the application context and dismissed by stop. It stays null until
	 * absinit runs.
	 */
	NetWorkExceptionDialog networkExceptionDialog;
	/**
	 * Created and shown on the timer thread by the task that setTimeOut schedules.
	 */
	MyAlertDialog dialogAlertSlowSpeedNetWork;
	SQLiteDatabase db;
	List<String> updateImageids; 
	int SPLASH_DISPLAY_LENGHT = 3000; // 延迟3秒
	private String spName = "userInfo";
	/**
	 * Static, so the value that resetFirstLogin writes is shared by every instance of this class.
	 */
	static boolean firstLogin = true;
	HttpGet httpGet = null;
	public GetPhoneInfo phoneInfo = new GetPhoneInfo(this);
	boolean processStart = true;

	/**
	 * Delegates to MyDatabase with the application context and passes both arguments through
	 * unchanged.
	 */
	public void initDatabase(boolean isCopyDataBase, int databaseRawID){
		MyDatabase d = new MyDatabase(getApplicationContext());
		d.initDataBase(isCopyDataBase, databaseRawID);
	}

	/**
	 * 完成对象的初始化.
	 */
	public void absinit() {
		networkExceptionDialog = new NetWorkExceptionDialog(
				getApplicationContext());
	}

	/**
	 * Reads hasRegister from the userInfo preferences, which saveLoginInfo sets to true. With no
	 * saved value, the default of false counts as a first login. It updates the static firstLogin
	 * and returns the same value.
	 */
	public boolean resetFirstLogin(){
		boolean isFirstLogin = false;
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		if (sp.getBoolean("hasRegister", false) != true) {
			firstLogin = true;
			isFirstLogin = true;
		} else {
			firstLogin = false;
			isFirstLogin = false;
		}
		return isFirstLogin;
	}

	/**
	 * A shared Timer for setTimeOut. Cancelling it before 6000 ms have passed keeps the
	 * slow-network dialog from appearing.
	 */
	public Timer timer=new Timer();

	/**
	 * Schedules a one-shot task that runs 6000 ms later and shows a MyAlertDialog with the
	 * slow-network text on the timer's own thread.
	 */
	public void setTimeOut(final Context context) {
		TimerTask task = new TimerTask() {
			public void run() {
				// The timer thread has no Looper by default, and preparing one lets the dialog be
				// built there. Looper.loop below does not return until that looper quits.
				Looper.prepare();
				dialogAlertSlowSpeedNetWork = new MyAlertDialog(context);
				dialogAlertSlowSpeedNetWork.show();
				dialogAlertSlowSpeedNetWork.titleTextView
						.setText(context.getString(R.string.alert_network_slow));
				Looper.loop();

			}
		};
		timer.schedule(task, 6000);
	}

	/**
	 * Stores the display size in pixels in DeviceInfo.screenHeight and DeviceInfo.screenWidth. A
	 * DensityUtil is constructed with this activity before its static dip2px is called.
	 */
	public void getDeviceInfo() {
		// 通过代码获得设备信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int fontheight = 25;
		fontheight = (int) Math.ceil(fontheight
				* getResources().getDisplayMetrics().density);

		// dipi*density计算得出逻辑象素，pix = dip*density相反的有dp = px/density;

		new DensityUtil(AbsSplashActivity.this);
		DensityUtil.dip2px(90);
		DeviceInfo.screenHeight = dm.heightPixels;
		DeviceInfo.screenWidth = dm.widthPixels;

		Log.i(TAG, "seceenWidth:" + DeviceInfo.screenWidth);
	}

	/**
	 * 上传日志。
	 * 
	 * @param server
	 *            服务器地址。
	 */
	private void uploadInfo(String server){
		// Uses the token saved by doLogin, or an empty string if none was saved, and passes the
		// network database to UserActionTool.
		SharedPreferences spt = getSharedPreferences("token", MODE_PRIVATE);
		String token = spt.getString("token","");
		UserActionTool.uploadCollect(this, MyDatabase.getNetInstance(getApplicationContext()), server, token);
	}

	/**
	 * Only logs the connectivity state. register goes on to send its request in either branch.
	 */
	private void checkInternet() {
		NetWorkTool networkTool = new NetWorkTool(this);
		if (networkTool.isConnectingToInternet() != true) {
			Log.i(TAG, "network connect error");
		} else {
			Log.i(TAG, "network connect right");
		}
	}

	/**
	 * 通过HttpGet的方式访问服务端，以注册客户端的基本信息。
	 * 
	 * @param server
	 *            服务端的IP地址。
	 * @param authcode
	 *            授权文件名称。
	 * @param versionType
	 *            客户端名称，如expo-full。
	 * @return 是否成功与服务端通讯。
	 */
	public boolean register(String server, String authcode, String versionType) {
		Log.i(TAG, "starting register");
		checkInternet();
		// The registration URL carries the device details from GetPhoneInfo's static fields, not
		// from the phoneInfo instance.
		String URL = URLSet.RegisterURL(server, authcode, versionType,
				GetPhoneInfo.macAddress, GetPhoneInfo.brand,
				GetPhoneInfo.model, GetPhoneInfo.host, GetPhoneInfo.user,
				GetPhoneInfo.device);
		Log.i(TAG, URL);
		HttpGet httpGet = new HttpGet(URL);
		// This sets a JVM-wide system property, so it applies to every later connection in the
		// process and not only to this request.
		System.setProperty("http.keepAlive", "true");
		HttpClient httpclient;

		try {
			httpclient = MyHttpClient.getNewHttpClient();
			// The connect and read timeouts are both 10000 ms. A timeout throws, lands in the
			// catch and ends with false.
			HttpConnectionParams.setConnectionTimeout(
					httpclient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(
					httpclient.getParams(), 10000);
			HttpResponse httpResponse = httpclient.execute(httpGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.i(TAG, "response:" + statusCode);
			// Only status 200 is parsed. Any other status falls through to return false with no
			// dialog or toast.
			if (statusCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jObject = new JSONObject(result);
				// A status of "0" means success. If status is missing, getString throws
				// JSONException, which the catch turns into false.
				if (jObject.getString("status").equals("0")) {
					Log.i(TAG, "register success!");
					// saveLoginInfo returns true whenever it does not throw, so this branch
					// returns true.
					boolean success = saveLoginInfo(jObject);
					if (success) {
						return true;
					}
					else {
						return false;
					} 
				} else {
					// A non-zero status shows a new NetWorkExceptionDialog on the UI thread,
					// because this method runs off it, and then returns false.
					runOnUiThread(new Runnable() {
						public void run() {
							new NetWorkExceptionDialog(AbsSplashActivity.this).show();
						}
					});
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "network Exception");
		}
		return false;
	}



	/**
	 * 在界面线程上显示提示，调用它的工作线程不会阻塞。
	 */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(AbsSplashActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Does nothing when absinit has not created the dialog or when the dialog is not showing.
	 */
	public void stop() {
		if (networkExceptionDialog == null) {

		} else if (networkExceptionDialog.isShowing()) {
			networkExceptionDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog created in absinit before the activity's window goes away.
		stop();

	}

	/**
	 * Sends the same login request as doLogin: user goes in the URL and pass goes in a UTF-8 form
	 * body. If either was never saved, the literal string "null" is sent. On status "0" it only
	 * stores the new token and skips the delete, update and upload steps that doLogin runs.
	 */
	public boolean saveNewestToken(String server,String authcode,String versionType) {
		
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG,"user:"+user);
		String url = URLSet.LoginURL(server, authcode, versionType, user, GetPhoneInfo.macAddress, GetPhoneInfo.brand,
				GetPhoneInfo.model, GetPhoneInfo.host, GetPhoneInfo.user, GetPhoneInfo.device);
		Log.i(TAG, "url:" + url);
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = null;
		HttpResponse  httpResponse;
		// The client is created and its timeouts are set outside the try, so exceptions from these
		// lines reach the caller instead of returning false.
		httpClient = MyHttpClient.getNewHttpClient();
		
		HttpConnectionParams.setConnectionTimeout(
				httpClient.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(
				httpClient.getParams(), 10000);
		try{
			httpPost.setEntity(new UrlEncodedFormEntity(URLSet.LoginForm(pass), HTTP.UTF_8));
			httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "login responseCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, "result:" + result);
				JSONObject jObject = new JSONObject(result);
				if (jObject.getString("status").equals("0")) {
					
					SharedPreferences spt = getSharedPreferences("token", MODE_PRIVATE);
					spt.edit().putString("token", jObject.getString("token")).commit();
					Log.i(TAG, "newest token saved");

					Log.i(TAG, "Login success");
					return true;
				} else {
					// A non-zero status and a non-200 response both show the network error toast.
					// An exception returns false with no toast.
					showToast(getString(R.string.exception_network));
					return false;
				}
			}else {
				showToast(getString(R.string.exception_network));
				return false;
			}
		}catch(Exception e){
			return false;
			
		}
		
	}
	
	/**
	 * 保存服务器返回的删除数据的时间戳。
	 * 
	 * @param result
	 *            服务器返回结果。
	 * @param serverid	
	 *            多服务器时，确定服务器id，目前保留的参数，暂时不用。
	 */
	public void saveTimeStampdelete(String result, int serverid) {
		// Writes the response's timestamp into timestampdelete of every row in server, because the
		// update has no WHERE clause. A result that is not JSON, or that lacks timestamp, is only
		// logged and nothing is written.
		try {
			JSONObject jObject = new JSONObject(result);
			String timeStamp = jObject.getString("timestamp");
			SQLiteDatabase db = MyDatabase.getNetInstance(getApplicationContext());
			String sql = "update server set timestampdelete=?";
			Log.i(TAG, sql);
			db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存下载的服务器注册返回的用户名和密码。
	 * 
	 * @param jObject
	 *            服务器返回的用户名和密码。
	 * @throws JSONException
	 */
	public boolean saveLoginInfo(JSONObject jObject) throws JSONException {
		// Puts user, pass and hasRegister = true into the editor. If either key is missing from
		// jObject, getString throws before commit, so none of the three values is saved.
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		// 步骤2：实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sp.edit();
		// 步骤3：将获取过来的值放入文件
		editor.putString("user", jObject.getString("user"));
		editor.putString("pass", jObject.getString("pass"));
		editor.putBoolean("hasRegister", true);
		// 步骤4：提交
		editor.commit();
		return true;
	}

	/**
	 * 保存服务器返回的更新数据的时间戳。
	 * 
	 * @param result
	 *            服务器返回结果。
	 * @param serverid	
	 *            多服务器时，确定服务器id，目前保留的参数，暂时不用。
	 */
	public void saveTimeStampupdate(String result, int serverid) {
		// Same pattern as saveTimeStampdelete, but for the timestampupdate column. It is called
		// only after the update data has been inserted.
		try {
			JSONObject jObject = new JSONObject(result);
			String timeStamp = jObject.getString("timestamp");
			SQLiteDatabase db = MyDatabase.getNetInstance(getApplicationContext());
			String sql = "update server set timestampupdate=?";
			Log.i(TAG, "save timestamp update:" + sql);
			db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化语言。
	 */
	public void initLanguage(){
		/*
		 * 首先设置系统语言，检查程序内部是否设置了，如果没有设置，使用系统语言，如果设置过了，就使用程序内设置。
		 */
		String country = Locale.getDefault().getLanguage();
		Log.i(TAG, "country:" + country);
		//如果系统语言为中文，则使用中文界面，否则使用英文界面。
		String systemLanguage = "english";
		// getLanguage returns a language code such as "zh", so only Chinese-language devices
		// default to chinese. For example, an "en" or "fr" device defaults to english.
		if (country.equals("zh")) {
			systemLanguage = "chinese";
		}
		SharedPreferences preferences = getSharedPreferences(
				"appLanguage", Context.MODE_PRIVATE);
		// A saved language preference takes priority. For example, a zh device with nothing saved
		// gets chinese and Locale.SIMPLIFIED_CHINESE.
		DeviceInfo.language = preferences.getString("language",
				systemLanguage);
		Log.i(TAG, "language:" + DeviceInfo.language);
		Locale myLocale = null;
		if (DeviceInfo.language.equals("chinese")) {
			myLocale = Locale.SIMPLIFIED_CHINESE;
		} else if (DeviceInfo.language.equals("english")) {
			myLocale = Locale.ENGLISH;
		}else{
			myLocale = Locale.getDefault();
		}
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = myLocale;
		// Applies the locale to this activity's Resources, so later string lookups use it. The
		// choice is not written back to the preferences.
		resources.updateConfiguration(configuration, dm);
	}

	/**
	 * 获取本地保存的删除数据的时间戳。
	 * 
	 * @return 时间戳，没有记录时为1000000000。
	 */
	public Long getTimeStampdelete(){
		// Only the first row of the server table is read, and the cursor is closed in both
		// branches.
		Long timeStamp = 1000000000L;
		SQLiteDatabase db = MyDatabase.getNetInstance(getApplicationContext());
		String sql = "select timestampdelete from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG, "cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "delete timeStamp:" + timeStamp);
			cursor.close();
		} else {
			timeStamp = 1000000000L;
			cursor.close();
		}
		return timeStamp;
	}

	/**
	 * 获取本地保存的更新数据的时间戳。
	 * 
	 * @return 时间戳，没有记录时为1000000000。
	 */
	public Long getTimeStampupdate(){
		Long timeStamp = 1000000000L;
		SQLiteDatabase db = MyDatabase.getNetInstance(getApplicationContext());
		String sql = "select timestampupdate from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG,
				"get timeStamp update cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "timeStamp:" + timeStamp);
			cursor.close();
		} else {
			timeStamp = 1000000000L;
			cursor.close();
		}
		return timeStamp;
	}

	/**
	 * 获取更新内容是否有删除。
	 * 
	 * @param server
	 *            服务器地址。
	 * @param authcode
	 *            授权文件。
	 * @return 是否成功获取。
	 */
	public boolean getdelete(String server, String authcode) {
		// Sends the saved delete timestamp and the token. On 200 it first stores the response's
		// new timestamp and then lets DBUtils delete the rows the response lists. An exception
		// from deleteData still leaves the new timestamp saved and returns false.
		Log.i(TAG, "starting getdelete");
		HttpClient httpClient = null;
		HttpResponse httpResponse;
		HttpGet httpGet;
		String url;
		SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
		Long timeStamp = getTimeStampdelete();
		url = URLSet.getDelete(server, authcode, timeStamp,
				sp.getString("token", ""));

		Log.i(TAG, "getDelete URL:" + url);
		httpGet = new HttpGet(url);

		httpClient = MyHttpClient.getNewHttpClient();

		// Only the connection timeout is set here, with no socket read timeout as the login
		// requests have.
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		try {
			httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				saveTimeStampdelete(result, timeStampServerID);
				Log.i(TAG, "getDelete:" + result);

				// 解析JSON返回结果，并删除数据库中对应的内容。
				DBUtils dbUtils = new DBUtils(
						AbsSplashActivity.this);
				dbUtils.deleteData(result);
				return true;
			} else {
				showToast(getString(R.string.exception_network));
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取更新内容，并在后台写入数据库。
	 * 
	 * @param server
	 *            服务器地址。
	 * @param versionType
	 *            版本类型。
	 * @return 是否更新内容。
	 */

	public boolean getUpdate(String server, String versionType) {
		// Inserts the data before saving the new update timestamp. If insertData throws, the old
		// timestamp stays, and the next call requests the same changes again.
		Log.i(TAG, "starting getUpdate");
		Long timeStamp;
		HttpClient httpClient = null;
		HttpResponse httpResponse;
		String url;
		HttpGet httpGet;
		SharedPreferences sp = getSharedPreferences("token",
				MODE_PRIVATE);
		timeStamp = getTimeStampupdate();
		url = URLSet.getUpdate(server, versionType, timeStamp,
				sp.getString("token", ""));

		Log.i(TAG, "getUpdate URL:" + url);
		httpGet = new HttpGet(url);

		httpClient = MyHttpClient.getNewHttpClient();

		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		try {
			httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, "getUpdate:" + result);

				// 解析JSON返回结果，并将需要更新的内容写入数据库。
				DBUtils dbUtils = new DBUtils(
						AbsSplashActivity.this);
				dbUtils.insertData(result);
				// 更新数据更新的时间戳，供再次更新时发送给服务器。

				saveTimeStampupdate(result, timeStampServerID);
				// Deletes the map slice files named in DBUtils.imageIDs, a static list shared with
				// DBUtils, and then clears that list.
				deleteMapSlices(Variable.imagedownloadPath);
				return true;
			} else {
				// A non-200 response shows a literal "connect error" toast rather than the string
				// resource the other calls use, then returns false.
				showToast("connect error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 通过HttpClient登陆服务器，在完成登陆后，更新需要更新的内容。
	 * 
	 * @param server
	 *            服务器地址。
	 * @param authcode
	 *            授权文件。
	 * @param versionType
	 *            版本类型。
	 * @return是否完整的通讯完成，如果通讯成功，则完成了获取最新token,并更新其中的内容。
	 *         否则，没有获取到最新的token，有些功能不可用。
	 */

	public boolean doLogin(String server, String authcode, String versionType) {
		// Returns true as soon as the token is saved and ignores the results of getdelete,
		// getUpdate and uploadInfo. These run in order on the calling thread, so deletions are
		// applied before updates are inserted and before logs are uploaded.
		Log.i(TAG, "starting doLogin");
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG,"user:"+user);
		String url = URLSet.LoginURL(server, authcode, versionType, user, GetPhoneInfo.macAddress, GetPhoneInfo.brand,
				GetPhoneInfo.model, GetPhoneInfo.host, GetPhoneInfo.user, GetPhoneInfo.device);
		Log.i(TAG, "url:" + url);
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = null;
		HttpResponse  httpResponse;
		httpClient = MyHttpClient.getNewHttpClient();
		HttpConnectionParams.setConnectionTimeout(
				httpClient.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(
				httpClient.getParams(), 10000);
		try {
			// 开始登陆，并根据返回结果做出相应的提示。
			httpPost.setEntity(new UrlEncodedFormEntity(URLSet.LoginForm(pass), HTTP.UTF_8));
			httpResponse = httpClient.execute(httpPost);

			Log.i(TAG, "login responseCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, "result:" + result);
				JSONObject jObject = new JSONObject(result);
				if (jObject.getString("status").equals("0")) {
					// 登陆成功，保存token，后续通讯需要使用token。
					SharedPreferences spt = getSharedPreferences("token", MODE_PRIVATE);
					spt.edit().putString("token", jObject.getString("token")).commit();

					Log.i(TAG, "Login success");
					getdelete(server, authcode);
					getUpdate(server, versionType);
					uploadInfo(server);
					return true;
				} else {
					showToast(getString(R.string.exception_network));
					return false;
				}
			}else {
				showToast(getString(R.string.exception_network));
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 删除需要删除的地图分片。
	 * @param imageDownloadPath 地图分片的地址。
	 */
	public void deleteMapSlices(String imageDownloadPath) {
		// imageDownloadPath is used as a plain prefix: prefix "/sdcard/maps/" and id "12" give
		// "/sdcard/maps/12.png". Each file is checked with isInFolder before it is deleted, and an
		// exception for one id is logged while the loop continues. The list is cleared afterwards
		// even if some deletions failed, so those files are not retried.
		List<String> imagesIDs = DBUtils.imageIDs;
		String path;
		for (int i = 0; i < imagesIDs.size(); i++) {
			try {
				path = imageDownloadPath + imagesIDs.get(i) + ".png";
				File file = new File(path);
				if (!isInFolder(imageDownloadPath, file)) {
					Log.w(TAG, "skip map slice outside download folder:" + path);
					continue;
				}
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		DBUtils.imageIDs.clear();
	}

	/**
	 * Takes the folder as the parent of prefix + ".png", so "/sdcard/maps/" gives "/sdcard/maps".
	 * The candidate's parent must match this folder after canonical resolution. An id of "../x"
	 * gives "/sdcard/maps/../x.png", whose canonical parent is "/sdcard", so the result is false.
	 * Relative paths resolve against the working directory, and getCanonicalFile may throw
	 * IOException, which deleteMapSlices catches.
	 */
	private static boolean isInFolder(String folderPrefix, File file) throws java.io.IOException {
		File folder = new File(folderPrefix + ".png").getAbsoluteFile().getParentFile();
		File parent = file.getAbsoluteFile().getParentFile();
		// A path at the filesystem root has no parent, so such a file is never treated as inside
		// the folder.
		if (folder == null || parent == null) {
			return false;
		}
		return folder.getCanonicalFile().equals(parent.getCanonicalFile());
	}

}
