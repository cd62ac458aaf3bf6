/*
 * Serves a fixed list of ready-made views as ViewPager pages: instantiateItem attaches the view at
 * a position and returns it as the page key, isViewFromObject matches by identity, and destroyItem
 * detaches it.
 */
package cn.net.belmerix.museum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made from prebuilt views (the image pages of the guide and detail
 * screens). Each page object is the view itself.
 */
public class StartGuide_ViewPagerAdpater extends PagerAdapter {
	/**
	 * Held by reference, not copied; the page count follows its current size, so the pager must be
	 * notified if the list changes.
	 */
	private List<? extends View> list;

	public StartGuide_ViewPagerAdpater(List<? extends View> list) {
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

	/**
	 * A view can have only one parent, so a page is removed here before instantiateItem adds the
	 * same instance again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}
}
