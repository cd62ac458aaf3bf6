/*
 * Keeps the user's favourite flags in the local upload_collect table and sends the ones newer than
 * the last upload mark to the server. saveCollect writes one row per call. uploadCollect reads the
 * mark from the first row of the server table, turns each later row into an id/value/type JSON
 * object, and sends the whole array in one GET request built by URLSet.upload_like. The request
 * runs synchronously, so the calling thread blocks until it finishes.
 */
package cn.net.belmerix.useraction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActionTool {
	private static final String TAG = "UserActionTool";
	// 保存用户喜好至本地
	public static void saveCollect(SQLiteDatabase db, String typeid,
			long timestamp, String type, int collect) {
		// REPLACE removes any existing row that clashes on a unique key before it inserts; all
		// four values are bound as strings.
		String sql = "replace into upload_collect  " + "('"
				+ "typeid" + "',"
				+ "'timestamp','type','collect') values (?,?,?,?)";
		db.execSQL(sql, new String[] { typeid, String.valueOf(timestamp), type, String.valueOf(collect) });
	}

	// 上传喜好--收藏
	public static void uploadCollect(Context context, SQLiteDatabase db, String server, String token) {
		JSONArray jsonArray = new JSONArray();
		// 先从db中抽取上次上传的时间
		String serverSql = "select * from server";
		Cursor serverCursor = db.rawQuery(serverSql, null);
		// With no row in the server table there is no mark to compare with, so nothing is
		// uploaded.
		if (serverCursor.getCount() != 0) {
			serverCursor.moveToFirst();
			String uploaded_timestamp = serverCursor.getString(serverCursor.getColumnIndexOrThrow("timestamp_upload_collect"));
			String sql = "select * from "
					+ "upload_collect" + " where "
					+ "timestamp" + ">" + uploaded_timestamp;
			Cursor c = db.rawQuery(sql, null);
			// A row whose column cannot be found, or whose JSON cannot be built, is skipped after
			// the error is printed, and the loop goes on.
			while (c.moveToNext()) {
				JSONObject json = new JSONObject();
				try {
					json.put("id", c.getString(c
							.getColumnIndexOrThrow("typeid")));
					json.put("value", c.getString(c
							.getColumnIndexOrThrow("collect")));
					json.put("type", c.getString(c
							.getColumnIndexOrThrow("type")));
					jsonArray.put(json);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, jsonArray.toString());
			try {
				// The whole JSON array goes into the URL of a GET request, not into a request
				// body.
				String uploadURL = URLSet.upload_like(server, jsonArray, token);
				Log.i(TAG, uploadURL);
				HttpGet get = new HttpGet(uploadURL);
				HttpClient client = MyHttpClient.getNewHttpClient();
				HttpResponse response = client.execute(get);
				Log.i(TAG, "responseCode:"
						+ response.getStatusLine().getStatusCode());
				// The body is read and parsed only on HTTP 200; on any other code the response is
				// just logged.
				if (response.getStatusLine().getStatusCode() == 200) {
					String callBack = EntityUtils.toString(response.getEntity());
					Log.i(TAG, "callBack:" + callBack);
					JSONObject json = new JSONObject(callBack);
					json.getInt("status");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
