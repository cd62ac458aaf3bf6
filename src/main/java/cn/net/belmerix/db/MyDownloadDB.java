/*
 * Extends DownloadDB with context-aware follow-ups: after a sync that changed records, it posts an
 * update-log notification and then refreshes beacon data through BleControl.
 */
package cn.net.belmerix.db;

import android.content.Context;
import android.util.Log;

import cn.net.belmerix.expo.db.DownloadDB;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.utils.NotificationTool;
import cn.net.belmerix.museum.main.UpdateLogActivity;
import cn.net.belmerix.util.ble.BleControl;

import com.yu.tools.R;

public class MyDownloadDB extends DownloadDB{
	String TAG = "MyDownloadDB";
	Context context;
	/**
	 * Set only when the update log reports changes; onPostExecute reads it afterwards to decide
	 * whether to refresh beacon data.
	 */
	boolean checkBle = false;
	@Override
	public void showUpdateLogNoticifation() {
		super.showUpdateLogNoticifation();
		Log.i(TAG, UpdateLog.getInstance().toChineseString());
		// The notification is shown only when UpdateLog counts at least one change.
		if(UpdateLog.getInstance().getTotalCout()>0){
			checkBle = true;
			Log.i("进入更新通知方法..", "-*---");
			NotificationTool.showUpdateLogNotification(UpdateLog.getInstance(), context, R.drawable.ic_launcher, UpdateLogActivity.class);
		}
	}
	
	public MyDownloadDB(Context context) {
		super();
		this.context = context;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The beacon refresh runs only after showUpdateLogNoticifation has flagged changes.
		if(checkBle)
		BleControl.refreshBeaconDataThenCheck(context);
	}
}
