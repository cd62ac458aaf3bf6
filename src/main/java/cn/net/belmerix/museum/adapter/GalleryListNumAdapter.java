/*
 * Feeds a column of numbered dots that index the gallery list. Each dot shows its 1-based
 * position, and tapping it smooth-scrolls the gallery list so that row is at the top. The tap also
 * records the index in static fields. setBgColorNotifyDataSetChanged reads the gallery list's
 * scroll offset to find the row at its vertical middle and moves the blue highlight to that dot.
 * Rows are built once per position and cached by index.
 */
package cn.net.belmerix.museum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "UseValueOf", "InflateParams", "ViewHolder" })
public class GalleryListNumAdapter extends BaseAdapter {
	List<PlaceBean> placeids;
	LayoutInflater inflater;
    Context context;
    ListView listview;
    ListView listview_num;
    
    public GalleryListNumAdapter(LayoutInflater inflater, Context context,
            ListView listview, ListView listview_num, List<PlaceBean> placeids) {
        this. inflater = inflater;
        this.listview = listview;
        this.context = context;
        this.listview_num = listview_num;
        this. placeids = placeids;
        hasclick = false;
        indexbg = 0;
    }

    @Override
    public int getCount() {
        return placeids.size();
    }

    @Override
    public Object getItem(int position) {
    	return convertViewlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    List<View> convertViewlist = new ArrayList<View>(); 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View view = null ;
		if (convertViewlist.size() > position&&convertViewlist.get(position)!=null) {
			view = convertViewlist.get(position); 
		}else{
		view = inflater.inflate(R.layout.item_gallerylist_num, null);
		TextView dian=(TextView) view.findViewById(R.id.iv_gallery_dian);
		
		 // The highlight is applied only when a row is first built; later moves of indexbg restyle
		 // cached rows in setBgColorNotifyDataSetChanged.
		 if(position==indexbg){
	    		dian.setBackgroundResource(R.drawable.gallery_lan);
	    	}
		 
		 dian.setText(String.valueOf(position+1));
			// The tag carries the dot's position so the click handler can read which row to scroll
			// to.
			dian.setTag(new Integer(position));
		 dian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int position=(Integer) v.getTag();
					Log.e("", "click:"+position);
					// Scrolls the gallery list, not this one, to put the row at the top with no
					// offset over 300 ms.
					listview.smoothScrollToPositionFromTop(position, 0, 300);
					indexbg=position;
					hasclick = true;
					targetPosition = position;
					Log.e("num", "hasclick true");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView xian=(ImageView) view.findViewById(R.id.iv_gallery_xian);
		// The last dot hides its connector line, since nothing follows it.
		if(getCount()-1==position){
			xian.setVisibility(View.GONE);
		}
		while (convertViewlist.size() <= position) convertViewlist.add(null);
		convertViewlist.set(position, view);
		}
        return view;
    }

    // Static, so shared by every instance and kept after the adapter is gone. The constructor
    // resets hasclick and indexbg.
    public static int indexbg=0;
    // Set true, with targetPosition, when a dot is tapped; within this adapter it is only reset by
    // the constructor.
    public static boolean hasclick = false;
    public static int targetPosition = 0;
	// The three arguments do not affect the result; the index comes from getCurrentMiddle. If that
	// throws, for example when the list has no child yet, indexbg keeps its old value and nothing
	// is restyled.
	public void setBgColorNotifyDataSetChanged(int index,int showcount,int totalcount){
		int old=indexbg;
		try {
			indexbg = getCurrentMiddle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (old != indexbg) {
			// Only rows already built are restyled; a row built later takes the highlight in getView.
			if (old < convertViewlist.size() && convertViewlist.get(old) != null)
				convertViewlist.get(old).findViewById(R.id.iv_gallery_dian).setBackgroundResource(R.drawable.gallery_hui);
			if (indexbg < convertViewlist.size() && convertViewlist.get(indexbg) != null) {
				convertViewlist.get(indexbg).findViewById(R.id.iv_gallery_dian).setBackgroundResource(R.drawable.gallery_lan);
				convertViewlist.get(indexbg).findViewById(R.id.iv_gallery_dian).startAnimation(AnimationUtils.loadAnimation(context, R.anim.fangda));
			}
			notifyDataSetChanged();
		}
	}

	// Assumes every row is as tall as the first visible one. Example: scroll 2500, list height
	// 1600 and row height 1000 give (2500 + 800) / 1000 = 3.
	public int getCurrentMiddle(){
		return  (int) (getScrollY()+listview.getHeight()/2)/listview.getChildAt(0).getHeight();
	}
	
	// Estimates the scroll distance from the top of the list. Example: first visible position 2,
	// top at -300 and height 1000 give 300 + 2000 = 2300. Returns 0 when the list has no children.
	public int getScrollY(){
        int i=0;  
       View c=listview.getChildAt(0);  
       if(c==null){  
           return 0;  
       }  
       int firstVisiblePosition=listview.getFirstVisiblePosition();  
       i=(-1)*c.getTop()+c.getHeight()*firstVisiblePosition;  
      return i;  
	}
}
