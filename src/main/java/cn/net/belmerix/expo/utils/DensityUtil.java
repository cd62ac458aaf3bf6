/*
 * Converts dp to pixels, either with a density stored by the constructor or with one read from a
 * context on each call.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与像素的换算。
 */
public class DensityUtil {
	/** 屏幕密度，由构造方法设置 */
	public static float density = 1.0f;

	public DensityUtil(Context context) {
		// Static and shared: dip2px uses 1.0 until some instance has been built.
		density = context.getResources().getDisplayMetrics().density;
	}

	/** dp转像素，使用构造方法保存的密度 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before the cast rounds: 3dp at density 1.5 gives 4.5+0.5, so 5.
		return (int) (dpValue * density + 0.5f);
	}

	/** dp转像素 */
	public static int DipToPixels(Context context, int dp) {
		float scale = (context == null ? Resources.getSystem() : context.getResources())
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
