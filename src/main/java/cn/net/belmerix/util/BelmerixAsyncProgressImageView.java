/*
 * ImageView that draws a progress text over its image; BelmerixAsyncProgressImageLoader updates it
 * through progress_str and invalidate().
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

//***************************进度显示自定义View类*************************************
public class BelmerixAsyncProgressImageView	extends ImageView
{
	public String	progress_str = "0%";
	Paint			paint = new Paint();
	
	public BelmerixAsyncProgressImageView(Context context)
	{
		super(context);
		initPaint();
	}

	public BelmerixAsyncProgressImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public BelmerixAsyncProgressImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint()
	{
		paint.setColor(0xff888888);
		paint.setTextSize(40);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Drawn after super.onDraw, so the text sits on top of the image, at x 15 and baseline y
		// 110 in pixels. An empty string draws nothing visible.
		canvas.drawText(progress_str, 15, 110, paint);
	}
}
