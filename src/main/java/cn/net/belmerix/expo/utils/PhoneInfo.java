/*
 * Gathers device facts into public static fields any code can read: the Build values are fixed
 * when the class loads, and only the Context constructor fills macAddress.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

/**
 * 手机信息，注册和登录时发送给服务器。
 */
public class PhoneInfo {
	static final String TAG = "PhoneInfo";
	/**
	 * Shared by all instances, so the last successful read wins.
	 */
	public static String macAddress = "";
	public static String brand = Build.BRAND;
	public static String model = Build.MODEL;
	public static String host = Build.HOST;
	public static String user = Build.USER;
	public static String device = Build.DEVICE;
	protected Context context;

	/**
	 * 只保存context，不调用它的方法：可在Activity的字段初始化中使用。
	 */
	protected PhoneInfo() {
	}

	/**
	 * 读取Wi-Fi的MAC地址，读不到时为""。
	 */
	public PhoneInfo(Context context) {
		this.context = context;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				macAddress = info.getMacAddress();
			}
		} catch (Exception e) {
			Log.e(TAG, "no mac address: " + e);
		}
	}
}
