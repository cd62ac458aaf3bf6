/*
 * Downloads one image from a URL to a file path on a background thread, with a progress dialog
 * while it runs and a toast at the end. An existing file at that path is kept and no request is
 * made. The outcome travels through the shared static flag MyConst.IS_ERRO, which the constructor
 * clears and the background step sets on failure. onPostExecute reads that flag rather than the
 * returned Drawable, which stays null.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.utils.StreamTool;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 壁纸下载专用
 * 
 */
@SuppressLint("NewApi")
public class DownloadImageBizhi extends AsyncTask<Object, String, Drawable> {

	private final String TAG = "AsyncImageLoader";
	File file;
	ImageView image;
	Drawable drawable;
	ProgressDialog dialog = null;
	private Context context;

	public DownloadImageBizhi(Context context) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		// Clearing the shared flag at creation keeps a failure left from an earlier task from
		// raising this task's error toast.
		MyConst.IS_ERRO = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {

		try {
			// Parameters are positional: [0] an ImageView, [1] the URL, [2] the destination path.
			// A value of another type throws ClassCastException, which neither catch block
			// handles.
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];
			Log.i("AsyncImageLoader", url);
			file = new File(filePath);
			// 先判断文件存不存在
			if (file.exists()) {
				// 文件已存在,不再下载
				return null;
			} else {
				// 文件不存在,从网络加载
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				HttpGet httpGet = new HttpGet(url);
				// The request is sent before the directory is made, so a network failure here
				// leaves no new folders behind.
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
				Log.i("AsyncImageLoader", "type:" + type + " length:" + length);

				InputStream inputStream = response.getEntity().getContent();
				Log.i("AsyncImageLoader", "imageid: " + filePath + " type:"
						+ type + " length:" + length);

				// An error status or an HTML reply means the server sent no image, so nothing is
				// saved. The whole body is otherwise read into memory before the file is opened.
				if (response.getStatusLine().getStatusCode() != 200 || type.contains("text/html")) {
					// 不是正常的图片文件（空的）；
					file.delete();
					dialog.dismiss();
					MyConst.IS_ERRO = true;
				} else {

					File parentfile = file.getParentFile();// 获取上级文件目录
					if (!(parentfile == null)) {
						if (!parentfile.exists()) {
							parentfile.mkdirs();
						}
					}
					byte[] buff = StreamTool.input2byte(inputStream);
					// Opening the file creates it. The whole body was already buffered, so a
					// failed read never leaves a partly written file.
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					raf.write(buff);
					raf.close();

				}

			}
		} catch (IllegalStateException e) {
			dialog.dismiss();
			// Any network or file error ends here with the flag set, so onPostExecute shows the
			// failure toast instead of the saved message.
			MyConst.IS_ERRO = true;
		} catch (IOException e) {
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		}

		// Always null here, because no line of this class assigns the field.
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		// The error toast appears only while IS_HINT is true and then switches it off. Only a
		// run without an error shows the saved toast, including when the file already existed.
		if (MyConst.IS_ERRO && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...",
					Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT=false;
		} else if (!MyConst.IS_ERRO) {
			// On failure the dialog was already dismissed in doInBackground, so only this branch
			// dismisses it.
			dialog.dismiss();
			Toast.makeText(context, "壁纸已下载到" +MConfig.cameraPath+"，请注意查看...",
					Toast.LENGTH_SHORT).show();
		}
	}

}
