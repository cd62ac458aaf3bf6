/*
 * Shows a two-column, page-by-page grid of places read from the local database, with the query
 * chosen from the launching intent's extras. onCreate builds the views, then setinitdata fills
 * placebeans once and draws the first page through addImage, which hands each item to
 * addBitMapToImage. The scroll view's touch listener adds further pages when the user drags to the
 * bottom, sharing current_page, count and itemCount with addImage. Tapping a tile opens a detail
 * screen for the bean at that tile's index. A rounded-corner helper and a panorama lookup that
 * opens a 360° viewer or downloads the image also live here.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;
import cn.net.belmerix.util.DownloadImage;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorProductS extends ParentActivity
{
	
	/**
	 * Fade-in played on each newly added tile; one instance is shared by all tiles.
	 */
	private Animation showViewAnimation;

	private TextView title_text;

	private List<PlaceBean> placebeans;

	private ScrollView myScrollView;
	private LinearLayout myLinearLayout1, myLinearLayout2;

	/* 当前所在页 */
	private int current_page = 1;
	/* 每页大小 */
	private int count = 10;
	/* 已添加的条目数，用于交替选择两列 */
	private int itemCount;
	private int x;
	private String titletex;
	private String flg;
	private String sql;
	/**
	 * Time of the last page load, or of creation; the bottom-of-list handler loads another page
	 * only when at least 2000 ms have passed since this value, then moves it forward.
	 */
	private Long starttime = System.currentTimeMillis();
	private Long endttime = 0L;
	private int placeid;
	private int parentid;
	private DBSearch dbSearch;
	private TranslateTool translateTool;
	/**
	 * Stays 1 until the first move event seen at the top of the list, so the reached-top message
	 * is printed only once.
	 */
	int i =1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitor_products);

		// init must run first, because setinitdata writes into title_text and addImage adds tiles
		// to the two column layouts that init looks up.
		init();
		setinitdata();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	private void init()
	{
		showViewAnimation = AnimationUtils.loadAnimation(context, cn.net.belmerix.libs.R.anim.fade_in);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		myScrollView = (ScrollView)findViewById(R.id.myScrollView);
		myScrollView.setOnTouchListener(new TouchListenerImpl());
		myLinearLayout1 = (LinearLayout)findViewById(R.id.myLinearLayout1);
		myLinearLayout2 = (LinearLayout)findViewById(R.id.myLinearLayout2);
		translateTool = new TranslateTool(this);

	}

	private void setinitdata()
	{
		Intent intent = this.getIntent();
		flg = intent.getStringExtra("flg");
		placeid = intent.getIntExtra("placeid", 0);
		parentid = intent.getIntExtra("parentid", 0);
		titletex = intent.getStringExtra("title");
		title_text.setText(titletex);
		placebeans = new ArrayList<>();
		dbSearch = new DBSearch(ExhibitorProductS.this);
		// A flg ending in "guancang" selects places by category through the placecategory link
		// table; any other value selects by place hierarchy.
		if(flg.endsWith("guancang"))
		{
			int categoryid = intent.getIntExtra("categoryid", 0);
			sql = "select p.* from place p ,placecategory pc where p.[placeid] = pc.[placeid] and pc.[categoryid]=" + categoryid;
			 
		}else
		{
			// When the place is its own parent and not 0, it is a top-level entry: the query
			// gathers places of type 2 whose parent is any direct child of it. The loop adds
			// "parentid = X or " for each child and repeats the last clause to close the chain, so
			// children 5 and 6 give "(parentid = 5 or parentid = 6 or parentid = 6)".
			if(placeid == parentid && placeid!=0)
			{
				//查询出placebeans 
				String sql1 = "select * from place where parentid = "+parentid;
				List<PlaceBean> placebeans_Fathers =  dbSearch.getPlaceBeans(sql1);
				sql = "select * from place where placetypeid = 2 and (";
				for(int i = 0 ;i < placebeans_Fathers.size() ;i ++)
				{
					sql+="parentid = " + placebeans_Fathers.get(i).getPlaceid() + " or ";
					if(i== placebeans_Fathers.size() -1)
					{
						sql+="parentid = " + placebeans_Fathers.get(i).getPlaceid();
					}
				}
				sql+= ")";
				System.out.println("拼凑的SQL：" + sql );
			}else {
				// Otherwise only the direct children of placeid are listed.
				sql = "select * from place where parentid = " + placeid;
			}
		}
		System.out.println("parentid:" + parentid );
		System.out.println("Sql:" + sql );
		// The whole result is kept in memory; paging only limits how many tiles are built, not how
		// many rows are read.
		placebeans = dbSearch.getPlaceBeans(sql);
		if(placebeans.size()>0)
		{

		}else {
			Toast.makeText(ExhibitorProductS.this, "没有数据", Toast.LENGTH_SHORT).show();
		}
		// Draws page 1, that is items 0 to 9 with the default count of 10.
		addImage(current_page, count);
	}

	/**
	 * Builds tiles for indices (current_page-1)*count up to current_page*count-1 and skips any
	 * past the end of placebeans; with 23 places, page 3 covers 20 to 29 but builds only 20, 21
	 * and 22. itemCount keeps rising across pages, so the columns keep alternating.
	 */
	private void addImage(int current_page, int count)
	{
		for(int j = (current_page - 1) * count; j < current_page * count; j++)
		{	
			if(j<placebeans.size())
				
			{
				addBitMapToImage(placebeans.get(j).getPlaceid(), placebeans.get(j).getImageid1(), itemCount, j,
						placebeans.get(j).getTitle());
				itemCount++;
			}
		}
		

	}

	/**
	 * Inflates one tile, loads its image and sets its caption, then adds it to the left column
	 * when order is even and to the right column when order is odd. position is the index into
	 * placebeans and is stored as the view tag so the click handler can find the bean.
	 */
	public void addBitMapToImage(int placeid,final String imageid, final int order, final int position,String title)
	{
		View view = View.inflate(ExhibitorProductS.this, R.layout.exhibitor_products_item, null);
		final ImageView imageView = (ImageView)view.findViewById(R.id.ExhibitorProducts_item_image);
		// The image box is first sized to half the screen width minus 7 dp using a 620 by 620
		// ratio, then resized from the real bitmap's width and height once the asset loader
		// delivers it.
		resetImageHeight(imageView, Variable.ScreenWidth/2-DensityUtil.DipToPixels(getApplicationContext(),7),620,620);
		BelmerixAssetsLoader.loadImageAsset(context, imageView, imageid,new BelmerixOnLoadedListener()
		{			
			@Override
			public void OnLoaded(Bitmap bitmap)
			{
				int height=bitmap.getHeight();    
		        int width=bitmap.getWidth();  //获取原图的高和宽
		         resetImageHeight(imageView, Variable.ScreenWidth/2-DensityUtil.DipToPixels(getApplicationContext(),7),width,height);
			}
		}, true);


		Button button = (Button)view.findViewById(R.id.ExhibitorProducts_item_text);
		String contentString = translateTool.translate(title);
		//placeid 为 1947 时在标题后显示图标
		if(placeid==1947){
			contentString += "替换";
			SpannableString spannableString = new SpannableString(contentString);
			Drawable drawable_right = getResources().getDrawable(R.drawable.tebie3);
			drawable_right.setBounds(0,0,drawable_right.getIntrinsicWidth(),drawable_right.getIntrinsicHeight());
			ImageSpan imageSpan_right = new ImageSpan(drawable_right, ImageSpan.ALIGN_BASELINE);
			System.out.println("内容：" + contentString);
			spannableString.setSpan(imageSpan_right, contentString.indexOf("替"), contentString.indexOf("换")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			button.setText(spannableString);
		}else{
			button.setText(contentString);
		}
		//设置按钮文字字体
		button.setTypeface(MConfig.fontFace_fzlthj);
		view.setTag(position);
		if(order % 2 == 0)
		{
			myLinearLayout1.addView(view);
		} else if(order % 2 == 1)
		{
			myLinearLayout2.addView(view);
		}
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					Intent intent=new Intent(ExhibitorProductS.this,ExhibitorProductDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen gets the place id through its static field and also the
					// whole bean as a serializable extra, both looked up by the tile's tag.
					ExhibitorProductDetailActivity.placeid=placebeans.get((Integer) v.getTag()).getPlaceid();
					bundle.putSerializable("placebean", placebeans.get((Integer)v.getTag()));
					intent.putExtras(bundle);
					intent.putExtra("title", titletex);
					intent.putExtra("flg", "ExhibitorProductS");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		view.startAnimation(showViewAnimation);

	}	
	
	
	 /**
	  * Returns a new ARGB_8888 copy of bitmap whose corners are rounded with a radius of pixels.
	  * An opaque rounded rectangle is drawn on a transparent canvas, then the bitmap is drawn with
	  * SRC_IN, so its pixels are kept only where that rectangle is.
	  */
	 public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {       
	      Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);        
	      Canvas canvas = new Canvas(output);               
	      final int color = 0xff424242;
	      final Paint paint = new Paint();        
	      final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());        
	      final RectF rectF = new RectF(rect);               
	      final float roundPx = pixels;               
	      paint.setAntiAlias(true);        
	      canvas.drawARGB(0, 0, 0, 0);        
	      paint.setColor(color);        
	      canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));        
	      canvas.drawBitmap(bitmap, rect, rect, paint);        
	      return output; 
	 }

	/**
	 * Reads the first panorama row for placeid into a PanoramaBean and opens its equirectangular
	 * image through loadImageTo360; when there is no row it shows a toast instead.
	 */
	private void setimagePath()
	{
		PanoramaBean bean = new PanoramaBean();
		dbSearch.getPanoramaBeans();
		String sql = "select * from panorama  where placeid = " + placeid;
		db = MyDatabase.getInstance(this);
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			bean.setPanoramaid(cursor.getInt(cursor.getColumnIndexOrThrow("panoramaid")));
			bean.setImageid_equirect(cursor.getString(cursor.getColumnIndexOrThrow("imageid_equirect")));
			bean.setPlaceid(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
			bean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			loadImageTo360(bean.getImageid_equirect());
		}else {
			Toast.makeText(this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid)
	{
		// The image is looked for as imageid plus ".png" in the download folder;
		// Drawable.createFromPath returns null when that file is missing or cannot be decoded, and
		// that leads to a download instead of opening the viewer.
		String path = Variable.imagedownloadPath + imageid + ".png";
		Drawable drawable = Drawable.createFromPath(path);
		if(drawable == null)
		{
			//本地没有图片时下载
			DownloadImage imageLoader = new DownloadImage(this, path);
			SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
			// The download URL carries the token saved in the "sp" preferences, or an empty string
			// if none is stored.
			String url = URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server, Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid);
			imageLoader.execute(url, path);
		}else {
			Intent intent = new Intent(this, PanoramaGL_360.class);
			intent.putExtra("imagePath", path);
			startActivity(intent);
		}
	}
	 
	
	 private class TouchListenerImpl implements View.OnTouchListener {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean flag = false;
			    switch (event.getAction())
			    {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						
						
						int scrollY = view.getScrollY();
						int height = view.getHeight();
						int scrollViewMeasuredHeight = myScrollView.getChildAt(0).getMeasuredHeight();
						
						if(scrollY== 0 && i==1)
						{
							System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);
							i++;
						}
						// The view is at its bottom when the scroll offset plus the visible height
						// equals the measured height of the scroll view's single child; for 1920
						// px of content in a 1200 px view, that means scrollY = 720.
						if((scrollY+height)==scrollViewMeasuredHeight)
						{
							endttime = System.currentTimeMillis();
							System.out.println("滑动到了底部 scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
							System.out.println(current_page+"---"+count);
							// At most one page is added per 2000 ms, because a single drag fires
							// many move events at the bottom. If current_page*count already covers
							// the list (for example 2*10 >= 18), nothing loads; otherwise the next
							// page is added.
							if((endttime-starttime)>=2000){
								if((current_page*count)>=placebeans.size()){
									Toast.makeText(ExhibitorProductS.this, "下面没内容了...",Toast.LENGTH_SHORT).show();
								}else{
									current_page ++;
									Toast.makeText(ExhibitorProductS.this, "玩命加载中...",Toast.LENGTH_SHORT).show();
									addImage(current_page, count);
								}
								// The timer is reset after either outcome, so the end-of-list
								// toast is also throttled.
								starttime = endttime;
								
							}
							
						}
						break;
				}
			    return flag;
			}
	    	 
	     }

}
