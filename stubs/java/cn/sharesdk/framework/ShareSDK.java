/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework.ShareSDK): the share service's entry
 * point. Only the member the app calls is here. The stand-in keeps no service running, so there
 * is nothing to stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Stops the share service for this context. No-op: the stand-in starts nothing.
	 */
	public static void stopSDK(Context context) {
	}
}
