/*
 * Draws the image as a disc: the drawable is turned into a bitmap once, wrapped in a BitmapShader,
 * and each onDraw scales and centres the shader so the bitmap covers the inner circle, then
 * strokes the border ring on top. The shader is rebuilt only when getDrawable returns a different
 * object.
 */
package cn.net.belmerix.museum.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.net.belmerix.museum.neimenggu.R;

/**
 * Shows its image centre-cropped into a circle, with a ring of border_width in border_color
 * around it (attributes of R.styleable.CircleImageView; no ring by default).
 */
public class CircleImageView extends ImageView {

	/**
	 * The one-argument constructor keeps these defaults.
	 */
	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/** The drawable the shader was made from; a new drawable makes a new shader. */
	private Drawable shaderDrawable;
	private Bitmap bitmap;
	private BitmapShader shader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color,
				Color.BLACK);
		// recycle hands the TypedArray back, so it must not be read afterwards.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no content area nothing is drawn, border included.
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The circle fits the shorter side: a 200 by 100 content area gives radius 50, and a
		// border of 4 leaves an image radius of 46.
		float radius = Math.min(w, h) / 2f;
		float imageRadius = radius - borderWidth;

		if (drawable != null && imageRadius > 0) {
			if (drawable != shaderDrawable) {
				shaderDrawable = drawable;
				bitmap = toBitmap(drawable);
				shader = bitmap == null ? null : new BitmapShader(bitmap,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			}
			if (shader != null) {
				// Centre crop: the bitmap's shorter side fills the circle's diameter.
				float size = imageRadius * 2;
				// Example: a 400 by 200 bitmap and size 92 give scale max(0.23, 0.46) = 0.46, so
				// it becomes 184 by 92, fills the height and is cropped at the sides.
				float scale = Math.max(size / bitmap.getWidth(), size
						/ bitmap.getHeight());
				shaderMatrix.reset();
				shaderMatrix.setScale(scale, scale);
				shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
						cy - bitmap.getHeight() * scale / 2f);
				shader.setLocalMatrix(shaderMatrix);
				bitmapPaint.setShader(shader);
				canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
			}
		}

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// The stroke is centred on its path, so radius 50 and border 4 put the path at 48 and
			// the ring from 46 to 50, meeting the image's edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * The drawable's bitmap, or the drawable drawn into a new bitmap of its own size (1x1 when
	 * it has none, as a colour does).
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			int dw = Math.max(drawable.getIntrinsicWidth(), 1);
			int dh = Math.max(drawable.getIntrinsicHeight(), 1);
			Bitmap b = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The bounds belong to ImageView's layout of the drawable, so they are put back.
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, dw, dh);
			drawable.draw(c);
			drawable.setBounds(bounds);
			return b;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
