/*
 * Runs the startup sequence. onCreate stores the screen size in Variable, lays out a centered
 * background image at a 9:16 width-to-height ratio and starts a spinning image. onResume checks
 * connectivity and sets AppState.net_state. If connected it calls downloadDB; otherwise it lets
 * the user open Wi-Fi settings or run offline. downloadDB loads the bundled database, starts
 * MyDownloadDB and calls updateAPP, which either offers an update or calls startMainOnTime. That
 * method waits, then plays the zoom animation; its end listener hides the spinner, opens
 * HomeActivity and finishes this screen.
 */
package cn.net.belmerix.museum.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.net.belmerix.db.GetVersion;
import cn.net.belmerix.db.MyDownloadDB;
import cn.net.belmerix.expo.activity.AbsSplashActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

public class SplashActivity extends AbsSplashActivity {

	/**
	 * Same object as this; used inside dialog listeners to reach getPackageName.
	 */
	Context context;

	/**
	 * Preferences file "sp", opened in onCreate and read by updateAPP; downloadDB opens its own
	 * fresh handle to the same file on each pass of its loop.
	 */
	SharedPreferences sp;

	private SharedPreferences.Editor editor;

	/**
	 * Spinner built in onCreate; the zoom animation's end listener hides it.
	 */
	ImageView img;

	private Animation animation_bgimage;
	/**
	 * Played by startMainOnTime. Navigation to HomeActivity happens only when this animation ends.
	 */
	private Animation animation_fangda;

