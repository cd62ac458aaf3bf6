/*
 * Goes through the empty PhoneInfo constructor, so no Wi-Fi lookup runs and macAddress keeps its
 * current value, "" unless another PhoneInfo has read one.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;

/**
 * PhoneInfo under the name AbsSplashActivity uses. It is built in a field initializer, before the
 * Activity is attached, so it only keeps the context; the statics come from Build.
 */
public class GetPhoneInfo extends PhoneInfo {
	public GetPhoneInfo(Context context) {
		super();
		this.context = context;
	}
}
