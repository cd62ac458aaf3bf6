/*
 * Shows a tour route as a vertical list. The constructor turns the tour's stops into places
 * ordered start, middle stops, end. getView wraps them in an extra first and last row. Each row's
 * views and animations are kept in a ViewHolder in viewholdlist. Middle rows start hidden, and
 * their holder is posted to the supplied Handler with a delay that grows by 50 ms per position.
 * Clicking the first row or a middle row records the tour and place in static fields, sets
 * Variable.currentMapID and opens MapActivity.
 */
package cn.net.belmerix.museum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TourStopBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.museum.myviews.CircleImageView;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterPath extends BaseAdapter {
	String TAG = "ListAdapterPath";
	LayoutInflater inflater;
	Context context;
	Handler handler;
	/**
	 * Keeps one row's views and its three animations so a kept row can be replayed without
	 * lookups. startAnimation makes the icon and name visible, then starts the fly-in on the icon
	 * and the zoom-fade on the name.
	 */
	public class ViewHolder {
		public View convertView;
		public ImageView image_line;
		public TextView text_name;
		public ImageView image_start;
		public ImageView image_end;
		public Button btn_show;
		public CircleImageView image_icon;
		public TranslateAnimation animation;
		public Animation animation_line;
		public Animation animation_text;

		public void startAnimation() {
			image_icon.clearAnimation();
			image_icon.setVisibility(View.VISIBLE);
			image_icon.startAnimation(animation);
			text_name.clearAnimation();
			text_name.setVisibility(View.VISIBLE);
			text_name.startAnimation(animation_text);
		}
	}

	/**
	 * Holders are indexed by position. Gaps are filled with null so that rows built out of order
	 * still land at their own index.
	 */
	List<ViewHolder> viewholdlist = new ArrayList<ViewHolder>();
	DBSearch dbSearch;
	TranslateTool translateTool;
	List<PlaceBean> placebeanlist;
	float deltaAnimationX;
	float deltaAnimationY;
	/**
	 * Static fields set on click, before MapActivity starts. current_tourid is set in showMap.
	 * current_tourstop_placeid is set by the row listeners and is empty when the header row was
	 * clicked.
	 */
	public static  String current_tourid = null;
	public static String current_tourstop_placeid="";
	private String tourid = null;

	public ListAdapterPath(LayoutInflater inflater, Context context,
			Handler handler, DBSearch dbSearch, TranslateTool translateTool,
			List<TourStopBean> stopbeanlist) {
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
		this.dbSearch = dbSearch;
		this.translateTool = translateTool;
		// Fly-in offsets in pixels: X is 250 dp to the left (negative) and Y is 20 dp down.
		// getView scales both randomly for each row.
		deltaAnimationX = -DensityUtil
				.DipToPixels(context, 250);// 向右飞入
		deltaAnimationY = DensityUtil.DipToPixels(context, 20);// 星球掉落
		Log.e(TAG, "stopbeanlist:" + stopbeanlist.size());
		// The tour id is taken from the first stop, so stopbeanlist needs at least one entry for
		// get(0).
		tourid = stopbeanlist.get(0).getTourid();
		placebeanlist = new ArrayList<PlaceBean>();
		List<PlaceBean> placebeanlist_temp = new ArrayList<PlaceBean>();
		PlaceBean startbean = null;
		PlaceBean stopbean = null;
		for (TourStopBean tourStopBean : stopbeanlist) {
			PlaceBean placebean = dbSearch.getPlaceBeanbyId(tourStopBean
					.getPlaceid());

			// Top-level places are the route ends: the lower placeid becomes start, the higher
			// stop. With only one, stopbean stays null and the list has no stop; a third
			// overwrites one of the two.
			if (placebean.getParentid() == 0) {//  parentid!=0 表示有 父placeid
				if (startbean == null) {
					startbean = placebean;
					continue;
				} else {
					if (startbean.getPlaceid() < placebean.getPlaceid()) {
						stopbean = placebean;
					} else {
						stopbean = startbean;
						startbean = placebean;
					}
				}
				continue;//  parentid==0,  结束本次循环
			}  //  parentid!=0 表示有 父placeid
			// Child places join the middle of the route in list order, except stops whose sequence
			// is "0".
			if (!tourStopBean.getSequence().equals("0")) {
				placebeanlist_temp.add(placebean);
			}
		}

		// The final order is start, middle stops, stop. For example, top-level places 12 and 5
		// with children A and B give [5, A, B, 12].
		if (startbean != null) placebeanlist.add(startbean);
		for (PlaceBean placeBean : placebeanlist_temp) {
			placebeanlist.add(placeBean);
		}
		if (stopbean != null) placebeanlist.add(stopbean);

	}

	@Override
	public int getCount() {
		// Position 0 is a header row and position size+1 is a footer row. Positions 1..size show
		// placebeanlist[position-1], so [S, A, B, E] gives six rows: header, S, A, B, E, footer.
		return placebeanlist.size() + 2; // +两个就是开始结束的
	}

	@Override
	public Object getItem(int position) { // 根据 条目的位置 获取 条目内容
		return viewholdlist.get(position).convertView;
	}

	@Override
	public long getItemId(int position) { // id：条目的位置
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;

		// The row is built when no holder exists for this position. Otherwise the kept row is
		// reused, and only its middle-row content is hidden again and re-posted.
		if (viewholdlist.size()<=position||viewholdlist.get(position) == null) {
			itemView = inflater.inflate(R.layout.path_item, null);
			ImageView image_line = (ImageView) itemView
					.findViewById(R.id.image_line);
			ImageView image_start=(ImageView) itemView
					.findViewById(R.id.image_start);
			ImageView image_end = (ImageView) itemView
					.findViewById(R.id.image_end);
			TextView text_name = (TextView) itemView
					.findViewById(R.id.text_name);
			Button btn_show = (Button) itemView.findViewById(R.id.btn_show);
			CircleImageView image_icon = (CircleImageView) itemView
					.findViewById(R.id.image_icon);

			// The icon starts 0.5 to 1.5 times deltaAnimationX to the left (125 to 375 dp) and 0
			// to 20 dp lower, then slides into place over 500 ms.
			TranslateAnimation animation = new TranslateAnimation(
					(float) (deltaAnimationX * (Math.random() + 0.5)), 0,
					(float) (deltaAnimationY * Math.random()), 0);// 星球掉落效果
			animation.setDuration(500);
			final Animation animation_line = AnimationUtils.loadAnimation(
					context, R.anim.fadein_wuhan);
			// When the icon's slide ends, the connecting line is shown and faded in, so the line
			// follows the icon.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					image_line.clearAnimation();
					image_line.setVisibility(View.VISIBLE);
					image_line.startAnimation(animation_line);
				}
			});
			final Animation animation_text = AnimationUtils.loadAnimation(
					context, R.anim.fangdafadein);
			
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.convertView = itemView;
			viewHolder.image_line = image_line;
			viewHolder.image_start=image_start;
			viewHolder.image_end = image_end;
			viewHolder.text_name = text_name;
			viewHolder.btn_show = btn_show;
			viewHolder.image_icon = image_icon;
			viewHolder.animation = animation;
			viewHolder.animation_line = animation_line;
			viewHolder.animation_text = animation_text;
			while (viewholdlist.size() <= position) viewholdlist.add(null);
			viewholdlist.set(position, viewHolder);

			// 如果是首尾两项 不显示 logo和文字，配置 btn的onclick向展览馆路线
			if (position == 0) {
				// The header row uses the first route place's map and keeps image_start, the
				// button and the line. Its button clears the chosen stop and opens that map.
				final PlaceBean placebean = placebeanlist
						.get(position);
				image_end.setVisibility(View.INVISIBLE);
				image_icon.setVisibility(View.INVISIBLE);
				text_name.setVisibility(View.INVISIBLE);
				btn_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							current_tourstop_placeid="";
							// If mapid is not an integer, parseInt throws; the exception is
							// printed and no map opens.
							showMap(Integer.parseInt(placebean.getMapid()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if (position == placebeanlist.size() + 1) {
				// The footer row keeps only image_end and has no click handling.
				image_start.setVisibility(View.INVISIBLE);
				image_icon.setVisibility(View.INVISIBLE);
				text_name.setVisibility(View.INVISIBLE);
				btn_show.setVisibility(View.INVISIBLE);
				image_line.setVisibility(View.INVISIBLE);
				 
			} else {
				final PlaceBean placebean = placebeanlist
						.get(position - 1);
				dbSearch.getPlaceBeanbyId(placebean.getParentid() + "");
				// The icon, line and name start hidden. The holder is posted after position*50 ms,
				// for example 200 ms at position 4, so the reveals come one after another.
				// ViewHolder.startAnimation is what shows the icon and name again.
				image_end.setVisibility(View.INVISIBLE);
				image_start.setVisibility(View.INVISIBLE);
				btn_show.setVisibility(View.INVISIBLE);
				image_icon.setVisibility(View.INVISIBLE);
				
				BelmerixAssetsLoader.loadImageAsset(context, image_icon,
						placebean.getIcon_imageid());
				image_line.setVisibility(View.INVISIBLE);
				text_name.setVisibility(View.INVISIBLE);
				text_name.setText(translateTool.translate(placebean.getTitle()));
				Message msg = new Message();
				msg.obj = viewHolder;
				handler.sendMessageDelayed(msg, position * 50);

				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							current_tourstop_placeid=""+placebean.getPlaceid();
							showMap(Integer.parseInt(placebean.getMapid()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		} else {
			itemView = viewholdlist.get(position).convertView;
			// 非首尾两项
			if (position != 0 && position != placebeanlist.size() + 1) {
				// The row is hidden and re-posted each time the list asks for it again, so its
				// staggered reveal replays.
				viewholdlist.get(position).image_line.setVisibility(View.INVISIBLE);
				viewholdlist.get(position).image_icon.setVisibility(View.INVISIBLE);
				viewholdlist.get(position).text_name.setVisibility(View.INVISIBLE);
				Message msg = new Message();
				msg.obj = viewholdlist.get(position);
				handler.sendMessageDelayed(msg, position * 50);
			}
		}

		return itemView;
	}
	  
	/**
	 * Stores mapid in Variable.currentMapID and opens MapActivity only when it is 0 or more. The
	 * launch passes a fixed title and the pathChoose flag, and sets current_tourid from this
	 * adapter's tour. The context must be an Activity for the cast.
	 */
	private void showMap(int  mapid) {
		Intent intent = new Intent(context, MapActivity.class);
		try{
			Variable.currentMapID = mapid;
		}catch(Exception e){
			e.printStackTrace();
			Variable.currentMapID=-1;
		}
		Log.e(TAG, "start map mapid:"+Variable.currentMapID);
		if(Variable.currentMapID>=0)
		{
			intent.putExtra("title", "路线推荐");
			intent.putExtra("flag", "pathChoose"); 
			current_tourid=tourid;
			ActivityStartManager.startActivity((Activity) context, MapActivity.class,
			intent);
		}
		
	}  

}
