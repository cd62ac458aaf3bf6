/*
 * Resizes a view to a given width while keeping its original aspect ratio.
 */
package cn.net.belmerix.util;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**@brief		View尺寸自适应解析类
 * @details
 * 1、由View的原始大小，及设定的宽度按比例换算出View的合适高度<br>
 * 2、已知LayoutParams的计算实现<br>
 */

public class BelmerixViewTools
{
	public static String TAG = "BelmerixViewTools";

	public static void resetViewSizeLinearLayoutParent(View view,
													   int screenwidth,
													   int oldwidth,
													   int oldheight)
	{	//父容器为LinearLayout
		int width = screenwidth;
		// Float division keeps the ratio exact until the final truncation. For example, 400x300
		// scaled to 1080 wide gives 300 * 2.7 = 810.
		int height = (int)(oldheight * (float)screenwidth / oldwidth);

		Log.i(TAG, "width:" + width + " height:" + height);

		// LinearLayout.LayoutParams fits only a view whose parent is a LinearLayout.
		LinearLayout.LayoutParams param =
				new LinearLayout.LayoutParams(width, height);

		view.setLayoutParams(param);
	}
}
