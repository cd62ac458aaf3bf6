/*
 * Brings the net database up to date with the server in the background. doInBackground registers
 * the device once, storing the returned user and pass in the "sp" preferences. It then logs in for
 * a token and runs getDelete followed by getUpdate. Each pass fetches JSON for changes since a
 * stored timestamp, applies it table by table through DatabaseTable's column lists, and writes the
 * response's timestamp into the server table. State is shared through "sp" (hasRegister, sysUser,
 * sysPass, token, newestversion, initnet_db) and AppState, whose refresh_db is set before deletes
 * and cleared by showUpdateLogNoticifation.
 */
package cn.net.belmerix.expo.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import cn.net.belmerix.dialog.ExceptionDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.PhoneInfo;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.interf.IFUpdateLog;
import cn.net.belmerix.util.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the sync off the UI thread; only contexts[0] is used as the context and the result is always
 * null.
 */
public class DownloadDB extends AsyncTask<Context, Integer, String> implements IFUpdateLog {
	private final String TAG = "DownloadDB";
	SharedPreferences sp;
	MyHttpClient httpClient;
	PhoneInfo phoneInfo;
	SQLiteDatabase db;
	Context context;
	ExceptionDialog dialog;

	/**
	 * sp, httpClient and db stay null until this runs. The private sync methods therefore rely on
	 * doInBackground calling it first.
	 */
	private void init(Context c) {
		context = c;
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		httpClient = new MyHttpClient();
		phoneInfo = new PhoneInfo(context);
		db = MyDatabase.getNetInstance(context);
	}

	/***
	 * 调用getDelete与getUpdate取得delete与update两个Json，如果register没有执行，则先执行Register与Login函数取得Token再执行getDelete与getUpdate
	 */
	@Override
	protected String doInBackground(Context... contexts) {

		Context c = contexts[0];
		init(c);
		// hasRegister is set true only by register on status "0", so a failed registration is
		// tried again on the next run.
		boolean registered = sp.getBoolean("hasRegister", false);
		Log.i(TAG, "registered: " + registered);
		if (!registered) {// DB did not registered yet
			if (register(c)) {// registration success
				Log.i(TAG, "regisger success!............................");
				// When login fails, neither pass runs and both stored timestamps keep their old
				// values.
				if (login(c)) {
					getDelete(c);
					getUpdate(c);
				}
			} else {
				// registration failed
				showNetworkExceptionDialog(c);
			}
		} else {

			if (login(c)) {
				getDelete(c);
				getUpdate(c);
			}
		}

		return null;
	}

