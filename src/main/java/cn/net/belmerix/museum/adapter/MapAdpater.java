/*
 * Supplies the rows of a map chooser by inflating a fresh listitem_choose_map view on every call,
 * without reusing convertView. Each row is filled from the MapBean at its position. The image is
 * loaded from assets under the map image id turned into a string, and the building and floor names
 * pass through TranslateTool before display.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import java.util.List;

public class MapAdpater extends MyBaseAdapter {
	private List<MapBean> list;
	private Context context;
	/**
	 * A single holder is shared by every call and its fields are overwritten in each getView, so
	 * they only refer to the row built last.
	 */
	viewholder viewholder;
	TranslateTool translateTool;
	public MapAdpater(List<MapBean> list, Context context) {
		super();
		this.context = context;
		this.list = list;
		viewholder = new viewholder();
		translateTool=new TranslateTool(context);
	}
	class  viewholder{
		ImageView image;
		TextView buildingName;
		TextView floorName;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		convertView = View.inflate(context, R.layout.listitem_choose_map, null);
		
		viewholder.image=(ImageView)convertView.findViewById(R.id.img);
		viewholder.buildingName=(TextView)convertView.findViewById(R.id.buildingName);
		
		viewholder.floorName=(TextView)convertView.findViewById(R.id.floorName);
	 String s =String.valueOf(list.get(position).getMap_imageid());
	 if (s!= null) {
		 System.out.println("进入");
		 BelmerixAssetsLoader.loadImageAsset(context, viewholder.image, String.valueOf(list.get(position).getMap_imageid()), true);	
	} else {
		viewholder.image.setImageResource(com.yu.tools.R.drawable.ic_launcher);
	}

	// Both names are translated again on every bind, since rows are rebuilt each time.
	viewholder.buildingName.setText(translateTool.translate( list.get(position).getBuildingName()));
	viewholder.floorName.setText(translateTool.translate( list.get(position).getFloorName()));
	
		return convertView;
	}

}
