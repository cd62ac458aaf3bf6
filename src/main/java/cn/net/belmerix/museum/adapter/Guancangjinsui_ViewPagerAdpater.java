package cn.net.belmerix.museum.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the collection-category ViewPager, one prebuilt image view per category. Each page
 * object is the view itself.
 */
public class Guancangjinsui_ViewPagerAdpater extends PagerAdapter {
	private List<? extends View> list;

	public Guancangjinsui_ViewPagerAdpater(List<? extends View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * A view can have only one parent, so a page is removed here before instantiateItem adds the
	 * same instance again.
	 */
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
