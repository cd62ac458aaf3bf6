/*
 * Shows the floor map whose id is held in the static mapid, drawing every place on that map that
 * has coordinates as a marker. Callers set mapid before starting the activity. onCreate looks up
 * the MapBean by that id, titles the screen with the translated floor name, builds the DrawMapTool
 * and then runs init. init adds the map view, sizes the views, loads the markers and creates the
 * overlay and buttons. The touch listener is attached last, once layoutOverlay exists, and
 * receives no hotspots. Pausing or destroying the screen sets the shared image download path back
 * to MConfig.imagepath.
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

public class MapActivity_choose2 extends ParentActivity{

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
	 * Must be set before the activity starts; it drives both the MapBean lookup and the place
	 * query.
	 */
	public static int mapid;
	/**
	 * Filled in onCreate from the database; the title, DrawMapTool and map view all read it
	 * afterwards.
	 */
	public MapBean mapbean; 


	int ispath ;

	private Intent intent;
	private String flag; 


	private List<PlaceBeanMapdata> list = new ArrayList<PlaceBeanMapdata>();
	private List<PlaceBeanMapdata> list_step = new ArrayList<PlaceBeanMapdata>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		TextView title_text = (TextView)this.findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		intent = this.getIntent();
		flag = intent.getStringExtra("flag");
		initMuseumTitle(null);
		initOtherActivityTitle();
		
		inflater = (LayoutInflater)super.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		translateTool=new TranslateTool(this);
		search = new DBSearch(this);
		// The id is passed as a string. The lookup comes before the title and DrawMapTool lines
		// because both read the result.
		mapbean = search.getMapBeanByMapid(mapid+"");
		Log.e(TAG, "currentMapID:"+mapbean.getMapid());
		
		title_text.setText(translateTool.translate(mapbean.getFloorName()));
		
		// Built before init, which calls hasMap() on it to choose between sizing the map view and
		// showing the no-map text.
		drawMapTool = new DrawMapTool(this,mapbean.getMapid(),MConfig.Server,Variable.imagedownloadPath);
		drawMapTool.getRealMapWidthANdHeight();

		init();

		// Placed after init so that layoutOverlay is already set; the last argument is null
		// because this screen loads no hotspots.
		mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(translateTool,inflater,mapFramelayout,this,myimageView, layoutOverlay,false,list,list_step,null,null,null));
	}

	
	@SuppressLint("NewApi")
	private void init() {
		ispath = 0;
		mapFramelayout = (MyFrameLayout) this.findViewById(R.id.mapFramelayout);
		myimageView = new MyMapbackView(this,mapFramelayout,mapbean.getMapid(),MConfig.Server,Variable.imagedownloadPath);

		// Index 0 makes the map image the first child of the frame layout, beneath later children.
		mapFramelayout.addView(myimageView, 0);

		setMapMinusHeight();

		myLayout = ((FrameLayout) this.findViewById(R.id.myLayout));

		// With no map, the noMapText message is shown and the image view is not resized; the frame
		// and overlay are still sized by the map/screen rule.
		if (drawMapTool.hasMap()) {
			resetViewSize(myimageView);
		} else {
			TextView textView = ((TextView) this.findViewById(R.id.noMapText));
			textView.setVisibility(View.VISIBLE);
		}

		resetFrameLayoutSize(mapFramelayout);

		myimageView.addMapSlices();

		//加载展位
		String sql = "SELECT * FROM place where x is not null and y is not null and mapid="
				+ mapid + " order by sequence";
		Log.e("MapActivity","sql:"+ sql);
		// Places are filtered by mapid rather than by a parent place, so every positioned place on
		// the floor is shown, in sequence order, each as a normal-status, normal-type marker.
		List<PlaceBean> placebeans = search.getPlaceBeans(sql);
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
	  * Handed to MapOverlayTool.addButtons. A message with what 0 and arg1 0 calls moveIn on the
	  * PlaceBeanMapdata in obj; any other message is ignored.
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
		// The overlay is added to myLayout and then sized like the map frame.
		myLayout.addView(layoutOverlay);

		resetFrameLayoutSize(layoutOverlay);

		MapOverlayTool.addButtons(handler,translateTool,inflater,this, mapFramelayout, layoutOverlay,list,list_step,null,null);

	}


	/**
	 * Map size with a floor of the screen size on each axis. For example, an 800x2400 map on a
	 * 1080x1920 screen gives 1080x2400.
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
	 * Same rule as resetViewSize; applied here to the map frame and the overlay.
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
	 * Same rule, but with LinearLayout.LayoutParams for a child of a LinearLayout.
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
		// The shared download path goes back to MConfig.imagepath on every pause; onDestroy
		// repeats this.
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