	/***
	 * 取得由服务器传过来的Time Stamp，存到本地server表的timestampdelete字段中
	 * 
	 **/
	public void saveTimeStampdelete(Context c, String result) {

		String timestamp = null;
		try {
			JSONObject json = new JSONObject(result);
			// getString throws if "timestamp" is missing or the result is not JSON. The exception
			// is printed and the stored value is left unchanged.
			timestamp = json.getString("timestamp");
			SQLiteDatabase sql = MyDatabase.getNetInstance(c);
			// The statement has no WHERE clause, so every row of server receives the same
			// timestamp.
			String timeStampSql = "update server set timestampdelete=?";
			Log.i(TAG, "saveTimeStampdelete sql:"+timeStampSql+" "+timestamp);
			sql.execSQL(timeStampSql, new Object[]{timestamp});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 取得由服务器传过来的Time Stamp，存到本地server表的timestampupdate字段中
	 * 
	 **/
	public void saveTimeStampupdate(Context c, String result) {

		String timestamp = null;
		try {
			JSONObject json = new JSONObject(result);
			timestamp = json.getString("timestamp");
			SQLiteDatabase sql = MyDatabase.getNetInstance(c);
			String timeStampSql = "update server set timestampupdate=?";
			Log.i(TAG, "save timestamp update:"+timeStampSql+" "+timestamp);
			sql.execSQL(timeStampSql, new Object[]{timestamp});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Long getTimeStampdelete(Context c) {

		SQLiteDatabase sql = MyDatabase.getNetInstance(c);
		String getTimeStampSql = "select timestampdelete from server";
		Long timeStamp;
		Cursor cursor = sql.rawQuery(getTimeStampSql, null);
		Log.i(TAG, "cursor.getCount():"+cursor.getCount());
		// Only the first row is read. If server has no rows, the method falls back to a fixed
		// starting value.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "delete timeStamp:"+timeStamp);
			cursor.close();
		} else {
			cursor.close();
			// An empty server table yields 1000000000L, so the first request asks for every change
			// after that value.
			timeStamp = 1000000000L;
		}

		return timeStamp;
	}

	
	/**
	 * Both getDelete and getUpdate take their since-value from this method.
	 */
	public Long getTimeStampupdate(Context c) {

		SQLiteDatabase sql = MyDatabase.getNetInstance(c);
		String getTimeStampSql = "select timestampupdate from server";
		Long timeStamp;
		Cursor cursor = sql.rawQuery(getTimeStampSql, null);
		Log.i(TAG, "get timeStamp update cursor.getCount():"+cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "timeStamp:"+timeStamp);
			cursor.close();
		} else {
			cursor.close();
			timeStamp = 1000000000L;
		}

		return timeStamp;
	}
	

	
	/***
	 * 根据提供的TimeStamp参数从服务器中取得Update时间戳之后的Delete信息，并调用DeleteDatabase函数删除指定信息
	 * 
	 * @param c
	 * 
	 **/
	private void getDelete(Context c) {
		// An empty token triggers getNewToken, which logs in again. If that also fails, the
		// request goes out with an empty token.
		if (sp.getString("token", "").equals("")) {
			getNewToken(c);
		}
		
		Long timeStamp = getTimeStampupdate(c);
		String deleteUrl = URLSet.getDelete(Variable.Server, Variable.Versiontype, timeStamp,
				sp.getString("token", ""));
		String deleteResult = httpClient.GetResponse(deleteUrl, c);
		Log.i(TAG, "getDeleteurlresult:" + deleteResult);
		// newestversion is stored even when the response lacks it, in which case it is stored as
		// "".
		String newestversion = readNewestVersion(deleteResult);
		sp.edit().putString("newestversion", newestversion).commit();
		// refresh_db is set before rows are removed, so MyDatabase.getInstance hands out the local
		// database while the net one changes. showUpdateLogNoticifation clears it at the end of
		// getUpdate.
		AppState.refresh_db = true;
		// Deletes are applied before the new timestamp is saved. A response that cannot be parsed
		// therefore deletes nothing and leaves the timestamp as it was.
		deleteDatabase(deleteResult);
		saveTimeStampdelete(c, deleteResult);
	}

	/***
	 * 根据提供的TimeStamp参数从服务器中取得Update时间戳之后的Update信息，并调用saveToDatabase函数添加指定信息
	 * 
	 * @param c
	 * 
	 **/
	private void getUpdate(Context c) {
		if (sp.getString("token", "").equals("")) {
			getNewToken(c);
		}
		Long timeStamp = getTimeStampupdate(c);
		String updateUrl = URLSet.getUpdate(Variable.Server, Variable.Versiontype, timeStamp,
				sp.getString("token", ""));
		String updateResult = httpClient.GetResponse(updateUrl, c);
		Log.i(TAG, "getUpdateresult:" + updateResult);
		// Rows are written with replace. A changed row from the server overwrites the local row
		// with the same key instead of failing as a duplicate.
		saveToDatabase(updateResult);
		saveTimeStampupdate(c, updateResult);

		// 显示提示信息
		showUpdateLogNoticifation();
	}

	/***
	 * 根据提供的JSON删除数据
	 * 
	 * @param jsonString
	 **/
	private void deleteDatabase(String jsonString) {
		JSONArray jsonArray;
		try {
			// The field may hold a handle that has since been closed, and getNetInstance reopens
			// one in that case.
			db = MyDatabase.getNetInstance(context);
			JSONObject jsonObj = new JSONObject(jsonString);
			// The map must be filled before the lookups below, otherwise every key is null and
			// nothing is deleted.
			DatabaseTable.initHashMap();
			for (int i = 0; i < DatabaseTable.tables.length; i++) {
				
				try {
					// getJSONArray throws when the name is missing or is not an array. That table
					// is skipped and the loop goes on to the next.
					jsonArray = jsonObj.getJSONArray(DatabaseTable.tables[i]);
				} catch (JSONException e) {
					// 跳过缺失的表，不影响程序正常运行
					continue;
				}
				Log.w(TAG, "删除　" + DatabaseTable.tables[i] + " " + jsonArray.length() + "条\n" + jsonArray);
				String key[] = DatabaseTable.hashmap.get(DatabaseTable.tables[i]);
				if (key != null) {
					for (int j = 0; j < jsonArray.length(); j++) {
						String whereArgs[] = new String[1];
						for (int k = 0; k < key.length; k++) {
							// For example, for place, the object {"placeid":"12"} deletes place
							// rows where placeid='12'. If an object lacks that field, the
							// JSONException reaches the outer catch and ends the pass, and later
							// tables are left untouched.
							whereArgs[0] = jsonArray.getJSONObject(j).getString(key[0]);
							db.delete(DatabaseTable.tables[i], key[0] + "=?", whereArgs);
						}
					}
				}

			}		
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			
		}
	}

	/***
	 * 根据提供的JSON对数据进行存储
	 * 
	 * @param jsonString
	 **/
	private void saveToDatabase(String jsonString) {
		JSONArray jsonArray;
		
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			DatabaseTable.initHashMap();
			Log.i(TAG, "table number:" + DatabaseTable.tables.length);
			// The table is created if absent before the loop, so a replace into emergency does not
			// fail for lack of the table.
			String CREATE_TABLE_emergency = "CREATE TABLE IF NOT EXISTS emergency (applyid INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,message TEXT,sender TEXT);";
			db.execSQL(CREATE_TABLE_emergency);
			for (int i = 0; i < DatabaseTable.tables.length; i++) {
				// optJSONArray returns null rather than throwing for a missing or non-array value,
				// so later tables are still saved.
				jsonArray = jsonObj.optJSONArray(DatabaseTable.tables[i]);
				if (jsonArray == null) {
					// 跳过缺失的表，后面的表照常保存
					continue;
				}
				Log.w(TAG, "更新 " + DatabaseTable.tables[i] + " " + jsonArray.length() + "条\n" + jsonArray);
				String key[] = DatabaseTable.hashmap.get(DatabaseTable.tables[i]);
				if (key != null) {
					// 为显示更新logview中的是否新建地点 与新建信息添加变量
					if (DatabaseTable.tables[i].equals("place")) {
						// The number of place and message rows in this response is handed to
						// UpdateLog.
						UpdateLog.getInstance().setPlaceCount(jsonArray.length());
					}
					if (DatabaseTable.tables[i].equals("message")) {
						UpdateLog.getInstance().setMessageCount(jsonArray.length());
					}
					for (int j = 0; j < jsonArray.length(); j++) {
						ContentValues cv = new ContentValues();
						for (int k = 0; k < key.length; k++) {
							try {
								// A missing field throws and is caught below, so that column is
								// left out of cv. JSONObject.getString turns a JSON null into the
								// text "null", which is mapped back to SQL NULL here.
								String value = jsonArray.getJSONObject(j).getString(key[k]);
								if (value.equals("null"))
									value = null;
								cv.put(key[k], value);
							} catch (Exception e) {
								// 缺少的字段跳过
							}
						}
						// SQLite REPLACE deletes a row with a conflicting primary or unique key
						// and inserts the new one. Columns absent from cv therefore take their
						// defaults rather than keeping old values.
						db.replace(DatabaseTable.tables[i], null, cv);

					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showNetworkExceptionDialog(Context c) {
	}

	/***
	 * 向服务器申请和存储新Token
	 **/
	private String getNewToken(Context c) {// same as login
		// Sends the same request as login and returns the token. It returns "" when status is not
		// "0" or the reply is not JSON, and in that case the stored token is left as it was.
		String token = "";
		String user = sp.getString("sysUser", "");
		String pass = sp.getString("sysPass", "");
		String loginurl = URLSet.LoginURL(Variable.Server, Variable.Authcode, 
				Variable.Versiontype, user, PhoneInfo.macAddress, PhoneInfo.brand,
				PhoneInfo.model, PhoneInfo.host, PhoneInfo.user, PhoneInfo.device);
		String loginresult = httpClient.PostResponse(loginurl, URLSet.LoginForm(pass), c);
		JSONObject json = null;
		try {
			json = new JSONObject(loginresult);
			// Status "0" is the only success value. The token is committed before returning, so
			// later sp reads see it.
			if (json.getString("status").equals("0")) {
				Editor editor = sp.edit();
				editor.putString("token", json.getString("token"));
				editor.commit();
				token = json.getString("token");
			} else {
				// show dialog for network exception
				showNetworkExceptionDialog(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;

	}

	/***
	 * 登录服务器，取得并存储新Token
	 ***/
	private boolean login(Context c) {
		boolean success = false;
		String loginurl = null;
		String user = sp.getString("sysUser", "");
		String pass = sp.getString("sysPass", "");
		loginurl = URLSet.LoginURL(Variable.Server, Variable.Authcode, Variable.Versiontype, user, PhoneInfo.macAddress,
				PhoneInfo.brand, PhoneInfo.model, PhoneInfo.host, PhoneInfo.user, PhoneInfo.device);
		JSONObject json = null;
		try {
			// Any exception here, whether from the network or from parsing, makes the result
			// false.
			String loginresult = httpClient.PostResponse(loginurl, URLSet.LoginForm(pass), c);
			json = new JSONObject(loginresult);
			if (json.getString("status").equals("0")) {
				Editor editor = sp.edit();
				editor.putString("token", json.getString("token"));
				editor.commit();
				success = true;
			} else {
				// show dialog for network exception
				showNetworkExceptionDialog(c);
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/***
	 * 向服务器注册设备，存储返回的用户名和密码。注：此方法只应该在第一次运行该应用程序时使用
	 * 
	 * @param c
	 * @return 是否注册成功
	 * 
	 **/
	public boolean register(Context c) {
		boolean success = false;
		// The URL carries only device fields and no user. The server's reply supplies the user and
		// pass that login sends afterwards.
		String registerurl = URLSet.RegisterURL(Variable.Server, Variable.Authcode, Variable.Versiontype, PhoneInfo.macAddress,
				PhoneInfo.brand, PhoneInfo.model, PhoneInfo.host, PhoneInfo.user, PhoneInfo.device);
		Log.e(TAG, "registerrul:" + registerurl);
		JSONObject json = null;

		try {
			String registerresult = httpClient.GetResponse(registerurl, c);
			json = new JSONObject(registerresult);
			// All three preferences are committed in one edit, so hasRegister is never true
			// without a sysUser and sysPass from the same reply.
			if (json.getString("status").equals("0")) {
				Editor editor = sp.edit();
				editor.putBoolean("hasRegister", true);
				editor.putString("sysUser", json.getString("user"));
				editor.putString("sysPass", json.getString("pass"));
				editor.commit();
				success = true;			
			} else {
				success = false;			
			}
		} catch (Exception e) {		
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public void showUpdateLogNoticifation() {
		// Clearing refresh_db lets getInstance return the net database again. initnet_db is set
		// both in AppState and in sp, and the sp copy persists across restarts.
		AppState.refresh_db = false;
		AppState.initnet_db = true;
		Editor editor = sp.edit();
		editor.putBoolean("initnet_db", true);
		editor.commit();

	}

	private String readNewestVersion(String deleteresult) {
		String newestverion = "";
		try {
			JSONObject json = new JSONObject(deleteresult);
			// A missing key or a reply that is not JSON leaves the result as "".
			newestverion = json.getString("newestversion");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (newestverion == null||newestverion.equals("")){
			newestverion = "";
		}
		return newestverion;
	}
}
