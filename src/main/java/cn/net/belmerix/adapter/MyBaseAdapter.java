/*
 * Abstract base that adds nothing to BaseAdapter; its no-argument constructor only calls super.
 */
package cn.net.belmerix.adapter;

import android.widget.BaseAdapter;

/**
 * Common base of the project's list adapters. Subclasses supply getCount, getItem, getItemId and
 * getView themselves.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public MyBaseAdapter() {
		super();
	}
}
