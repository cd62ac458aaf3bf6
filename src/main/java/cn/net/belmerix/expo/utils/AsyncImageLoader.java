/*
 * Downloads an image over HTTP on a background thread and shows it in an ImageView when the task
 * finishes. doInBackground takes the view, URL and file path from its arguments, fetches the URL
 * with a client from MyHttpClient and decodes the response body straight from the stream into a
 * Drawable. onPostExecute then sets that Drawable on the view on the main thread. The file path is
 * used only to create the parent directory; nothing is written to or read from that file.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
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

/*
 * AsyncTask方式抓取服务器图片
 */
@SuppressLint("NewApi")
public class AsyncImageLoader extends AsyncTask<Object, String, Drawable> 
{
	private  final String TAG="AsyncImageLoader";
	/**
	 * ImageView控件引用
	 */
	ImageView image;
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
		// Arguments must be passed to execute in this order: ImageView, URL string, file path
		// string. Any other order or type throws ClassCastException on the worker thread.
		image=(ImageView)parmas[0];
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
			// Drawable.createFromStream returns null when the body cannot be decoded. An
			// IOException skips this line, so drawable stays null for a new task.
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
	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// A null result, from a failed request or an undecodable body, leaves the view's current
		// image unchanged.
		if(result!=null){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			image.setImageDrawable(result);
			}else{
				image.setImageDrawable(result);
			}
		} 
	}
	
}
