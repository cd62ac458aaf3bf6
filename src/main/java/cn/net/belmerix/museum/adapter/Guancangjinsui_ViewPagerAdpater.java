/*
 * Reuses the guide pager adapter unchanged: each view in the given list becomes one page, in list
 * order.
 */
package cn.net.belmerix.museum.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the collection-category ViewPager, one prebuilt image view per category, as the guide's pages.
 */
public class Guancangjinsui_ViewPagerAdpater extends StartGuide_ViewPagerAdpater {

	public Guancangjinsui_ViewPagerAdpater(List<? extends View> list) {
		super(list);
	}
}
