/*
 * Asks the system connectivity service on every call whether the active network is connected.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkTool {
	Context context;

	public NetWorkTool(Context context) {
		this.context = context;
	}

	/** 是否有已连接的网络 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			// Without a connectivity service, no network is reported.
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
