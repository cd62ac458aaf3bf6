/*
 * Lists the 360-degree panoramas for one place and opens the chosen one in PanoramaGL_360.
 * onCreate finds the views, then setinitData reads the "title" and "placeid" extras, loads
 * matching rows from the panorama table into panoramabeans and binds myAdpater to that list. A
 * place with no rows closes the screen after a toast. A place with exactly one row tries to open
 * that panorama at once and closes the list. Full images and thumbnails are read from
 * Variable.imagedownloadPath when present there, and otherwise downloaded using a token kept in
 * the "sp" preferences.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.AsyncImageLoader;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.DownloadImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 360 全景列表
 */
public class PanoramaGL_360_List extends ParentActivity {
	private ListView listview;
	private TextView title_text;
	private List<PanoramaBean> panoramabeans;
	private TranslateTool translateTool;
	private DBSearch dbSearch = new DBSearch(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_360_list);
		init();
		setinitData();
	}

	private void init() {
		title_text = (TextView) this.findViewById(R.id.title_text);

		this.title_text.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void setinitData() {
		translateTool = new TranslateTool(this);
		Intent intent = getIntent();
		this.title_text.setText(intent.getStringExtra("title"));
		panoramabeans = new ArrayList<PanoramaBean>();
		// A missing placeid extra falls back to 0. The rows are loaded into panoramabeans before
		// the adapter is attached, so the first layout already sees every row.
		setimagePath(intent.getIntExtra("placeid", 0));
		listview.setAdapter(new myAdpater());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position maps straight into panoramabeans because the adapter serves that list in
			// order.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//动态加个虚拟导览
				loadImageTo360(panoramabeans.get(position).getImageid_equirect());
			}
		});
	}

	private void setimagePath(int placeid) {
		dbSearch.getPanoramaBeans();
		// placeid is an int, so the concatenation yields a numeric literal. Rows come back in
		// sequence order, which is the order shown in the list.
		final String sql = "select * from panorama  where placeid = "+placeid+" order by sequence ";
		db = MyDatabase.getInstance(this);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PanoramaBean bean = new PanoramaBean();
				bean.setPanoramaid(cursor.getInt(cursor
						.getColumnIndexOrThrow("panoramaid")));
				bean.setImageid_equirect(cursor.getString(cursor
						.getColumnIndexOrThrow("imageid_equirect")));
				bean.setPlaceid(cursor.getString(cursor
						.getColumnIndexOrThrow("placeid")));
				bean.setSequence(cursor.getString(cursor
						.getColumnIndexOrThrow("sequence")));
				bean.setTitle(cursor.getString(cursor
						.getColumnIndexOrThrow("title")));
				panoramabeans.add(bean);
			}
			// With exactly one panorama the list is skipped: loadImageTo360 is tried for it and
			// the screen finishes either way. If that image is not yet on disk or the network is
			// down, only the download or the toast happens before the user returns to the previous
			// screen.
			if(panoramabeans.size()==1){
				//只有一张图片直接显示,关闭页面。
				loadImageTo360(panoramabeans.get(0).getImageid_equirect());
				PanoramaGL_360_List.this.finish();
			}
		} else {
			// No panoramas for this place: a toast is shown and the activity finishes, and
			// onCreate still goes on to attach the empty adapter.
			Toast.makeText(PanoramaGL_360_List.this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
			PanoramaGL_360_List.this.finish();
		}
		// Runs on both branches, after the rows have been copied into beans.
		cursor.close();
	}

	/**
	 * Serves panoramabeans as rows, each made of a thumbnail and a title.
	 */
	class myAdpater extends MyBaseAdapter {
		viewholder viewholder = new viewholder();
		class viewholder {
			ImageView imageView;
			TextView textView;
		}
		public myAdpater() {
		}

		public int getCount() {
			return panoramabeans.size();
		}

		public Object getItem(int position) {
			return panoramabeans.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; the shared viewholder fields only hold the
			// views just found for this row.
			View view = View.inflate(PanoramaGL_360_List.this,R.layout.list_360_item, null);
			viewholder.imageView = (ImageView) view.findViewById(R.id.image);
			viewholder.textView = (TextView) view.findViewById(R.id.textview);
			MyloadImagethSrc(viewholder.imageView, panoramabeans.get(position).getImageid_equirect(), PanoramaGL_360_List.this);
			viewholder.textView.setText(panoramabeans.get(position).getTitle());
			return view;
		}
	}
	
    /**
     * 360 图像展示
     * @param imageid
     */
	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid) {
		// The network check comes first, so while offline nothing opens, even when the image file
		// has already been downloaded.
		if (isOpenNetwork() == false) {
			Toast.makeText(this, "网络不可用，请检查您的网络！", Toast.LENGTH_SHORT).show();
		} else {
			// The full image lives at imagedownloadPath + imageid + ".png". createFromPath returns
			// null when that file is missing or cannot be decoded, and that case leads to a
			// download.
			String path = Variable.imagedownloadPath + imageid + ".png";
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				// In this branch only the download starts and the viewer is not opened; a later
				// call opens it once a decodable file exists at path.
				DownloadImage imageLoader = new DownloadImage(this, path);
				SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
				// The download URL is built from the server, the image id and the saved token,
				// with an empty token when none has been stored.
				String url = URLSet.getimagefile(Variable.Server, imageid,sp.getString("token", ""));
				MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server, Variable.imagedownloadPath);
				imageUtils.downloadImageById(imageid);
				imageLoader.execute(url, path);
			} else {
				Intent intent = new Intent(PanoramaGL_360_List.this, PanoramaGL_360.class);  
				// PanoramaGL_360 reads this path back from the "imagePath" extra and decodes the
				// file itself.
				intent.putExtra("imagePath", path);//put图片路径  
				startActivity(intent);  
			}
		}		
	}

	/**
	 * Returns false when there is no active network at all; otherwise returns whether the active
	 * network reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	@SuppressLint("NewApi")
	public void MyloadImagethSrc(ImageView image,String imageid,Context context) {
		String path = Variable.imagedownloadPath + imageid + "th.png";
		Drawable drawable = Drawable.createFromPath(path);
		if (drawable == null) {
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
			String url = URLSet.getimageth(Variable.Server,imageid, sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(context, Variable.Server, Variable.imagedownloadPath);
			imageUtils.downloadImage(imageid);
			imageLoader.execute(image, url, path);
		} else {
			if (Build.VERSION.SDK_INT < 16) {
				image.setImageDrawable(drawable);
			} else {
				image.setImageDrawable(drawable);
			}
		}
	}


}
