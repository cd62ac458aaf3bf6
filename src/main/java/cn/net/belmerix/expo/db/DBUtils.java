/*
 * Applies a server JSON payload to the online database. Each top-level key that matches a name in
 * DatabaseTable.tables holds an array of rows; insertData writes them and deleteData removes them.
 * Both rebuild DatabaseTable's column map first and use no transaction, so a JSONException midway
 * leaves earlier rows already changed.
 */
package cn.net.belmerix.expo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的JSON写入线上数据库，或从中删除。
 */
public class DBUtils {
	static final String TAG = "DBUtils";
	/** 更新过的地图分片的图片id，缓存的图片需删除 */
	public static List<String> imageIDs = new ArrayList<String>();
	Context context;

	public DBUtils(Context context) {
		this.context = context;
	}

	/**
	 * 按DatabaseTable的列替换 (replace) 每个表的记录，缺少的表跳过。
	 */
	public void insertData(String json) throws JSONException {
		SQLiteDatabase db = MyDatabase.getNetInstance(context);
		JSONObject jsonObj = new JSONObject(json);
		DatabaseTable.initHashMap();
		for (String table : DatabaseTable.tables) {
			JSONArray rows = jsonObj.optJSONArray(table);
			String key[] = DatabaseTable.hashmap.get(table);
			if (rows == null || key == null) {
				continue;
			}
			for (int j = 0; j < rows.length(); j++) {
				JSONObject row = rows.getJSONObject(j);
				ContentValues cv = new ContentValues();
				for (String column : key) {
					// Only columns present in the row are put, and the text "null" becomes SQL
					// NULL. For example, {"placeid":"5","title":"null"} gives placeid 5 and a NULL
					// title. replace overwrites any row with the same key.
					if (row.has(column)) {
						String value = row.getString(column);
						cv.put(column, value.equals("null") ? null : value);
					}
				}
				db.replace(table, null, cv);
				if (table.equals("mapslice") && row.has("imageid")) {
					// The static list only grows, so an image id is added once for every inserted
					// row that carries it.
					imageIDs.add(row.getString("imageid"));
				}
			}
			Log.i(TAG, "insert " + table + " " + rows.length());
		}
	}

	/**
	 * 按每个表的第一列删除记录，缺少的表跳过。
	 */
	public void deleteData(String json) throws JSONException {
		SQLiteDatabase db = MyDatabase.getNetInstance(context);
		JSONObject jsonObj = new JSONObject(json);
		DatabaseTable.initHashMap();
		for (String table : DatabaseTable.tables) {
			JSONArray rows = jsonObj.optJSONArray(table);
			String key[] = DatabaseTable.hashmap.get(table);
			if (rows == null || key == null) {
				continue;
			}
			for (int j = 0; j < rows.length(); j++) {
				// key[0] is taken as the column that identifies a row; a row without it makes
				// getString throw and stops the whole delete.
				db.delete(table, key[0] + "=?", new String[] { rows.getJSONObject(j).getString(key[0]) });
			}
			Log.i(TAG, "delete " + table + " " + rows.length());
		}
	}
}
