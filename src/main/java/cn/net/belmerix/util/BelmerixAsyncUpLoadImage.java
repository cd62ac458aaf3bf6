/*
 * Runs a multipart upload through UploadPhotoUtil.send on a background thread and reads the whole
 * response body as UTF-8 text. In onPostExecute, on the UI thread, that text is handed to the
 * listener. A thrown exception anywhere in the request or the read gives an empty string instead.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 以multipart/form-data方式上传字段和文件，完成后把服务器返回的内容交给BelmerixOnPostListener。
 */
public class BelmerixAsyncUpLoadImage extends AsyncTask<Object, Integer, String> {
	private final String TAG = "BelmerixAsyncUpLoadImage";

	Context context;
	String url;
	Map<String, String> params;
	Map<String, File> files;
	BelmerixOnPostListener listener;

	public BelmerixAsyncUpLoadImage(Context context, String url, Map<String, String> params,
			Map<String, File> files, BelmerixOnPostListener listener) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.files = files;
		this.listener = listener;
	}

	/**
	 * 返回服务器的内容；失败时返回""。
	 */
	@Override
	protected String doInBackground(Object... args) {
		HttpURLConnection conn = null;
		try {
			conn = UploadPhotoUtil.send(url, params, files);
			int code = conn.getResponseCode();
			Log.i(TAG, "response code:" + code);
			// Codes of 400 and above are read from the error stream, so the listener also receives
			// the server's error text. If that stream is null, the result is an empty string.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e);
			return "";
		} finally {
			// The connection is released whether the read succeeded or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.OnPosted(result);
		}
	}
}
