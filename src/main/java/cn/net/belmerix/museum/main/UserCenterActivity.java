/*
 * Shows the signed-in user's stored name and avatar, and runs the avatar change for one platform
 * value. That change goes from a camera or gallery pick to compression, a multipart upload and
 * saving the returned image id. Everything reads and writes the inherited preferences object `sp`.
 * When `layout_main` is first laid out, it is replaced by a 2 x 3 grid of six buttons whose view
 * ids are their drawable ids, and one shared listener routes clicks to other screens. Logout
 * blanks the stored login fields and opens the login screen.
 */
package cn.net.belmerix.museum.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixAsyncUpLoadImage;
import cn.net.belmerix.util.BelmerixImageTools;
import cn.net.belmerix.util.BelmerixOnPostListener;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Personal centre screen: shows the user's name and avatar, lets accounts on the "belmerix" platform
 * change the avatar, and lays out six shortcut buttons in a 2 x 3 grid.
 */
public class UserCenterActivity extends ParentActivity {
	TextView logout;

	RelativeLayout layout_main;// 个人中心层

	float logo_w;
	float logo_h;
	TextView text_name;
	ImageView image_head;

	/**
	 * Guards the grid build: the global layout listener stays registered and fires on every layout
	 * pass, so without this flag each pass would rebuild the grid.
	 */
	boolean inited = false;

	float scroll_w;
	float scroll_h;

	/**
	 * Request code for the camera result; the gallery pick uses 0, and onActivityResult branches
	 * on these two values.
	 */
	private static final int CAMERA_RESULT = 888;
	/**
	 * Target file handed to the camera app; it must survive until onActivityResult, which decodes
	 * it from here.
	 */
	private String photopath;
	/**
	 * Path of the image to upload: starts as "0", takes the picked path and then the compressed
	 * path, and becomes "" when handling throws.
	 */
	private String fiflePath = "0";

	// ==============================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);

		// init must run first because setinitData uses the views it looks up.
		init();
		setinitData();

