/*
 * Activity base that logs each lifecycle step under the page name and stores visit times. The page
 * name is re-read from the component class name on every callback. onResume stamps the start time
 * and onStop stamps the end time, then inserts one row per visit into the upload_user_action
 * table.
 */
package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import cn.net.belmerix.expo.db.MyDatabase;

public class UserActionActivity extends Activity {

	private final String TAG = "UserActionActivity";
	private long begintime;
	private long endtime;
	private SQLiteDatabase db;
	public String PageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updatePageName();
		Log.i(TAG, PageName + " onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so each stored row covers only the span from the latest resume to
		// the next stop.
		begintime = System.currentTimeMillis();
		updatePageName();
		Log.i(TAG, PageName + " onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		endtime = System.currentTimeMillis();
		updatePageName();
		Log.i(TAG, PageName + " onStop");
		// Both times are stored as millisecond strings bound to the three placeholders.
		saveUserActionTime(PageName, begintime, endtime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updatePageName();
		Log.i(TAG, PageName + " onDestory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		updatePageName();
		Log.i(TAG, PageName + " onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		updatePageName();
		Log.i(TAG, PageName + " onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updatePageName();
		Log.i(TAG, PageName + " onRestart");
	}

	private String getRunningActivityName() {
		String contextString = getComponentName().getClassName();
		// Example: "cn.net.belmerix.expo.activity.UserActionActivity" splits on dots and yields
		// "UserActionActivity".
		String[] array = contextString.split("\\.");
		return array[array.length - 1];
	}

	public void saveUserActionTime(String pagename, long begintime,
			long endtime) {
		db = MyDatabase.getNetInstance(this);
		Log.i(TAG, "currentTime:" + this.begintime);
		String sql = "insert into upload_user_action (page_name,begin_time,end_time) values (?,?,?)";
		db.execSQL(sql, new String[] { pagename, String.valueOf(begintime),
				String.valueOf(endtime) });
	}

	public void updatePageName() {
		PageName = getRunningActivityName();
	}
}
