/*
 * An interpolator that ignores the animation's time fraction and returns the progress held in a
 * shared data object.
 */
package com.yu.tools;

import android.view.animation.Interpolator;

public class YuInterpolator implements Interpolator {
	YuInterpolatorData data;
	public YuInterpolator(YuInterpolatorData data) {
		this.data=data;
	}
	@Override
	public float getInterpolation(float input) {
		// Every frame gets whatever value was last written to data.input.
		return data.input;
	}

}
