/*
 * Downloads one URL into a given file on a background thread, creating missing parent folders and
 * copying the body in 8192-byte chunks while logging percent progress. The Boolean result reports
 * success. The shared MyConst.IS_ERRO flag, which the constructor clears, is set on a non-200
 * status or an I/O error. onPostExecute does nothing with the result beyond the base call.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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
public class BelmerixAsyncImageDownloader extends AsyncTask<Object, String, Boolean> {

	private Context context;
	private final String TAG = "BelmerixAsyncImageDownloader";
	String url;
	File file;
	BelmerixOnLoadedListener onLoadedListener;
	
    public BelmerixAsyncImageDownloader(Context _context, String _url, File _file, 
    		BelmerixOnLoadedListener _onLoadedListener) {
        this.context = _context;
        this.onLoadedListener = _onLoadedListener;
        // IS_ERRO is static, so creating a new downloader clears an error left by any earlier one.
        MyConst.IS_ERRO = false;
        url = _url;
        file = _file;
    }
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Object... parmas) {
		try {
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
	        HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			// An error status saves nothing and fails like an I/O error.
			if (response.getStatusLine().getStatusCode() != 200) {
				MyConst.IS_ERRO = true;
				return false;
			}
			File parentfile = file.getParentFile();
			if(parentfile!=null&&!parentfile.exists()){
				parentfile.mkdirs();
			}
			String type = String.valueOf(response.getEntity().getContentType());
			// getContentLength is -1 when the server sends no length, which makes the logged
			// percentage negative.
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type + " length:" + length);
			InputStream is = response.getEntity().getContent();
			OutputStream  output = new FileOutputStream(file);  
			// readlen counts the bytes written so far and drives the percentage below.
			int readlen = 0;
			byte data[] = new byte[8192];  
			while(true){
				int count = is.read(data, 0, 8192);
				if(count==-1)
					break;
				output.write(data, 0, count);
				readlen += count;
				// 100f makes this float math, so 4096 of 16384 bytes gives "25.0%".
				publishProgress((100f * readlen/length)+"%");
				Log.w(TAG, "---->download:" + readlen + "/" + length + "   " + (100f * readlen/length) + "%");
			}
			output.close();
			is.close();
		} catch (IOException e1) {
			// Only IOException is caught. It drops a partly written file, sets IS_ERRO and returns
			// false.
			file.delete();
			MyConst.IS_ERRO = true;
			e1.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		Log.w(TAG, "onProgressUpdate:" + values[0]);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
}
