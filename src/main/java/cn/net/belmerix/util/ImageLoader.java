/*
 * Fetches an image from a URL on a background thread, then shows it in the given ImageView with
 * corners rounded to radius 10. It never checks for or writes a cached file; the path argument
 * only decides which parent directory gets created. Errors are printed and leave the result null,
 * in which case the view stays untouched.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载图片异步处理
 * 
 */
@SuppressLint("NewApi")
public class ImageLoader extends AsyncTask<Object, String, Drawable> {

	private final String TAG = "AsyncImageLoader";
	File file;
	ImageView image;
	Drawable drawable;

	public ImageLoader() {
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Parameters are positional: [0] the ImageView shown later, [1] the URL, [2] a file path
		// whose parent folder is created.
		image = (ImageView) parmas[0];
		String url=(String)parmas[1];
		String filePath=(String) parmas[2];
		Log.i(TAG, url);
		file = new File(filePath);
		// 从网络加载
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			File parentFile = file.getParentFile();// 获取上级文件目录
			if (!(parentFile == null)) {
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			// 使用HttpResponse来判断是否能从网络下载图片？
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);
			// Decodes straight from the response stream without checking the status code. A body
			// that is not a decodable image makes createFromStream return null, so nothing is
			// shown.
			drawable=Drawable.createFromStream(response.getEntity().getContent(), "src");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		if (drawable != null) {
			// The cast relies on the decoded result being a BitmapDrawable, which supplies the
			// bitmap that gets rounded.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			// 将Drawable转化为Bitmap类型
			Bitmap bmp = BitmapUitl.getRoundedCornerBitmap(bd.getBitmap(), 10f);
			if (Build.VERSION.SDK_INT
					< Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageBitmap(bmp);
			} else {
				image.setImageBitmap(bmp);
			}
		} 
	}

}
