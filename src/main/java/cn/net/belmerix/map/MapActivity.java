/*
 * Shows a map screen. It reads the title and a flag from the launching intent and builds a tiled
 * map view inside a MyFrameLayout. The map is sized to the real map size, but never smaller than
 * the screen. The flag decides which places are marked: a flag ending in "mustsee" uses the places
 * passed in the intent; one containing "pathChoose" uses the stops of the selected tour, plus
 * every positioned place of the map in list_step; any other flag uses all places of the current
 * map. init fills these lists and creates the overlay before onCreate hands them to the touch
 * listener.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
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
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TourStopBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.map.DrawMapTool;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.map.data.PlaceBeanMapdata;
import cn.net.belmerix.museum.adapter.ListAdapterPath;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends ParentActivity {

	/**
	 * Must be present in the intent, because onCreate and init call methods on it.
	 */
	private String flag;
	MyFrameLayout mapFramelayout;
	FrameLayout myLayout;

	MyMapbackView myimageView;
	LocationOverlay layoutOverlay;
	DrawMapTool drawMapTool;
	LayoutInflater inflater;
	TranslateTool translateTool;
	DBSearch search;
	SQLiteDatabase mydb;

	private Intent intent;
	final String TAG = "MapActivity";
	/**
	 * list holds the places drawn as buttons; list_step holds every positioned place of the map
	 * and is filled only in pathChoose mode.
	 */
	private List<PlaceBeanMapdata> list = new ArrayList<PlaceBeanMapdata>();
	private List<PlaceBeanMapdata> list_step = new ArrayList<PlaceBeanMapdata>();

	/**
	 * Placeids as strings; set only in pathChoose mode when the tour has both end points,
	 * otherwise null.
	 */
	String pathFrom ;
	String pathTo ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		intent = getIntent();
		titleText.setText(intent.getStringExtra("title"));
		flag = intent.getStringExtra("flag");
		initMuseumTitle(null);
		initOtherActivityTitle();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		translateTool = new TranslateTool(MapActivity.this);
		search = new DBSearch(MapActivity.this);
		Log.e(TAG, "currentMapID:" + Variable.currentMapID);
		drawMapTool = new DrawMapTool(MapActivity.this, Variable.currentMapID,
				MConfig.Server, Variable.imagedownloadPath);
		// read the real map size, then init all elements and overlays
		drawMapTool.getRealMapWidthANdHeight();
		// init must run before the listener is built: it creates layoutOverlay and sets pathFrom
		// and pathTo, and the listener receives their values at construction.
		init();

		if (flag.endsWith("mustsee")) {
			// The mustsee variant passes true and null path end points.
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(translateTool, inflater,
					mapFramelayout, this, myimageView,
					layoutOverlay, true, list, list_step, null, null,null));
		} else {
			mapFramelayout
					.setOnTouchListener(new MyTouchListenerWithOverlay(
							translateTool, inflater, mapFramelayout, this,
							myimageView, layoutOverlay, false, list, list_step, pathFrom,
							pathTo,null));
		}
	}

	/**
	 * Inner joins keep only places with non-empty realx and realy that also have a placetype row,
	 * a translation of their title and a map row. Several translation rows for one title repeat
	 * the placeid. No match gives an empty list.
	 */
	public List<Integer> getPlaceIds(int mapid) {
		List<Integer> placeids = new ArrayList<Integer>();

		String sql = "select place.placeid from place join placetype on placetype.placetypeid = "
				+ "place.placetypeid join translation on original = place.title join map on "
				+ "map.mapid = place.mapid where realx != '' and realy != '' and map.mapid="
				+ mapid;
		Log.e(TAG, "getPlaceIds sql:" + sql);
		mydb = MyDatabase.getInstance(context);
		Cursor cursor = mydb.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				Integer placeid = cursor.getInt(cursor
						.getColumnIndexOrThrow("placeid"));
				placeids.add(placeid);
			}
		}
		cursor.close();
		return placeids;
	}

	@SuppressLint("NewApi")
	private void init() {
		mapFramelayout = (MyFrameLayout) findViewById(R.id.mapFramelayout);
		myimageView = new MyMapbackView(this, mapFramelayout,
				Variable.currentMapID, MConfig.Server,
				Variable.imagedownloadPath);
		// Index 0 makes the map the first child, so FrameLayout draws it beneath the other
		// children.
		mapFramelayout.addView(myimageView, 0);

		setMapMinusHeight();

		myLayout = (FrameLayout) findViewById(R.id.myLayout);

		// Without a map, noMapText is shown, but the frame is still sized and slices are still
		// added.
		if (drawMapTool.hasMap()) {
			// lay out map
			resetViewSize(myimageView);
			
		} else {
			TextView textView = (TextView) findViewById(R.id.noMapText);
			textView.setVisibility(View.VISIBLE);
		}
		
		resetFrameLayoutSize(mapFramelayout);
		
		myimageView.addMapSlices();

		if (flag.endsWith("mustsee")) {
			// first must see button
			Object[] cobjs = (Object[]) intent.getSerializableExtra("list");
			for (int i = 0; i < cobjs.length; i++) {
				PlaceBean placeBean = (PlaceBean) cobjs[i];
				list.add(new PlaceBeanMapdata(context, placeBean, PlaceBeanMapdata.STATUS_normal,
						PlaceBeanMapdata.TYPE_normal));
			}

		} else if (flag.contains("pathChoose")) {
			if(ListAdapterPath.current_tourid!=null){
				List<TourStopBean> tourStopBeans = dbSearch.getTourStopBeanbyTourIdOrderTourstopid(ListAdapterPath.current_tourid);
				// finish() does not end this method, so with no tour id initOverlays still runs
				// with an empty list.
				PlaceBean placeBean_start = null;
				PlaceBean placeBean_end = null;
				List<PlaceBean> placebeanlist_temp = new ArrayList<PlaceBean>();
				// Root stops (parentid 0) are end points, with the smaller placeid as the start.
				// Ids 12 then 7 give start 7 and end 12. A third root is compared only with start:
				// with start 7 and end 12, id 3 moves 7 to end and drops 12. Other stops are kept
				// in tour order.
				for (TourStopBean tourStopBean:tourStopBeans) {
					PlaceBean placebean = dbSearch.getPlaceBeanbyId(tourStopBean.getPlaceid());
					if (placebean.getParentid() == 0) {
						if (placeBean_start == null) {
							placeBean_start = placebean;
						} else if (placeBean_start.getPlaceid() < placebean
								.getPlaceid()) {
							placeBean_end = placebean;
						} else {
							placeBean_end = placeBean_start;
							placeBean_start = placebean;
						}
					} else {
						if(!tourStopBean.getSequence().equals("0")){
							placebeanlist_temp.add(placebean);
						}
					}
				}
				
				// With two stops of parentid 0 their placeids become pathFrom and pathTo as strings;
				// a tour that lacks one shows no route and leaves the missing end out.
				if (placeBean_start != null && placeBean_end != null) {
					pathFrom = placeBean_start.getPlaceid()+"";
					pathTo = placeBean_end.getPlaceid()+"";
				}
				
				// List order: start, the middle stops in tour order, then the end. Only the stop
				// matching current_tourstop_placeid gets STATUS_click.
				if (placeBean_start != null) {
					list.add(new PlaceBeanMapdata(context, placeBean_start, PlaceBeanMapdata.STATUS_normal,
							PlaceBeanMapdata.TYPE_start));
				}
				for(PlaceBean placeBean_temp:placebeanlist_temp){
					// current_tourstop_placeid must not be null whenever there are middle stops.
					if(ListAdapterPath.current_tourstop_placeid.equals(placeBean_temp.getPlaceid()+"")){
						list.add(new PlaceBeanMapdata(context, placeBean_temp, PlaceBeanMapdata.STATUS_click,
								PlaceBeanMapdata.TYPE_normal));
					}else{
						list.add(new PlaceBeanMapdata(context, placeBean_temp, PlaceBeanMapdata.STATUS_normal,
								PlaceBeanMapdata.TYPE_normal));
					}
				}
				if (placeBean_end != null) {
					list.add(new PlaceBeanMapdata(context, placeBean_end, PlaceBeanMapdata.STATUS_normal,
							PlaceBeanMapdata.TYPE_end));
				}
				
				
				
				//add step
				List<Integer> placeIds = getPlaceIds(Variable.currentMapID);
				// The same variables are reused to build list_step from every positioned place of
				// the map.
				placeBean_start = null;
				placeBean_end = null;
				placebeanlist_temp = new ArrayList<PlaceBean>();
				for (Integer placeid : placeIds) {
					PlaceBean placebean = dbSearch.getPlaceBeanbyId(placeid + "");
					Log.e(TAG, "list_step add " + placeid + "   placetype:"
							+ placebean.getPlacetypeid());
					// Only root places of placetypeid "2" can be end points, ordered by placeid as
					// above; all other places, roots of other types included, become middle steps
					// in query order.
					if (placebean.getParentid() == 0
							&& placebean.getPlacetypeid().equals(
									"2")) {
						if (placeBean_start == null) {
							placeBean_start = placebean;
						} else if (placeBean_start.getPlaceid() < placebean
								.getPlaceid()) {
							placeBean_end = placebean;
						} else {
							placeBean_end = placeBean_start;
							placeBean_start = placebean;
						}
					}else{
						placebeanlist_temp.add(placebean);
					}
				}
				
				// A map with fewer than two root places of type 2 leaves an end null, which is left out.
				if(placeBean_start != null){
					list_step.add(new PlaceBeanMapdata(context, placeBean_start, PlaceBeanMapdata.STATUS_normal,
							PlaceBeanMapdata.TYPE_start));
				}
				
				for(PlaceBean placeBean_temp:placebeanlist_temp){
					list_step.add(new PlaceBeanMapdata(context, placeBean_temp, PlaceBeanMapdata.STATUS_normal,
							PlaceBeanMapdata.TYPE_normal));
				}
				
				if(placeBean_end != null){
					list_step.add(new PlaceBeanMapdata(context, placeBean_end, PlaceBeanMapdata.STATUS_normal,
							PlaceBeanMapdata.TYPE_end));
				}
				
				Log.e(TAG,"list_step count "+list_step.size());
				for(PlaceBeanMapdata placeBeanMapData:list_step){
					Log.e(TAG,"list_step placeBeanMapData:"+translateTool.translate(placeBeanMapData.placebean.getTitle())+"  "+
							placeBeanMapData.placebean.getSequence() + "   placeid:" +placeBeanMapData.placebean.getPlaceid()+"  getPlacetypeid:" + placeBeanMapData.placebean.getPlacetypeid());
				}
			
			}else{
				finish();
			}

		
		} else {
			// all places of the current map
			String sql = "SELECT * FROM place where x is not null and y is not null and mapid="
					+ Variable.currentMapID + " order by sequence";
			List<PlaceBean> placebeans = search.getPlaceBeans(sql);
			for (PlaceBean placeBean : placebeans) {
				list.add(new PlaceBeanMapdata(context, placeBean, PlaceBeanMapdata.STATUS_normal,
						PlaceBeanMapdata.TYPE_normal));
			}
		}
		// Runs last, because MapOverlayTool.addButtons receives the filled lists and the path end
		// points.
		initOverlays();
	}

	private void setMapMinusHeight() {
		mapFramelayout.minusHeight = heightTitle+100;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initOverlays() {
		mapFramelayout.invalidate();
		layoutOverlay = new LocationOverlay(this, mapFramelayout);
		myLayout.addView(layoutOverlay);
		
		resetFrameLayoutSize(layoutOverlay);
		
		// The handler lets the tool post messages that this activity handles.
		MapOverlayTool.addButtons(handler,translateTool, inflater, this, mapFramelayout,
				layoutOverlay, list, list_step, pathFrom, pathTo);
	}
	
	/**
	 * Handles only what 0 with arg1 0 by calling moveIn on the PlaceBeanMapdata in obj; other
	 * messages are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 0:
					PlaceBeanMapdata placeBeanMapdata = (PlaceBeanMapdata) msg.obj;
					placeBeanMapdata.moveIn();
					break;
				}
			}
		}
	};

	/**
	 * Each side is the larger of the real map size and the screen: a 800x2000 map on a 1080x1920
	 * screen gives 1080x2000.
	 */
	public void resetViewSize(View v){
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			width = Variable.ScreenWidth;
		}
		
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
			height = Variable.ScreenHeight;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		v.setLayoutParams(params);
	}
	
	/**
	 * Same sizing as resetViewSize, used here for the frame layout and the overlay.
	 */
	public void resetFrameLayoutSize(View v){
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			width = Variable.ScreenWidth;
		}
		
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
			height = Variable.ScreenHeight;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		v.setLayoutParams(params);
	}
	
	/**
	 * Same sizing rule, but with LinearLayout params for a view whose parent is a LinearLayout.
	 */
	public void resetLinearLayoutSize(View v){
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			width = Variable.ScreenWidth;
		}
		
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
			height = Variable.ScreenHeight;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		v.setLayoutParams(params);
	}
	
	

	@Override
	protected void onResume() {
		System.out.println("生命onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		System.out.println("暂停");
		super.onPause();
		// Puts the shared image path back to MConfig.imagepath, which is the value later map views
		// would read.
		Variable.imagedownloadPath = MConfig.imagepath;
	}

	@Override
	protected void onStop() {
		System.out.println("停止");
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Variable.imagedownloadPath = MConfig.imagepath;
		// The path data is static and would otherwise outlive this activity.
		Map_coverView.pathBeans = null;
	}
}
