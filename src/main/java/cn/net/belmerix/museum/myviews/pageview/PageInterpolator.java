/*
 * Maps a shared page offset to an animation value. The scale mode yields 0.6 to 1.0 along a
 * cosine, and the move mode yields 0 to 1 along a sine.
 */
package cn.net.belmerix.museum.myviews.pageview;

import android.view.animation.Interpolator;

public class PageInterpolator implements Interpolator {

	public static final int ANIM_SCALE = 0;
	public static final int ANIM_MOVE = 1;

	PageInterpolatorData data;
	public int animationType;
	public int width;
	public int view_space;
	public int screen_space;

	/**
	 * This is the last value returned, which PageViewContain reads to pick the front page. An
	 * unrecognised animationType returns it unchanged.
	 */
	public float output = 0;

	public PageInterpolator(PageInterpolatorData data, int animationType, int width, int view_space, int screen_space) {
		this.data = data;
		this.animationType = animationType;
		this.width = width;
		this.view_space = view_space;
		this.screen_space = screen_space;
	}

	@Override
	public float getInterpolation(float input) {
		if (animationType == ANIM_SCALE) {
			output = 0.8f + (float) Math.cos(data.input / screen_space) / 5;
		} else if (animationType == ANIM_MOVE) {
			output = 0.5f + (float) Math.sin(data.input / screen_space) / 2;
		}
		return output;
	}

}
