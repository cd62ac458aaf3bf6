/*
 * Shows the museum's tours as up to three tab-like buttons, each of which switches a ListView to
 * that tour's stops. init loads every tour and its stops from DBSearch into pathList, then builds
 * one ListAdapterPath and one button per tour, capped by the number of button drawables. Button
 * ids equal their index, so a click maps straight to the matching adapter through
 * showmustbuttoncontext and showPath. The adapters share a Handler that starts an animation on
 * whichever row holder is posted to it.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.TourBean;
import cn.net.belmerix.expo.db.TourStopBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.adapter.ListAdapterPath;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class PathActivity extends ParentActivity{

	ListView listview;
	RelativeLayout btns_layout;
	View current_show_index_button;
	List<ListAdapterPath> adapterlist = new ArrayList<ListAdapterPath>();
	/**
	 * Holds one stop list per tour, in the order DBSearch returns the tours; indexes here line up
	 * with adapterlist and with the button ids.
	 */
	List<List<TourStopBean>> pathList = new ArrayList<List<TourStopBean>>();
	private DBSearch dbSearch;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path);
		//init
		init();
		initMuseumTitle(null);
	}
	private void initDebugData(){
		List<TourStopBean> beans;
		beans = new ArrayList<TourStopBean>();
		for(int i = 0 ;i < 9; i++){
			TourStopBean bean = new TourStopBean();
			bean.setTourid(""+(pathList.size()+i)+"111");
			bean.setTourstopid(""+(pathList.size()+i)+"222");
			bean.setPlaceid(""+(pathList.size()+i)+"333");
			bean.setSequence(""+(pathList.size()+i)+"444");
			beans.add(bean);
		}
		pathList.add(beans);
		beans = new ArrayList<TourStopBean>();
		for(int i = 0 ;i < 7; i++){
			TourStopBean bean = new TourStopBean();
			bean.setTourid(""+(pathList.size()+i)+"111");
			bean.setTourstopid(""+(pathList.size()+i)+"222");
			bean.setPlaceid(""+(pathList.size()+i)+"333");
			bean.setSequence(""+(pathList.size()+i)+"444");
			beans.add(bean);
		}
		pathList.add(beans);
		beans = new ArrayList<TourStopBean>();
		for(int i = 0 ;i < 6; i++){
			TourStopBean bean = new TourStopBean();
			bean.setTourid(""+(pathList.size()+i)+"111");
			bean.setTourstopid(""+(pathList.size()+i)+"222");
			bean.setPlaceid(""+(pathList.size()+i)+"333");
			bean.setSequence(""+(pathList.size()+i)+"444");
			beans.add(bean);
		}
		pathList.add(beans);
		beans = new ArrayList<TourStopBean>();
		for(int i = 0 ;i < 3; i++){
			TourStopBean bean = new TourStopBean();
			bean.setTourid(""+(pathList.size()+i)+"111");
			bean.setTourstopid(""+(pathList.size()+i)+"222");
			bean.setPlaceid(""+(pathList.size()+i)+"333");
			bean.setSequence(""+(pathList.size()+i)+"444");
			beans.add(bean);
		}
		pathList.add(beans);
	}
	public void init(){

		dbSearch = new DBSearch(this);
		translateTool = new TranslateTool(this);
		List<TourBean> tourBeans = dbSearch.getTourBeans();
		Log.e(TAG, "tourBeans size:"+tourBeans.size());
		for(TourBean tourBean :tourBeans){
			Log.e(TAG, "tourBean getTourid:"+tourBean.getTourid());
			List<TourStopBean> tourStopBeans = dbSearch.getTourStopBeanbyTourId(tourBean.getTourid());
			// Tours with a null stop list are skipped, so pathList may be shorter than tourBeans.
			if(tourStopBeans!=null){
				translateTool.translate(tourBean.getTitle());
				pathList.add(tourStopBeans);
			}			
		}
		Log.e(TAG, "pathList size:"+pathList.size());
		int[] btndraw = new int[]{R.drawable.btnpath0,	R.drawable.btnpath1,R.drawable.btnpath2,};
		// The buttons split the screen width evenly and use a fixed height-to-width ratio. For
		// example, a width of 1080 gives buttons 360 wide and about 137 high after the int casts.
		float btn_w = Variable.ScreenWidth/btndraw.length;
		float btn_h = btn_w*0.3809524f;

		btns_layout = (RelativeLayout) findViewById(R.id.btns_layout);
		listview = (ListView) findViewById(R.id.listview);

		View.OnClickListener btn_onclicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the button already shown does nothing; showmustbuttoncontext also keeps
				// that button disabled.
				if(v!=current_show_index_button)
					showmustbuttoncontext(v);
			}
		};
		int marginleft = 0;
		// At most three buttons are made, one per drawable. With no tours, no button or adapter
		// exists and the ListView gets no adapter.
		for(int index = 0;index < Math.min(btndraw.length, pathList.size()) ;index++){			
			// handler is a field initialised at construction, so it is already set when init runs,
			// even though it is declared further down.
			ListAdapterPath adapter_path = new ListAdapterPath((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE),context,handler,dbSearch,translateTool,pathList.get(index));
			adapterlist.add(adapter_path);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)btn_w,(int)btn_h);
			Button btn = new Button(this);
			params.alignWithParent = true;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Each button is pinned to the top and pushed right by the widths of the buttons
			// before it: 0, then btn_w, then 2 * btn_w.
			params.setMargins(marginleft, 0, 0, 0);
			btn.setLayoutParams(params);

			// The id is the index, which showmustbuttoncontext passes to showPath to pick the
			// adapter.
			btn.setId(index);
			btn.setBackgroundResource(btndraw[index]);
			btn.setOnClickListener(btn_onclicklistener);
			btns_layout.addView(btn);

			// The compound += truncates the running total to int after btn_w is added.
			marginleft += btn_w;

			// The first tour is shown, and its button disabled, as soon as that button is built.
			if(index == 0){
				showmustbuttoncontext(btn);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ListAdapterPath.ViewHolder vh = (ListAdapterPath.ViewHolder)msg.obj;
			vh.startAnimation();
		};
	};
	public void showmustbuttoncontext(View v){
		// The previously shown button is re-enabled before the new one is disabled, so after the
		// first call exactly one button is disabled.
		if(current_show_index_button!=null){
			current_show_index_button.setEnabled(true);
		}
		current_show_index_button = v;
		v.setEnabled(false);

		showPath(v.getId());
	}
	public void showPath(int index){
		listview.setAdapter(adapterlist.get(index));
	}	
}
