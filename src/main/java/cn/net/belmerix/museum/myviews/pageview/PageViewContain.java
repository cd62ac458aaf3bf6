/*
 * Holds one page's views, animations and interpolator data. On each scroll offset it updates both
 * interpolators and decides whether this page is the front one. The two static fields are shared
 * by every page, so only one button shows at a time and the progress bar follows the front page.
 */
package cn.net.belmerix.museum.myviews.pageview;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.db.ARBean;

public class PageViewContain {

	public static PageViewProgressBar pageViewProgressBar;
	public static ImageButton showXunbaoImage;

	public ARBean arBean;

	public ImageView image;
	public RelativeLayout layout;
	public RelativeLayout mainLayout;
	public RelativeLayout contentlayout;
	public PageInterpolatorData interpolatorData_move;
	public PageInterpolatorData interpolatorData_scale;
	public PageInterpolator interpolator_move;
	public PageInterpolator interpolator_scale;

	public Animation animation_scale;
	public Animation animation_move;

	public int index;
	public int view_space;
	public int width;

	public ImageButton xunbaoimage;

	public ImageView image_check;

	/**
	 * The offset is added to currentinput rather than to input, so repeated calls with the same
	 * offset give the same input instead of accumulating.
	 */
	public void setInput(float input) {
		interpolatorData_move.input = interpolatorData_move.currentinput + input;
		interpolatorData_scale.input = interpolatorData_scale.currentinput + input;
		// the page closest to the front shows its button and becomes the current index
		if (interpolator_scale.output > 0.9f) {
			mainLayout.bringChildToFront(layout);
			xunbaoimage.setVisibility(View.VISIBLE);
			// showXunbaoImage is static, so the previous front page's button is hidden when
			// another page takes over.
			if (showXunbaoImage != null && showXunbaoImage != xunbaoimage)
				showXunbaoImage.setVisibility(View.INVISIBLE);
			showXunbaoImage = xunbaoimage;
			// The static pageViewProgressBar must be set before any page reaches the front.
			pageViewProgressBar.setIndex(index);
		} else {
			xunbaoimage.setVisibility(View.INVISIBLE);
		}
	}
}
