/*
 * Decides whether the app must or may be updated by comparing MConfig.versionName with the newest
 * and mandatory versions in a JSON reply. checkUpdate returns 0 (no update), 1 (optional update)
 * or 2 (mandatory update). The two alert methods read the version strings that checkUpdate stores
 * in fields, and they lead to ChooseUpdateWayDialog. The mandatory version is kept in
 * SharedPreferences, so the constructor can reload it and the JSON-error path can still force an
 * update.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.belmerix.dialog.ChooseUpdateWayDialog;
import cn.net.belmerix.expo.utils.ActivityStackControlUtil;
import cn.net.belmerix.libs.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppTool {
	
	private final String TAG = "UpdateAppTool";
	/**
	 * Each version is held as five integer segments: getVersionInt fills them and the comparison
	 * walks them in order.
	 */
	int[] mVersionInts = new int[5];
	int[] newestVersionInts = new int[5];
	int[] mandatoryVersionInts = new int[5];
	private static final String savePath ="http://download.example//tess//ips.php?getversion=yz1SVQyv";
	
	/**
	 * Public static flag that checkUpdate resets to false on every call; nothing in this class
	 * sets it to true.
	 */
	public static boolean LoginContinue = false;

	private static final String saveFileName = "http://download.example//tess//ips.php?getversion=yz1SVQyvupdate.apk";
	
	private ProgressBar mProgress;

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private int progress;

	private Thread downLoadThread;

	private boolean interceptFlag;
	
	TextView percentTextView;
	
	Context context;
	
	private Dialog downloadDialog;
	/* 更新地址 */
	private String apkUrl = MConfig.apkUrl;
	
	String mandatoryversion;
	
	String newestversion;
	
	@SuppressLint("HandlerLeak")
	public UpdateAppTool(Context context) {
		interceptFlag = false;
		this.context = context;
		mandatoryversion = getSavedMandatoryversion();
	}

	// 将"x.y.z"形式的版本号拆成整数数组，无法解析的段记为0
	private int[] getVersionInt(String version) {
		// For example, "1.2.10" gives {1,2,10,0,0}, and "null" or "" gives all zeros. From a sixth
		// segment on, the store throws ArrayIndexOutOfBoundsException, which the catch swallows,
		// so extra segments are ignored.
		int mVersion[] = new int[5];
		if (!(version.equals("null") | version.equals(""))) {
			Log.i(TAG, "version hello:"+version);
			String results[] = version.split("\\.");
			for (int i = 0; i < results.length; i++) {
				try{
					mVersion[i] = Integer.parseInt(results[i]);
				}catch (Exception e) {
					continue;
				}
			}
		}
		return mVersion;
	}

	/*
	 * version1>version2 return 1 version1==version2 return 0 version1<version2
	 * return -1
	 */
	private int version1ISBiggerthanVersion2(int version1[], int version2[]) {
		// Compares segments from the most significant and returns at the first difference:
		// {1,3,0,0,0} against {1,2,9,0,0} returns 1 at index 1. version2 must be at least as long
		// as version1. The five-element arrays from getVersionInt have equal lengths, so equal
		// versions give 0.
		int res = -1;
		for (int i = 0; i < version1.length; i++) {
			if (version1[i] > version2[i]) {
				res = 1;
				return res;
			} else if (version1[i] < version2[i]) {
				res = -1;
				return res;
			}
		}
		if (version1.length >= version2.length) {
			res = 0;
		}
		return res;
	}

	/**
	 * Non-cancelable: the only choices are exiting the whole program or opening
	 * ChooseUpdateWayDialog in mode 2 with MConfig.imageDoloadPath. The message shows the saved
	 * mandatory version unless checkUpdate has replaced it.
	 */
	public void showMustUpdateAlert() {
		new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(
						R.string.download_app_must)
						+ mandatoryversion)
				.setNegativeButton(context.getResources().getString(cn.net.belmerix.museum.neimenggu.R.string.exit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 退出程序
								ActivityStackControlUtil.finishProgram();
							}
						})
				.setPositiveButton(context.getResources().getString(R.string.update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ChooseUpdateWayDialog chooseUpdateWayDialog = new ChooseUpdateWayDialog(context , 2 ,MConfig.imageDoloadPath, MConfig.apkUrl);
								chooseUpdateWayDialog.setCanceledOnTouchOutside(false);//不让点空白取消
								chooseUpdateWayDialog.show();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Call this after checkUpdate has set newestversion, otherwise the message ends in "null".
	 * Update opens ChooseUpdateWayDialog in mode 1 with MConfig.apkDownloadPath.
	 */
	public void showCanUpdateAlert() {
		new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(
						R.string.download_app)
						+ newestversion)
				.setNegativeButton(context.getResources().getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(context.getResources().getString(R.string.update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//弹出选择更新方式的对话框
								ChooseUpdateWayDialog chooseUpdateWayDialog = new ChooseUpdateWayDialog(context , 1 ,MConfig.apkDownloadPath, MConfig.apkUrl);
								chooseUpdateWayDialog.setCanceledOnTouchOutside(false);//不让点空白取消
								chooseUpdateWayDialog.show();
							}
						}).setCancelable(false).show();
	}
	
	
	/**
	 * 检查软件是否有更新版本
	 * 
	 */
	public int checkUpdate(String json) {
		// Example: current 1.2.0, newest 1.3.0 and mandatory 1.0.0 give mustUpdate -1 and
		// canUpdate 1, so the result is 1. The mandatory check comes first, so it wins whenever
		// both apply.
		int canOrMustUpdate = 0 ;
		Log.i("newestversion.最新版本.-------", "............................");
		LoginContinue = false;
		String versionName = MConfig.versionName;
		mVersionInts = getVersionInt(versionName);
		Log.i(TAG, "CheckAnddoUpdate");
		try {			
			Log.i(TAG, "result json:" + json);
			JSONObject jsonObject = new JSONObject(json);
			newestversion = jsonObject.getString("newestversion");
			Log.i("newestversion.最新版本-------", newestversion + "............................");
			Log.i("newestversion.现在版本.-------",MConfig.versionName +"............................");
			mandatoryversion = jsonObject
					.getString("mandatoryversion");
			newestVersionInts = getVersionInt(newestversion);
			mandatoryVersionInts = getVersionInt(mandatoryversion);
			Log.i(TAG, newestversion + " " + mandatoryversion);
			Log.i(TAG, "versionName:" + versionName);
			// Saved before any comparison, so the mandatory version persists even when no update
			// is needed and becomes the value the constructor reloads next time.
			saveMandatoryversion(mandatoryversion);
			int canUpdate = version1ISBiggerthanVersion2(newestVersionInts,
					mVersionInts);
			int mustUpdate = version1ISBiggerthanVersion2(mandatoryVersionInts,
					mVersionInts);
			if (mustUpdate > 0) {
				Log.i(TAG, "must update!!!!!!!!!!!!!!!!!!!!!!");
				canOrMustUpdate = 2;
			} else if (canUpdate > 0 && !newestversion.endsWith("null") && !newestversion.equals("")) {
				Log.i(TAG, "You can update app!");
				canOrMustUpdate = 1;
			}
		} catch (JSONException e) {
			// On malformed JSON or a missing key, the check falls back to the last known
			// mandatoryversion (the saved one or one read earlier) and shows the must-update alert
			// itself; the method still returns 0 in that case.
			Log.i(TAG, "json exception");
			mandatoryVersionInts = getVersionInt(mandatoryversion);
			int mustUpdate = version1ISBiggerthanVersion2(mandatoryVersionInts,
					mVersionInts);
			if (mustUpdate > 0) {
				showMustUpdateAlert();
			}
			e.printStackTrace();
		}
		return canOrMustUpdate;
	}
	
	 private void saveMandatoryversion(String mandatoryversion){
	    	// Stored in the private preference file "mandatoryversion" under the key "version";
	    	// commit writes synchronously.
	    	SharedPreferences sp = context.getSharedPreferences("mandatoryversion", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor =   sp.edit();
	    	editor.putString("version", mandatoryversion);
	    	editor.commit();	
	    }
	     
	 private String getSavedMandatoryversion(){
		 SharedPreferences sp = context.getSharedPreferences("mandatoryversion", Context.MODE_PRIVATE);
		 // The empty default used when nothing was saved maps to all zeros in getVersionInt, so no
		 // update is forced.
		 String version = sp.getString("version", "");
		 return version;
	 }
}
