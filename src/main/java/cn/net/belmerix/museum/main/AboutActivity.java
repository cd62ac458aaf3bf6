/*
 * Shows the museum introduction screen from activity_about. The code adds a logo image centred at
 * the top, about a third of the screen wide, and sets the title text. After a short delay it
 * scrolls the horizontal scroll view to its far right end.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

public class AboutActivity extends ParentActivity {
	HorizontalScrollView horizontalScrollView;
	RelativeLayout layout_main;
	float logo_w, logo_h;
	float scroll_w, scroll_h;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		// Must run after init, because it reads logo_w and logo_h, which init computes.
		setinitData();
		initOtherActivityTitle();
		// 设置标题
		initMuseumTitle(null);
	}

	private void init() {
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);

		logo_w = Variable.ScreenWidth / 3;
		// Keeps the logo's 334:336 proportion, e.g. logo_w 360 gives logo_h about 362.2.
		logo_h = logo_w * 336 / 334;
		// Scroll to the far end once the layout has been attached
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 10000 is past any real content width, and HorizontalScrollView clamps it to the
				// largest valid offset, leaving the view at its right end.
				horizontalScrollView.scrollTo(10000, 0);
			}
		}, 5);

	}

	private void setinitData() {
		RelativeLayout.LayoutParams lp_login = new RelativeLayout.LayoutParams((int) logo_w, (int) logo_h);
		ImageView img = new ImageView(this);
		lp_login.alignWithParent = true;
		lp_login.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_login.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 10 dp top margin is converted to pixels for the current screen density.
		lp_login.setMargins(0, DensityUtil.DipToPixels(MConfig.context, 10), 0, 0);

		img.setLayoutParams(lp_login);
		img.setBackgroundResource(R.drawable.logo);
		layout_main.addView(img);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("博物馆介绍");

	}

}
