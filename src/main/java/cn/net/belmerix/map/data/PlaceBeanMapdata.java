/*
 * Holds one map marker's place record, its views and its normal or clicked state, and swaps which
 * of its views are shown, with preloaded scale animations, when the state changes. A static field
 * remembers the one marker shown as clicked. onCheckClick hands the clicked look to the tapped
 * marker and returns the previous one to normal. A second tap on an already clicked ordinary
 * marker opens the detail screen for its place, while start and end markers show a route image
 * instead of the icon and never open it. Markers sort by the place's numeric sequence.
 */
package cn.net.belmerix.map.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.main.ExhibitorProductDetailActivity;
import cn.net.belmerix.museum.myviews.CircleImageView;
import cn.net.belmerix.museum.neimenggu.R;

import com.yu.tools.ActivityStartManager;

public class PlaceBeanMapdata implements Comparable<PlaceBeanMapdata> {
	/**
	 * 正常状态
	 */
	public static final int STATUS_normal=0;
	/**
	 * 选中状态
	 */
	public static final int STATUS_click=1;
	/**
	 * 起点
	 */
	public static final int TYPE_start=100;
	/**
	 * 终点
	 */
	public static final int TYPE_end=101;
	/**
	 * 普通点
	 */
	public static final int TYPE_normal=102;
	
	public static String TAG = "PlaceBeanMapdata";
	/**
	 * Static, so shared by every marker: it holds the marker currently shown as clicked, set both
	 * here at construction and by onCheckClick.
	 */
	public static  PlaceBeanMapdata showClickedItem = null;
	
	public PlaceBean placebean;
	public ViewHold viewhold;
	/**
	 * Host layout of the marker views; it must be set before any animation runs, because every
	 * listener invalidates it on start and end.
	 */
	public RelativeLayout rootView;
	
