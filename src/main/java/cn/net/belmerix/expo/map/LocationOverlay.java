/*
 * Reads the frame's matrix afresh on every draw, so the markers follow panning whenever this layer
 * is redrawn.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

/**
 * Layer above the map frame that holds the route view and the place markers. The markers are
 * laid out at map position / 8 * scale without the pan, so the frame's current translation is
 * applied here before the children draw. It takes no touches: they fall through to the frame,
 * whose listener does the hit-testing.
 */
public class LocationOverlay extends RelativeLayout {

	MyFrameLayout frameLayout;
	/**
	 * Reused buffer for the nine matrix values, so drawing allocates nothing.
	 */
	float[] values = new float[9];

	public LocationOverlay(Context context, MyFrameLayout frameLayout) {
		super(context);
		this.frameLayout = frameLayout;
		this.setWillNotDraw(false);
		this.setClickable(false);
		this.setFocusable(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// MyFrameLayout.getMatrix returns its pan and zoom matrix; only the pan is used, the
		// scale is already in the children's positions.
		frameLayout.getMatrix().getValues(values);
		canvas.save();
		// Example: with the frame panned by (40, -20), a marker laid out at (100, 100) draws at
		// (140, 80).
		canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
		super.dispatchDraw(canvas);
		// restore undoes the translate, so later drawing on the same canvas is not shifted.
		canvas.restore();
	}
}
