/*
 * Shows four fixed images in a ViewPager that turns by itself every three seconds, with a dot per
 * page marking the current one. onCreate runs init first, which creates the lists and finds the
 * pager, then setinitData, which fills them, sets the adapter and listener and posts the activity
 * itself to a Handler as the Runnable. run moves to page index and reposts itself; onPageSelected
 * writes index back, and onDestroy removes the pending post.
 */
package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.museum.adapter.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MustKnowActivity extends ParentActivity implements Runnable {


	/**
	 * 封装滑动图片的每项
	 */
	private  List<ImageView> imageviews;
	private int [] imageids = {R.drawable.ts0,R.drawable.ts1,R.drawable.ts2,R.drawable.ts3};
	/****无限轮播***/
	private Handler handler;
	/**
	 * Next page run will show; onPageSelected also sets it, so a swipe changes where the rotation
	 * goes on from.
	 */
	private int index;
	/** 导航小点 */
	private List<ImageView> dians_list;
	private ViewPager viewpager;
	/** 标题*/
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know);
		init();
		setinitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(this);
	}

	private void setinitData() {

		textview = (TextView)findViewById(R.id.textview);
		textview.setText(getString(R.string.know));
		textview.setTypeface(MConfig.fontFace_fzltch);
		
		for (int i = 0; i < imageids.length; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setImageResource(imageids[i]);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageviews.add(imageview);

			ImageView point = new ImageView(this);
			point.setPadding(5, 0, 0, 0);
			// Only the first dot starts as the selected dian2, matching page 0 being shown first.
			if (i == 0) {
				point.setImageResource(R.drawable.dian2);
			} else {
				point.setImageResource(R.drawable.dian);
			}
			dians_list.add(point);

		}
		

		//为viewpager设置适配器
		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(imageviews));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) { 
				index = position;
				// The selected page's dot gets dian2 and every other dot dian, so exactly one is
				// marked.
				for (int i = 0; i < dians_list.size(); i++) {
					if (position == i) {
						dians_list.get(i).setImageResource(R.drawable.dian2);
					} else {
						dians_list.get(i).setImageResource(R.drawable.dian);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		/** 无限轮播 */
		handler = new Handler();
		handler.post(this);
	}

	private void init(){
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("关于我们");

		imageviews = new ArrayList<ImageView>();
		dians_list = new ArrayList<ImageView>();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	/**
	 * 无线轮播
	 */
	@Override
	public void run() {

		// With four images, index 0 to 3 shows that page and steps on; at 4 it goes back to page 0
		// and resets index to 0.
		if (index <= imageids.length-1) {
			viewpager.setCurrentItem(index);// 跳到第index个页面
			index++;
		} else if (index > imageids.length-1) {
			viewpager.setCurrentItem(0);
			index = 0;
		}
		handler.postDelayed(this, 3000);// 每隔3秒切换一页
	}
}
