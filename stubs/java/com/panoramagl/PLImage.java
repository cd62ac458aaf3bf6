/*
 * Stand-in for the PanoramaGL library (com.panoramagl.PLImage): the image of a panorama, made
 * from a bitmap.
 */
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage {
	private final Bitmap bitmap;

	private PLImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Wraps the bitmap, or a copy of it when copy is true. The bitmap may be null (a missing
	 * file); the panorama then shows nothing.
	 */
	public static PLImage imageWithBitmap(Bitmap bitmap, boolean copy) {
		if (copy && bitmap != null) {
			bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		}
		return new PLImage(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