	public int status = STATUS_normal;
	public int type = TYPE_normal;
	public Animation move_in;
	public AnimationListener move_in_l;
	public Animation scale_up;
	public AnimationListener scale_up_l;
	public Animation scale_down;
	public AnimationListener scale_down_l;
	/**
	 * Each marker loads its own three animations, since the fields are still null here. A marker
	 * built with STATUS_click takes over showClickedItem without returning the previous holder to
	 * normal.
	 */
	public PlaceBeanMapdata(Context context, PlaceBean placebean, int status, int type) {
		this.placebean = placebean;
		this.viewhold = new ViewHold();
		this.status = status;
		this.type = type;
		if(type == TYPE_start || type == TYPE_end){
			Log.e(TAG, "type start or end PlaceBeanMapdata");
		}
		if (status == STATUS_click) {
			PlaceBeanMapdata.showClickedItem = this;
		}
			if(move_in ==null){
			move_in = AnimationUtils.loadAnimation(context, R.anim.move_in);
			move_in_l = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					rootView.invalidate();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.invalidate();
				}
			};
			move_in.setAnimationListener(move_in_l);
			}
			if(scale_up  ==null){
			scale_up = AnimationUtils.loadAnimation(context, R.anim.scale_up);
			scale_up_l = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
					rootView.invalidate();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.invalidate();
				}
			};
			scale_up.setAnimationListener(scale_up_l);
			}
			if(scale_down ==null){
			scale_down = AnimationUtils.loadAnimation(context, R.anim.scale_down);
			scale_down_l = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					rootView.invalidate();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.invalidate();
				}
			};
			scale_down.setAnimationListener(scale_down_l);
			}
	}
	
	
	
	/**
	 * Precondition: the viewhold views must be filled in first. In the normal state the icon, or
	 * the route image for start and end markers, scales up while the clicked panel scales down and
	 * is hidden. The clicked state does the reverse and also shows the text.
	 */
	public void checktVisibility(){
		// 视觉效果
		if (status == STATUS_normal) {
			// normal状态
			
			if(type == TYPE_start || type == TYPE_end){
				Log.e(TAG, "type start or end normal");
				viewhold.image_route.setVisibility(View.VISIBLE);
				viewhold.image_route.clearAnimation();
				viewhold.image_route.startAnimation(scale_up);

				viewhold.image_icon.setVisibility(View.GONE);
				viewhold.text_click.setVisibility(View.GONE);
				viewhold.layout_click.clearAnimation();
				viewhold.layout_click.startAnimation(scale_down);
				viewhold.layout_click.setVisibility(View.GONE);
				
			}else{
				viewhold.image_route.setVisibility(View.GONE);
				viewhold.image_icon.setVisibility(View.VISIBLE);
				viewhold.image_icon.clearAnimation();
				viewhold.image_icon.startAnimation(scale_up);
				viewhold.text_click.setVisibility(View.GONE);
				viewhold.layout_click.clearAnimation();
				viewhold.layout_click.startAnimation(scale_down);
				viewhold.layout_click.setVisibility(View.GONE);
			}

		} else {
			// click状态
			if(type == TYPE_start || type == TYPE_end){
				Log.e(TAG, "type start or end click");
				viewhold.layout_click.setVisibility(View.VISIBLE);
				viewhold.layout_click.clearAnimation();
				viewhold.layout_click.startAnimation(scale_up);

				viewhold.image_route.clearAnimation();
				viewhold.image_route.startAnimation(scale_down);
				viewhold.image_route.setVisibility(View.GONE);
				viewhold.image_icon.setVisibility(View.GONE);
				viewhold.text_click.setVisibility(View.VISIBLE);
				
			}else{
				viewhold.layout_click.setVisibility(View.VISIBLE);
				viewhold.layout_click.clearAnimation();
				viewhold.layout_click.startAnimation(scale_up);
				viewhold.image_route.setVisibility(View.GONE);
				viewhold.image_icon.clearAnimation();
				viewhold.image_icon.startAnimation(scale_down);
				viewhold.image_icon.setVisibility(View.GONE);
				viewhold.text_click.setVisibility(View.VISIBLE);
			}
			// Moving the marker's view to the end of the host's children makes it draw above
			// neighbouring markers, so the expanded panel is not covered.
			if (rootView != null) {
				if(viewhold !=null){
					if(viewhold.view_root != null){
						rootView.bringChildToFront(viewhold.view_root);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * The context is cast to Activity, so it must be one. The first tap selects the marker. A tap
	 * on an already selected marker opens the detail screen, and only for ordinary markers.
	 */
	public void onCheckClick(Context context) {
		if(status == STATUS_click){
			if (placebean != null) {
				if(type != TYPE_start && type != TYPE_end){
					Intent intent = new Intent();
					intent.setClass(context,ExhibitorProductDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("placebean", placebean);
					// The place id is also put in a static field of the detail activity, alongside
					// the serialized place in the extras.
					ExhibitorProductDetailActivity.placeid = placebean.getPlaceid();
					intent.putExtras(b);
			 		intent.putExtra("flg","ExhibitorProductS");
					ActivityStartManager.startActivity((Activity) context, ExhibitorProductDetailActivity.class, intent);
				}
			}
		}else{
			// Example: A is clicked and B is tapped. B switches to clicked, A is reset to normal
			// and redrawn, and showClickedItem becomes B.
			status = STATUS_click;
			checktVisibility();
			
			if (showClickedItem != null) {
				showClickedItem.status = STATUS_normal;
				showClickedItem.checktVisibility();
			}
			showClickedItem = this;
		}
	}
	
	/**
	 * Precondition: viewhold.view_root is set and move_in has been loaded by the constructor.
	 */
	public void moveIn() {
		viewhold.view_root.setVisibility(View.VISIBLE);
		viewhold.view_root.startAnimation(move_in);
	}
	
	
	public class ViewHold{
		public View view_root;
		
		public ImageView image_route;
		public ImageView image_icon;
		
		public View layout_click;
		public TextView text_click;
		public CircleImageView image_click;
	}



	/**
	 * A sequence that fails to parse, whether null or not a number, counts as 105 and is written
	 * back to the place as "105", so sorting can change the data. Example: "3" against null
	 * compares 3 with 105, giving a negative result, and the first marker sorts first.
	 */
	@Override
	public int compareTo(PlaceBeanMapdata another) {
		Integer this_sequence = null;
		Integer another_sequence = null;
		try {
			this_sequence = Integer.parseInt(this.placebean.getSequence());
		} catch (Exception e) {
			e.printStackTrace();
			this_sequence = 105;
			this.placebean.setSequence("105");
			Log.e(TAG, "this.placebean Sequence == null:"+this.placebean.getPlaceid());
		}
		try {
			another_sequence = Integer.parseInt(another.placebean.getSequence());
		} catch (Exception e) {
			e.printStackTrace();
			another_sequence = 105;
			another.placebean.setSequence("105");
			Log.e(TAG, "another.placebean Sequence == null:"+another.placebean.getPlaceid());
		}
		return this_sequence.compareTo(another_sequence);
	}
}
