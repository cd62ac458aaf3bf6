/*
 * Shows the detail screen for one exhibit place. It loads the place record from the local
 * database, fills a paged image gallery with a matching thumbnail strip, shows the translated
 * title and description, and plays the place's audio guide. onCreate builds two alternative bottom
 * button bars before setinitData reads the record, because that step presets their collect buttons
 * and initMp3 picks which bar to show. Playback is a small state machine over the playing and
 * playing_go_on flags, driven by the audio button through playMp3. The activity is also a Runnable
 * posted to its Handler to cycle gallery animations every ten seconds, and it publishes its place
 * id and visibility through static fields while resumed.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.museum.adapter.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.museum.main.data.CollectionControl;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.museum.photowall.PhotoViewer;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedMp3Listener;
import cn.net.belmerix.util.DataObject;
import cn.net.belmerix.util.DownLoadMp3;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.ble.BleControl;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the activity itself is the task posted to handler for the gallery
 * animation cycle; handler.removeCallbacks(this) is what ends that cycle.
 */
@SuppressLint("ClickableViewAccessibility")
public class ExhibitorProductDetailActivity extends ParentActivity implements Runnable {
	/**
	 * Server address built by URLSet.getfile for the audio file, replaced by the local path when
	 * that file already exists.
	 */
	private String url;
	private ImageView btn_ble_new;
	/**
	 * Current audio source for playMp3: a local file path, or an asset path when mp3fromAssets is
	 * true; null means no audio.
	 */
	private String path;
	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Static, so it outlives the activity; without a placebean extra the next instance shows the
	 * place last opened, or looks up -1 if none was.
	 */
	public static int placeid = -1;
	private ViewPager viewpager;
	private List<ImageView> views;
	private TextView title_text;
	private Animation animation_up;
	private Animation animation_down;
	private ScrollView content_scrollview;
	private TextView text_content;
	private String title;
	private String content;
	/**
	 * True while the description panel is open; show_detail toggles it and onKeyDown reads it.
	 */
	private Boolean isshowcontent = false;
	/**
	 * Counts run calls; nums % 4 picks the next gallery animation.
	 */
	private int nums = 0;
	/**
	 * Playing and paused-but-resumable flags; both false means the next play request starts from
	 * scratch.
	 */
	private boolean playing;
	private boolean playing_go_on;
	private MediaPlayer mediaPlayer;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isShow = false;
	private List<View> leftViews;
	private LinearLayout left_linearlayout;
	/**
	 * Tells playMp3 to open path through the asset manager rather than as a file.
	 */
	private boolean mp3fromAssets;
	/**
	 * Whether the thumbnail strip should return after the description panel closes.
	 */
	private Boolean isshowLeft = false;
	RelativeLayout layout_bottom0;
	RelativeLayout layout_bottom1;
	/**
	 * Pixel sizes for both bottom bars and their buttons, computed in initid.
	 */
	float bottom_layout_w;
	float bottom_layout_h;
	float bottom_btn_w;
	float bottom_btn_h;
	private TranslateTool translateTool;
	private View playbutton;
	private View collectbutton;
	private DBSearch dbSearch;
	private PlaceBean placeBean;
	private SQLiteDatabase db;
	private ImageView defualt_imageview;

