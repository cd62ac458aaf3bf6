/*
 * Stand-in for the PanoramaGL library (com.panoramagl.utils.PLUtils): helpers. Only the member
 * the app calls is here.
 */
package com.panoramagl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PLUtils {

	/**
	 * Decodes the drawable resource resId into a bitmap (null when it cannot be decoded).
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
