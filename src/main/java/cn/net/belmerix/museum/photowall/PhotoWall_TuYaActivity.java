/*
 * Lets the user draw over a photo whose file path arrives as the "path" intent extra, then upload
 * or share the result. onCreate loads the panel animations and binds the views and click
 * listeners. It then calls init, which decodes the photo, scales it to fit the screen and hands it
 * to MyView. onClick dispatches the toolbar taps: clearing, blackBefor, a brush-size dialog, a
 * colour picker, toggling the right-hand panel, and the two save actions. Confirm and share both
 * write myview.saveImage() under a timestamped name in MConfig.PhotoWallPath; confirm then posts
 * that file to the server and closes the activity, while share passes the file to onkeyShare.
 */
package cn.net.belmerix.museum.photowall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ServerBean;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.UpLoadPhotoAsync;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhotoWall_TuYaActivity extends ParentActivity implements
		View.OnClickListener {
	private MyView myview;
	private ImageView button1;
	private ImageView button2;
	private ImageView button3;
	private ImageView button4;
	private ImageView button5;
	private ImageView button6;
	private ImageButton btn_ok;
	private ImageButton btn_share;
	private ImageView image;
	private SharedPreferences sp;
	private Intent intent;
	private String path;
	/**
	 * Tracks whether rightLinear is currently shown; only the button6 branch of onClick reads and
	 * flips it.
	 */
	private Boolean isshow=false;	

	private LinearLayout rightLinear;
	private Animation translateAnimation;
	private Animation translateAnimation2;

	/**
	 * Name of the most recently saved image, relative to MConfig.PhotoWallPath; uploadFile reads
	 * it, so it must be set before the upload starts.
	 */
	private String  filename;
	private Boolean isSave=false;

	private SQLiteDatabase db;
	private String share_title;
	private String share_content;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tuya);
		sp=getSharedPreferences("sp", MODE_PRIVATE);
		initMuseumTitle(null);
		initOtherActivityTitle();
		// initid must run before init, because init draws into myview, which initid looks up.
		initAnimation();
		initid();
		init();
	}

	/**
	 * translateAnimation is the one played when button6 opens the right-hand panel.
	 */
	private void initAnimation() {
		translateAnimation = 
				AnimationUtils.loadAnimation(this, R.anim.photo_tuya);
		translateAnimation2=
				AnimationUtils.loadAnimation(this, R.anim.photo_tuya2);
	}

	private void initid() {
		// Title and text handed to onkeyShare when the drawing is shared.
		share_title="内蒙古博物馆";
		share_content="内蒙古博物馆拍照分享";
		TextView title_text=(TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("照片墙");
		btn_ok=(ImageButton) findViewById(R.id.btn_ok);
		btn_share=(ImageButton) findViewById(R.id.btn_share);
		rightLinear=(LinearLayout) findViewById(R.id.rightLinear);
		myview = (MyView) findViewById(R.id.handwriteview);
		button1 = (ImageView) findViewById(R.id.button1);
		button2 = (ImageView) findViewById(R.id.button2);
		button3 = (ImageView) findViewById(R.id.button3);
		button3.setVisibility(View.GONE);
		button4 = (ImageView) findViewById(R.id.button4);
		button5 = (ImageView) findViewById(R.id.button5);
		button6 = (ImageView) findViewById(R.id.button6);
		btn_ok.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		//调色板背景图设置大小
		resetImageSize(button3,Variable.ScreenWidth/6,128,159);
		resetImageSize(button4,Variable.ScreenWidth/6,128,159);
		resetImageSize(button5,Variable.ScreenWidth/6,128,159);
		// button6 is sized to a fifth of the screen width; buttons 3 to 5 get a sixth.
		resetImageSize(button6,Variable.ScreenWidth/5,128,159);
		
	}

	@SuppressWarnings("deprecation")
	private void init() {
		intent = getIntent();
		path = intent.getStringExtra("path");
		System.out.println("PhotoWall_TuYaActivity路径："+path);
		// decodeFile returns null when the path cannot be decoded, which makes this line throw;
		// the copy gives a mutable ARGB_8888 bitmap.
		Bitmap bitmap=BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888,true);
		float bitmap_wh=(1.0f*bitmap.getWidth())/(1.0f*bitmap.getHeight());
		float screen_wh=(1.0f*Variable.ScreenWidth)/(1.0f*Variable.ScreenHeight);
		int pic_w,pic_h;
		// Fits the photo inside the screen while keeping its aspect ratio. For example, a
		// 4000x3000 photo (ratio 1.333) on a 1080x1920 screen (ratio 0.5625) takes the first
		// branch, giving 1080 wide by 1080/1.333 = 810 high; a taller photo would instead be
		// limited by the screen height.
		if(bitmap_wh>screen_wh){
			pic_w=Variable.ScreenWidth;
			pic_h=(int) (pic_w/bitmap_wh);
		}else{
			pic_h=Variable.ScreenHeight;
			pic_w=(int) (pic_h*bitmap_wh);
		}
		// The last argument turns off filtering, so the scaling is done without smoothing.
		Bitmap bitmap2=Bitmap.createScaledBitmap(bitmap,pic_w,pic_h,false);
		myview.setOriginalBitmap(bitmap2);
		myview.setNew1Bitmap(myview.getOriginalBitmap());
		myview.invalidate();
		System.out.println("图片宽："+myview.getOriginalBitmap().getWidth()+"图片高："+myview.getOriginalBitmap().getHeight());
		myview.clear();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			myview.clear();
			break;
		case R.id.button2:
			myview.blackBefor();
			break;
			// 画笔粗细的设置；
		case R.id.button4:
			System.out.println("画笔粗细");
			
			showPaintSizeDialog();
			break;
		// Each colour chosen in the picker goes straight to myview as the brush colour.
		case R.id.button5:// 画笔颜色的设置
			ColorPickerDialog dialog = new ColorPickerDialog(
					PhotoWall_TuYaActivity.this,
					"picker a color",
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							myview.paintsetcolor(color);
						}
					});
			dialog.show();
			 break;
		case R.id.button6:
			// Opening the panel plays the slide animation; closing it hides the panel at once,
			// without an animation.
			if(isshow==false){
				rightLinear.startAnimation(translateAnimation);
				rightLinear.setVisibility(View.VISIBLE);
				isshow=true;
			}else{
				rightLinear.setVisibility(View.GONE);
				isshow=false;
			}
			break;
		case R.id.btn_ok:
			// Asks for confirmation first, because the upload sends the photo for review before it
			// appears on the wall.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认将照片上传，审核通过后将出现在照片墙？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						// The order matters: the file is saved at JPEG quality 80, and only then
						// is it uploaded by the name held in filename, after which the activity
						// closes. An IOException from saving skips both the upload and finish, so
						// the user stays on the drawing.
						filename=getPhotoFileName();
						saveMyBitmap(MConfig.PhotoWallPath+filename, myview.saveImage(),80);	
						isSave=true;
						uploadFile();
						finish();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			builder.create().show();
			break;
		case R.id.btn_share:
			try {
				// a name of its own, as the upload gives its file
				filename=getPhotoFileName();
				// Sharing saves at full quality (100), and any exception is only printed, so
				// nothing is shared if the save fails.
				saveMyBitmap(MConfig.PhotoWallPath+filename, myview.saveImage(), 100);
				isSave=true;
				Variable.urlflag="neimeng";
				onkeyShare(null, MConfig.PhotoWallPath+filename, share_title, share_content, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	//上传文件
	private void uploadFile() {
		new ServerBean();
		String timestamp="";
		db=MyDatabase.getInstance(this);
		String sql="select * from server";
		Cursor cursor=db.rawQuery(sql, null);
		// The timestamp comes from the first row of the server table; if the table is empty, it
		// stays empty in the URL.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			timestamp=cursor.getString(cursor.getColumnIndexOrThrow("timestampupdate"));
		}
		String token=sp.getString("token", "x");
		String url=MConfig.Server+"api/ips.php?token="+token+"&timestamp="+timestamp;
		Log.e(TAG, "上传链接："+MConfig.Server+"api/ips.php");
		Map<String, File> files=new HashMap<String, File>();
		Log.e(TAG, "文件路径："+MConfig.PhotoWallPath+filename);
		File file=new File(MConfig.PhotoWallPath+filename);
		files.put("photo", file);
		Map<String, String>params=new HashMap<String, String>();
		params.put("uploadphoto", "1");
		UpLoadPhotoAsync upLoadPhotoAsync=new UpLoadPhotoAsync(this, url, params, files);
		upLoadPhotoAsync.execute();

	}

	/**
	 * Offers brush sizes 1 to 10. The tapped index plus one becomes the size, so tapping "3"
	 * (which = 2) gives size 3. Setting mShowing through reflection keeps the list open, so
	 * several sizes can be tried before leaving.
	 */
	protected void showPaintSizeDialog() {
		new AlertDialog.Builder(this).setTitle("画笔大小选择：")
				.setItems(new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing设为true，使对话框点击后不关闭
							myview.paintsetsize(which + 1);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				})

				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing设为true，使对话框点击后不关闭
							field.set(dialog, true);
							myview.paintsetsize(which + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 使用系统日期作为照片的名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