	/**
	 * Order matters: initid computes the sizes that initBottom0 and initBottom1 use, and both bars
	 * must exist before setinitData touches their collect buttons and initMp3 enables the play
	 * button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before setup so path is opened as a file unless initMp3 finds the audio among
		// the bundled assets.
		mp3fromAssets = false;
		setContentView(R.layout.activity_exhibitor_detail);
		initid();
		initBottom0();
		initBottom1();
		setinitData();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		// Mirrors the shown place id into the shared BleControl field while visible; onPause sets
		// it back to -1.
		BleControl.currentPlaceId = placeid;
		Log.e(TAG, "---1 BleControl.currentPlaceId:" + BleControl.currentPlaceId + "  placeid:" + placeid);

	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
		BleControl.currentPlaceId = -1;
		Log.e(TAG, "---2 BleControl.currentPlaceId:" + BleControl.currentPlaceId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacks drops every pending post of this Runnable, ending the ten-second chain
		// so run no longer animates the pager after destruction.
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			if (playbutton != null) {
				playbutton.setBackgroundResource(R.drawable.hall_mp3);
			}
		}
		// Release runs whether or not audio was playing; the stop above only applies to an active
		// player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	private void initid() {
		bottom_layout_w = Variable.ScreenWidth;
		// Bar height is 55/470 of the screen height, and each button is a tenth of the width at a
		// 110:140 aspect. For a 1080 x 1920 screen that is 224.68 (cast to 224), and buttons of
		// 108 x 137.45 (137 when cast).
		bottom_layout_h = Variable.ScreenHeight * 55.0F / 470.0F;
		bottom_btn_w = Variable.ScreenWidth / 10.0F;
		bottom_btn_h = bottom_btn_w * 140 / 110;
		defualt_imageview = (ImageView) findViewById(R.id.defualt_imageview);
		title_text = (TextView) findViewById(R.id.title_text);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		content_scrollview = (ScrollView) findViewById(R.id.content_scrollview);
		left_linearlayout = (LinearLayout) findViewById(R.id.left_linearlayout);
		text_content = (TextView) findViewById(R.id.text_content);
		text_content.setTypeface(MConfig.fontFace_fzlthj);
		btn_ble_new = (ImageView) findViewById(R.id.btn_ble_new);
		// The hidden indicator is also handed to the static BleControl.btn_ble_new, so code there
		// holds this activity's view.
		BleControl.btn_ble_new = btn_ble_new;
		btn_ble_new.setVisibility(View.GONE);
	}

	private void setinitData() {
		try {
			handler = new Handler();
			leftViews = new ArrayList<View>();
			db = MyDatabase.getInstance(this);
			translateTool = new TranslateTool(this);
			dbSearch = new DBSearch(this);
			// The place is the one the caller put in the placebean extra, else the one in the static
			// placeid. Any exception from here on is only printed and skips the rest of the setup.
			PlaceBean chosen = (PlaceBean) getIntent().getSerializableExtra("placebean");
			if (chosen != null) {
				placeid = chosen.getPlaceid();
			}
			// placeid + "" turns the int into the string key the lookup takes.
			placeBean = dbSearch.getPlaceBeanbyId(placeid + "");
			Log.e(TAG, "placeBean:" + placeBean.toString());
			// A collected record presets the collect buttons. collectbutton here is the first
			// button of bar 1, because initBottom1 ran last and overwrote the one from bar 0.
			// Setting the id to the uncollect drawable makes the next click take the remove branch
			// in the click listener.
			if (placeBean.getCollect() == 1) {
				collectbutton.setBackgroundResource(R.drawable.btn_uncollect);
				collectbutton.setId(R.drawable.btn_uncollect);
				// bar 0, shown when the place has audio, has a collect button of its own
				layout_bottom0.getChildAt(1).setBackgroundResource(R.drawable.btn_uncollect);
				layout_bottom0.getChildAt(1).setId(R.drawable.btn_uncollect);
			}
			Log.e(TAG, "placeBean collect:" + placeBean.getCollect());
			animation_up = AnimationUtils.loadAnimation(this, R.anim.shangyi);
			animation_down = AnimationUtils.loadAnimation(this, R.anim.xiayi);
			// post only queues run; on this main-thread handler it executes after onCreate
			// returns, when the pager has its adapter.
			handler.post(this);
			views = new ArrayList<ImageView>();

			// Each non-null image slot yields one pager page and, through setleftViews, one
			// thumbnail in the same order, so thumbnail i and page i show the same image. The
			// heritage drawable shows until the asset loader sets the real image. A click opens
			// PhotoViewer with that image id and the flag "detail".
			if (placeBean.getImageid1() != null) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.heritage);
				BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid1());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageid = placeBean.getImageid1();
						Intent intent = new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
						intent.putExtra("imageid", imageid);
						intent.putExtra("flag", "detail");
						ActivityStartManager.startActivity(ExhibitorProductDetailActivity.this, PhotoViewer.class, intent);
					}
				});
				views.add(imageView);
				setleftViews(placeBean.getImageid1());
			}
			// Same pattern as the first slot; the listener rereads getImageid2 from placeBean at
			// click time.
			if (placeBean.getImageid2() != null) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.heritage);
				BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid2());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageid = placeBean.getImageid2();
						Intent intent = new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
						intent.putExtra("imageid", imageid);
						intent.putExtra("flag", "detail");
						ActivityStartManager.startActivity(ExhibitorProductDetailActivity.this, PhotoViewer.class, intent);
					}
				});
				views.add(imageView);
				setleftViews(placeBean.getImageid2());
			}

			if (placeBean.getImageid3() != null) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.heritage);
				BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid3());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageid = placeBean.getImageid3();
						Intent intent = new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
						intent.putExtra("imageid", imageid);
						intent.putExtra("flag", "detail");
						ActivityStartManager.startActivity(ExhibitorProductDetailActivity.this, PhotoViewer.class, intent);
					}
				});
				views.add(imageView);
				setleftViews(placeBean.getImageid3());
			}

			if (placeBean.getImageid4() != null) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.heritage);
				BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid4());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageid = placeBean.getImageid4();
						Intent intent = new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
						intent.putExtra("imageid", imageid);
						intent.putExtra("flag", "detail");
						ActivityStartManager.startActivity(ExhibitorProductDetailActivity.this, PhotoViewer.class, intent);
					}
				});
				views.add(imageView);
				setleftViews(placeBean.getImageid4());
			}

			if (placeBean.getImageid5() != null) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.heritage);
				BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid5());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageid = placeBean.getImageid5();
						Intent intent = new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
						intent.putExtra("imageid", imageid);
						intent.putExtra("flag", "detail");
						ActivityStartManager.startActivity(ExhibitorProductDetailActivity.this, PhotoViewer.class, intent);
					}
				});
				views.add(imageView);
				setleftViews(placeBean.getImageid5());
			}

			// With zero or one image the strip stays hidden; isshowLeft keeps the choice so
			// show_detail can restore it when the description closes.
			if (leftViews.size() < 2) {
				isshowLeft = false;
				left_linearlayout.setVisibility(View.GONE);
			} else {
				isshowLeft = true;
				left_linearlayout.setVisibility(View.VISIBLE);
			}

			// Each thumbnail's tag stores its index in a DataObject, so the third thumbnail (tag
			// 2) calls setCurrentItem(2).
			for (int i = 0; i < leftViews.size(); i++) {
				this.left_linearlayout.addView(leftViews.get(i));
				leftViews.get(i).setTag(new DataObject(i));
				leftViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewpager.setCurrentItem(((DataObject) v.getTag()).intvalue);
					}
				});
			}
			Log.e(TAG, "views:" + views.size());
			// The default picture shows only when no slot produced an image.
			if (views != null && views.size() > 0) {
				defualt_imageview.setVisibility(View.GONE);
			} else {
				defualt_imageview.setVisibility(View.VISIBLE);
			}
			viewpager.setAdapter(new StartGuide_ViewPagerAdpater(views));

			// The description may hold HTML and is rendered with Html.fromHtml. When it is null or
			// empty, a fixed prefix plus the title is used and kept in content, which the share
			// button sends.
			content = translateTool.translate(placeBean.getDescription());
			title = translateTool.translate(placeBean.getTitle());

			title_text.setText(title);
			if (content != null && !content.equals("")) {
				text_content.setText(Html.fromHtml(content));
			} else {
				content = "示例陈列馆展品：" + title;
				text_content.setText(content);
			}

			// Runs last, when placeBean is loaded and both bars exist.
			initMp3(placeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Three cases. While playing, a tap pauses. While paused, a tap resumes. Otherwise the player
	 * is reset, opened from path (an asset descriptor if mp3fromAssets, else a file path),
	 * prepared and started. Nothing happens while path is null.
	 */
	private void playMp3() {
		Log.e(TAG, "播放:" + path);
		if (path != null) {
			if (playing || playing_go_on) {
				if (playing) {
					Log.e(TAG, "暂停");
					mediaPlayer.pause();
					if (playbutton != null) {
						playbutton.setBackgroundResource(R.drawable.hall_mp3);
					}
					// Pausing also removes the pending run post, so the gallery animation stops
					// while audio is paused; the resume branch posts it again.
					handler.removeCallbacks(this);
					playing_go_on = true;
					playing = false;
				} else if (playing_go_on) {
					Log.e(TAG, "继续");
					mediaPlayer.start();
					if (playbutton != null) {
						// The mp3anim background is an AnimationDrawable, so the cast holds and
						// start runs the button's playing animation.
						playbutton.setBackgroundResource(R.anim.mp3anim);
						AnimationDrawable anim = (AnimationDrawable) playbutton.getBackground();
						anim.start();
					}
					handler.post(this);
					playing = true;
					playing_go_on = false;
				}
			} else {
				// reset returns the player to idle so setDataSource can be called again, even
				// after initMp3 already set a source. On any caught exception both flags stay
				// false, so the next tap retries a fresh start.
				mediaPlayer.reset();
				if (playbutton != null) {
					playbutton.setBackgroundResource(R.drawable.hall_mp3);
				}
				try {
					if (mp3fromAssets) {
						AssetFileDescriptor fileDescriptor = getAssets().openFd(path);
						mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					} else {
						mediaPlayer.setDataSource(path);
					}
					mediaPlayer.prepare();
					mediaPlayer.start();
					if (playbutton != null) {
						playbutton.setBackgroundResource(R.anim.mp3anim);
						AnimationDrawable anim = (AnimationDrawable) playbutton.getBackground();
						anim.start();
					}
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
			}
		}
	}

	/**
	 * Both bars sit in the same bottom slot and exactly one is visible; bar 0 carries the audio
	 * button.
	 */
	private void showbottom(boolean havemp3) {
		if (havemp3) {
			layout_bottom0.setVisibility(View.VISIBLE);
			layout_bottom1.setVisibility(View.INVISIBLE);
		} else {
			layout_bottom0.setVisibility(View.INVISIBLE);
			layout_bottom1.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initMp3(PlaceBean placeBean) {
		this.playing = false;
		this.playing_go_on = false;
		if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
				if (playbutton != null) {
					playbutton.setBackgroundResource(R.drawable.hall_mp3);
				}
			}
		}
		mediaPlayer = new MediaPlayer();
		FileBean fileBean = dbSearch.getFileByPlaceid(placeBean.getPlaceid() + "");
		if (fileBean != null && fileBean.getFileid() > 0) {
			SharedPreferences sp = getSharedPreferences("sp",
					ExhibitorProductDetailActivity.MODE_PRIVATE);
			// 判断本地是否有
			url = URLSet.getfile(Variable.Server, fileBean.getFileid() + "", sp.getString("token", ""));
			String assetPath = "files/" + fileBean.getFileid() + ".mp3";
			path = Variable.imagedownloadPath + fileBean.getFileid() + ".mp3";
			Log.w(TAG, "URL:" + url);
			Log.w(TAG, "mp3path:" + path);
			File file = new File(path);
			// A local file is prepared here, then playMp3 takes its fresh-start branch (reset and
			// prepare again), so the audio starts as soon as the screen opens.
			if (file.exists()) {
				Log.e(TAG, "文件存在");
				url = path;
				showbottom(true);
				playbutton.setEnabled(true);
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
					mp3fromAssets = false;
					playMp3();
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
				// The asset is opened to set the source, but nothing plays; the first tap on the
				// audio button reopens it through playMp3. openFd throws when the asset is absent,
				// which leads to the download branch.
				try {
					showbottom(true);
					path = assetPath;
					AssetFileDescriptor fileDescriptor = getAssets().openFd(path);
					mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					mp3fromAssets = true;
				} catch (Exception e) {
					// path goes back to the local file name that is handed to the loader together
					// with url; once the file exists, the listener prepares the player and starts
					// playback through playMp3.
					showbottom(true);
					path = Variable.imagedownloadPath + fileBean.getFileid() + ".mp3";
					Log.e(TAG, "下载音乐");
					mp3fromAssets = false;
					BelmerixOnLoadedMp3Listener listener = new BelmerixOnLoadedMp3Listener() {
						@Override
						public void OnLoaded(String path) {
							File f = new File(path);
							if (f.exists()) {
								Log.e(TAG, "listener 文件存在");
								try {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(path);
									mediaPlayer.prepare();
									playMp3();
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
					BelmerixAssetsLoader.loadMp3(context, playbutton, url, path, null, listener);
				}
			}
		} else {
			// Without a file record the bar without an audio button is shown, and path stays null
			// so playMp3 does nothing.
			showbottom(false);
		}
	}

	/**
	 * Builds bar 0: a black strip at the bottom of layout_main with five buttons. Each button's
	 * view id is its own drawable resource id, which the shared listener switches on.
	 */
	private void initBottom0() {
		RelativeLayout layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) bottom_layout_w, (int) bottom_layout_h);
		layout_bottom0 = new RelativeLayout(context);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		layout_bottom0.setLayoutParams(params);
		layout_bottom0.setBackgroundColor(Color.BLACK);
		// The empty listener makes the bar clickable, so taps on the gaps between buttons are
		// consumed by the bar instead of reaching views beneath it.
		View.OnClickListener null_onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		layout_bottom0.setOnClickListener(null_onclick);
		layout_main.addView(layout_bottom0);

		int[] resids = { R.drawable.hall_mp3, R.drawable.btn_collect, R.drawable.btn_detail, R.drawable.btn_share, R.drawable.btn_map };

		View.OnClickListener bottom_item_onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collect and uncollect change both background and id, so one button alternates
				// between the two cases. The first tap on btn_collect collects the place and sets
				// the id to btn_uncollect; the next tap removes it.
				switch (v.getId()) {
				case R.drawable.btn_collect:
					CollectionControl.instance(context).collectItem(placeBean);
					v.setBackgroundResource(R.drawable.btn_uncollect);
					v.setId(R.drawable.btn_uncollect);
					break;
				case R.drawable.btn_detail:
					show_detail();
					break;
				case R.drawable.btn_uncollect:
					CollectionControl.instance(context).removeItem(placeBean);
					v.setBackgroundResource(R.drawable.btn_collect);
					v.setId(R.drawable.btn_collect);
					break;
				case R.drawable.btn_map:
					// Does nothing without a map id or when no map row matches. Otherwise the
					// first row fills a MapBean, and the static Variable.currentMapID is set
					// before MapActivity starts. The intent carries the translated floor name, the
					// flag "mustsee" and a one-element array holding this place.
					if (placeBean.getMapid() == null) {
						break;
					}
					String sql = "select * from map where mapid = " + placeBean.getMapid();
					Cursor c = db.rawQuery(sql, null);
					if (c.getCount() > 0) {
						c.moveToFirst();

						MapBean bean = new MapBean();
						bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
						bean.setBgcolor(c.getString(c.getColumnIndexOrThrow("bgcolor")));
						bean.setFloor(c.getString(c.getColumnIndexOrThrow("floor")));
						bean.setMap_imageid(c.getInt(c.getColumnIndexOrThrow("map_imageid")));
						bean.setFloorName(c.getString(c.getColumnIndexOrThrow("floorname")));
						bean.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));

						Intent intent = new Intent(ExhibitorProductDetailActivity.this, MapActivity.class);
						Variable.currentMapID = bean.getMapid();
						Log.i(TAG, "start map mapid:" + Variable.currentMapID);
						intent.putExtra("title", translateTool.translate(bean.getFloorName()));
						intent.putExtra("flag", "mustsee");
						List<PlaceBean> list = new ArrayList<PlaceBean>();
						list.add(placeBean);
						intent.putExtra("list", list.toArray());
						startActivity(intent);
					}
					break;
				case R.drawable.btn_share:
					// Shares the place id as text, the image path built from imageid1 with a
					// ".png" suffix, the title and the description.
					onkeyShare(null, placeBean.getPlaceid() + "", Variable.imagedownloadPath + placeBean.getImageid1() + ".png", title, content, ExhibitorProductDetailActivity.this);
					break;
				case R.drawable.hall_mp3:
					playMp3();
					break;
				default:
					break;
				}
			}
		};

