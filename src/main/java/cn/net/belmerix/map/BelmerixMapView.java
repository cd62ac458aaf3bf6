/*
 * A plain ImageView subclass whose three constructors pass straight to ImageView, so it can be
 * built in code or inflated from layout XML.
 */
package cn.net.belmerix.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BelmerixMapView extends ImageView {
	public BelmerixMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BelmerixMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BelmerixMapView(Context context) {
		super(context);
	}

}
