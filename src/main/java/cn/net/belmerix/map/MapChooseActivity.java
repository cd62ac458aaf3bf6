/*
 * Lists the maps stored in the local database and opens the chosen one in MapActivity. init loads
 * the MapBeans and hands them to a MapAdpater. onStart attaches the click handler, and onResume
 * skips the list entirely when exactly one map exists by opening it and finishing. Opening a map
 * stores its id in Variable.currentMapID and passes the translated floor name as the title,
 * together with the flag "mapchoose".
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.adapter.MapAdpater;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本馆地图
 */
@SuppressLint("HandlerLeak")
public class MapChooseActivity extends ParentActivity {


	private final String TAG = "MapChooseActivity";
	DBSearch search;
	List<MapBean> mapBeans = new ArrayList<MapBean>();
	LoadingAlertDialog loadingAlertDialog;
	ListView listView;
	TranslateTool translateTool;
	TextView mapNameText;

	/**
	 * Icons chosen by row position in getData.
	 */
	int[] icons = new int[] { R.drawable.ic_launcher,
			R.drawable.ic_launcher };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.net.belmerix.museum.neimenggu.R.layout.activity_list);
		TextView title_text = (TextView)this.findViewById(cn.net.belmerix.museum.neimenggu.R.id.title_text);
		title_text.setText("查看地图");	
		init();

	}

	private void init(){

		translateTool=new TranslateTool(this);
		search = new DBSearch(this);
		listView = (ListView)this.findViewById(cn.net.belmerix.libs.R.id.listView);
		// setListData shows a toast when this is null and otherwise binds the adapter.
		mapBeans = search.getMapBeans();
		setListData(mapBeans);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start; each call sets a new listener that replaces the previous one, so
		// the handler is never attached twice.
		listViewItemAction();
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(loadingAlertDialog!=null){
			loadingAlertDialog.dismiss();
		}
		if(mapBeans!=null){
			Log.i(TAG, "mapBeans:"+mapBeans.size());
			// With a single map there is nothing to choose, so the map opens and this screen
			// finishes; going back from the map therefore does not return to the list.
			if(mapBeans.size()==1){
				openMap(mapBeans.get(0));
				if(loadingAlertDialog!=null){
					loadingAlertDialog.dismiss();
				}
				finish();
			}
		}
	}

	/**
	 * Builds one row per map with translated building and floor names and an icon taken from icons
	 * by position; an empty input gives an empty list.
	 */
	private List<Map<String, Object>> getData(List<MapBean> mapBeans) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (mapBeans.size() != 0) {
			int i = 0;
			for (MapBean mapBean : mapBeans) {
				Map<String, Object> map = new HashMap<String, Object>();
				String buildingName = translateTool.translate(mapBean
						.getBuildingName());
				String floorName = translateTool.translate(mapBean
						.getFloorName());
				map.put("buildingName", buildingName);
				map.put("floorName", floorName);
				map.put("icon", icons[i]);
				i++;
				list.add(map);
			}
		}
		return list;
	}

	private void setListData(List<MapBean> mapBeans) {
		if (mapBeans == null) {
			Toast.makeText(getApplicationContext(), "没有数据", 3)
			.show();
		} else {
			MapAdpater adapter = new MapAdpater(mapBeans, MapChooseActivity.this);
			listView.setAdapter(adapter);
		}
	}

	private void listViewItemAction() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "before");
				// The position indexes straight into mapBeans because the adapter was built from
				// this same list.
				openMap(mapBeans.get(position));
				Log.i(TAG, "after");
			}
		});
	}

	private void openMap(MapBean mapBean) {
		Intent intent = new Intent(MapChooseActivity.this,
				MapActivity.class);
		// The map id travels through the shared Variable.currentMapID; only the title and the flag
		// go as intent extras.
		Variable.currentMapID = mapBean.getMapid();
		Log.i(TAG, "start map mapid:"+Variable.currentMapID);
		intent.putExtra("title",
				translateTool.translate(mapBean.getFloorName()));
		intent.putExtra("flag","mapchoose");
		startActivity(intent);
	}

	@Override
	protected void onDestroy(){
		if(loadingAlertDialog!=null){
			loadingAlertDialog.dismiss();
		}
		super.onDestroy();
		// As in onPause, resets the shared download path to MConfig.imagepath, here after
		// super.onDestroy.
		Variable.imagedownloadPath =  MConfig.imagepath;
	}

	@Override
	protected void onPause(){
		super.onPause();
		Variable.imagedownloadPath =  MConfig.imagepath;
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
}
