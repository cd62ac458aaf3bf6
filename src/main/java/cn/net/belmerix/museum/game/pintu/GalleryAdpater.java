/*
 * Adapts an array of drawable resource ids into gallery views for puzzle pieces. Each view is
 * freshly inflated from pintu_item with its image at a fixed height of 150 px. Positions that
 * callers add to the public success list are drawn at half opacity the next time their views are
 * built.
 */
package cn.net.belmerix.museum.game.pintu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdpater extends BaseAdapter {

	private int[] imagesid;
	private Context context;
	/**
	 * A single holder shared by every position, used only as scratch inside getView and never
	 * attached to a view.
	 */
	private Viewholder viewholder;
	public List<Integer> success;
	private LinearLayout.LayoutParams layoutParams;

	public GalleryAdpater(int[] imagesid, Context context) {
		super();
		this.imagesid = imagesid;
		this.context = context;
		viewholder = new Viewholder();
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150);
		success = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return imagesid.length;
	}

	@Override
	public Object getItem(int position) {
		return imagesid[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is inflated each time, so every image starts at
		// full opacity unless its position is in success.
		View v = View.inflate(context, R.layout.pintu_item, null);
		viewholder.imageview = (ImageView) v.findViewById(R.id.image);
		viewholder.imageview.setImageResource(imagesid[position]);
		viewholder.imageview.setLayoutParams(layoutParams);
		// Dim pieces that have already been placed
		for (int i = 0; i < success.size(); i++) {
			if (success.get(i) == position) {
				viewholder.imageview.setAlpha(.5f);
			}
		}
		return v;
	}

	class Viewholder {
		ImageView imageview;
		TextView textView;
	}

	public void resetImageSize(View view, int finalHeight, int width, int height) {
		// Keeps the aspect ratio at the requested height, e.g. width 300, height 200 and
		// finalHeight 150 give finalWidth 225.
		int finalWidth = (int) ((float) width * finalHeight / height);
		Log.i(getClass().getSimpleName(), "width:" + finalWidth + " height:" + finalHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(finalWidth, finalHeight);
		view.setLayoutParams(params);
	}

}
