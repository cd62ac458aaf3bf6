/*
 * Compresses an image file to a limit on a background thread through
 * BelmerixImageTools.compressImageLimitReturnPath. A "努力加载中..." progress dialog is shown from
 * onPreExecute until onPostExecute dismisses it. The path the compression returns reaches
 * onPostExecute but is not passed on anywhere in this class.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.net.belmerix.libs.R;

@SuppressLint("NewApi") 
public class BelmerixAsyncImageTools extends AsyncTask<Object, String, String> {

	private Context context;
	private final String TAG = "BelmerixAsyncImageLoader";
	String srcPath;//图片地址
	int limit;
	
	ProgressDialog dialog = null;
    public BelmerixAsyncImageTools(Context _context, String _srcPath, int _limit) {
    	// The dialog is built in the constructor with the library's dialog style, so the Context
    	// given must be able to show dialogs.
    	dialog = new ProgressDialog(_context, R.style.dialog);
        dialog.setMessage("努力加载中...");
        this.context = _context;
        srcPath = _srcPath;
        limit = _limit;
    }
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	
	@Override
	protected String doInBackground(Object... parmas) {
		// Runs on the worker thread; the returned path becomes onPostExecute's argument.
		return BelmerixImageTools.compressImageLimitReturnPath(srcPath, limit);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String path) {
		super.onPostExecute(path);
		dialog.dismiss();
	}
	
}
