/*
 * Lists the top-level exhibition halls beside a narrow column of index numbers kept in step with
 * it. getplaceids loads the halls, then init passes them to GalleryListAdapter, whose
 * listNumAdapter feeds the number column. Scrolling the hall list refreshes which numbers are
 * highlighted. A pending target recorded in GalleryListNumAdapter's static fields is followed by
 * further smooth scrolls until the highlighted index reaches it.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.adapter.GalleryListAdapter;
import cn.net.belmerix.museum.adapter.GalleryListNumAdapter;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展厅列表类
 *
 */
public class GalleryListActivity extends ParentActivity
{
	private ListView lv_gallerylist_list,lv_gallerylist_num;
	private List<PlaceBean> placeids;
	private DBSearch dbSearch;
	/**
	 * Must run before the adapter is built, because it fills placeids and sets up translateTool,
	 * and the adapter takes both.
	 */
	private void getplaceids() {
		translateTool= new TranslateTool(this);
		placeids = new ArrayList<>();
		dbSearch = new DBSearch(GalleryListActivity.this);
		// Keeps only places that are their own parent and whose description has a row in
		// translation, joined on description = original.
		String sql = "select * from place,translation t where place.[description] = t.[original] " +
				      "and place.[placeid] = place.[parentid]";
		placeids = dbSearch.getPlaceBeans(sql);
		
		Log.e(TAG, "sql:"+sql);
		Log.e(TAG, "placeids:"+placeids.size());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_list);
		initOtherActivityTitle();
		initMuseumTitle(null);
		init();
	}

	GalleryListAdapter gallerylistadapter;
	private void init()
	{
		mfirstVisibleItem = -1;
		getplaceids();
		((TextView)findViewById(R.id.title_text)).setText("展厅列表");
		findViewById(R.id.title_menu).setVisibility(View.VISIBLE);
		lv_gallerylist_list = (ListView) findViewById(R.id.lv_gallerylist_list);
		lv_gallerylist_num = (ListView) findViewById(R.id.lv_gallerylist_num);
		gallerylistadapter = new GalleryListAdapter((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), GalleryListActivity.this, lv_gallerylist_list,lv_gallerylist_num, placeids,translateTool);
		   lv_gallerylist_list.setAdapter(gallerylistadapter);
		   lv_gallerylist_num.setAdapter(gallerylistadapter.listNumAdapter);
		   lv_gallerylist_list.setOnScrollListener(new AbsListView.OnScrollListener()
	        {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					Log.e(TAG, "scrollState:"+scrollState);
					// Scroll state 0 means idle. When a scroll toward a target ends, the flag is
					// cleared if the highlighted index equals the target; otherwise another 300 ms
					// smooth scroll toward that target starts.
					if (scrollState == 0  && GalleryListNumAdapter.hasclick) {  
						if (GalleryListNumAdapter.targetPosition == GalleryListNumAdapter.indexbg) {
							GalleryListNumAdapter.hasclick = false; 
						} else {
							// 尚未到达点击的目标位置，继续滚动
							lv_gallerylist_list.smoothScrollToPositionFromTop(GalleryListNumAdapter.targetPosition, 0, 300);
						}
		            }
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Runs on every scroll step, so the number column highlights whichever halls
					// are currently in view.
					gallerylistadapter.listNumAdapter.setBgColorNotifyDataSetChanged(firstVisibleItem, visibleItemCount, totalItemCount);
				}
			});
		   
	}
	int mfirstVisibleItem;
	int mvisibleItemCount;
	int mscrollState;
	int indexbg=0;
	int lastwantjump;
	
}