	String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_splash);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Other screens read these static sizes, for example SerachActivity sizes its buttons from
		// ScreenWidth, so they must be set before those screens open.
		Variable.ScreenWidth = dm.widthPixels;
		Variable.ScreenHeight = dm.heightPixels;

		animation_fangda = AnimationUtils.loadAnimation(this, R.anim.menu_rotate_scale_splash);
		animation_fangda.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img.setVisibility(View.GONE);
				ActivityStartManager.startActivity(SplashActivity.this, HomeActivity.class);
				// finish takes the splash off the back stack, so Back from HomeActivity does not
				// come here.
				finish();
			}
		});

		RelativeLayout bg_layout = (RelativeLayout) this.findViewById(R.id.bg_layout);

		float bg2_h = Variable.ScreenHeight;
		// 0.5625 is 9/16. On a 1920-pixel-tall screen the image is 1080 wide and full height,
		// centered horizontally, and may be wider or narrower than the screen.
		float bg2_w = bg2_h * 0.5625f;

		RelativeLayout.LayoutParams params_bg2 = new RelativeLayout.LayoutParams((int) bg2_w, (int) bg2_h);
		params_bg2.alignWithParent = true;
		params_bg2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ImageView bg2image = new ImageView(this);
		bg2image.setLayoutParams(params_bg2);
		bg2image.setBackgroundResource(R.drawable.loading2);

		bg_layout.addView(bg2image);

		animation_bgimage = AnimationUtils.loadAnimation(this, R.anim.menu_rotate_splash);

		WindowManager wm = this.getWindowManager();
		float width = wm.getDefaultDisplay().getWidth();
		float height = wm.getDefaultDisplay().getHeight();
		// On a 1080x1920 display the spinner is 129 px square (1080 × 0.12015504 = 129.77,
		// truncated) and its top margin is 1463 px (1920 × 0.7620087 = 1463.06).
		float progress_w = width * 0.12015504f;//进度条宽高
		float progress_top = height * 0.7620087f;//进度条的高度

		RelativeLayout main_layout = (RelativeLayout) this.findViewById(R.id.main_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) progress_w, (int) progress_w);
		img = new ImageView(this);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) progress_top, 0, 0);
		img.setLayoutParams(params);
		img.setBackgroundResource(R.drawable.load_xz);
		main_layout.addView(img);
		// The rotation keeps running until startMainOnTime starts the zoom animation on the same
		// view.
		img.startAnimation(animation_bgimage);

		sp = getSharedPreferences("sp", MODE_PRIVATE);
		editor = sp.edit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. When the user comes back from Wi-Fi settings the network is
		// checked again and, if now connected, downloadDB runs.
		boolean connected = isOpenNetwork();
		if (connected) {
			AppState.net_state = true;
			try {
				downloadDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppState.net_state = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
			builder.setTitle("检测到无网络连接").setMessage("是否对网络进行设置?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Choosing settings leaves startup waiting; it goes on only when onResume runs
					// again after the user returns.
					AppState.run_offline = false;
					try {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					} catch (Exception e) {
						Log.w(TAG, "open network settings failed, please check...");
						e.printStackTrace();
					}

				}
			}).setNegativeButton("离线运行", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppState.run_offline = true;
					// The offline choice still goes through downloadDB, so the bundled database is
					// loaded and the version check runs as when connected.
					dialog.cancel();
					try {
						downloadDB();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).setCancelable(false).show();
		}

	}

	private Boolean mainStarted = false;

	/**
	 * time is in milliseconds. new Handler() binds to the calling thread's Looper; every caller
	 * here runs on the main thread, so the animation starts on the UI thread.
	 */
	private void startMainOnTime(int time) {
		Log.e(TAG, "准备进入HomeActivity...");
		mainStarted = true;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.e(TAG, "进入HomeActivity...");
				img.startAnimation(animation_fangda);
			}

		}, time);
	}

	/**
	 * 下载db
	 */
	private void downloadDB() {
		initDatabase(true, R.raw.database);
		MyDownloadDB downloadDB = new MyDownloadDB(this);
		downloadDB.execute(this);
		// 如果一直不能注册成功，循环不会结束，在这里限制一下循环次数
		int i = 0;
		// Rereads hasRegister through a fresh preferences handle on each pass, at most 12 times (i
		// counts 0 to 11) with no pause. It then goes on whether or not the flag was set.
		while (true) {
			SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
			boolean registered = sp.getBoolean("hasRegister", false);
			Log.i(TAG, "registered:" + registered);
			if (registered || i > 10) {
				break;
			} else {
				i++;
			}
		}
		// If the version check throws, startup still goes on to HomeActivity after 3 s.
		try {
			updateAPP();
		} catch (Exception e) {
			e.printStackTrace();
			startMainOnTime(3000);
		}
	}

	/**
	 * 询问是否更新
	 */
	protected void askUpdate() {
		// Asks whether to update. Choosing update opens chooseUpdateWay; declining goes on to
		// HomeActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("版本更新？");
		builder.setTitle("提示");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				chooseUpdateWay();
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startMainOnTime(3000);
			}
		});
		builder.create().show();
	}

	/**
	 * 选择更新方式
	 */
	protected void chooseUpdateWay() {
		// Both choices first offer a chooser for the store intent, then open a second view intent.
		// Case 0 opens a market search by package name; case 1 opens a download address built from
		// Variable.urlflag. Cancel reopens askUpdate.
		new AlertDialog.Builder(this).setTitle("选择更新方式")
				// 设置对话框标题
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "商店更新", "直接更新" }, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName() + "/"));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(intent, "下载方式"));
								Uri uri = Uri.parse("market://search?q=pname:" + context.getPackageName());
								Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
								// 没有应用市场的设备上只留下上面的选择框
								if (marketIntent.resolveActivity(getPackageManager()) != null) {
									startActivity(marketIntent);
								}

								// Neither update choice calls startMainOnTime, so the splash stays
								// on its spinner. When the user comes back, onResume runs
								// downloadDB again, and the update prompt appears again if the
								// stored version still qualifies.
								dialog.dismiss();
								break;
							}
							case 1: {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName() + "/"));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(intent, "下载方式"));
								Uri uri = Uri.parse("https://downloads.example/tess/ips.php?dl=" + Variable.urlflag);
								Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(downloadIntent);

								dialog.dismiss();
								break;
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						askUpdate();
					}
				}).show();
	}

	/**
	 * 检查是否有新版本
	 */
	private void updateAPP() {

		// Versions are compared part by part as numbers (GetVersion.versionNumber): "1.0.12" is newer
		// than the default "1.0.1", and "1.2.0" too.
		String newestversion = sp.getString("newestversion", "1.0.1");
		Double nowVersion = GetVersion.versionNumber(MConfig.versionName);
		Double serverVersion = GetVersion.versionNumber(newestversion);
		Log.e("", "当前版本：" + nowVersion + "服务器版本:" + serverVersion);
		// A stored value ending in "null" skips the prompt and starts the 3-second wait instead.
		if (newestversion == null || newestversion.endsWith("null")) {
			startMainOnTime(3000);
		} else {
			// The prompt appears only when the server version is higher and the stored string does
			// not end in "1.0". For example, a stored "2.1.0" is never offered even though it is
			// newer, because it ends in "1.0".
			if (nowVersion < serverVersion && !newestversion.endsWith("1.0")) {
				askUpdate();
			} else {
				startMainOnTime(3000);
			}
		}
	}

	/***
	 * 判断网络是否可用
	 * 
	 * @return true可用/false不可用
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case falls through
		// to false.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	// 重设控件大小
	public void resetImageSize(View view, int settedWidth, int originWidth, int originHeight) {
		// Keeps the original aspect ratio: a width of 360 with an original of 173x193 gives 193 ×
		// 360 / 173 = 401.6, truncated to 401. An originWidth of 0 gives a float infinity, which
		// the int cast turns into Integer.MAX_VALUE.
		int h = (int) ((float) originHeight * settedWidth / originWidth);
		Log.i(this.getClass().getSimpleName(), "width:" + settedWidth + " height:" + h);
		// These are LinearLayout parameters, so they are meant for a view whose parent is a
		// LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(settedWidth, h);
		view.setLayoutParams(params);
	}

}
