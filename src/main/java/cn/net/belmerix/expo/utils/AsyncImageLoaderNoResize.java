/*
 * Downloads an image over HTTP on a background thread and sets it as the background of any View
 * when the task finishes. doInBackground reads the view, URL and file path from its arguments,
 * creates the file's parent directory, and decodes the response body directly from the stream.
 * onPostExecute applies the result on the main thread even when it is null.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/*
 * AsyncTask方式抓取服务器图片
 */
@SuppressLint("NewApi")
public class AsyncImageLoaderNoResize extends AsyncTask<Object, String, Drawable> 
{
	private  final String TAG="AsyncImageLoader";
	/**
	 * View控件引用
	 */
	View image;
	/**
	 * 文件引用
	 */
	File file;
	/**
	 * 图片引用
	 */
	Drawable drawable;
	
	@SuppressLint({ "Override", "NewApi" })
	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Arguments must be passed to execute as View, URL string, file path string; any other
		// order throws ClassCastException.
		image=(View)parmas[0];
		//URL
		String url=(String)parmas[1];
		//文件名称
		String filePath=(String)parmas[2];
		Log.i(TAG, url);
		file = new File(filePath);
		HttpClient httpClient=MyHttpClient.getNewHttpClient();
		HttpGet httpGet = new  HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			File parent=file.getParentFile();
			if(parent!=null&&!parent.exists()) {
				parent.mkdirs();
			}
			String type= String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);
			drawable = Drawable.createFromStream(response.getEntity().getContent(), "src");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e)
        {
			e.printStackTrace();
		}
		return drawable;
	}
	 
	/*
	 * 必须在主线程调用，否则会出错
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressLint({ "NewApi", "Override" })
	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// setBackground exists from JELLY_BEAN on, so older devices use setBackgroundDrawable.
		// Both accept null, so a failed download removes the view's existing background.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			image.setBackgroundDrawable(result);
			}else{
				image.setBackground(result);
			}
	}
	
}
