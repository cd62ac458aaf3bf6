/*
 * ImageView that clips its drawing to a rounded rectangle and fades itself in. onDraw builds the
 * clip path on the first draw and rebuilds it whenever the view's size changes. Each rebuild
 * resets the draw counter, so the shared fadein animation starts again on the second draw after
 * every rebuild.
 */
package cn.net.belmerix.museum.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;

public class RoundCornerImageView extends ImageView {

	Context context;
	Path clipPath;
	int w, h;
	int drawcount;
	int clip;
	static public Animation fadein;

	public RoundCornerImageView(Context context) {
		super(context);
		this.context = context;
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void getPath(Context context) {
		drawcount = 0;
		if (fadein == null)
			fadein = AnimationUtils.loadAnimation(context, R.anim.fadein_wuhan);

		clip = DensityUtil.DipToPixels(context, 10);
		clipPath = new Path();

		w = getWidth();
		h = getHeight();

		// The rectangle reaches clip pixels below the bottom edge, so the lower rounded corners
		// fall outside the view and only the top two corners show as rounded. For example, a
		// 200x100 view is clipped to a rect from 0,0 to 200,100+clip.
		clipPath.addRoundRect(new RectF(0, 0, w, h + clip), clip, clip, Path.Direction.CW);
	}

	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		if (clipPath == null)
			getPath(context);
		if (w != getWidth() || h != getHeight())
			getPath(context);

		canvas.clipPath(clipPath);
		// drawcount is 1 only on the second draw after getPath, so the fade starts once per path
		// rebuild and not on every frame.
		if (drawcount == 1)
			this.startAnimation(fadein);
		drawcount++;
		super.onDraw(canvas);
	}
}
