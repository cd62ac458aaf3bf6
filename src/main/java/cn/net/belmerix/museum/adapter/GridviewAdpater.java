/*
 * Feeds a GridView from a list of Drawables: count and items come straight from the list, and each
 * cell is an inflated gridview_item whose image view shows the drawable at that position. The list
 * is kept, not copied, so later changes to it change what the adapter reports.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.belmerix.museum.neimenggu.R;

import java.util.List;

/**
 * Adapter of a GridView of drawables, one cell per drawable (the photos of the camera folder).
 */
public class GridviewAdpater extends BaseAdapter {

	private List<Drawable> drawables;
	private Context context;
	private Viewholder viewholder;

	public GridviewAdpater(List<Drawable> drawables, Context context) {
		super();
		this.drawables = drawables;
		this.context = context;
		viewholder = new Viewholder();
	}

	@Override
	public int getCount() {
		return drawables.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be within 0..size-1; List.get throws otherwise.
		return drawables.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; the shared viewholder only refers to the latest one.
		View v = View.inflate(context, R.layout.gridview_item, null);
		viewholder.imageview = (ImageView) v.findViewById(R.id.image);
		viewholder.imageview.setImageDrawable(drawables.get(position));
		return v;
	}

	class Viewholder {
		ImageView imageview;
	}
}
