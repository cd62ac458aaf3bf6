/*
 * Sets a view's size in pixels through its layout params, given directly or derived from a
 * drawable's aspect ratio.
 */
package cn.net.belmerix.expo.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSizeTool {

	/** 设置View的宽高 */
	public static void resetViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view without params, such as one not yet added to a parent, gets new plain
			// ViewGroup params.
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		// Setting the params again is what makes the view request a new layout.
		view.setLayoutParams(lp);
	}

	/** 按图片比例设置ImageView的宽高，宽为width */
	public static void resetImageViewSize(ImageView imageView, Drawable drawable, int width) {
		int height = width;
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			// Example: width 300 and a 400x200 image give 300*200/400 = 150; without a positive
			// intrinsic width the view is made square.
			height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		}
		resetViewSize(imageView, width, height);
	}
}
