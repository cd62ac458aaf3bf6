/*
 * Downloads an image to a file and sets it as an ImageView's background, with a progress dialog
 * and a failure toast. The constructor builds the dialog, and onPreExecute shows it only when
 * MyConst.DIALOG_SUM is 1. doInBackground streams the response into the file at the given path,
 * publishing percentages, then decodes that file. onPostExecute dismisses the dialog in every
 * branch and sets the background on success. On error it shows a toast that is gated by the shared
 * static MyConst.IS_HINT.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.libs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/*
 * AsyncTask方式抓取服务器图片
 */
@SuppressLint("NewApi")
public class MyAsyncImageBackgroundLoader extends AsyncTask<Object, String, Drawable>
{
	private  final String TAG="MyAsyncImageBackgroundLoader";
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
	/**
	 * 上下文
	 */
	private Context context;//声明上下文用以Toast提醒

	/**
	 * The dialog is created in the constructor so it already exists when onPreExecute may show it.
	 */
	ProgressDialog dialog =null;
	/**
	 * 本任务是否加载出错
	 */
	boolean isErro = false;

	public MyAsyncImageBackgroundLoader(Context context)
	{
		super();
		// The dialog is themed with R.style.dialog.
		dialog = new ProgressDialog(context,R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
	}

	/*
         * @see android.os.AsyncTask#onPreExecute()
         */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(MyConst.DIALOG_SUM==1)
			dialog.show();//加载AsyncTask之前显示提醒dialog
	}

	@SuppressLint({"Override", "NewApi"})
	@Override
	protected Drawable doInBackground(Object... parmas)
	{
		// The result is reset so it stays null unless the saved file decodes.
		drawable = null;
		try
		{
			// Arguments must be ImageView, URL string, file path string. A wrong type throws
			// ClassCastException, which the catch below does not handle.
			image = (ImageView) parmas[0];
			//URL
			String url = (String) parmas[1];
			//文件名称
			String filePath = (String) parmas[2];
			Log.i(TAG, url);
			file = new File(filePath);
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			File parent=file.getParentFile();
			// Missing directories are created first; otherwise opening the FileOutputStream fails
			// with an IOException.
			if(parent!=null&&!parent.exists())
			{
				parent.mkdirs();
			}
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);
			//写文件实时读取下载的进度
			InputStream is = response.getEntity().getContent();
			OutputStream os = new FileOutputStream(file);
			int len;
			int readlen=0;
			// readlen accumulates the bytes copied so far in 8 KB chunks for the progress figure.
			byte[] buf = new byte[8192];
			while ((len = is.read(buf, 0, buf.length))!=-1)
			{
				os.write(buf, 0, len);
				readlen += len;
				// The percentage is taken against Content-Length: with a length of 20000, the
				// first 8192 bytes give "40.96%". When the server sends no length,
				// getContentLength is negative and so are these values.
				publishProgress(((100f*readlen/length))+"%");
				Log.w(TAG, "---->download:" + readlen + '/' + length + "   "+(100f*readlen/length)+"%"+"/n"+"url:"+url);
			}
			os.close();
			is.close();
			// The image is decoded from the file just written, so it also stays on disk at
			// filePath. Undecodable data gives null without setting the error flag.
			drawable=Drawable.createFromPath(filePath);
		}
		catch (IllegalStateException | IOException e)
		{
			// IllegalStateException and IOException both only set this task's error flag. The
			// result stays null.
			isErro = true;
		}
		return drawable;
	}


	/*
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Progress is only logged; the dialog text does not change.
		Log.e(TAG, "onProgressUpdate:"+values[0]);
	}

	/*
	 * 必须在主线程调用，否则会出错
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressLint({ "NewApi", "Override" })
	@Override
	protected void onPostExecute(Drawable result)
	{
		super.onPostExecute(result);
		// Clearing IS_HINT suppresses the toast for later failures until it is set again.
		if(isErro && MyConst.IS_HINT)
		{
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
			dialog.dismiss();
		}else if(result==null)
		{
			// This branch is reached by undecodable files and by errors once IS_HINT is false; it
			// dismisses the dialog silently.
			dialog.dismiss();
		}else
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				image.setBackgroundDrawable(result);

			}else
			{
				image.setBackgroundDrawable(result);

			}
			// invalidate asks the view to redraw with its new background.
			image.invalidate();
			dialog.dismiss();
		}
	}

}
