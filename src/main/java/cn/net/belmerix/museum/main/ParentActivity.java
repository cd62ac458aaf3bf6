/*
 * Base activity for the app's screens, shared through inheritance. onCreate opens the preferences,
 * database helpers and animations, records the instance in a static set, and starts a thread that
 * posts network and Bluetooth checks to stateHandler after one second; onResume runs the same
 * checks again. onStart wires the title bar's back button and font, marks the activity as current
 * for ActivityStartManager, and calls initBle, which hands the beacon views to BleControl's static
 * fields. Subclasses call initMuseumTitle to attach the turnplate menu, which onKeyDown then
 * closes on Back. The remaining helpers blur screenshots, size views proportionally, fetch or load
 * cached images, strip HTML and open ShareSDK share dialogs.
 */
package cn.net.belmerix.museum.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.net.belmerix.expo.activity.BaseActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.AsyncImageLoaderNoResize;
import cn.net.belmerix.expo.utils.Blur;
import cn.net.belmerix.expo.utils.MyAsyncImageLoader;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.museum.myviews.TurnplateViewCtrl;
import cn.net.belmerix.museum.myviews.TurnplateViewCtrl.OnMuseumMenuClickListener;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.CutString;
import cn.net.belmerix.util.DownloadImageBizhi;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.ble.BleControl;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明:各个Activity继承该类，在该类中进行title的页面跳转。
 */
@SuppressLint("NewApi")
public class ParentActivity extends BaseActivity {
	public static int heightTitle = 0; // 顶部导航栏的高度
	/**
	 * Holds every ParentActivity instance between its onCreate and onDestroy, shared across all
	 * subclasses because the set is static.
	 */
	public static HashSet<Activity> savedActivitys = new HashSet<Activity>();// 已初始化的activity,在destroy时移除
	public RelativeLayout ble_layout;
	public Bitmap screenShot;
	public SharedPreferences.Editor editor;
	/**
	 * Message codes that stateHandler switches on; both are posted by the startup thread in
	 * onCreate.
	 */
	public static final int CHECK_NET = 9001;
	public static final int CHECK_BLE = 9002;
	public static boolean checkble = false;
	public ImageView btn_ble;
	public TurnplateViewCtrl viewctrl;
	LinearLayout item1, item2, item3, item4, item5,
			viewctrl_layout;
	ImageView btnHome, btnTitleHome, btnShare, btnAR, btnProduct, btnBack,
			btnMore;
	ImageButton title_menu;

	LinearLayout layoutRight;
	/**
	 * Set to this in onCreate; the Bluetooth click handler and checkAndStartBle cast it back to
	 * Activity.
	 */
	public Context context;
	public DBSearch dbSearch;
	SQLiteDatabase db;
	DBSearch search;
	TranslateTool translateTool;
	public SharedPreferences sp;

	public Animation animation_zuoshang, animation_zuoxia, animation_youshang,
			animation_youxia, fadein, fadeout;

	/**
	 * While the turnplate menu is open, Back only closes the menu and super is skipped, so the
	 * activity is not finished by that press; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && viewctrl != null
				&& viewctrl.showMenu) {
			viewctrl.menuButtonBack();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	View moreLayout = null;
	boolean moreIsChecked = false;

	/**
	 * 初始化蓝牙UI、引用
	 */
	public boolean useBle = true;

