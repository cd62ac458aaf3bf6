/*
 * Shows a swipeable guide through the child places of one parent place read from the local
 * database, one page per place with its image, translated title and HTML description. Each page
 * change updates the shared fields index and placeBean, then reruns the panorama lookup, rebuilds
 * the audio player and re-checks the panorama URL in that order. Two bottom bars are stacked at
 * the same spot, one with an audio button and one without, and showbottom makes exactly one
 * visible depending on whether the place has an audio file. Audio comes from a downloaded file, a
 * bundled asset or a fresh download, and the activity itself is posted as a Runnable to move the
 * seek bar while playing. The panorama button either opens an external URL or shows a stored
 * equirectangular image in PanoramaGL_360.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.museum.adapter.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.museum.myviews.ViewPagerProgressBar;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedMp3Listener;
import cn.net.belmerix.util.DownLoadMp3;
import cn.net.belmerix.util.DownloadImage;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that run() can be posted to handler and reschedule itself every 100 ms to
 * keep the seek bar in step with playback.
 */
public class StartGuideActivity extends ParentActivity implements Runnable {
	private SeekBar seekBar;
	private TextView content;
	private LinearLayout start_textshow_bg;
	private ViewPager viewpager;
	private ProgressDialog dialog;
	private String url;
	private String path;
	private DBSearch dbSearch;
	private MediaPlayer mediaPlayer;
	/**
	 * Position of the current page in placebeans; only onPageSelected changes it, and setimagePath
	 * reads it to find the panorama.
	 */
	private int index = 0;
	private TextView title_text;
	/**
	 * Together a three-state toggle for the audio button: both false means idle (the next press
	 * loads and starts), playing means running, playing_go_on means paused (the next press
	 * resumes).
	 */
	private boolean playing, playing_go_on;
	private TranslateTool translateTool;
	private Animation animation_up, animation_down;
	private ScrollView content_scrollview;
	private PlaceBean placeBean;
	private List<ImageView> views;
	private List<PlaceBean> placebeans;
	private Handler handler;
	/**
	 * Tells playmp3 whether path is an asset-relative name to reopen through getAssets() or a
	 * filesystem path.
	 */
	private boolean mp3fromAssets ;
	private int parentid;
	private String title;
	private View playbutton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mp3fromAssets =false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startguide);
		initOtherActivityTitle();
		initMuseumTitle(null);
		// init must run first, because setinitData uses btn360, layout_main and the text views
		// that init looks up and builds.
		init();
		setinitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Callbacks are removed before release so that a posted run() never queries a released
		// player.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			handler.removeCallbacks(this);
			mediaPlayer.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Moves a running player to the paused state, so a later press of the audio button resumes
		// instead of restarting from the beginning.
		if (playing) {
			mediaPlayer.pause();
			handler.removeCallbacks(this);
			this.playing_go_on = true;
			this.playing = false;
		}
	}

	/**
	 * Panorama URL of the current page taken from its subtitle; null when the page has none.
	 */
	private String url360 = null;
	private RelativeLayout layout_main;
	ViewPagerProgressBar viewPagerProgressBar;
	RelativeLayout layout_bottom0, layout_bottom1;
	/**
	 * All derived from the screen size; for a 1080x1920 screen the bar is 1080 by about 224.7 px
	 * and each button 108 by about 152.2 px (width times 155/110).
	 */
	float bottom_layout_w, bottom_layout_h, bottom_btn_w, bottom_btn_h;
	/**
	 * Both bar builders assign it; since init builds bar 1 last, it ends up holding the panorama
	 * button of bar 1, and check360 enables or disables that button.
	 */
	Button btn360;

	private void init() {
		handler = new Handler();
		bottom_layout_w = Variable.ScreenWidth;
		bottom_layout_h = Variable.ScreenHeight * 55.0f / 470.0f;
		bottom_btn_w = Variable.ScreenWidth / 10.0f;
		bottom_btn_h = bottom_btn_w * 155.0f / 110.0f;
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// The pager leaves one button height free at the bottom; with the example sizes that is
		// 1920 - 152.18, cast to 1767 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Variable.ScreenWidth, (int) (Variable.ScreenHeight - bottom_btn_h));
		viewpager.setLayoutParams(params);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		content = (TextView) findViewById(R.id.content);
		content.setTypeface(MConfig.fontFace_fzlthj);
		title_text = (TextView) findViewById(R.id.title_text);
		content_scrollview = (ScrollView) findViewById(R.id.content_scrollview);
		start_textshow_bg = (LinearLayout) findViewById(R.id.start_textshow_bg);
		initBottom_0();
		initBottom_1();
	}

	/**
	 * Builds the bar without the audio button: map, exhibits, description and panorama.
	 */
	private void initBottom_1() {
		RelativeLayout layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		LayoutParams params = new LayoutParams((int) bottom_layout_w,
				(int) bottom_layout_h);
		layout_bottom1 = new RelativeLayout(context);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		layout_bottom1.setLayoutParams(params);
		layout_bottom1.setBackgroundColor(Color.BLACK);
		// A click listener makes the bar clickable, so taps on its empty area are consumed and do
		// not reach the views beneath it.
		layout_bottom1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		layout_main.addView(layout_bottom1);
		// The drawable ids double as view ids, which lets one shared listener switch on v.getId().
		int[] resids = new int[] { R.drawable.hall_map, R.drawable.hall_sample,
				R.drawable.hall_des, R.drawable.hall_360 };
		OnClickListener bottom_item_onclickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.drawable.hall_360:// 全景
					dialog360();
					break;
				case R.drawable.hall_des:// 介绍
					// Shows the description with a slide-up animation over a black background at
					// alpha 160 of 255, or hides it with a slide-down and a transparent
					// background; the back key can also hide it.
					if (isShowIntroduce) {
						content_scrollview.setVisibility(View.GONE);
						content_scrollview.startAnimation(animation_down);
						isShowIntroduce = false;
						start_textshow_bg.setBackgroundColor(0x00000000);
					} else if (!isShowIntroduce) {
						content_scrollview.setVisibility(View.VISIBLE);
						content_scrollview.startAnimation(animation_up);
						isShowIntroduce = true;
						start_textshow_bg.setBackgroundColor(Color.BLACK);
						start_textshow_bg.getBackground().setAlpha(160);

					}
					break;
				case R.drawable.hall_map:
					Intent intent = new Intent(StartGuideActivity.this,
							MapActivity.class);
					try {
						// A missing or non-numeric map id lands in the catch as -1, and the check
						// below then opens no map; "3", for example, opens map 3.
						Variable.currentMapID = Integer.parseInt(placeBean
								.getMapid());
					} catch (Exception ex) {
						ex.printStackTrace();
						Variable.currentMapID = -1;
					}
					Log.e(TAG, "start map mapid:" + Variable.currentMapID);
					if (Variable.currentMapID >= 0) {
						intent.putExtra(
								"title",
								translateTool.translate(placeBean
										.getTitle()));
						intent.putExtra("flag", "mapChoose");
						ActivityStartManager.startActivity(
								StartGuideActivity.this, MapActivity.class, intent);
					}
					break;
				case R.drawable.hall_sample:
					Intent intent_sample_s = new Intent(StartGuideActivity.this,
							ExhibitorProductS.class);
					// Same extras as the page images send when tapped, so both routes open the
					// exhibit list for the current place.
					intent_sample_s.putExtra("imageid", image360id);
					intent_sample_s.putExtra("placeid", placeBean.getPlaceid());
					intent_sample_s.putExtra("parentid", parentid);
					intent_sample_s.putExtra("title", title);
					intent_sample_s.putExtra("flg", "start");
					ActivityStartManager.startActivity(StartGuideActivity.this,
							ExhibitorProductS.class, intent_sample_s);
					break;

				}
			}
		};
		int margeleft = 0;
		for (int i = 0; i < resids.length; i++) {
			// Each button adds one equal gap of (width - n*buttonWidth)/(n+1); with 1080 px, 4
			// buttons of 108 px the gap is 129.6, and the int compound assignment truncates so the
			// left edges fall at 129, 366, 603 and 840.
			margeleft += ((Variable.ScreenWidth - (resids.length * bottom_btn_w)) / (resids.length + 1));
			LayoutParams pars = new LayoutParams((int) bottom_btn_w,
					(int) bottom_btn_h);
			Button btn = new Button(this);
			pars.alignWithParent = true;
			pars.addRule(RelativeLayout.CENTER_VERTICAL);
			pars.setMargins(margeleft, 0, 0, 0);
			btn.setLayoutParams(pars);
			btn.setBackgroundResource(resids[i]);
			btn.setId(resids[i]);
			btn.setOnClickListener(bottom_item_onclickListener);
			layout_bottom1.addView(btn);
			margeleft += bottom_btn_w;
			if(i == resids.length-1){
				btn360 = btn;
			}
		}
	}

	/**
	 * Builds the bar with the audio button first, followed by the same four buttons as bar 1 and a
	 * click handler that also covers audio.
	 */
	private void initBottom_0() {
		RelativeLayout layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		LayoutParams params = new LayoutParams((int) bottom_layout_w,
				(int) bottom_layout_h);
		layout_bottom0 = new RelativeLayout(context);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		layout_bottom0.setLayoutParams(params);
		layout_bottom0.setBackgroundColor(Color.BLACK);
		layout_bottom0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		layout_main.addView(layout_bottom0);
		int[] resids = new int[] {R.drawable.hall_mp3, R.drawable.hall_map, R.drawable.hall_sample,
				R.drawable.hall_des, R.drawable.hall_360 };
		OnClickListener bottom_item_onclickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.drawable.hall_mp3:// 介绍录音
					playmp3();
					break;
				case R.drawable.hall_360:// 全景
					dialog360();
					break;
				case R.drawable.hall_des:// 介绍
					if (isShowIntroduce) {
						content_scrollview.setVisibility(View.GONE);
						content_scrollview.startAnimation(animation_down);
						isShowIntroduce = false;
						start_textshow_bg.setBackgroundColor(0x00000000);
					} else if (!isShowIntroduce) {
						content_scrollview.setVisibility(View.VISIBLE);
						content_scrollview.startAnimation(animation_up);
						isShowIntroduce = true;
						start_textshow_bg.setBackgroundColor(Color.BLACK);
						start_textshow_bg.getBackground().setAlpha(160);
					}
					break;
				case R.drawable.hall_map:
					Intent intent = new Intent(StartGuideActivity.this,
							MapActivity.class);
					try {
						Variable.currentMapID = Integer.parseInt(placeBean
								.getMapid());
					} catch (Exception ex) {
						ex.printStackTrace();
						Variable.currentMapID = -1;
					}
					Log.e(TAG, "start map mapid:" + Variable.currentMapID);
					if (Variable.currentMapID >= 0) {
						intent.putExtra(
								"title",
								translateTool.translate(placeBean
										.getTitle()));
						intent.putExtra("flag", "mapChoose");
						ActivityStartManager.startActivity(
								StartGuideActivity.this, MapActivity.class, intent);
					}
					break;
				case R.drawable.hall_sample:
					Intent intent_sample_s = new Intent(StartGuideActivity.this,
							ExhibitorProductS.class);
					intent_sample_s.putExtra("imageid", image360id);
					intent_sample_s.putExtra("placeid", placeBean.getPlaceid());
					intent_sample_s.putExtra("parentid", parentid);
					intent_sample_s.putExtra("title", title);
					intent_sample_s.putExtra("flg", "start");
					ActivityStartManager.startActivity(StartGuideActivity.this,
							ExhibitorProductS.class, intent_sample_s);
					break;

				}
			}
		};
		int margeleft = 0;
		for (int i = 0; i < resids.length; i++) {
			// With five buttons the gap is (1080 - 540)/6 = 90, giving left edges at 90, 288, 486,
			// 684 and 882 on a 1080 px screen.
			margeleft += ((Variable.ScreenWidth - (resids.length * bottom_btn_w)) / (resids.length + 1));
			LayoutParams pars = new LayoutParams((int) bottom_btn_w,
					(int) bottom_btn_h);
			Button btn = new Button(this);
			if(i == 0 ){
				// The first button is the audio button; initMp3 enables it and the mp3 loader
				// receives it.
				playbutton = btn ;
			}
			pars.alignWithParent = true;
			pars.addRule(RelativeLayout.CENTER_VERTICAL);
			pars.setMargins(margeleft, 0, 0, 0);
			btn.setLayoutParams(pars);
			btn.setBackgroundResource(resids[i]);
			btn.setId(resids[i]);
			btn.setOnClickListener(bottom_item_onclickListener);
			layout_bottom0.addView(btn);
			margeleft += bottom_btn_w;
			if(i == resids.length-1){
				btn360 = btn;
			}
		}
	}

	/**
	 * Advances the toggle: idle loads path and starts, playing pauses, paused resumes; a null path
	 * does nothing beyond the log and toast.
	 */
	void playmp3() {
		Log.e(TAG, "播放:" + path);
		Toast.makeText(context, "播放地址:" + path, Toast.LENGTH_LONG).show();
		if (path != null) {
			if (playing == false && playing_go_on == false) {
				// reset is needed because initMp3 may already have given this player a data
				// source, and setting another without reset throws IllegalStateException.
				mediaPlayer.reset();
				try {
					if(mp3fromAssets){
						AssetFileDescriptor fileDescriptor = getAssets()
								.openFd(path);
						mediaPlayer.setDataSource(
								fileDescriptor.getFileDescriptor(),
								fileDescriptor.getStartOffset(),
								fileDescriptor.getLength());
					}else{
						mediaPlayer.setDataSource(path);
					}
					mediaPlayer.prepare();
					mediaPlayer.start();
					// Starts the seek-bar updates; any exception above only logs, so playing stays
					// false and the next press tries loading again.
					handler.post(this);
					playing = true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (playing == true) {
				Log.e(TAG, "暂停");
				mediaPlayer.pause();
				handler.removeCallbacks(this);
				this.playing_go_on = true;
				this.playing = false;
			} else if (playing_go_on == true) {
				Log.e(TAG, "继续");
				mediaPlayer.start();
				handler.post(this);
				this.playing = true;
				this.playing_go_on = false;
			}
		}

	}

	/**
	 * Whether the description panel is showing; the description buttons of both bars and the back
	 * key toggle it.
	 */
	private boolean isShowIntroduce = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open description panel (without animation) and consumes the key;
		// only otherwise does it go on to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowIntroduce == true) {
			content_scrollview.setVisibility(View.GONE);
			isShowIntroduce = false;
			start_textshow_bg.setBackgroundColor(0x00000000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the child places, builds one image page per place and sets up the first page, since
	 * onPageSelected only runs when the page changes.
	 */
	private void setinitData() {

		placebeans = new ArrayList<PlaceBean>();
		views = new ArrayList<ImageView>();
		dbSearch = new DBSearch(this);
		translateTool = new TranslateTool(this);
		Intent intent = getIntent();
		parentid = intent.getIntExtra("parentid", 0);
		title = intent.getStringExtra("title");
		title = translateTool.translate(title);
		// Excludes the parent row itself and keeps the stored order; for parentid 12 the query
		// ends "parentid=12 and placeid<>parentid order by sequence".
		String sql = "select * from place where parentid="+parentid +" and placeid<>parentid order by sequence";
		Log.e(TAG, "sql:"+sql);
		placebeans = dbSearch.getPlaceBeans(sql);
		// The first row is read directly, so at least one child place is expected.
		placeBean = placebeans.get(0);
		title_text.setText(translateTool.translate(placeBean.getTitle()));
		title_text.setVisibility(View.VISIBLE);
		// select360 must come before check360, which reads the has360 value it sets.
		select360(placeBean.getPlaceid());
		check360(placeBean);
		animation_up = AnimationUtils.loadAnimation(this, R.anim.shangyi);
		animation_down = AnimationUtils.loadAnimation(this, R.anim.xiayi);
		for (int i = 0; i < placebeans.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The heritage image shows until the asset loader replaces it with the place's own
			// image.
			imageView.setImageResource(R.drawable.heritage);
			BelmerixAssetsLoader.loadImageAsset(context, imageView,
					placebeans.get(i).getImageid1(), true);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			views.add(imageView);
		}
		content.setText(Html.fromHtml(translateTool.translate(placebeans.get(0)
				.getDescription())));

		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(views));

		// White and blue colours, placed as a 50 px strip on top of the main layout and fed scroll
		// offsets by onPageScrolled.
		viewPagerProgressBar = new ViewPagerProgressBar(this, viewpager,
				Color.argb(255, 255, 255, 255), Color.argb(255, 12, 173, 254));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewPager.LayoutParams.MATCH_PARENT, 50);
		params.alignWithParent = true;
		params.setMargins(0, 0, 0, 0);
		viewPagerProgressBar.setLayoutParams(params);
		layout_main.addView(viewPagerProgressBar);

		// Sets up audio and chooses the bottom bar for the first page.
		initMp3(placeBean);

		viewpager.setOnPageChangeListener(onPageChangeListener);

		for (int i = 0; i < views.size(); i++) {
			// Tapping a page image opens the exhibit list for the current place, the same as the
			// exhibits button.
			views.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_sample_s = new Intent(StartGuideActivity.this,
							ExhibitorProductS.class);
					intent_sample_s.putExtra("imageid", image360id);
					intent_sample_s.putExtra("placeid", placeBean.getPlaceid());
					intent_sample_s.putExtra("parentid", parentid);
					intent_sample_s.putExtra("title", title);
					intent_sample_s.putExtra("flg", "start");
					startActivity(intent_sample_s);
				}
			});
		}

	}

	private String image360id;

	/**
	 * The translated subtitle doubles as the panorama URL. Null, empty or shorter than 5
	 * characters means there is no panorama URL, so url360 is cleared and the button is enabled
	 * only when the page has a panorama of its own (select360 must have run for the page).
	 */
	private void check360(PlaceBean placeBean) {
		String subtitle = translateTool.translate(placeBean.getSubtitle());
		if (subtitle == null) {
			btn360.setEnabled(has360);
			url360 = null;
		} else if (subtitle.equals("") || subtitle.length() < 5) {
			btn360.setEnabled(has360);
			url360 = null;
		} else {
			btn360.setEnabled(true);
			url360 = subtitle;
		}
	}

	/**
	 * Sets has360 to whether the panorama table has any row for this place.
	 */
	private void select360(int placeid) {
		dbSearch.getPanoramaBeans();
		String sql = "select * from panorama  where placeid = " + placeid
				+ " order by sequence ";
		db = MyDatabase.getInstance(StartGuideActivity.this);
		Cursor cursor = db.rawQuery(sql, null);
		has360 = cursor.getCount() > 0;
		cursor.close();
	}

	/** Whether the current page has a panorama of its own (table panorama). */
	private boolean has360;

	/**
	 * Both bars occupy the same bottom position, so this hides one and shows the other; true
	 * selects the bar with the audio button.
	 */
	private void showbottom(boolean havemp3) {
		if (havemp3) {
			//全部显示 ---
			layout_bottom0.setVisibility(View.VISIBLE);
			layout_bottom1.setVisibility(View.INVISIBLE);
		} else {
			//隐藏mp3 ---
			layout_bottom0.setVisibility(View.INVISIBLE);
			layout_bottom1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the toggle to idle and stops and releases the current player before building a new
	 * one for this place. Source priority: downloaded file, then bundled asset files/<id>.mp3,
	 * then a download. A file id of 0 or less means no audio, and the bar without the audio button
	 * is shown.
	 */
	private void initMp3(PlaceBean placeBean) {
		seekBar.setProgress(0);
		playing = false;
		playing_go_on = false;
		// The old player is stopped and released before being replaced; a still-pending run() then
		// sees the new idle player and stops rescheduling.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		FileBean filebean = dbSearch.getFileByPlaceid(placeBean.getPlaceid() + "");
		if (filebean != null && filebean.getFileid() > 0) { // 網絡存在的地址
			
			SharedPreferences sp = this.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			// Download URL built from the server, file id and the token saved in preferences, or
			// an empty token if none is saved.
			url = URLSet.getfile(Variable.Server, filebean.getFileid() + "",
					sp.getString("token", ""));

			String mp3name_assets = "files/" + filebean.getFileid() + ".mp3";
			// 本地地址
			path = Variable.imagedownloadPath + filebean.getFileid() + ".mp3";
			Log.w(TAG, "URL:" + url);
			Log.w(TAG, "mp3path:" + path);
			// 如果本地已经存在的状态
			File file = new File(path);
			// A file downloaded earlier is prepared here, although playmp3 still resets and
			// reloads it on the first press.
			if (file.exists()) {
				Log.e(TAG, "文件存在");
				// Replaces the download URL with the local path, which is also what path already
				// holds.
				url = path;
				showbottom(true);
				playbutton.setEnabled(true);
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
					mp3fromAssets = false ;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					showbottom(true);
					// Once the asset opens, path holds the asset-relative name, which playmp3()
					// reopens through getAssets() when mp3fromAssets is true.
					AssetFileDescriptor fileDescriptor = getAssets().openFd(mp3name_assets);
					mediaPlayer.setDataSource(
							fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					path = mp3name_assets;
					//如果没有异常 就是设置了默认的assets文件作为本地文件
					mp3fromAssets = true ;
				}catch(Exception e){
					// Reached when no bundled asset exists; path still holds the download path,
					// which is where playmp3 will look.
					showbottom(true);
					Log.e(TAG, "下载音乐");
					mp3fromAssets = false ;
					// When the loader reports the file at its path, the player is prepared and
					// playmp3 is called, so a finished download starts playing at once from the
					// idle state.
					BelmerixOnLoadedMp3Listener listener = new BelmerixOnLoadedMp3Listener() {
						@Override
						public void OnLoaded(String path) {
							File file = new File(path);
							if (file.exists()) {
								Log.e(TAG, "listener 文件存在");
								try {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(path);
									mediaPlayer.prepare();
									playmp3();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					};
					// The audio button and the download target path go to the loader along with
					// the callback.
					BelmerixAssetsLoader.loadMp3(context, playbutton, url, path,
							null, listener);
				}
			}
		} else { // 不存在的
			showbottom(false);
		}
	}

	/**
	 * Does nothing without a panorama URL or a panorama of the page. Otherwise it asks for
	 * confirmation first, since the panorama loads a lot of data, then opens url360 with
	 * ACTION_VIEW, or without a URL the page's panorama in PanoramaGL_360.
	 */
	protected void dialog360() {
		if ((url360 == null || url360.equals("")) && !has360)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(StartGuideActivity.this);
		builder.setMessage("即将进入虚拟导览，加载内容会使用较多流量，请使用WiFi网络。");
		builder.setTitle("提示");
		builder.setPositiveButton("进入",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// url360 is checked again at tap time; without a URL the page's stored
						// panorama image is used instead.
						if (url360 == null || url360.equals("")) {
							setimagePath();
							return;
						}
						Uri uri = Uri.parse(url360);
						// ACTION_VIEW passes the URL to whichever installed app handles it.
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Reads the first panorama row for the page at index and opens its equirectangular image, or
	 * shows a toast when the page has none.
	 */
	private void setimagePath() {
		PanoramaBean bean = null;
		dbSearch.getPanoramaBeans();
		String sql = "select * from panorama  where placeid = "
				+ placebeans.get(index).getPlaceid();
		db = MyDatabase.getInstance(StartGuideActivity.this);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			bean = new PanoramaBean();
			bean.setPanoramaid(cursor.getInt(cursor
					.getColumnIndexOrThrow("panoramaid")));
			bean.setImageid_equirect(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid_equirect")));
			bean.setPlaceid(cursor.getString(cursor
					.getColumnIndexOrThrow("placeid")));
			bean.setSequence(cursor.getString(cursor
					.getColumnIndexOrThrow("sequence")));
			bean.setTitle(cursor
					.getString(cursor.getColumnIndexOrThrow("title")));
			loadImageTo360(bean.getImageid_equirect());
		} else {
			Toast.makeText(StartGuideActivity.this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps index and placeBean in step with the visible page, and refreshes text, panorama state
	 * and audio for it.
	 */
	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			index = position;

			content.setText(Html.fromHtml(translateTool.translate(placebeans
					.get(index).getDescription())));
			placeBean = placebeans.get(index);
			Log.e(TAG, "placeBean.getTitle():" + placeBean.getTitle()
					+ "\nplaceBean:" + placeBean.toString());
			title_text.setText(translateTool.translate(placeBean.getTitle()));
			// Order matters: select360 sets has360, initMp3 resets audio and picks the bar, and
			// check360 then reads has360.
			select360(placeBean.getPlaceid());
			initMp3(placeBean);
			// 检查展品可否看虚拟导览
			check360(placeBean);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Forwards scroll offsets so the progress strip tracks swipes continuously, not only
			// on page selection.
			viewPagerProgressBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Sets the seek bar to percent played, e.g. 30000 ms of 120000 gives 25, and reschedules
	 * itself while playing; after a pause or the end of playback it stops posting.
	 */
	@Override
	public void run() {
		if (mediaPlayer.isPlaying()) {
			seekBar.setProgress((mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
					.getDuration()));
			handler.postDelayed(this, 100);
		}
	}

	/**
	 * Background thread that starts a DownLoadMp3 task for the audio button and the progress
	 * dialog field.
	 */
	class downloadMP3 extends Thread {
		private FileBean bean;

		public downloadMP3(FileBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			super.run();
			DownLoadMp3 downloadmp3 = new DownLoadMp3(playbutton, dialog);
			// Reads the url field at run time, so it downloads whatever URL initMp3 last set.
			downloadmp3.execute(url, bean.getFileid() + "");
		}
	}

	/**
	 * Shows a panorama image stored as <download dir><imageid>.png in PanoramaGL_360 when it can
	 * be decoded; otherwise it starts two downloads for the image and does not open the viewer in
	 * this call.
	 */
	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid) {
		String path = Variable.imagedownloadPath + imageid + ".png";
		Drawable drawable = Drawable.createFromPath(path);
		if (drawable == null) {
			DownloadImage imageLoader = new DownloadImage(
					StartGuideActivity.this, path);
			SharedPreferences sp = this.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid,
					sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server,
					Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid);
			imageLoader.execute(url, path);
		} else {
			Intent intent = new Intent(StartGuideActivity.this,
					PanoramaGL_360.class);
			intent.putExtra("imagePath", path);
			startActivity(intent);
		}
	}
}
