/*
 * Lists nearby places from PlaceBean data, each row showing a loaded image and a translated title.
 * If viewholderlist holds a holder for the position, getView returns its root view unchanged;
 * otherwise rim_list_item is inflated and bound. The image is loaded only when the place has an
 * icon image id, and the asset loaded is getImageid1. When the bitmap arrives, it is cropped to
 * fill and resized across the full screen width.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;
import cn.net.belmerix.util.BelmerixViewTools;

import java.util.ArrayList;
import java.util.List;

public class RimMuseumListViewAdpater extends MyBaseAdapter {
	private List<PlaceBean> placebeans;
	private Context context;
	/**
	 * Holders by position; an entry present and non-null skips inflation and binding.
	 */
	private List<viewholder> viewholderlist;
	TranslateTool translateTool;

	public RimMuseumListViewAdpater(List<PlaceBean> placebeans,
			Context context) {
		super();
		this.placebeans = placebeans;
		this.context = context;
		viewholderlist = new ArrayList<viewholder>();
		translateTool = new TranslateTool(context);
	}

	class viewholder {
		ImageView imageView;
		TextView textView;
		View rootview;
	}

	@Override
	public int getCount() {

		return placebeans.size();
	}

	@Override
	public Object getItem(int position) {

		return placebeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewholderlist.size() > position && viewholderlist.get(position) != null) {
			convertView = viewholderlist.get(position).rootview;
		} else {
			convertView = View.inflate(context, R.layout.rim_list_item, null);
			final viewholder viewholder = new viewholder();
			viewholder.rootview = convertView;
			viewholder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewholder.textView = (TextView) convertView.findViewById(R.id.textview);
			final int img_height = 400;
			final int panding = 200;
			if (placebeans.get(position).getIcon_imageid() != null) {

				BelmerixAssetsLoader.loadImageAsset(context,
						viewholder.imageView, placebeans.get(position)
								.getImageid1(), new BelmerixOnLoadedListener() {

							@Override
							public void OnLoaded(Bitmap bitmap) {
								viewholder.imageView
										.setScaleType(ImageView.ScaleType.CENTER_CROP);

								// Unlike the news rows, no margin is taken off: the full
								// Variable.ScreenWidth is passed with the fixed 400 and 200.
								BelmerixViewTools
										.resetViewSizeLinearLayoutParent(
												viewholder.imageView, Variable.ScreenWidth,
												img_height, panding);

							}
						}, true);
			}
			// The title is translated whether or not an image was loaded.
			viewholder.textView.setText(translateTool.translate(placebeans.get(
					position).getTitle()));
		}
		return convertView;
	}
}