	/**
	 * Runs on every onStart when useBle is true, so the listeners are reattached and
	 * BleControl.checkBle runs again each time the screen comes back; the layout must contain
	 * ble_layout and btn_ble, or the calls below throw.
	 */
	public void initBle() {
		if (useBle) {
			ble_layout = (RelativeLayout) findViewById(R.id.ble_layout);
			// Any touch on the beacon area hides whichever first-use hint image is showing and
			// stores the matching flag, so the hint stays hidden later.
			ble_layout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView btn_ble_success = (ImageView) v
							.findViewById(R.id.btn_ble_success);
					ImageView btn_ble_success_new = (ImageView) ble_layout
							.findViewById(R.id.btn_ble_success_new);
					// A fresh editor is taken per touch and committed even when neither hint was
					// visible.
					SharedPreferences.Editor editor = sp.edit();
					if (btn_ble_success != null
							&& btn_ble_success.getVisibility() == View.VISIBLE) {
						btn_ble_success.setVisibility(View.GONE);

						editor.putBoolean("firstble", true);
					}
					if (btn_ble_success_new != null
							&& btn_ble_success_new.getVisibility() == View.VISIBLE) {
						btn_ble_success_new.setVisibility(View.GONE);

						editor.putBoolean("firstblenew", true);
					}
					editor.commit();
					// Returning false leaves the touch unconsumed, so the area's children still
					// receive it.
					return false;
				}
			});

			// BleControl keeps these view references in static fields, so each started activity
			// replaces the previous one's views there.
			BleControl.ble_layout = ble_layout;

			btn_ble = (ImageView) findViewById(R.id.btn_ble);
			BleControl.btn_ble = btn_ble;
			// A click also dismisses the hints, this time through the editor created in onCreate,
			// then opens the detail screen for the nearest beacon's place.
			btn_ble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView btn_ble_success = (ImageView) ble_layout
							.findViewById(R.id.btn_ble_success);
					ImageView btn_ble_success_new = (ImageView) ble_layout
							.findViewById(R.id.btn_ble_success_new);

					if (btn_ble_success != null
							&& btn_ble_success.getVisibility() == View.VISIBLE) {
						editor.putBoolean("firstble", true);
						editor.commit();
						btn_ble_success.setVisibility(View.GONE);
					}
					if (btn_ble_success_new != null
							&& btn_ble_success_new.getVisibility() == View.VISIBLE) {
						editor.putBoolean("firstblenew", true);
						editor.commit();
						btn_ble_success_new.setVisibility(View.GONE);
					}

					// All three nearest-beacon values must be set; -1 for placeIdNear means no
					// place is known, and then the click does nothing further.
					if (null != BleControl.nearBeaconItem
							&& -1 != BleControl.placeIdNear
							&& null != BleControl.beaconBeanNear) {
						int placeId = BleControl.placeIdNear;
						PlaceBean placeBean = dbSearch
								.getPlaceBeanbyId("" + placeId);
						Log.e(TAG, "click btn_ble:"
								+ BleControl.nearBeaconItem.getMinor()
								+ "  placeid:" + BleControl.placeIdNear);
						Intent intent = new Intent();
						intent.setClass(ParentActivity.this.context,
								ExhibitorProductDetailActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("placebean", placeBean);
						ExhibitorProductDetailActivity.placeid = placeId;
						intent.putExtras(b);
						intent.putExtra("flg", "ExhibitorProductS");
						// If a detail screen is already showing, this activity finishes before the
						// new one starts.
						if (ExhibitorProductDetailActivity.isShow) {
							finish();
						}
						ActivityStartManager.startActivity(
								(Activity) ParentActivity.this.context,
								ExhibitorProductDetailActivity.class, intent);
					}
				}
			});

			BleControl.checkBle();
		}
	}

	/**
	 * Same as the two-argument form with ignoreBlur false.
	 */
	public void initMuseumTitle(OnMuseumMenuClickListener listener) {
		initMuseumTitle(listener, false);
	}

	/**
	 * Must run after setContentView with a layout holding the title views; any exception, such as
	 * a missing view, is printed and the title stays partly set up.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initMuseumTitle(OnMuseumMenuClickListener listener,
			boolean ignoreBlur) {
		try {
			title_menu = (ImageButton) findViewById(R.id.title_menu);
			layoutRight = (LinearLayout) findViewById(R.id.layoutRight);
			viewctrl_layout = (LinearLayout) findViewById(R.id.viewctrl_layout);

			viewctrl = new TurnplateViewCtrl();
			viewctrl.init(this, viewctrl_layout, ignoreBlur);
			viewctrl.onMuseumMenuClickListener = listener;

			// Always consuming touches on the title background keeps them from reaching views that
			// lie underneath it.
			findViewById(R.id.title_bg).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View view, MotionEvent event) {
							return true;
						}
					});

			// The menu button and the right-hand area share the turnplate's listener; without one,
			// the button is hidden.
			if ((viewctrl.menuview_onclick_listener) != null) {
				title_menu.setVisibility(View.VISIBLE);
				title_menu.setOnClickListener(viewctrl.menuview_onclick_listener);
				layoutRight
						.setOnClickListener(viewctrl.menuview_onclick_listener);
			} else {
				title_menu.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Home variant: transparent title bar with the left area and mylinear hidden;
	 * initOtherActivityTitle shows the left area on a black bar.
	 */
	public void initHomeActivityTitle() {
		findViewById(R.id.title_bg).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.layoutLeft).setVisibility(View.GONE);
		findViewById(R.id.mylinear).setVisibility(View.GONE);
		findViewById(R.id.title_menu).setVisibility(View.VISIBLE);
	}

	public void initOtherActivityTitle() {
		findViewById(R.id.layoutLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.title_menu).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bg).setBackgroundColor(Color.BLACK);
	}

	/**
	 * 跳转到地图App
	 */
	public void openMap(String adress) {
		// A geo: URI with a q= query opens whatever map app handles it; when starting it throws,
		// such as when no app is installed, a web map page is opened in the browser.
		try {
			String url = "geo:0,0?q=" + adress;
			Uri uri = Uri.parse(url); // 地址
			Intent intentMap = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentMap);
		} catch (Exception e) {
			// 无法打开地图应用时，直接打开browser
			String url = "http://ditu.google.cn/?q=" + adress;
			Uri uri = Uri.parse(url); // 地址
			Intent intentMap = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentMap);
		}
	}

	/**
	 * The layout must contain title_back and title_text, since both are used without null checks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);

		title_back.setOnClickListener(new MyClickListener());
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setTypeface(MConfig.fontFace_fzltch);

		// Later ActivityStartManager calls see this activity as the one in front.
		ActivityStartManager.currentActivity = this;
		initBle();
		Log.e(TAG, "onStart");
	}

	/**
	 * Each return to the screen rechecks the network and restarts beacon scanning; checkNetwork's
	 * checknet flag keeps a second dialog from opening while one is up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkNetwork();
		checkAndStartBle();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sets up sp, editor, dbSearch and context before anything else in this class reads them;
	 * subclasses must call super.onCreate first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbSearch = new DBSearch(this);
		context = this;
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		editor = sp.edit();
		// Paired with the removal in onDestroy.
		savedActivitys.add(this);
		TAG = this.getClass().getSimpleName();
		db = MyDatabase.getInstance(this);
		search = new DBSearch(this);
		translateTool = new TranslateTool(this);

		animation_zuoshang = AnimationUtils.loadAnimation(this,
				R.anim.fangda_home3);
		animation_zuoxia = AnimationUtils.loadAnimation(this,
				R.anim.fangda_home2);
		animation_youshang = AnimationUtils
				.loadAnimation(this, R.anim.fangda_home);
		animation_youxia = AnimationUtils.loadAnimation(this,
				R.anim.fangda_home4);

		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein_wuhan);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout_wuhan);

		ButterKnife.inject(this);
		// The checks are delayed by one second and posted through stateHandler, so checkNetwork
		// and checkAndStartBle run on the main thread, where dialogs and toasts may be shown.
		final Thread t1 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// 开启进入启动页面之后的网络检测以及蓝牙检测。
					Thread.sleep(1000);
					stateHandler.sendEmptyMessage(CHECK_NET);
					stateHandler.sendEmptyMessage(CHECK_BLE);
					// The extra four-second sleep only keeps this thread alive; nothing runs after
					// it.
					Thread.sleep(4000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t1.start();
	}

	/**
	 * Removes the instance from savedActivitys and stops the ShareSDK service.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		savedActivitys.remove(this);

		ShareSDK.stopSDK(this); // 分享执行停止服务
	}

	/**
	 * Handles only the title's back button, which finishes the activity; other ids fall through.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @说明:对屏幕进行截取成为bitmap，并进行模糊处理
	 */
	public Bitmap ScreenShotToBlur() {
		// Blur radius is fixed at 25 for both overloads.
		Bitmap bitmap = ActivityScreenShot(this);
		return Blur.fastblur(this, bitmap, 25);
	}

	/**
	 * 
	 * @说明:对屏幕或者其他进行模糊处理
	 */
	public Bitmap ScreenShotToBlur(Bitmap bitmap) {
		return Blur.fastblur(this, bitmap, 25);
	}

	/**
	 * 
	 * @说明:进行截图时，去掉状态栏高度截图
	 */
	public Bitmap ActivityScreenShot(Activity activity) {
		// Builds the window's drawing cache and crops off the status bar; rect.top of the visible
		// frame is its height. Example: a 1080x1920 screen with a 72-pixel status bar gives a
		// 1080x1848 bitmap taken from y=72. Variable.ScreenWidth and ScreenHeight must fit inside
		// the cached bitmap, or createBitmap throws IllegalArgumentException.
		int statusBarHeights;
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();
		final Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		statusBarHeights = rect.top;
		int widths = Variable.ScreenWidth;
		int heights = Variable.ScreenHeight;

		view.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
				statusBarHeights, widths, heights - statusBarHeights);
		view.destroyDrawingCache();
		return bmp;
	}

	/**
	 * 
	 * @说明:调整图片控件相对手机屏幕的大小，一般是宽度占满屏幕
	 */
	public void resetImageSize(ImageView image, int lwidth, int Oldwidth,
			int Oldheight) {
		// Keeps the aspect ratio for a given width: Oldwidth 800, Oldheight 600, lwidth 400 gives
		// 600*400/800 = 300. With Oldwidth 0 the float division yields Infinity, which the int
		// cast turns into Integer.MAX_VALUE.
		int lheight = (int) (((float) Oldheight * lwidth) / Oldwidth);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(lwidth, lheight);
		image.setLayoutParams(params);
	}

	/**
	 * 
	 * @说明:调整图片控件相对手机屏幕的大小，调整控件高度
	 */
	public void resetImageHeight(ImageView image, int lwidth, int Oldwidth,
			int Oldheight) {
		// Same height formula, but the width fills the parent instead of using lwidth.
		int lheight = (int) (((float) Oldheight * lwidth) / Oldwidth);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				lheight);
		image.setLayoutParams(params);
	}

	/**
	 * 
	 * @说明:按给定高度调整图片控件的大小，宽度按原图比例计算
	 */
	public void resetImageSize_height(ImageView image, int lheight,
			int Oldwidth, int Oldheight) {
		// Inverse case, width from height: Oldwidth 800, Oldheight 600, lheight 300 gives
		// 800*300/600 = 400.
		int lwidth = (int) (((float) Oldwidth * lheight) / Oldheight);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(lwidth, lheight);
		image.setLayoutParams(params);
	}

	/**
	 * 
	 * @说明:调整控件相对手机屏幕的大小
	 */
	public void resetImageSize(View view, int lwidth, int Oldwidth,
			int Oldheight) {
		// View version of the width-based sizing; LinearLayout.LayoutParams are set, so the parent
		// is expected to be a LinearLayout.
		int lheight = (int) (((float) Oldheight * lwidth) / Oldwidth);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(lwidth, lheight);
		view.setLayoutParams(params);
	}

	/**
	 * 
	 * @说明:调整viewpager控件相对手机屏幕的大小
	 */
	public void resetViewPagerSize(ViewPager viewpager, int lwidth,
			int Oldwidth, int Oldheight) {
		// Same proportional sizing applied to a ViewPager.
		int lheight = (int) (((float) Oldheight * lwidth) / Oldwidth);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(lwidth, lheight);
		viewpager.setLayoutParams(params);
	}

	/**
	 * 
	 * @说明:调整一边距离间距为lbm，一边为rbm
	 */
	public void resetImageSize(ImageView image, int lwidth, int Oldwidth,
			int Oldheight, int lbm, int rbm) {
		// Same sizing plus left margin lbm and right margin rbm in pixels.
		int lheight = (int) (((float) Oldheight * lwidth) / Oldwidth);
		Log.i(this.getClass().getSimpleName(), "width:" + lwidth + " height:"
				+ lheight);
		LayoutParams params = new LayoutParams(lwidth, lheight);
		params.leftMargin = lbm;
		params.rightMargin = rbm;
		image.setLayoutParams(params);
	}

	/**
	 * Runs the HTTP request on the calling thread and blocks until it completes or fails.
	 */
	public void uploadData(JSONObject jsonObject, String datatype) {
		// The relaxed thread policy lets the blocking network call below run on the current
		// thread, including the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String URL = null;
		String token = sp.getString("token", "");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(jsonObject);
		try {
			// The object is wrapped in a one-element array and sent with the stored token.
			URL = URLSet.submitdata(Variable.Server, datatype, jsonArray, token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, URL);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGet);
			boolean result = false;
			// Only a 200 response is read; a body whose "status" is "0" counts as success, while
			// JSON or IO errors are printed and swallowed.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Log.i(TAG, strResult);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(strResult);
					result = jsonObj.get("status").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void downlodImage(String imageid) {
		// The image is treated as cached when the local png decodes; Drawable.createFromPath
		// returns null for a missing or undecodable file, and only then is the download started.
		String userMoreMenuPath = Variable.imagedownloadPath + imageid + ".png";

		Drawable drawable = Drawable.createFromPath(userMoreMenuPath);
		if (drawable == null) {
			new AsyncImageLoaderNoResize();
			SharedPreferences sp = this.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid,
					sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server,
					Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid);
		}

	}

	@SuppressLint("NewApi")
	public void loadImageSrcid(ImageView image, String imageid, ViewPager view) {
		// Cached file: shown at once and the pager sized to it. Missing file: a download by id and
		// an async load into the view from the url are both started.
		String path = Variable.imagedownloadPath + imageid + ".png";
		System.out.println("路径：" + path);
		Drawable drawable = Drawable.createFromPath(path);
		if (drawable == null) {
			MyAsyncImageLoader imageLoader = new MyAsyncImageLoader(this);
			SharedPreferences sp = this.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid,
					sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server,
					Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid);
			imageLoader.execute(image, url, path);
		} else {
			// Both SDK branches set the drawable the same way.
			if (Build.VERSION.SDK_INT < 16) {
				image.setImageDrawable(drawable);
			} else {
				image.setImageDrawable(drawable);
			}
			Bitmap bitmap = BitmapFactory
					.decodeFile(Variable.imagedownloadPath + imageid + ".png");
			System.out
					.println("分辨率：" + bitmap.getWidth() + "*" + bitmap.getHeight());
			// The pager gets 4/5 of the screen width with the image's ratio: ScreenWidth 1080
			// gives 1080/5*4 = 864, and a 1200x900 image then gives height 900*864/1200 = 648.
			resetImageSize(view, Variable.ScreenWidth / 5 * 4,
					bitmap.getWidth(), bitmap.getHeight());
		}
	}

	/**
	 * 
	 * 过滤HTML标签和转义字符，超出长度时截断
	 */
	public String splitAndFilterString(String filterString, int filterLength) {
		// Null or whitespace-only input returns an empty string.
		if (filterString == null || filterString.trim().equals(""))
			return "";
		// Only matches entities preceded by a literal "//", for example "//&amp;".
		String regxpForNumber = "//&[a-zA-Z]{1,10};"; // 去除特殊字符的正则表达式
		String with = filterString.replaceAll(regxpForNumber, "");
		// Tags are stripped before the next step removes loose angle brackets, so
		// "<p>Hi&nbsp;(A)</p>" becomes "Hi&nbsp;(A)", then "Hi&nbsp;A", then "HiA".
		String regxpForTag = "<[^>]*>"; // 去除HTML标签
		// The character class removes every "(", "/", ">", ")" and "<", including ones inside
		// ordinary text.
		String regxpForLetter = "[(/>)<]"; // 去除括号、斜杠和尖括号
		String outStr = with
				.replaceAll(regxpForTag, "")
				.replaceAll(regxpForLetter, "")
				.replace("&nbsp;", "")
				.replace("&ldquo;", "")
				.replace("&mdash;", "")
				.replace("&rdquo;", "")
				.replace("&middot;", "")
				.replace("&times;", "");

		int length = outStr.length();

		// Longer results are cut to filterLength characters and get "......" appended:
		// "abcdefghij" with filterLength 4 gives "abcd......".
		if (length > filterLength) {
			String outStrSub = outStr.substring(0, filterLength);
			outStrSub = outStrSub + "......";
			return outStrSub;
		} else
			return outStr;
	}

	public void onkeyShare(String ShareItem, String downloadimagePath,
			String title, String ShareString, Context context) {
		// ShareString must be non-null because its length is read before the filter's null check;
		// since filtering only removes characters, a limit equal to the original length never
		// truncates.
		String tempStr = splitAndFilterString(ShareString, ShareString.length());
		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC); // 主要是此语句，用于切换主题
		oks.setTitle(title);
		String content = title + "   " + tempStr;
		// Title, full content and a 235-limited cut are stored in CutString's static fields; when
		// the cut throws UnsupportedEncodingException, sinaweiboString keeps its previous value.
		CutString.title = title;
		CutString.Wechat = content;
		try {
			CutString.sinaweiboString = CutString.substring(content, 235);
		} catch (UnsupportedEncodingException e) {
		}
		oks.setDialogMode();
		oks.setText(content);
		oks.setSite("示例展览馆");
		oks.setVenueName("Shanghai");
		oks.setVenueDescription("");
		oks.setSilent(false);
		// With a null ShareItem no platform is preset.
		if (ShareItem != null) {
			// 令编辑页面显示为平台页面
			oks.setPlatform(ShareItem);
		}
		oks.show(context);
	}

	public void onkeyShare(String ShareItem, String placeid,
			String downloadimagePath, String title, String ShareString,
			Context context) {
		// The filtered text only feeds the CutString fields here; the shared text itself is the
		// fixed line with the place link.
		String tempStr = splitAndFilterString(ShareString, ShareString.length());

		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC); // 主要是此语句，用于切换主题
		oks.setTitle(title);
		// Title link, text link and site link all point to the same share page, with placeid
		// appended as the query value.
		oks.setTitleUrl("http://share.museum.example/share/share01.php?placeid=" + placeid);
		String content = title + "   " + tempStr;
		CutString.title = title;
		CutString.Wechat = content;
		try {
			CutString.sinaweiboString = CutString.substring(content, 235);
		} catch (UnsupportedEncodingException e) {
		}
		oks.setDialogMode();
		oks.setText("更多示例展览馆信息请点击 http://share.museum.example/share/share01.php?placeid=" + placeid);// 内容
		oks.setSite("示例展览馆");
		oks.setSiteUrl("http://share.museum.example/share/share01.php?placeid=" + placeid);
		oks.setVenueName("Shanghai");
		oks.setVenueDescription("");
		oks.setSilent(false);
		if (ShareItem != null) {
			// 令编辑页面显示为平台页面
			oks.setPlatform(ShareItem);// 分享到某一个平台上
		}
		oks.show(context);

	}

	public void saveMyBitmap(String filename, Bitmap mBitmap, int yasuolv)
			throws IOException {

		// Missing parent directories are created first; the file is written as JPEG whatever its
		// name's extension, with yasuolv as the 0-100 quality.
		File f = new File(filename);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		Log.e(TAG, "saveMyBitmap:" + f.toString());
		FileOutputStream fOut = null;
		try {
			// Failure to open the file is printed and rethrown to the caller, while flush and
			// close errors below are only printed.
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, yasuolv, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void DownloadImageSrcid(ImageView image, String imageid) {
		// Like loadImageSrcid but cached under MConfig.cameraPath with DownloadImageBizhi; when
		// the file already decodes, nothing happens.
		String path = MConfig.cameraPath + imageid + ".png";
		System.out.println("路径：" + path);
		Drawable drawable = Drawable.createFromPath(path);
		if (drawable == null) {
			DownloadImageBizhi imageLoader = new DownloadImageBizhi(this);
			SharedPreferences sp = this.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid,
					sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server,
					MConfig.cameraPath);
			imageUtils.downloadImageById(imageid);
			imageLoader.execute(image, url, path);
		}
	}

	public static String getuserimageth(String domain, String imageid,
			String token) {// 获取图片地址
		// URLEncoder.encode turns spaces in the token into "+", so the %20 replacement only
		// affects spaces from domain or imageid: imageid "a b" becomes "a%20b".
		String path = (domain + "api/ips.php?getuserimageth=" + imageid
				+ "&token=" + URLEncoder.encode(token)).replaceAll(" ", "%20");
		return path;
	}
	
	
	//////////////////// 网络与蓝牙状态的检测与处理
	Handler stateHandler = new Handler(new Handler.Callback() {
		// The Handler is built during field initialization on the main thread, so these checks run
		// on the main looper.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NET:
				checkNetwork();
				break;
			case CHECK_BLE:
				checkAndStartBle();
				break;
			default:
				break;
			}
			// Returning false lets the Handler also pass the message to its own handleMessage.
			return false;
		}
	});

	/**
	 * True while one of the network dialogs is open; it suppresses further checks until a dialog
	 * button resets it.
	 */
	boolean checknet = false;

	/**
	 * Two cases: no connection while online mode is expected offers Wi-Fi settings or offline
	 * mode; a connection while running offline offers exit or no further reminders. Both dialogs
	 * are non-cancelable, so checknet is cleared only through a button.
	 */
	public void checkNetwork() {
		if (!checknet) {
			if (!isOpenNetwork() && !AppState.run_offline) {// 若，无可用连接
				checknet = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ParentActivity.this);
				builder.setTitle("网络连接断开").setMessage("是否对网络进行设置?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									startActivity(new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
								} catch (Exception e) {
									Log.w(TAG,
											"open network settings failed, please check...");
									e.printStackTrace();
								}
								// Cleared after opening settings, so the next onResume checks
								// again.
								checknet = false;
							}
						}).setNegativeButton("离线运行", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						AppState.run_offline = true;
						checknet = false;
					}
				}).setCancelable(false).show();
			}

			// AppState.allways_offline, set by the second dialog's negative button, silences this
			// prompt for the rest of the process.
			if (!AppState.allways_offline && isOpenNetwork()
					&& AppState.run_offline) {// 若，有可用连接但处于离线运行
				checknet = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ParentActivity.this);
				builder.setTitle("有可用网络连接").setMessage("建议重新进入应用，完整体验示例展览馆");
				builder.setPositiveButton("确定退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.exit(0);
							}
						}).setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppState.allways_offline = true;
						dialog.cancel();
						checknet = false;
					}
				}).setCancelable(false).show();
			}
		}
	}

	/**
	 * No active network counts as unavailable.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	/**
	 * BLE scanning needs API level 18, Android 4.3; older devices get a toast, though beacon beans
	 * are still initialized.
	 */
	private void checkAndStartBle() {
		BleControl.initBeaconBeans(this);
		if (Build.VERSION.SDK_INT >= 18) {
			BleControl.initAndStart((Activity) context);
		} else {
			Toast.makeText(context, "需要android4.3系统支持蓝牙定位功能",
					Toast.LENGTH_LONG).show();
		}
	}

}