		initOtherActivityTitle();
		initMuseumTitle(null);
	}

	// ==============================================================================
	@SuppressWarnings("deprecation")
	private void init() {

		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		logout = (TextView) findViewById(R.id.logout);
		text_name = (TextView) findViewById(R.id.text_name);
		image_head = (ImageView) findViewById(R.id.image_head);

		// A third of the screen width, with height at a 310:280 ratio; a 1080-wide screen gives
		// 360 by about 325.16.
		logo_w = Variable.ScreenWidth / 3;
		logo_h = logo_w * 280 / 310;
	}

	// ==============================================================================
	private void setinitData() {
		// Falls back to the guest label when no name was stored.
		text_name.setText(sp.getString("uname", "游客账号"));
		// Only accounts on the "belmerix" platform get a tappable avatar and a user asset image; all
		// others show the icon URL saved at login. "null" is the stored sentinel for no value.
		if (sp.getString("platform", "null").equals("belmerix")) {

			image_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择头像")
							.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									takePhoto();
									dialog.dismiss();
								}
							}).setNeutralButton("相册", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									takeFromAlbum();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					Dialog dialog = builder.create();
					dialog.show();
				};
			});

			String userimageid = sp.getString("userimageid", "null");
			Log.e(TAG, "userimageid:" + userimageid);
			if (userimageid != null && !userimageid.equals("null")) {
				Log.e(TAG, "userimageid loadImageUserAsset");
				BelmerixAssetsLoader.loadImageUserAsset(context, image_head, userimageid);
			}
		} else {
			String usericon = sp.getString("usericon", "null");
			if (usericon != null && !usericon.equals("null")) {
				BelmerixAssetsLoader.loadImageFromUrl(context, image_head, usericon);
			}
		}
		// Sizes are read here rather than in onCreate because the view has no measured width or
		// height until layout.
		layout_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!inited) {
					Log.e(TAG, "layout_main w:" + layout_main.getWidth() + " h:" + layout_main.getHeight());
					addButton(layout_main.getWidth(), layout_main.getHeight());
				}
			}
		});
		((TextView) findViewById(R.id.title_text)).setText("个人中心");

		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zeroes the timestamp and blanks every login field, then commits synchronously so
				// the login screen started below sees the cleared values.
				SharedPreferences.Editor e = sp.edit();
				e.putLong("lastlogintimestamp", 0);
				e.putString("uname", "");
				e.putString("phone", "");
				e.putString("userid", "");
				e.putString("userimageid", "");
				e.putString("platform", "");
				e.putString("usericon", "");
				e.putString("userpassword", "");
				e.putString("user_token", "");
				// Static login flag reset together with the preferences.
				MConfig.hasUserLogin = false;
				e.commit();

				finish();
				ActivityStartManager.startActivity(UserLoginActivity.class);
			}
		});
	}

	// 拍照
	private void takePhoto() {
		try {
			// EXTRA_OUTPUT makes the camera write the full photo to photopath under DCIM/Camera;
			// any exception is swallowed, so a failed start just does nothing.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String name = getPhotoFileName();
			photopath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photopath)));
			startActivityForResult(intent, CAMERA_RESULT);
		} catch (Exception e) {
		}
	}

	private void takeFromAlbum() {
		// Gallery pick over external images; request code 0 routes the result to the gallery
		// branch.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == CAMERA_RESULT) {
				// Decoding checks that the camera actually wrote the file; if not, the method
				// returns before compression or upload.
				Bitmap bitmap = BitmapFactory.decodeFile(photopath, null);
				if (null == bitmap) {
					Log.e(TAG, "null == bitmap  photopath:" + photopath);
					return;
				} else {
					Log.e(TAG, "bitmap not null photopath:" + photopath);
					fiflePath = photopath;
				}
			} else if (requestCode == 0) {
				Log.e(TAG, "getData:" + data.getData());
				Log.e(TAG, "Data toString:" + data.toString());

				if (data.toString().contains("act=android.intent.action.VIEW dat=file:")) {
					String picturePath = data.getData().toString();
					picturePath = picturePath.replace("file:///storage", "/storage");
					BitmapFactory.decodeFile(picturePath);
					Log.e(TAG, "照片路径1：" + picturePath);
					fiflePath = picturePath;
				}
				if (data.getData().toString().contains("file://")) {
					String picturePath = data.getData().toString();
					picturePath = picturePath.replace("file://", "");
					BitmapFactory.decodeFile(picturePath);
					Log.e(TAG, "照片路径1：" + picturePath);
					fiflePath = picturePath;
				} else {
					// Content URIs are resolved through the MediaStore DATA column to a file path;
					// the finally block closes the cursor even if reading fails.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
					BitmapFactory.decodeFile(picturePath);
					Log.e(TAG, "照片路径2：" + picturePath);
					fiflePath = picturePath;
				}
			}
			// Compression with 800 as the limit returns a new path, and that path is what gets
			// stored and uploaded.
			fiflePath = BelmerixImageTools.compressImageLimitReturnPath(fiflePath, 800);
			// Decoding the compressed file again confirms it is readable before anything is saved
			// or sent.
			final Bitmap bitmap = BitmapFactory.decodeFile(fiflePath);

			// sp图片path
			if (null != bitmap) {
				SharedPreferences.Editor e = sp.edit();
				e.putString("userimageidfiflePath", fiflePath);
				e.commit();

				// 上传

				String token = sp.getString("user_token", sp.getString("token", "null"));
				String urlstring = MConfig.Server + "api/ips.php?token=" + token;

				// Multipart body: form field uploadimage=1 plus the compressed file under the part
				// name "imagefile".
				Map<String, String> params = new HashMap<String, String>();
				params.put("uploadimage", "1");
				Map<String, File> files = new HashMap<String, File>();
				File file = new File(fiflePath);
				if (!file.exists()) {
					return;
				}
				files.put("imagefile", file);

				BelmerixOnPostListener onPostListener = new BelmerixOnPostListener() {
					@Override
					public void OnPosted(String result) {
						// The local bitmap is shown whatever the server replied; only a reply with
						// status "0" stores the new image id, which setinitData loads next time.
						image_head.setImageBitmap(bitmap);
						Log.e(TAG, "result:" + result);
						// 服务器回复新头像的 imageid {"status":"0","imageid":..}，留给下次显示
						try {
							JSONObject jobj = new JSONObject(result);
							if (jobj.getString("status").equals("0")) {
								sp.edit().putString("userimageid", jobj.getString("imageid")).commit();
							}
						} catch (Exception e) {
							Log.e(TAG, "upload result:" + result);
						}
					}
				};

				BelmerixAsyncUpLoadImage asyncUpLoadImage = new BelmerixAsyncUpLoadImage(context, urlstring, params, files,
						onPostListener);
				// Runs asynchronously, so this method returns before OnPosted is called.
				asyncUpLoadImage.execute();
			}
		} catch (Exception e) {

			e.printStackTrace();
			// Any exception in picking, compressing or uploading lands here and leaves the path
			// empty.
			fiflePath = "";
		}

		Log.e(TAG, "fiflePath:" + fiflePath);

	}

	// =====================================================================
	private void addButton(int width, int height) {

		// Set before removeAllViews, because removing and adding views triggers further layout
		// passes that must not call this again.
		inited = true;

		layout_main.removeAllViews();

		int w;
		int h;

		int borderWidth = 4;

		// Two columns split by one divider, three rows by two; e.g. 1080 x 1500 gives w = 538 and
		// h = (1500 - 8) / 3 = 497.
		w = (width - borderWidth) / 2;
		h = (height - borderWidth * 2) / 3;

		// Vertical divider, borderWidth wide and full height, centred to separate the columns.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(borderWidth, height);

		ImageView img = new ImageView(this);
		params.alignWithParent = true;
		// 上中下
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 左上右下
		params.setMargins(0, 0, 0, 0);
		img.setLayoutParams(params);
		img.setBackgroundResource(R.drawable.jianbian_line2);
		layout_main.addView(img);

		// First horizontal divider, placed at top margin h, between rows one and two.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, borderWidth);
		ImageView img1 = new ImageView(this);
		params1.alignWithParent = true;
		// 上中下
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 左上右下
		params1.setMargins(0, h, 0, 0);
		img1.setLayoutParams(params1);
		img1.setBackgroundResource(R.drawable.jianbian_line);
		layout_main.addView(img1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, borderWidth);
		ImageView img2 = new ImageView(this);
		params2.alignWithParent = true;
		// 上中下
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 左上右下
		params2.setMargins(0, h + h + borderWidth, 0, 0);
		img2.setLayoutParams(params2);
		img2.setBackgroundResource(R.drawable.jianbian_line);
		layout_main.addView(img2);

		float btnW;
		float btnH;

		int margeleft;
		int margetop;
		int scaleBtnW;
		int scaleBtnH;

		// Order sets grid position row by row: even indices fill the left column, odd the right.
		int[] resids = { R.drawable.btnmypath, R.drawable.btnmybook, R.drawable.btnmycollect, R.drawable.btnmystar,
				R.drawable.btnmyquestion, R.drawable.btnmyfeedback };

		// 按钮保持 280x275 的宽高比，按格子较窄的一边缩放
		if (((float) w / (float) h) >= (280f / 275f)) {
			btnH = h * 0.57894737f;
			btnW = btnH * 280f / 275f;
		} else {
			btnW = w * 0.57894737f;
			btnH = btnW * 275f / 280f;
		}

		View.OnClickListener bottom_onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "v.getId():" + v.getId());
				// Switching on drawable ids works because each button's id is set to its drawable
				// id in the loop.
				switch (v.getId()) {

				case R.drawable.btnmypath: {
					ActivityStartManager.startActivity(UserCenterActivity.this, MapChooseActivity.class);
				}
					break;
				case R.drawable.btnmybook: {
					ActivityStartManager.startActivity(UserCenterActivity.this, MyAppointments.class);
				}
					break;
				case R.drawable.btnmycollect: {
					ActivityStartManager.startActivity(UserCenterActivity.this, MyCollectActivity.class);
				}
					break;
				case R.drawable.btnmystar: {
					ActivityStartManager.startActivity(UserCenterActivity.this, GradeActivity.class);

				}
					break;
				case R.drawable.btnmyquestion: {
					// The questionnaire flag is keyed per user name, with "guest" as the fallback
					// name; it defaults to true, and false means the questionnaire was already
					// sent, so only a toast shows.
					if (sp.getBoolean(sp.getString("uname", "guest") + "_never_question", true)) {
						ActivityStartManager.startActivity(UserCenterActivity.this, QuestionActivity.class);
					} else {
						Toast.makeText(context, "已经提交问卷调查\n非常感谢参与反馈", Toast.LENGTH_LONG).show();
					}
				}
					break;
				case R.drawable.btnmyfeedback: {
					ActivityStartManager.startActivity(UserCenterActivity.this, FeedbackActivity.class);
				}
					break;

				}
			}
		};

		scaleBtnW = (int) btnW;
		scaleBtnH = (int) btnH;

		for (int i = 0; i < resids.length; i++) { // 6个按钮

			// Index i goes to column i % 2 and row i / 2; e.g. i = 3 gives left 538 + 4 = 542 and
			// top 497 + 4 = 501.
			margeleft = (i % 2) * (w + borderWidth);// 分隔线宽度
			margetop = (i / 2) * (h + borderWidth);// 分隔线宽度

			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w, h);
			RelativeLayout onelayout = new RelativeLayout(this);
			params3.alignWithParent = true;
			params3.setMargins(margeleft, margetop, 0, 0);
			onelayout.setLayoutParams(params3);
			layout_main.addView(onelayout);

			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(scaleBtnW, scaleBtnH);
			Button btn = new Button(this);
			params4.alignWithParent = true;
			params4.setMargins(0, 0, 0, 0);
			// The button is centred inside its w x h cell, so any leftover space is split evenly
			// around it.
			params4.addRule(RelativeLayout.CENTER_IN_PARENT);
			btn.setLayoutParams(params4);
			btn.setBackgroundResource(resids[i]);
			// The id doubles as the click key read by the shared listener above.
			btn.setId(resids[i]);
			btn.setOnClickListener(bottom_onclickListener);
			onelayout.addView(btn);
		}
	}

	/**
	 * 使用当前时间戳拼接一个唯一的文件名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// 'IMG' is quoted literal text; the time goes down to seconds, so two photos in the same
		// second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
