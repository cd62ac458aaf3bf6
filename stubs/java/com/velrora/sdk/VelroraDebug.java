/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.VelroraDebug): the SDK's debug log. Only the
 * member the app calls is here; it writes to the Android log under the tag "Velrora".
 */
package com.velrora.sdk;

import android.util.Log;

public class VelroraDebug {

	public static void log(String message) {
		Log.d("Velrora", message);
	}
}
