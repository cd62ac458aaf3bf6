/*
 * Shows a fixed transit-route page: it sizes the image through the inherited resetImageSize, sets
 * a visible title over the app background colour, and applies a custom typeface to the second text
 * view.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

public class TrafficPathAvtivity extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_path);

		ImageView image = (ImageView) findViewById(R.id.image);
		// Width is the screen width minus 30 dp converted to pixels; 415 and 443 are passed to
		// resetImageSize unchanged.
		resetImageSize(image,
				Variable.ScreenWidth - DensityUtil.DipToPixels(this, 30), 415,
				443);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("交通路线");

		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		// Colours the title bar with the app background colour resolved through getResColor.
		title_bg.setBackgroundColor(getResColor(R.color.app_bg));

		TextView textview = (TextView) findViewById(R.id.textview2);
		textview.setTypeface(MConfig.fontFace_fzlthj);
	}
}
