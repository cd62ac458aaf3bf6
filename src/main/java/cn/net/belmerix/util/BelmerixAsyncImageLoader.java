/*
 * Downloads an image from a URL into a file path and decodes the saved file into a Drawable off
 * the UI thread. On the UI thread it then shows the image in the ImageView and hands its Bitmap to
 * the caller's listener. On every normal completion the default listener is called first, with
 * null, so the owner can drop its bookkeeping. An I/O failure is recorded in isErro, and a warning
 * toast appears only while the shared MyConst.IS_HINT flag is true.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi") 
public class BelmerixAsyncImageLoader extends AsyncTask<Object, String, Drawable> {

	private Context context;
	private final String TAG = "BelmerixAsyncImageLoader";
	File file;
	ImageView image;
	BelmerixOnLoadedListener onLoadedDefaultListener;
	BelmerixOnLoadedListener onLoadedListener;
	String url;
	String filePath;
	/**
	 * Set only in doInBackground and read only in onPostExecute.
	 */
	boolean isErro = false;

    public BelmerixAsyncImageLoader(Context _context, ImageView _image, 
    		String _url, String _filePath, 
    		BelmerixOnLoadedListener _onLoadedDefaultListener, 
    		BelmerixOnLoadedListener _onLoadedListener) {
        this.context = _context;
        this.onLoadedListener = _onLoadedListener;
        this.onLoadedDefaultListener = _onLoadedDefaultListener;
        image = _image;
        url = _url;
        filePath = _filePath;
    }
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Drawable doInBackground(Object... parmas) {
		Log.e("BelmerixAsyncImageLoader", "BelmerixAsyncImageLoader doInBackground");
		Drawable localdrawable = null;
		InputStream is;
		try {
			file = new File(filePath);
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
	        HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			File parentfile = file.getParentFile();
			if(parentfile!=null&&!parentfile.exists()){
				parentfile.mkdirs();
			}
			// Any older copy is removed before the new body is read, so the path never holds the
			// previous image once a download starts.
			if(file.exists()){
				file.delete();
			}
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type + " length:" + length);
			is = response.getEntity().getContent();
			// An HTML body is the server's "no such file": the cached copy, deleted above, is not
			// written again and nothing is shown.
			if(type.contains("text/html")){
				is.close();
				return null;
			}
			OutputStream  output = new FileOutputStream(file);  
			int readlen = 0;
			byte data[] = new byte[8192];  
			while(true){
				int count = is.read(data, 0, 8192);
				if(count==-1)
					break;
				output.write(data, 0, count);
				readlen += count;
				publishProgress((100f * readlen/length)+"%");
				Log.w(TAG, "---->download:" + readlen + "/" + length + "   " + (100f * readlen/length) + "%");
			}
			output.close();
			is.close();
			// The image is decoded from the saved file, not the stream, so the view shows exactly
			// what later calls will read from disk.
			localdrawable = Drawable.createFromPath(filePath);
		} catch (IOException e1) {
			// Only IOException is caught; the drawable stays null and onPostExecute may show the
			// network toast.
			isErro = true;
			e1.printStackTrace();
		}
		return localdrawable;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		Log.w(TAG, "onProgressUpdate:" + values[0]);
	}
	
	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		// Called first, with null, so the loader's map entry is removed whether the download
		// worked, failed or returned HTML.
		if(onLoadedDefaultListener!=null)
			onLoadedDefaultListener.OnLoaded(null);
        
		// With isErro set but IS_HINT already false, control falls to the else branch, where the
		// null drawable leaves the view unchanged. Clearing IS_HINT after one toast keeps later
		// failures silent until something sets it true again.
		if(isErro&&MyConst.IS_HINT){
        	// 错误提示
        	Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_LONG).show();
        	MyConst.IS_HINT = false;
        }else{
        	if(drawable!=null){
    			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
    				image.setImageDrawable(drawable);
    			}else{
    	            image.setImageDrawable(drawable);
    			}
    			image.invalidate();
    			if(onLoadedListener!=null){
    				// The cast assumes a BitmapDrawable; the listener receives the same Bitmap the
    				// view shows.
    				BitmapDrawable bd = (BitmapDrawable) drawable;
    				Bitmap bitmap = bd.getBitmap();
    				onLoadedListener.OnLoaded(bitmap);
    			}
    		}
        }
		
	}
	
}
