/*
 * Shows a one-time, swipeable guide of five images before the startup screen. onCreate reads the
 * "showsplashguide" flag from the "sp" preferences. When the flag is unset, showGuide builds a
 * ViewPager of the images plus a row of indicator dots; when it is set, startLoading goes straight
 * to SplashActivity. Tapping the last image is the guide's way on to SplashActivity.
 */
package cn.net.belmerix.museum.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.museum.neimenggu.R;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关屏界面
 */
public class SplashGuideActivity extends Activity {
	public SharedPreferences sp;

	public SharedPreferences.Editor editor;

	Activity activity;

	private ViewPager viewpager;//滑动器
	private LinearLayout splash_dian;
	/**
	 * Each entry yields one page and one indicator dot, so adding an id here adds both.
	 */
	int[] imageids = { R.drawable.splashguide0, R.drawable.splashguide1, R.drawable.splashguide2, R.drawable.splashguide3, R.drawable.splashguide4 };
	List<View> list = new ArrayList<View>();
	ArrayList<ImageView> list_dian = new ArrayList<ImageView>();
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		sp = getSharedPreferences("sp", MODE_PRIVATE);
		editor = sp.edit();
		boolean showsplashguide = sp.getBoolean("showsplashguide", false);
		if (!showsplashguide) {
			showGuide();
		} else {
			startLoading();
		}
	}

	private void showGuide() {
		// The flag is committed before the guide is built, so quitting partway through still skips
		// the guide on the next launch.
		editor.putBoolean("showsplashguide", true);
		editor.commit();

		setContentView(R.layout.activity_splashguide);
		splash_dian = (LinearLayout) this.findViewById(R.id.splash_dian);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		DisplayMetrics display = getResources().getDisplayMetrics();
		float sw = display.widthPixels;

		// Dots scale against a 480-pixel reference width. On a 1080-wide screen scale is 2.25, so
		// each dot is 24 px square (24.75 truncated) with 24 px margins on each side.
		float scale = sw / 480;
		float dian_w = 11 * scale;
		for (int i = 0; i < imageids.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageids[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			list.add(imageView);
			ImageView dian = new ImageView(this);
			// The pager opens on page 0, so the first dot starts with the selected image.
			if (i == 0) {
				dian.setImageResource(R.drawable.splashguide_dian0);
			} else {
				dian.setImageResource(R.drawable.splashguide_dian1);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) dian_w, (int) dian_w);
			params.setMargins((int) dian_w, 0, (int) dian_w, 0);
			dian.setLayoutParams(params);
			list_dian.add(dian);
			splash_dian.addView(dian);

			if (i == imageids.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoading();
					}
				});
			}
		}

		viewpager.setAdapter(new ViewPagerAdpater(list));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				index = position;

				// Only the dot at position gets the selected image and all others are reset, so
				// exactly one dot is highlighted at a time.
				for (int i = 0; i < list_dian.size(); i++) {
					if (i == position) {
						list_dian.get(i).setImageResource(R.drawable.splashguide_dian0);
					} else {
						list_dian.get(i).setImageResource(R.drawable.splashguide_dian1);
					}
				}
			}

		});
	}

	private void startLoading() {
		ActivityStartManager.startActivity(activity, SplashActivity.class);
		// finish keeps this screen off the back stack.
		finish();
	}

	/**
	 * Serves the prebuilt views directly: each page's key object is its own View, so
	 * isViewFromObject compares identity. The list is the same one the activity filled.
	 */
	public class ViewPagerAdpater extends PagerAdapter {
		private List<View> list;

		public ViewPagerAdpater(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

}
