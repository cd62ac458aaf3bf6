/*
 * Shows one floor map with the child places of a given place drawn on it as markers, plus the
 * hotspots of that map. Callers set the static mapbean and placebean before starting the activity,
 * because onCreate reads both without a fallback. onCreate builds the DrawMapTool. init then adds
 * the map background view, sizes the views, loads the places into list and calls initOverlays,
 * which creates the LocationOverlay and the place buttons. The touch listener is attached only
 * after that, so it receives the finished overlay and the same list objects the buttons use.
 * Pausing or destroying the screen sets the shared image download path back to MConfig.imagepath.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.HotspotBean;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.map.DrawMapTool;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.map.data.PlaceBeanMapdata;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MapActivity_choose extends ParentActivity{

	final String TAG = "MapActivity";
	MyFrameLayout mapFramelayout;
	FrameLayout myLayout;
	MyMapbackView myimageView;
	DrawMapTool  drawMapTool;
	LayoutInflater inflater;
	SQLiteDatabase mydb;
	LocationOverlay layoutOverlay;
	DBSearch search;
	TranslateTool translateTool;
	/**
	 * Static, so whoever opens this screen must assign it first; its map id selects the map view,
	 * the DrawMapTool and the hotspot query.
	 */
	public static MapBean mapbean; //绘制的地图MapBean对象
	/**
	 * Also assigned from outside; its place id is the parentid filter for the places drawn on the
	 * map.
	 */
	public static PlaceBean placebean;


	int ispath ;

	private Intent intent;
	private String flag; 


	/**
	 * Markers for the places found in init; this same list instance goes to MapOverlayTool and to
	 * the touch listener, so all of them work on one set of markers.
	 */
	private List<PlaceBeanMapdata> list = new ArrayList<PlaceBeanMapdata>();
	private List<PlaceBeanMapdata> list_step = new ArrayList<PlaceBeanMapdata>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		TextView title_text = (TextView)this.findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		intent = this.getIntent();
		title_text.setText(intent.getStringExtra("title"));
		flag = intent.getStringExtra("flag");
		initMuseumTitle(null);
		initOtherActivityTitle();

		inflater = (LayoutInflater)super.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		translateTool=new TranslateTool(this);
		search = new DBSearch(this);
		Log.e(TAG, "currentMapID:"+mapbean.getMapid());
		// Built before init because init calls drawMapTool.hasMap() to decide between sizing the
		// map view and showing the no-map text.
		drawMapTool = new DrawMapTool(this,mapbean.getMapid(),MConfig.Server,Variable.imagedownloadPath);
		drawMapTool.getRealMapWidthANdHeight();

		init();

		//加载Hotspot
		String sql = "select * from hotspot where mapid_from="+mapbean.getMapid();
		Log.e(TAG,"sql:"+sql);
		// Hotspots whose mapid_from is this map; the log tells a null result apart from an empty
		// list, and the result is handed to the touch listener as it is.
		List<HotspotBean> hotspotbeans = search.getHotspotBeans(sql);
		
		Log.e(TAG,"hotspotbeans:"+(hotspotbeans==null?"null":hotspotbeans.size()));
		
		// Attached after init so that layoutOverlay has already been created by initOverlays;
		// setting the listener earlier would pass null for it.
		mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(translateTool,inflater,mapFramelayout,this,myimageView, layoutOverlay,false,list,list_step,null,null,hotspotbeans));

	}



	@SuppressLint("NewApi")
	private void init() {
		ispath = 0;
		mapFramelayout = (MyFrameLayout) this.findViewById(R.id.mapFramelayout);
		myimageView = new MyMapbackView(this,mapFramelayout,mapbean.getMapid(),MConfig.Server,Variable.imagedownloadPath);

		// Index 0 puts the map image first in the frame layout's child order, beneath anything
		// added later.
		mapFramelayout.addView(myimageView, 0);

		setMapMinusHeight();

		myLayout = ((FrameLayout) this.findViewById(R.id.myLayout));

		// Without a map the image view keeps its own layout size and the noMapText message is
		// shown; the frame layout and the overlay are still sized by the map/screen rule.
		if (drawMapTool.hasMap()) {
			resetViewSize(myimageView);
		} else {
			TextView textView = ((TextView) this.findViewById(R.id.noMapText));
			textView.setVisibility(View.VISIBLE);
		}

		resetFrameLayoutSize(mapFramelayout);

		myimageView.addMapSlices();

		//加载展位
		String sql = "SELECT * FROM place where x is not null and y is not null and parentid="
				+ placebean.getPlaceid() + " order by sequence";
		Log.e("MapActivity","sql:"+ sql);
		List<PlaceBean> placebeans = search.getPlaceBeans(sql);
		// The query keeps only places with both x and y set, ordered by sequence, so every marker
		// has a position and list follows that order; each place starts in normal status and
		// normal type.
		for (PlaceBean sbean : placebeans) {
			list.add(new PlaceBeanMapdata(context, sbean, PlaceBeanMapdata.STATUS_normal, PlaceBeanMapdata.TYPE_normal));

		}



		initOverlays();
	}

	private void setMapMinusHeight(){
		// The frame layout is given the title height from ParentActivity plus a fixed 100.
		mapFramelayout.minusHeight = heightTitle + 100;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Handed to MapOverlayTool.addButtons. Only a message with what 0 and arg1 0 acts, calling
	 * moveIn on the PlaceBeanMapdata carried in obj; any other message is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(msg.arg1 == 0){
					((PlaceBeanMapdata)msg.obj).moveIn();
				}
				break;
			}
		}
	};




	private void initOverlays() {
		mapFramelayout.invalidate();
		layoutOverlay = new LocationOverlay(this,mapFramelayout);
		// The overlay goes into myLayout rather than mapFramelayout and is then sized by the same
		// rule as the map frame.
		myLayout.addView(layoutOverlay);

		resetFrameLayoutSize(layoutOverlay);

		MapOverlayTool.addButtons(handler,translateTool,inflater,this, mapFramelayout, layoutOverlay,list,list_step,null,null);

	}


	/**
	 * Sizes the view to the map, but never smaller than the screen, checking each axis on its own.
	 * For example, a 2000x600 map on a 1080x1920 screen gives 2000x1920.
	 */
	public void resetViewSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;
		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight) {
			height = Variable.ScreenHeight;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);
		v.setLayoutParams(lp);
	}



	/**
	 * Same size rule as resetViewSize; applied here to the map frame and to the overlay.
	 */
	public void resetFrameLayoutSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;
		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight) {
			height = Variable.ScreenHeight;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);
		v.setLayoutParams(lp);
	}

	/**
	 * Same size rule, but it builds LinearLayout.LayoutParams for a view whose parent is a
	 * LinearLayout.
	 */
	public void resetLinearLayoutSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;
		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight) {
			height = Variable.ScreenHeight;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		v.setLayoutParams(lp);
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		System.out.println("生命onResume");
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		System.out.println("暂停");
		super.onPause();
		// The download path is shared static state; it is set back to MConfig.imagepath whenever
		// this screen pauses, and onDestroy does the same.
		Variable.imagedownloadPath =  MConfig.imagepath;
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		System.out.println("停止");
		super.onStop();
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Variable.imagedownloadPath =  MConfig.imagepath;
	}


}
