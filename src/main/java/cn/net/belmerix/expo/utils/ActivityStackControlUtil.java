/*
 * Finishes every activity in BaseActivity.savedActivitys, then ends the process.
 */
package cn.net.belmerix.expo.utils;

import android.app.Activity;

import cn.net.belmerix.expo.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 管理打开的Activity。
 */
public class ActivityStackControlUtil {

	/**
	 * 关闭所有打开的Activity并退出程序。
	 */
	public static void finishProgram() {
		// Looping over a copy keeps the loop valid if finish changes the saved list.
		for (Activity activity : new ArrayList<Activity>(BaseActivity.savedActivitys)) {
			activity.finish();
		}
		System.exit(0);
	}
}
