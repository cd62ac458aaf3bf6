/*
 * Feeds a full-width list of places, one row each, showing the place's image under its translated
 * title; tapping a row opens the start-guide screen with that place's id and title. Rows are
 * inflated once per position and kept in a list indexed by position. The constructor also builds a
 * companion GalleryListNumAdapter over the same list views and the same place list, so both report
 * the same count.
 */
package cn.net.belmerix.museum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.main.StartGuideActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

public class GalleryListAdapter extends BaseAdapter{
	String TAG = "GalleryListAdapter";
	List<PlaceBean> placeids;
	LayoutInflater inflater;
    Context context;
    ListView listview;
    ListView listview_num;
    private TranslateTool translateTool;
    
	public GalleryListNumAdapter listNumAdapter;
    public GalleryListAdapter(LayoutInflater inflater,
	            Context context,
	            ListView listview,
	            ListView listview_num,
	            List<PlaceBean> placeids,
	            TranslateTool translateTool) {
	        this. inflater = inflater;
	        this.context = context;
	        this.listview = listview;
	        this.listview_num = listview_num;
	        this. placeids = placeids;
	        this.translateTool=translateTool;
	        listNumAdapter=new GalleryListNumAdapter(inflater, context, listview, listview_num, placeids);
	    }
	@Override
	public int getCount() {
		return placeids.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view, not the PlaceBean: null for a position whose row has not
		// been built yet, or it throws past the last row built.
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
/**
 * Rows are kept at their position, in whatever order they are first built, and are never
 * recycled; a position not built yet holds null.
 */
List<View> convertViewlist = new ArrayList<View>(); 
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			View view = null ;
			// A cached row is returned as is and convertView is ignored, so the list's recycled
			// view is never reused.
			if (convertViewlist.size() > position&&convertViewlist.get(position)!=null) {
				Log.e("", "getView");
				view = convertViewlist.get(position); 
			}else{
				Log.e("", "inflate");
				view = inflater.inflate(R.layout.item_gallerylist, null);
				ImageView iv=(ImageView) view.findViewById(R.id.iv_galleryItem_title);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BelmerixAssetsLoader.loadImageAsset(context, iv, placeids.get(position).getImageid1(),true);
				
				TextView tv=(TextView) view.findViewById(R.id.tv_galleryItem_title);
				// An alpha of 76 out of 255 leaves the title background about 30% opaque.
				tv.getBackground().setAlpha(76);
				tv.setTypeface(MConfig.fontFace_fzltch);
				tv.setText(translateTool.translate(placeids.get(position).getTitle()));
				// Each row is screen width wide and 5/4 of that tall, so a 1080 px screen gives
				// 1080 by 1350 in integer math.
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(Variable.ScreenWidth, Variable.ScreenWidth*5/4);
				view.setLayoutParams(params);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,StartGuideActivity.class);
						// The listener captures position and reads the place at tap time, so the
						// list must still hold that index when tapped.
						intent.putExtra("parentid", placeids.get(position).getPlaceid());
						intent.putExtra("title", placeids.get(position).getTitle());
						ActivityStartManager.startActivity((Activity) context, StartGuideActivity.class, intent);
					}
				});
				while (convertViewlist.size() <= position) convertViewlist.add(null);
				convertViewlist.set(position, view);
				// Only rows from the third onward play the zoom-in fade, and only when first
				// built, never on reuse.
				if (position > 1) {
					view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fangdafadein));
				} 
			}
			return view ;
			
	}

}