		// Buttons are spaced with equal gaps, including both edges. The gap is (width -
		// n*btnW)/(n+1). The += on an int truncates each step. For 1080 px and 5 buttons of 108
		// px, the gap is 90 and the left margins are 90, 288, 486, 684 and 882.
		int margeleft = 0;
		for (int index = 0; index < resids.length; index++) {
			margeleft += (Variable.ScreenWidth - resids.length * bottom_btn_w) / (resids.length + 1);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int) bottom_btn_w, (int) bottom_btn_h);
			Button btn = new Button(this);
			// Index 0 is the audio button and index 1 the collect button, matching the order of
			// resids.
			if (index == 0) {
				playbutton = btn;
			} else if (index == 1) {
				collectbutton = btn;
			}
			btnParams.alignWithParent = true;
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnParams.setMargins(margeleft, 0, 0, 0);
			Log.e(TAG, "btn_w:" + bottom_btn_w + " x " + bottom_btn_h + "  margeleft:" + margeleft);
			btn.setLayoutParams(btnParams);
			btn.setBackgroundResource(resids[index]);
			btn.setId(resids[index]);
			btn.setOnClickListener(bottom_item_onclickListener);
			layout_bottom0.addView(btn);
			margeleft += bottom_btn_w;
		}
	}

	/**
	 * Builds bar 1, used when the place has no audio: the same black bottom strip with four
	 * buttons and no audio case in its listener. Its first button replaces collectbutton.
	 */
	private void initBottom1() {
		RelativeLayout layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) bottom_layout_w, (int) bottom_layout_h);
		layout_bottom1 = new RelativeLayout(context);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		layout_bottom1.setLayoutParams(params);
		layout_bottom1.setBackgroundColor(Color.BLACK);
		View.OnClickListener null_onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		layout_bottom1.setOnClickListener(null_onclick);
		layout_main.addView(layout_bottom1);

		int[] resids = { R.drawable.btn_collect, R.drawable.btn_detail, R.drawable.btn_share, R.drawable.btn_map };
		View.OnClickListener bottom_item_onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.drawable.btn_collect:
					CollectionControl.instance(context).collectItem(placeBean);
					v.setBackgroundResource(R.drawable.btn_uncollect);
					v.setId(R.drawable.btn_uncollect);
					break;
				case R.drawable.btn_detail:
					show_detail();
					break;
				case R.drawable.btn_uncollect:
					CollectionControl.instance(context).removeItem(placeBean);
					v.setBackgroundResource(R.drawable.btn_collect);
					v.setId(R.drawable.btn_collect);
					break;
				case R.drawable.btn_map:
					if (placeBean.getMapid() == null) {
						break;
					}
					String sql = "select * from map where mapid = " + placeBean.getMapid();
					Cursor c = db.rawQuery(sql, null);
					if (c.getCount() > 0) {
						c.moveToFirst();

						MapBean bean = new MapBean();
						bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
						bean.setBgcolor(c.getString(c.getColumnIndexOrThrow("bgcolor")));
						bean.setFloor(c.getString(c.getColumnIndexOrThrow("floor")));
						bean.setMap_imageid(c.getInt(c.getColumnIndexOrThrow("map_imageid")));
						bean.setFloorName(c.getString(c.getColumnIndexOrThrow("floorname")));
						bean.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));

						Intent intent = new Intent(ExhibitorProductDetailActivity.this, MapActivity.class);
						Variable.currentMapID = bean.getMapid();
						Log.i(TAG, "start map mapid:" + Variable.currentMapID);
						intent.putExtra("title", translateTool.translate(bean.getFloorName()));
						intent.putExtra("flag", "mustsee");
						List<PlaceBean> list = new ArrayList<PlaceBean>();
						list.add(placeBean);
						intent.putExtra("list", list.toArray());
						startActivity(intent);
					}
					break;
				case R.drawable.btn_share:
					onkeyShare(null, placeBean.getPlaceid() + "", Variable.imagedownloadPath + placeBean.getImageid1() + ".png", title, content, ExhibitorProductDetailActivity.this);
					break;
				default:
					break;
				}
			}
		};

		int margeleft = 0;
		for (int index = 0; index < resids.length; index++) {
			// For 1080 px and 4 buttons of 108 px, the gap is 129.6 and the left margins are 129,
			// 366, 603 and 840.
			margeleft += (Variable.ScreenWidth - resids.length * bottom_btn_w) / (resids.length + 1);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int) bottom_btn_w, (int) bottom_btn_h);
			Button btn = new Button(this);
			if (index == 0) {
				collectbutton = btn;
			}
			btnParams.alignWithParent = true;
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnParams.setMargins(margeleft, 0, 0, 0);
			Log.e(TAG, "btn_w:" + bottom_btn_w + " x " + bottom_btn_h + "  margeleft:" + margeleft);
			btn.setLayoutParams(btnParams);
			btn.setBackgroundResource(resids[index]);
			btn.setId(resids[index]);
			btn.setOnClickListener(bottom_item_onclickListener);
			layout_bottom1.addView(btn);
			margeleft += bottom_btn_w;
		}
	}

	/**
	 * Toggles the description panel. Hiding slides it down and, when the animation ends, hides the
	 * panel and text and restores the strip as isshowLeft says. The listener is attached after
	 * startAnimation but still fires, because the end comes later. Showing slides it up over a
	 * black background at alpha 160 of 255 and hides the strip.
	 */
	private void show_detail() {
		if (isshowcontent) {
			isshowcontent = false;
			content_scrollview.startAnimation(animation_down);
			animation_down.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					content_scrollview.setVisibility(View.GONE);
					content_scrollview.setBackgroundColor(getResColor(cn.net.belmerix.libs.R.color.transparent));
					text_content.setVisibility(View.GONE);

					if (isshowLeft) {
						left_linearlayout.setVisibility(View.VISIBLE);
					} else {
						left_linearlayout.setVisibility(View.GONE);
					}
					content_scrollview.setVisibility(View.GONE);
				}
			});
		} else {
			// Falls back to a fresh lookup if the field was never set.
			if (content_scrollview == null) {
				content_scrollview = (ScrollView) findViewById(R.id.content_scrollview);
			}
			content_scrollview.setVisibility(View.VISIBLE);
			content_scrollview.startAnimation(animation_up);
			content_scrollview.setBackgroundColor(Color.BLACK);

			content_scrollview.getBackground().setAlpha(160);

			text_content.setVisibility(View.VISIBLE);
			isshowcontent = true;
			left_linearlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one thumbnail, loads the image through the asset loader and passes a fifth of the
	 * screen width (216 px on a 1080 px screen) and 153, 153 to resetImageSize. The view is only
	 * appended to leftViews; setinitData adds it to the layout.
	 */
	private void setleftViews(String imageid) {
		View v = View.inflate(this, R.layout.mustsee_left, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.image_left1);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(Color.RED);
		BelmerixAssetsLoader.loadImageAsset(context, imageView, imageid, true);
		resetImageSize(imageView, Variable.ScreenWidth / 5, 153, 153);
		leftViews.add(v);
	}

	@Override
	public void run() {
		// Cycles four pager animations by nums % 4, so the seventh call (nums 6) plays the third
		// one. It then reposts itself every 10000 ms, a chain that ends only through
		// removeCallbacks.
		if (nums % 4 == 0) {
			viewpager.startAnimation(animation_youshang);
		} else if (nums % 4 == 1) {
			viewpager.startAnimation(animation_zuoxia);
		} else if (nums % 4 == 2) {
			viewpager.startAnimation(animation_zuoshang);
		} else if (nums % 4 == 3) {
			viewpager.startAnimation(animation_youxia);
		}
		nums++;
		handler.postDelayed(this, 10000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open description panel; only a second press reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isshowcontent) {
				show_detail();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Thread that runs a DownLoadMp3 task built with the play button and dialog, passing the url
	 * field and the file id. It reads url when run, so initMp3 has to have set url first.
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
			downloadmp3.execute(url, bean.getFileid() + "");
		}
	}

}
