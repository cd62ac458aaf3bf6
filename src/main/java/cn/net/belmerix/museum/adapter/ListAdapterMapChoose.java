/*
 * Builds one row per place for a floor-map picker list. Each row looks up its map record through
 * DBSearch, shows an asset image on the left and the translated floor name on the right, and sizes
 * both from the screen width. A row is built once and kept in convertViewlist, and later getView
 * calls for that position return the kept view and replay the zoom-fade animation. Tapping a row
 * hands the place and map to MapActivity_choose through its static fields and
 * Variable.currentMapID, then starts that activity.
 */
package cn.net.belmerix.museum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.map.MapActivity_choose;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 地图列表 adater
 */

public class ListAdapterMapChoose extends BaseAdapter {
	String TAG = "ListAdapterMapChoose";
	LayoutInflater inflater;
	Context context;
	DBSearch dbSearch;
	/**
	 * Rows in the order they were first built. getView and getItem index this list by position, so
	 * an index matches its position when positions are first requested in ascending order.
	 */
	List<View> convertViewlist = new ArrayList<View>();
	List<PlaceBean> placebeans;
	private TranslateTool translateTool;
	public SharedPreferences sp;
	float img_w;
	float text_w;
	float img_h;
	float text_h;

	public ListAdapterMapChoose(LayoutInflater inflater, Context context,
			List<PlaceBean> placebeans, DBSearch dbSearch) {
		this.inflater = inflater;
		this.context = context;
		this.dbSearch = dbSearch;
		this.placebeans = placebeans;
		translateTool = new TranslateTool(context);
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		// The image takes two fifths of the screen width and the text three fifths, and both are a
		// quarter of the width tall. On a 1080 px screen that gives a 432x270 image and a 648x270
		// text area.
		img_w = Variable.ScreenWidth / 5.0F * 2.0F;
		text_w = Variable.ScreenWidth / 5.0F * 3.0F;
		img_h = Variable.ScreenWidth / 4.0F;
		text_h = Variable.ScreenWidth / 4.0F;

	}

	@Override
	public int getCount() {
		return placebeans.size();
	}

	@Override
	public Object getItem(int position) { // 根据 条目的位置 获取 条目内容
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) { // id：条目的位置
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;

		// A new row is built only when none is kept for this position. Otherwise the kept row gets
		// its animation restarted and is returned without rebinding, and convertView is ignored.
		if (convertViewlist.size() <= position || convertViewlist.get(position) == null) {
			itemView = inflater.inflate(R.layout.mapchoose_item, null);
		}
		else {
			itemView=convertViewlist.get(position);
			itemView.clearAnimation();
			itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fangdafadein));
			return itemView;
		}

		final MapBean mapbean = dbSearch.getMapBeanByMapid(placebeans
				.get(position).getMapid());

		// 获取主界面
		RelativeLayout layout_main = (RelativeLayout) itemView
				.findViewById(R.id.layout_main);
		// 图片
		RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(
				(int) img_w, (int) img_h);
		ImageView img = new ImageView(context);
		try {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP); // 取得最有效的部分
			// A failed image load is only printed; the empty image view and the text are still
			// added to the row.
			BelmerixAssetsLoader.loadImageAsset(context, img,
					mapbean.getMap_imageid() + "", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		parames.alignWithParent = true;
		parames.addRule(RelativeLayout.CENTER_VERTICAL);
		parames.setMargins(10, 0, 0, 0);
		img.setLayoutParams(parames);
		layout_main.addView(img);
		// 文字
		TextView textview = new TextView(context);
		RelativeLayout.LayoutParams parames1 = new RelativeLayout.LayoutParams(
				(int) text_w, (int) text_h);
		parames1.alignWithParent = true;
		// A left margin equal to the image width starts the text where the image area ends, inside
		// the same RelativeLayout.
		parames1.setMargins((int) img_w, 0, 0, 0);
		parames1.addRule(RelativeLayout.CENTER_VERTICAL);
		textview.setGravity(Gravity.CENTER);
		textview.setText(translateTool.translate(mapbean.getFloorName()));
		textview.setTextColor(Color.WHITE);
		textview.setLayoutParams(parames1);
		layout_main.addView(textview);

		convertViewlist.add(itemView);
		// 点击事件
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position and mapbean are captured when the row is built, so a click uses the
				// data bound at that time.
				showMap(placebeans.get(position), mapbean);
			}
		});
		// 动画
		itemView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fangdafadein));

		return itemView;
	}

	/**
	 * Variable.currentMapID and the static mapbean and placebean on MapActivity_choose are
	 * assigned before the activity starts. The context must be an Activity for the cast.
	 */
	private void showMap(PlaceBean placebean, MapBean mapbean) {
		Intent intent = new Intent(context, MapActivity_choose.class);
		intent.putExtra("title", translateTool.translate(mapbean.getFloorName()));

		intent.putExtra("flag", "mapChoose");
		Variable.currentMapID = mapbean.getMapid();
		MapActivity_choose.mapbean = mapbean; // mapbean中包含 mapid
		MapActivity_choose.placebean = placebean;
		ActivityStartManager.startActivity((Activity) context,
				MapActivity_choose.class, intent);
	}
}
