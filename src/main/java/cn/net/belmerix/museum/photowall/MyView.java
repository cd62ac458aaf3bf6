/*
 * Lets the user draw finger strokes over a photo centred in the view. Touches build a Path in
 * photo coordinates. When the finger lifts, the path is drawn into new1Bitmap and recorded
 * together with its paint, so undo and clear can rebuild new1Bitmap from originalBitmap by
 * replaying the kept strokes. Touches are ignored until setNew1Bitmap has supplied a bitmap, and
 * undo or clear rebuild the picture only when an original bitmap is set. saveImage returns a copy
 * of the composited result.
 */
package cn.net.belmerix.museum.photowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板：在照片上用手指画线。originalBitmap 是原照片，new1Bitmap 是照片加上已画的线，
 * 每一笔另存一份，以便撤销与清除。照片居中显示。
 */
public class MyView extends View {

	/**
	 * 一笔：路径与画它时的画笔
	 */
	private static class Stroke {
		Path path;
		Paint paint;

		Stroke(Path path, Paint paint) {
			this.path = path;
			this.paint = paint;
		}
	}

	private Bitmap originalBitmap;
	private Bitmap new1Bitmap;
	private Canvas canvas;
	private List<Stroke> strokes = new ArrayList<Stroke>();
	private Path currentPath;
	private Paint paint;
	private float lastX, lastY;
	private float left, top;
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MyView(Context context) {
		super(context);
		init();
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The default pen is red and 5 dp wide, which is 10 px at density 2.
		paint = newPaint(Color.RED, 5 * getResources().getDisplayMetrics().density);
	}

	private static Paint newPaint(int color, float width) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setColor(color);
		p.setStrokeWidth(width);
		return p;
	}

	public void setOriginalBitmap(Bitmap bitmap) {
		originalBitmap = bitmap;
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	/**
	 * 设置画布底图。画在它的可变副本上，传入的图 (如原照片) 保持不变。
	 */
	public void setNew1Bitmap(Bitmap bitmap) {
		new1Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(new1Bitmap);
	}

	/**
	 * 清除所有笔画
	 */
	public void clear() {
		strokes.clear();
		currentPath = null;
		redraw();
	}

	/**
	 * 撤销上一笔
	 */
	public void blackBefor() {
		if (strokes.size() > 0) {
			strokes.remove(strokes.size() - 1);
		}
		redraw();
	}

	/**
	 * 画笔颜色，用于之后的笔画
	 */
	public void paintsetcolor(int color) {
		// A new Paint is made instead of changing the old one, because recorded strokes hold the
		// paint they were drawn with. Replaying them on undo therefore keeps each stroke's own
		// colour and width.
		paint = newPaint(color, paint.getStrokeWidth());
	}

	/**
	 * 画笔粗细 1..10，用于之后的笔画；其他值不改变画笔
	 */
	public void paintsetsize(int size) {
		if (size < 1 || size > 10) {
			return;
		}
		// The width is size × 2 dp, so size 3 at density 2 gives 12 px; the current colour is
		// kept.
		paint = newPaint(paint.getColor(), size * 2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * @return 照片加上所有笔画，与照片同样大小
	 */
	public Bitmap saveImage() {
		if (new1Bitmap == null) {
			return null;
		}
		// An immutable copy is returned, so strokes drawn afterwards do not change the saved
		// image.
		return new1Bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * 从原照片重画所有保留的笔画
	 */
	private void redraw() {
		if (originalBitmap != null) {
			// Replaces new1Bitmap and its canvas with a fresh copy of the photo, then draws the
			// kept strokes in the order they were made. A stroke still being drawn is not part of
			// the list.
			setNew1Bitmap(originalBitmap);
			for (Stroke stroke : strokes) {
				canvas.drawPath(stroke.path, stroke.paint);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (new1Bitmap == null) {
			return;
		}
		// The offsets are kept in fields because onTouchEvent subtracts them to map touches onto
		// the photo. A photo larger than the view gets negative offsets.
		left = (getWidth() - new1Bitmap.getWidth()) / 2f;
		top = (getHeight() - new1Bitmap.getHeight()) / 2f;
		c.drawBitmap(new1Bitmap, left, top, bitmapPaint);
		if (currentPath != null) {
			c.save();
			c.translate(left, top);
			// Until the finger lifts, the unfinished stroke is drawn only on the screen canvas,
			// shifted by the same offsets as the photo.
			c.drawPath(currentPath, paint);
			c.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (new1Bitmap == null) {
			return false;
		}
		// 触点换算为照片上的坐标
		float x = event.getX() - left;
		float y = event.getY() - top;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentPath != null) {
				// Smooths the line: the previous point becomes the control point and the midpoint
				// becomes the end. For example, last point (10, 10) and touch (20, 14) add a curve
				// ending at (15, 12).
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				// On lift, the path is extended to the last touch, committed to new1Bitmap, and
				// recorded with the paint in use at that moment.
				currentPath.lineTo(x, y);
				canvas.drawPath(currentPath, paint);
				strokes.add(new Stroke(currentPath, paint));
				currentPath = null;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the stroke without drawing or recording it.
			currentPath = null;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}
}
