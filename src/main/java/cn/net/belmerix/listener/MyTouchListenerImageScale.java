/*
 * Turns touches on an ImageView into moves and zooms of its image matrix: one finger drags the
 * image, and two fingers pinch-zoom it about their midpoint. ACTION_DOWN copies the view's current
 * image matrix into matrix and savedMatrix. Each MOVE starts again from savedMatrix and applies
 * the change since the gesture began, so steps never pile up. Every event ends by setting matrix
 * on the image and returning true. totalScale, MaxScale, MinScale and clickPoint are static, so
 * all instances share them.
 */
package cn.net.belmerix.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.StaticInfo;

@SuppressLint("NewApi")
public class MyTouchListenerImageScale implements View.OnTouchListener {

	private final String TAG = " MyTouchListenerImageScale";

	/**
	 * matrix is the working transform pushed to the image after every event; savedMatrix is the
	 * snapshot taken at finger-down or when a zoom starts.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Context context;
	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * DRAG is set on ACTION_DOWN, ZOOM on a second finger more than 10px away, and NONE when any
	 * extra finger lifts.
	 */
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the zoom began; newDist / oldDist gives the pinch factor.
	 */
	float oldDist = 1f;

	/**
	 * Overwritten by controlSize with the current X scale before each clamp.
	 */
	public static float totalScale = 1.0f;
	public static float MaxScale = 15.0f;
	public static float MinScale = 0.5f;

	float[] matrixValues = new float[9];

	/**
	 * Screen edges of the image, set on ACTION_DOWN from the translation plus the drawing rect
	 * size times the scale.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
	Rect rect = new Rect();

	/**
	 * Replaced on every ACTION_UP; null until the first one.
	 */
	public static PointF clickPoint ;

	ImageView image;

	boolean pointerUP = false;

	/**
	 * Reset on ACTION_DOWN; set by a drag delta over 5px or by any applied zoom step.
	 */
	boolean isDragOrZoom = false;
	PointF releativePoint = new PointF();

	float deltaX;
	float deltaY;
	public MyTouchListenerImageScale(Context context, ImageView image) {
		this.context = context;
		this.image = image;
	}

	public static float getMaxScale() {
		return MaxScale;
	}

	public static void setMaxScale(float maxScale) {
		MaxScale = maxScale;
	}

	private void getMatrixValues() {
		matrix.getValues(matrixValues);
	}

	/**
	 * Instance accessors that read and write the static field, so a change made through one
	 * listener affects every listener.
	 */
	public float getMinScale() {
		return MinScale;
	}

	public void setMinScale(float minScale) {
		MinScale = minScale;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ImageView applies setImageMatrix only in MATRIX scale type.
		image.setScaleType(ImageView.ScaleType.MATRIX);

		// Masking removes the pointer index bits, so a secondary finger of any index still matches
		// the POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isDragOrZoom = false;
			// Starting from the view's matrix lets a new drag continue from where the last gesture
			// left the image.
			matrix.set(image.getImageMatrix());
			savedMatrix.set(matrix);

			start.set(event.getX(), event.getY());

			getMatrixValues();

			image.getDrawingRect(rect);

			left = matrixValues[Matrix.MTRANS_X];
			top = matrixValues[Matrix.MTRANS_Y];

			// Example: left 20, rect width 400, scale 2 gives right = 820.
			right = left + (rect.width() * matrixValues[Matrix.MSCALE_X]);
			bottom = top + (rect.height() * matrixValues[Matrix.MSCALE_Y]);
			mode = DRAG;
			pointerUP = false;
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "action UP");
			float[] values = new float[9];
			matrix.getValues(values);
			pointerUP = true;

			// Undoes the translation, then the scale: x 300, translation 100, scale 2 gives 100,
			// which is stored multiplied by 8.
			float relativeX = (event.getX() - values[Matrix.MTRANS_X])
					/ values[Matrix.MSCALE_X];
			float relativeY = (event.getY() - values[Matrix.MTRANS_Y])
					/ values[Matrix.MSCALE_Y];

			clickPoint = new PointF(8 * relativeX, 8 * relativeY);

			releativePoint.x = values[Matrix.MTRANS_X]
					/ values[Matrix.MSCALE_X];
			releativePoint.y = values[Matrix.MTRANS_Y]
					/ values[Matrix.MSCALE_Y];

			Log.i(TAG, "ClickX:" + clickPoint.x + " clickY:" + clickPoint.y);

			if ((event.getX() - start.x) < 2 && (event.getY() - start.y) < 2) {

			}
			image.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A zoom starts only above 10px, which keeps a tiny spacing out of the newDist /
			// oldDist divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			pointerUP = true;
			Log.w(TAG, "pointer two up");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.w("FLAG", "ACTION_POINTER_UP");
			// The finger still down does nothing until the next ACTION_DOWN.
			mode = NONE;
			pointerUP = true; 
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w("FLAG", "ACTION_MOVE");
			if (mode == DRAG) {
				// The translation is measured from the gesture start: start (100,100) and now
				// (130,90) move the snapshot by (30,-10).
				matrix.set(savedMatrix);
				deltaX = event.getX() - start.x;
				deltaY = event.getY() - start.y;
				if (deltaX > 5 || deltaY > 5) {
					isDragOrZoom = true;
				}

				matrix.postTranslate(deltaX, deltaY);
				StaticInfo.Mode = "move";

			} else if (mode == ZOOM) {
				// pinch zooming
				float newDist = spacing(event);

				if (newDist > 10f) {
					// controlSize therefore reads the scale at zoom start, not the scale after the
					// last move.
					matrix.set(savedMatrix);
					float scale = newDist / oldDist; // setting the scaling of
														// the
														// matrix...if scale >
														// 1 means
														// zoom in...if scale <
														// 1 means zoom
														// out

					StaticInfo.Mode = "scale";

					controlSize(scale);
					isDragOrZoom = true;
				}
			}
			image.invalidate();
			break;
		default:
			Log.d(TAG, "default");
			break;
		}

		// Perform the transformation
		image.setImageMatrix(matrix);

		// Returning true on ACTION_DOWN is what brings the later MOVE and UP events of the
		// gesture.
		return true;

	}

	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1; (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);

	}

	/**
	 * Averages the two pointers; it is computed once, when the zoom starts.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}

	/**
	 * Clamps the pinch factor so the total scale stays in range.
	 * Example: total 10, pinch 2, MaxScale 15 gives factor 1.5, landing on 15. Only a factor
	 * moving further out of range is clamped.
	 */
	private void controlSize(float scale) {

		float[] values = new float[9];

		matrix.getValues(values);
		totalScale = values[Matrix.MSCALE_X];
		float resultScale = scale;

		Log.i(TAG, "totalScale:" + totalScale);
		
		if (totalScale * scale > MaxScale && scale > 1) {
			resultScale = MaxScale/totalScale;
			Log.i(TAG, "scale:" + scale);
		} else if (totalScale * scale < MinScale && scale <1) {
			// Example: total 1, pinch 0.4 and MinScale 0.5 give a factor of 0.5, which lands on
			// 0.5.
			resultScale = MinScale/totalScale;
		}
		matrix.postScale(resultScale, resultScale, mid.x, mid.y);
	}

}
