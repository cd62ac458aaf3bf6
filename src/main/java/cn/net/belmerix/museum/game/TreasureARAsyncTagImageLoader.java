/*
 * Downloads the AR tag images of a list of ARBean items in the background and caches each one as a
 * PNG under Variable.imagedownloadPath, with a progress dialog shown while it runs. The dialog
 * appears in onPreExecute. doInBackground then passes up to four tag image ids of each bean, in
 * order, to downloadImage and stops at the first failure. onPostExecute dismisses the dialog and
 * either shows a failure toast or calls the listener with true. Progress strings go through
 * publishProgress to onProgressUpdate, which only logs them.
 */
package cn.net.belmerix.museum.game;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class TreasureARAsyncTagImageLoader extends AsyncTask<Object, String, Boolean> {
	private final String TAG = "TreasureARAsyncTagImageLoader";
	TreasureAROnLoadedInterface onLoadedListener;
	List<ARBean> treasureBeans;
	private Context context;
	ProgressDialog dialog = null;
	/**
	 * The dialog is built here but shown only in onPreExecute and dismissed in onPostExecute.
	 */
	public TreasureARAsyncTagImageLoader(Context context, List<ARBean> treasureBeans,
			TreasureAROnLoadedInterface onLoadedListener) {
		super();
		dialog = new ProgressDialog(context,R.style.dialog);
		dialog.setMessage("加载中AR识别图片");
		this.context = context;
		this.onLoadedListener = onLoadedListener;
		this.treasureBeans = treasureBeans;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	/**
	 * Reassigned on every downloadImage call, so it holds only the target of the most recent
	 * image.
	 */
	File file;
	/**
	 * Returns true when the image is already cached, is skipped, or has been fully written.
	 * Returns false when the server answers other than 200 or an IOException is thrown. The
	 * literal id "null" counts as nothing to download.
	 */
	boolean downloadImage(String imageid) {
		boolean b = false;
		if (imageid.equals("null")) {
			return true;
		}
		try {
			// For id "abc" the cache file is imagedownloadPath + "abc.png", and the cache check
			// and the download both use this path.
			String filePath = Variable.imagedownloadPath + imageid + ".png";

			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
			// The request URL carries the saved token, or an empty string when none has been
			// stored under "token".
			String path = URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
			file = new File(filePath);
			// Skip the download if a readable image is already cached
			try {
				// A file that decodes to a Drawable counts as already downloaded. A missing or
				// undecodable file, or any exception while decoding, falls through to a fresh
				// download.
				Drawable d = Drawable.createFromPath(filePath);
				if (d != null) {
					return true;
				}
			} catch (Exception e) {
			}
			HttpClient httpclient = MyHttpClient.getNewHttpClient();
			HttpGet httpget = new HttpGet(path);

			HttpResponse response;
			response = httpclient.execute(httpget);
			// Any status other than 200 fails the whole batch before anything is written to disk.
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}

			// Parent directories must exist before the FileOutputStream below can open the file.
			File fapath = file.getParentFile();
			if (null != fapath) {
				if (!fapath.exists())
					fapath.mkdirs();
			}

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "artag download type:" + type + " length:" + length);

			InputStream is = null;
			OutputStream os = null;

			is = response.getEntity().getContent();
			// Opening the stream overwrites whatever file is already at the path, such as one that
			// failed to decode.
			os = new FileOutputStream(file);

			int step = 8 * 1024;
			byte[] buffer = new byte[8*1024];
			int countread = 0;
			while (true) {
				int realRead = is.read(buffer, 0, step);
				if (realRead == -1)
					break;
				os.write(buffer, 0, realRead);
				countread += realRead;
				
				// Percentage of the reported content length, e.g. 4096 of 16384 bytes gives
				// "25.0%".
				publishProgress((100.0f*countread/length)+"%");
				Log.w(TAG, "artag---->download:" + countread + "/" + length + "   "+100.0f*countread/length+"%");
			}
			os.close();
			is.close();
			// Success is recorded only after the last chunk is written and both streams are
			// closed.
			b = true;
		} catch (IOException e) {
			b = false;

			e.printStackTrace();
		}
		return b;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		Log.e(TAG, "doInBackground treasureBeans:" + treasureBeans.size());
		// Null id slots are skipped, and ids "null" are skipped inside downloadImage. Images
		// fetched before a failure stay cached, so the next run skips them.
		for (int i = 0; i < treasureBeans.size(); i++) {

			if (treasureBeans.get(i).getTagimageid1() != null && !downloadImage(treasureBeans.get(i).getTagimageid1())) {
				return false;
			}
			if (treasureBeans.get(i).getTagimageid2() != null && !downloadImage(treasureBeans.get(i).getTagimageid2())) {
				return false;

			}
			if (treasureBeans.get(i).getTagimageid3() != null && !downloadImage(treasureBeans.get(i).getTagimageid3())) {
				return false;

			}
			if (treasureBeans.get(i).getTagimageid4() != null && !downloadImage(treasureBeans.get(i).getTagimageid4())) {
				return false;

			}

		}
		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		Log.e(TAG, "onProgressUpdate:" + values[0]);
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		dialog.dismiss();
		// On failure the listener is never called, so it only ever receives true.
		if (!result) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_LONG).show();
		} else {
			if (onLoadedListener != null) {
				onLoadedListener.OnLoaded(true);
			}
		}

	}
}
