/*
 * Checks in the background whether a newer app version exists and, back on the UI thread, offers
 * to update. doInBackground runs init to set up the shared fields, then getDelete. getDelete logs
 * in first if no token is stored, calls the delete endpoint and stores its "newestversion" field
 * in preferences. onPostExecute hands over to updateAPP, which reads that stored value, compares
 * it with MConfig.versionName and shows either a notice or a chain of update dialogs. Other
 * helpers read and write sync timestamps in the "server" table and apply server JSON to the tables
 * listed in DatabaseTable.
 */
package cn.net.belmerix.db;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cn.net.belmerix.dialog.ExceptionDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DatabaseTable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.utils.PhoneInfo;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.interf.IFUpdateLog;
import cn.net.belmerix.util.MConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersion extends AsyncTask<Context, Integer, String> implements
		IFUpdateLog {
	private final String TAG = "DownloadDB";
	/**
	 * sp, httpClient, phoneInfo, db and context stay null until init runs, so every method that
	 * uses them depends on doInBackground having run first.
	 */
	SharedPreferences sp;
	MyHttpClient httpClient;
	PhoneInfo phoneInfo;
	SQLiteDatabase db;
	ExceptionDialog dialog;
	Context context;

	/**
	 * Sets all shared fields from the one context; showMessage and the dialog builders later reuse
	 * this same context to display UI.
	 */
	private void init(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
		httpClient = new MyHttpClient();
		phoneInfo = new PhoneInfo(context);
		db = MyDatabase.getInstance(context);
	}

	/**
	 * Runs on the UI thread after doInBackground, which is why updateAPP can open dialogs here;
	 * result is always null and unused.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		updateAPP();

	}

	@Override
	protected String doInBackground(Context... contexts) {
		// Only the first context passed to execute is used; any others are ignored.
		Context context = contexts[0];
		init(context);
		getDelete(context);
		return null;
	}

	/**
	 * Writes the response's "timestamp" into every row of the server table, since the UPDATE has
	 * no WHERE; a missing field throws JSONException, which is printed and nothing is written.
	 */
	public void saveTimeStampdelete(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			String timeStamp = json.getString("timestamp");
			SQLiteDatabase db = MyDatabase.getInstance(context);
			String sql = "update server set timestampdelete=?";
			Log.i(TAG, sql);
			db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveTimeStampupdate(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			String timeStamp = json.getString("timestamp");
			SQLiteDatabase db = MyDatabase.getInstance(context);
			String sql = "update server set timestampupdate=?";
			Log.i(TAG, "save timestamp update:" + sql);
			db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the column from the first row of server; an empty table yields the fallback
	 * 1000000000L instead, and the cursor is closed on both branches.
	 */
	public Long getTimeStampdelete(Context context) {
		Long timeStamp;
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select timestampdelete from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG, "cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "delete timeStamp:" + timeStamp);
			cursor.close();
		} else {
			cursor.close();
			timeStamp = 1000000000L;
		}

		return timeStamp;
	}

	/**
	 * Same lookup as getTimeStampdelete but for timestampupdate, with the same 1000000000L
	 * fallback when the table has no rows.
	 */
	public Long getTimeStampupdate(Context context) {
		Long timeStamp;
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select timestampupdate from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG, "get timeStamp update cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "timeStamp:" + timeStamp);
			cursor.close();
		} else {
			cursor.close();
			timeStamp = 1000000000L;
		}

		return timeStamp;
	}

	/**
	 * 请求删除的接口数据
	 * @param context
	 */
	private void getDelete(Context context) {

		// A token is fetched only when none is stored; getNewToken writes a successful token back
		// into sp, so the getString below picks it up, and a failed login leaves it as "".
		if (sp.getString("token", "").equals("")) {
			getNewToken(context);
		}
		Long timeStamp = getTimeStampupdate(context);
		String url = URLSet.getDelete(Variable.Server, Variable.Versiontype,
				timeStamp, sp.getString("token", ""));
		String result = httpClient.GetResponse(url, context);
		Log.i("result:", result);
		String newestversion = readNewestVersion(result);
		// commit writes synchronously, so the value is in place before onPostExecute reads it; on
		// a bad response readNewestVersion has already reduced it to "".
		sp.edit().putString("newestversion", newestversion).commit();
	}

	/**
	 * 根据返回的json格式的数据进行删除数据的操作
	 */
	private void deleteDatabase(String json) {
		try {
			db = MyDatabase.getInstance(context);
			JSONObject jsonO = new JSONObject(json);
			DatabaseTable.initHashMap();
			String[] attr;
			// A table missing from the JSON is skipped by the inner catch, and a table without a
			// column list in DatabaseTable.hashmap is skipped as well.
			for (int i = 0; i < DatabaseTable.tables.length; i++) {
				JSONArray js;
				try {
					js = jsonO.getJSONArray(DatabaseTable.tables[i]);
				} catch (JSONException e) {
					continue;
				}
				Log.i(TAG, "删除　" + DatabaseTable.tables[i] + " " + js.length()
						+ "条" + "\n" + js);

				attr = DatabaseTable.hashmap.get(DatabaseTable.tables[i]);
				if (attr == null)
					continue;
				for (int j = 0; j < js.length(); j++) {

					// Rows are matched on the first listed column only: each array element's value
					// for attr[0] is used as the single delete argument.
					String[] whereArgs = new String[1];
					for (int k = 0; k < attr.length; k++) {
						whereArgs[0] = js.getJSONObject(j).getString(attr[0]);
						db.delete(DatabaseTable.tables[i], attr[0] + "=?",
								whereArgs);
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把数据从服务端请求到
	 * @param json
	 */
	private void saveToDatabase(String json) {
		try {
			JSONObject jsonO = new JSONObject(json);
			DatabaseTable.initHashMap();
			String[] attr;
			Log.i(TAG, "table number:" + DatabaseTable.tables.length);
			// Unlike deleteDatabase, a table missing from the JSON throws out of the whole loop,
			// so every later table in DatabaseTable.tables is left untouched.
			for (int i = 0; i < DatabaseTable.tables.length; i++) {
				JSONArray js = jsonO.getJSONArray(DatabaseTable.tables[i]);
				Log.i(TAG, "更新 " + DatabaseTable.tables[i] + " " + js.length()
						+ "条" + "\n" + js);
				attr = DatabaseTable.hashmap.get(DatabaseTable.tables[i]);
				if (attr == null) {
					continue;
				}
				// The numbers of received place and message rows are recorded in UpdateLog for the
				// update notification.
				if (DatabaseTable.tables[i].equals("place")) {
					UpdateLog.getInstance().setPlaceCount(js.length());
				}

				if (DatabaseTable.tables[i].equals("message")) {
					UpdateLog.getInstance().setMessageCount(js.length());
				}

				for (int j = 0; j < js.length(); j++) {
					ContentValues cv = new ContentValues();
					for (int k = 0; k < attr.length; k++) {
						String value = js.getJSONObject(j).getString(attr[k]);
						// The literal text "null" from the JSON is stored as SQL NULL rather than
						// as a string.
						if (value.equals("null"))
							value = null;
						cv.put(attr[k], value);
					}
					db.replace(DatabaseTable.tables[i], null, cv);// 根据主键如果数据库中存在就更新，不存在就插入
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  获取授权码
	 * @param context
	 * @return
	 */
	private String getNewToken(Context context) {
		String user = sp.getString("sysUser", "");
		String pass = sp.getString("sysPass", "");

		String url = URLSet.LoginURL(Variable.Server, Variable.Authcode,
				Variable.Versiontype, user,
				PhoneInfo.macAddress, PhoneInfo.brand, PhoneInfo.model,
				PhoneInfo.host, PhoneInfo.user, PhoneInfo.device);

		String result = httpClient.PostResponse(url, URLSet.LoginForm(pass), context);
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			if (jsonO.getString("status").equals("0")) {
				SharedPreferences.Editor e = sp.edit();
				e.putString("token", jsonO.getString("token"));
				e.commit();
				return jsonO.getString("token");
			} else
				return "";

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 　登陆操作，请求授权码
	 * @return
	 */
	private boolean login(Context context) {
		String user = sp.getString("sysUser", "");
		String pass = sp.getString("sysPass", "");

		String url = URLSet.LoginURL(Variable.Server, Variable.Authcode,
				Variable.Versiontype, user,
				PhoneInfo.macAddress, PhoneInfo.brand, PhoneInfo.model,
				PhoneInfo.host, PhoneInfo.user, PhoneInfo.device);
		try {
			String result = httpClient.PostResponse(url, URLSet.LoginForm(pass), context);
			JSONObject jsonO;
			try {
				jsonO = new JSONObject(result);
				if (jsonO.getString("status").equals("0")) {
					SharedPreferences.Editor e = sp.edit();
					e.putString("token", jsonO.getString("token"));
					e.commit();
					return true;
				} else
					return false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	/**
	 * Left empty, so this task shows no update-log notification.
	 */
	@Override
	public void showUpdateLogNoticifation() {

	}
	
	/**
	 * get the result of newestversion value
	 * @param result
	 */
	private String readNewestVersion(String result){
		JSONObject json;
		String newestversion = "";
		try {
			json = new JSONObject(result);
			newestversion = json
					.getString("newestversion");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
		if (newestversion == null || newestversion.equals("")) {
			newestversion = "";
		}
		return newestversion;
	}

	private void updateAPP() {
		/*
		 * 检查版本号是否有更新
		 */
		String newestversion = sp.getString("newestversion", "1.0.1");
		Double nowVersion = versionNumber(MConfig.versionName);
		double serverVersion = 0.0;
		System.out.println(newestversion+"当前版本："+nowVersion+"服务器版本:"+serverVersion);
		if (newestversion != null && !newestversion.endsWith("null") && newestversion.trim().length()>0) {
			serverVersion = versionNumber(newestversion);
		}else
			System.out.println("NULL的");
		System.out.println("服务器版本："+serverVersion+"本地版本："+nowVersion);

		// A prompt needs a strictly higher server version whose text does not end in "1.0"; e.g.
		// local "1.0.9" gives 1000009000 and server "1.0.12" gives 1000012000, so askUpdate runs.
		if (nowVersion < serverVersion&&!newestversion.endsWith("1.0")) {
			askUpdate();
		} else {
			showMessage("当前已是最新版本");
		}

	}

	/**
	 * 版本号按点分的前四段数字比较：每段占三位十进制，如 "1.0.12" 为 1000012000，新于 "1.0.9"，
	 * "1.1" 新于 "1.0.1"。段中数字后面的文字不计，没有数字的段为 0。
	 */
	public static double versionNumber(String version) {
		// For example "2.5b" splits into "2" and "5b", the suffix "b" is dropped, and the missing
		// third and fourth parts count as 0, so the result is 2005000000.
		String[] parts = version.trim().split("\\.");
		double number = 0;
		for (int i = 0; i < 4; i++) {
			String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
			number = number * 1000 + (digits.length() > 0 ? Integer.parseInt(digits) : 0);
		}
		return number;
	}

	protected void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/* 更新程序 */
	protected void askUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("版本更新？");
		builder.setTitle("提示");

		builder.setPositiveButton("更新",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						chooseUpdateWay();
					}
				});

		builder.setNegativeButton("暂不更新",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	protected void chooseUpdateWay() {
		// Tapping a list item acts at once, with no separate confirm button; "取消" reopens
		// askUpdate, so the user goes back to the yes/no prompt.
		new AlertDialog.Builder(context).setTitle("选择更新方式")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "商店更新", "直接更新" }, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							/* 跳转市场 */
							Intent i = new Intent(
									"android.intent.action.VIEW");
							i.setData(Uri.parse("samsungapps://ProductDetail/"
									+ context
											.getPackageName() + "/"));
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is
							// not an Activity.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(Intent
									.createChooser(i, "下载方式"));

							// After the store-specific chooser, a generic market search is also
							// opened, but only if some app can handle it.
							Uri uri = Uri.parse("market://search?q=pname:" + context.getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);

							// 没有应用市场的设备上只留下上面的选择框
							if (intent.resolveActivity(context.getPackageManager()) != null) {
								context.startActivity(intent);
							}
							dialog.dismiss();
							break;
						case 1:
							/* 跳转下载 */

							Intent i1 = new Intent(
									"android.intent.action.VIEW");
							i1.setData(Uri.parse("samsungapps://ProductDetail/"
									+ context
											.getPackageName() + "/"));
							i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							 context.startActivity(Intent.createChooser(i1,"下载方式"));

							// Direct update opens a download page in a browser, with
							// Variable.urlflag in its query.
							Uri uri1 = Uri.parse("https://downloads.example/tess/ips.php?dl="
									+ Variable.urlflag);
							Intent intent1 = new Intent(Intent.ACTION_VIEW,
									uri1);
							context.startActivity(intent1);
							dialog.dismiss();
							break;

						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				askUpdate();
			}
		}).show();
	}

}
