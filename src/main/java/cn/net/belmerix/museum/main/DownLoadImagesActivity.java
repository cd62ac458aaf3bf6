/*
 * Shows download progress for the image package while a DownloadImagess task fetches it.
 * downloadimages reads each row of the image table into the static ImageBeans list, resets the
 * MConfig counters and starts the task with the first image's URL and target path. The task is
 * given the seek bar, text view and handler, and the handler treats each message's what as a
 * percent; at 100 it toasts and closes the screen.
 */
package cn.net.belmerix.museum.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.DownloadImagess;
import cn.net.belmerix.util.ImageBean;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;

public class DownLoadImagesActivity extends ParentActivity {
	private TextView textview;//在进度条上显示的数字
	private SeekBar seekbar;//进度条
	private Toast mToast;
	private Handler handler;
	/**
	 * Static flag set to true on each create and to false in onDestroy.
	 */
	public static Boolean isGOonDownload = true;
	public static ArrayList<ImageBean> ImageBeans;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downimages);
		isGOonDownload = true;
		init();
		useBle = false;
		initMuseumTitle(null);
		initOtherActivityTitle();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		isGOonDownload = false;
	}
	private void init() {
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The percent arrives in what; the bar's max is 100, so it is applied directly,
				// and 42 fills 42 of 100.
				int jindu = msg.what;//获取进度条的进度
				seekbar.setProgress(jindu);
				textview.setText("正在下载数据包(" + jindu + "%)");
				if (jindu == 100) {//在TextView进度显示完毕
					//提醒进度条完成
					if (mToast == null) {
						mToast = Toast.makeText(DownLoadImagesActivity.this, "数据包下载完成...", Toast.LENGTH_SHORT);
					} else {
						mToast.setText("数据包下载完成...");
					}
					mToast.show();
					finish();
				}
			}

		};
		textview = (TextView) findViewById(R.id.textview);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		downloadimages();
	}
	private void downloadimages(){
		String sql = "select * from image ";
		ImageBeans = new ArrayList<ImageBean>();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				ImageBean imageBean = new ImageBean();
				imageBean.setImageid(cursor.getInt(cursor.getColumnIndex("imageid")));
				imageBean.setImage_type(cursor.getString(cursor.getColumnIndex("image_type")));
				ImageBeans.add(imageBean);
			}
		}
		cursor.close();
		// The count of rows, and the count done so far, which a former visit left behind.
		MConfig.downloadImages_sum = ImageBeans.size();
		MConfig.downloadImages_index = 0;
		System.out.println(MConfig.downloadImages_sum);
		seekbar.setMax(100);//如果任务完成则传递此数值
		// Only the first image's id is used here: it builds the local file path, so id 7 gives
		// imagedownloadPath followed by 7.png, and the download URL below.
		String path = Variable.imagedownloadPath+ImageBeans.get(0).getImageid()+".png";
		DownloadImagess imageLoader = new DownloadImagess(DownLoadImagesActivity.this, seekbar,textview,handler);
		SharedPreferences sp = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String url = URLSet.getimagefile(Variable.Server, ImageBeans.get(0).getImageid()+"", sp.getString("token", ""));
		imageLoader.execute(url,path);
	}
}
