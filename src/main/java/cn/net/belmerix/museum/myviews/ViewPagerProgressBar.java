/*
 * Draws a row of bar segments joined by dots that tracks a ViewPager's position. The owner must
 * forward the pager's scroll callbacks to onPageScrolled, which stores the page index and fraction
 * and redraws. onDraw sizes the bar from the adapter's page count through calculateStartPosition,
 * paints every segment in the background colour, then overlays the front colour up to the current
 * position.
 */
package cn.net.belmerix.museum.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.net.belmerix.expo.constant.Variable;

//ViewPager顶部的进度条
public class ViewPagerProgressBar extends View {
	private static String TAG = "ViewPagerProgressBar";
	private ViewPager viewPager;
	private Context context;
	// 进度点的背景画笔、当前点的画笔
	private Paint paintBackgroundItem = new Paint();
	private Paint paintFrontItem = new Paint();
	// ViewPager当前页的索引
	private int currentIndex;
	// 当前进度应用的字段
	private float currentProgress;
	// 控件的宽度等数据应用的基准
	private float pointRadius;
	private float itemWidth;
	private float itemHeight;
	// 控件的缩放尺度
	private float scale;
	// 起始点到起点的横纵距离的数据
	private float startPositionX;
	private float startPositionY;

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the page at the left and positionOffset the fraction, 0 to 1, scrolled
		// toward the next page.
		currentIndex = position;
		currentProgress = positionOffset;
		invalidate();
	}

	public ViewPagerProgressBar(Context context, ViewPager viewPager,
			int backgroundColor, int frontColor) {
		super(context);
		this.context = context;
		this.viewPager = viewPager;
		// 初始化进度条背景画笔
		paintBackgroundItem.setColor(backgroundColor);
		paintBackgroundItem.setAntiAlias(true);
		// 初始化当前进度点画笔
		paintFrontItem.setColor(frontColor);
		paintFrontItem.setAntiAlias(true);

	}

	// 每次重绘时调用此方法来计算点宽度、线长等尺寸数据
	private int calculateStartPosition() {
		// One segment per gap between pages, so four pages give three segments.
		int count = viewPager.getAdapter().getCount() - 1;
		// 线段不超过8段时按固定比例绘制并居中
		if (count <= 8) {
			// Layout is in design units of 6 + 6 + 72 per segment. Up to eight segments the scale
			// fits eight and the bar is centred: a 1080-wide screen with three segments gives
			// scale about 1.837 and a start near 330.6.
			scale = (float) Variable.ScreenWidth / (6 + 6 + 72 * 8);
			startPositionX = ((float) Variable.ScreenWidth - scale * (6 + 6 + 72 * count))
					/ 2;
		} else {
			scale = (float) Variable.ScreenWidth / (6 + 6 + 72 * count);
			startPositionX = 0;
		}
		// 各个数据的初始化
		pointRadius = 6 * scale;
		itemWidth = 72 * scale;
		itemHeight = 6 * scale;
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = calculateStartPosition();
		// The bar top is 9 units down and 6 tall, so its middle at 12 units is where every dot is
		// centred.
		float x = startPositionX + pointRadius;
		float y = 9 * scale;
		RectF rect = new RectF();
		// 绘制背景进度点与进度条
		for (int i = 0; i < count; i++) {
			rect.left = x;
			rect.right = x + itemWidth;
			rect.top = y;
			rect.bottom = y + itemHeight;
			canvas.drawRect(rect, paintBackgroundItem);
			canvas.drawCircle(x + itemWidth, 12 * scale, pointRadius,
					paintBackgroundItem);
			x += itemWidth;
		}
		// The first dot is always drawn in the front colour, even on page 0.
		canvas.drawCircle(startPositionX + pointRadius, 12 * scale,
				pointRadius, paintFrontItem);
		x = startPositionX + pointRadius;
		// 绘制当前进度点与进度条
		for (int i = 0; i < count; i++) {
			// Finished segments are filled with their end dots; the current one fills by
			// currentProgress without its end dot, so index 1 at 0.5 shows segment 0 full and
			// segment 1 half filled.
			if (i < currentIndex) {
				rect.left = x;
				rect.right = x + itemWidth;
				rect.top = y;
				rect.bottom = y + itemHeight;
				canvas.drawRect(rect, paintFrontItem);
				canvas.drawCircle(x + itemWidth, 12 * scale, pointRadius,
						paintFrontItem);
			} else if (i == currentIndex) {
				rect.left = x;
				rect.right = x + itemWidth * currentProgress;
				rect.top = y;
				rect.bottom = y + itemHeight;
				canvas.drawRect(rect, paintFrontItem);
				break;
			} else {
				break;
			}
			x += itemWidth;
		}

	}

}
