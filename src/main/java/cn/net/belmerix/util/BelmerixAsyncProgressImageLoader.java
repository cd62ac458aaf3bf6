/*
 * Downloads an image from url into filePath on a background thread and shows it in a
 * BelmerixAsyncProgressImageView. As bytes arrive, doInBackground publishes a rounded percentage
 * string, and onProgressUpdate puts it into the view's progress_str and redraws the view. After
 * the copy, the saved file is decoded into a Drawable. onPostExecute then shows the image and
 * hands its Bitmap to onLoadedListener. After an I/O failure it instead shows a network toast,
 * gated by the shared MyConst.IS_HINT flag.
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
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**@brief	带进度提示的异步加载类(下载逻辑&带界面逻辑)
 * @details
 * 1、此类主要用于异步加载网络图片资源<br>
 * 2、加载进度显示---onProgressUpdate()<br>
 * 3、异步加载完成后使用onLoadedListener控制图片显示<br>
 */
@SuppressLint("NewApi")
public class BelmerixAsyncProgressImageLoader extends AsyncTask<Object, String, Drawable>
{
	private final	String	TAG = "BelmerixAsyncImageLoader";

	BelmerixOnLoadedListener	onLoadedListener;
	BelmerixOnLoadedListener	onLoadedDefaultListener;

	String		url;
	String		filePath;
	File		file;

	Drawable	drawable;

	BelmerixAsyncProgressImageView image;

	private Context	context;

	boolean		isErro = false;

	public	BelmerixAsyncProgressImageLoader(Context context, BelmerixAsyncProgressImageView image,
										  String url, String filePath,
										  BelmerixOnLoadedListener onLoadedDefaultListener,
							  BelmerixOnLoadedListener onLoadedListener)
	{
		super();

		this.context = context;
		this.onLoadedListener = onLoadedListener;
		this.onLoadedDefaultListener = onLoadedDefaultListener;

		this.image	= image;

		this.url = url;
		this.filePath = filePath;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	protected Drawable doInBackground(Object... parmas)
	{
		// Cleared so that a failure before decoding returns null and onPostExecute skips the
		// display branch.
		drawable = null;
		try
		{
			file = new File(filePath);
			HttpClient	httpClient = MyHttpClient.getNewHttpClient();
			HttpGet		httpGet = new HttpGet(url);
			HttpResponse	response = httpClient.execute(httpGet);

			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
			{
				parent.mkdirs();
			}

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download url:" + url + "\ndownload type:" + type + " length:" + length);

			InputStream input = response.getEntity().getContent();
			// Opening the stream truncates whatever was at filePath, so the new body replaces any
			// earlier one.
			OutputStream output = new FileOutputStream(file);

			byte[] buffer = new byte[8192];
			int readlen = 0;
			int len = 0;
			while ( (len = input.read(buffer, 0, 8192)) != -1 )
			{
				output.write(buffer, 0, len);
				readlen += len;

				float progressfloat = 100f * readlen / length;	//当前进度
				// Rounded to two places. For example, 8192 of 30000 bytes gives 27.306667, which
				// becomes 27.31 and is published as "27.31%".
				BigDecimal b = new BigDecimal(progressfloat);  
				progressfloat = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();

				// From 99 percent on, an empty string is published, so the view stops drawing a
				// number just before the image appears.
				if (progressfloat < 99)
				{
					//通知显示进度
					publishProgress(progressfloat + "%");
				}else{
					//通知显示进度
					publishProgress("");
				}

				Log.w(TAG, "---->download:" + readlen +
						"/" + length + "   " +
						progressfloat + "%");
			}
			output.close();
			input.close();
			// Decoding reads back the saved file; a body that is not a decodable image yields
			// null.
			drawable = Drawable.createFromPath(filePath);
		}
		catch (IOException e)
		{
			// drawable stays null here, so onPostExecute either shows the toast or changes
			// nothing.
			isErro = true;
			e.printStackTrace();
		}
		return drawable;//返回Drawable，该函数执行完成后调用onPostExecute()函数
	}
	//实时通知进度
	@Override
	protected void onProgressUpdate(String... values)
    {
		super.onProgressUpdate(values);
		image.progress_str = values[0];
		image.invalidate();
	}

	@Override
	protected void onPostExecute(Drawable drawable)
	{	//异步加载完成后调用
		super.onPostExecute(drawable);

		// IS_HINT is cleared after the first toast. Later failures fall through to the drawable
		// check and, with a null drawable, change nothing on screen.
		if (isErro && MyConst.IS_HINT)
		{
			//因为网络连接错误弹出对话框提示"加载失败..."
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_LONG).show();
			MyConst.IS_HINT = false;
		}else if (drawable != null)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				image.setImageDrawable(drawable);
			}
			else
			{
				image.setImageDrawable(drawable);
			}

			image.invalidate();
			if (onLoadedListener != null)
			{
				// The cast assumes the decoded drawable is a BitmapDrawable; any other Drawable
				// type throws ClassCastException here.
				BitmapDrawable bd = (BitmapDrawable)drawable;
				Bitmap	bitmap = bd.getBitmap();
				onLoadedListener.OnLoaded(bitmap);
			}
		}
	}
}
