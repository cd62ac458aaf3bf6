/*
 * Draws a row of dots with the current page highlighted, sized from the screen width. The geometry
 * is worked out lazily on the first onDraw, and setIndex redraws only when the index changes.
 */
package cn.net.belmerix.museum.myviews.pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;

import java.util.List;

public class PageViewProgressBar extends View {
	/**
	 * A value of -1 marks the geometry as not yet computed, which onDraw checks.
	 */
	private float itemWidth = -1;
	private float itemHeight;
	private Paint paintBackgroundItem = new Paint();
	private Paint paintFrontItem = new Paint();
	private static String TAG = "ViewPagerProgressBar";
	private int index = 0;
	private int lineCount = -1;
	private float pointRadius;
	private float startPositionX;
	private float startPositionY;
	private float scale;
	private Context context;
	List<ARBean> treasureBeans;

	public PageViewProgressBar(Context context, List<ARBean> treasureBeans, int background_color, int front_color, int index) {
		super(context);
		this.context = context;
		this.treasureBeans = treasureBeans;
		this.paintBackgroundItem.setColor(background_color);
		this.paintBackgroundItem.setAntiAlias(true);
		this.paintFrontItem.setColor(front_color);
		this.paintFrontItem.setAntiAlias(true);
		this.index = index;
	}

	private void calculateStartPosition() {
		// lineCount is fixed at 5, so the first branch runs; 588 is 12 + 72 × 8. With ScreenWidth
		// 1080, scale ≈ 1.84, startPositionX = (1080 − 444 × 1.84) / 2 ≈ 132, the radius is ≈ 11
		// and itemWidth is ≈ 132.
		lineCount = 5;
		if (lineCount <= 8) {
			scale = Variable.ScreenWidth / 588f;
			startPositionX = (Variable.ScreenWidth - (12 + 72 * (lineCount + 1)) * scale) / 2f;
		} else {
			scale = Variable.ScreenWidth / (12f + 72f * lineCount);
			startPositionX = 0f;
		}
		pointRadius = 6f * scale;
		itemWidth = 72f * scale;
		itemHeight = 6f * scale;
	}

	public void setIndex(int index) {
		if (this.index != index) {
			this.index = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemWidth < 0)
			calculateStartPosition();
		// Each dot's centre sits one itemWidth right of startX, so the first is at startPositionX
		// + pointRadius + itemWidth. All dots share the height 12 × scale.
		float startX = startPositionX + pointRadius;
		for (int m_index = 0; m_index < lineCount; ++m_index) {
			// Only the dot whose position equals index uses the front colour, so an index outside
			// 0 to 4 highlights none.
			if (index == m_index)
				canvas.drawCircle(startX + itemWidth, 12f * scale, pointRadius, paintFrontItem);
			else
				canvas.drawCircle(startX + itemWidth, 12f * scale, pointRadius,
						paintBackgroundItem);
			startX += itemWidth;
		}
	}
}
