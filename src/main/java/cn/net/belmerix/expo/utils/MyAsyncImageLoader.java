/*
 * Downloads an image over HTTP and shows it as an ImageView's content, with a progress dialog and
 * a failure toast. The constructor builds the dialog, and onPreExecute shows it only when
 * MyConst.DIALOG_SUM is 1. doInBackground decodes the response body straight from the stream, so
 * no file is written and no progress is published. onPostExecute dismisses the dialog in every
 * branch and sets the image on success. On error it shows the toast once, then clears the shared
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
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/*
 * AsyncTask方式抓取服务器图片
 */
@SuppressLint("NewApi")
public class MyAsyncImageLoader extends AsyncTask<Object, String, Drawable>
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
	/**
	 * 上下文
	 */
	private Context context;//声明上下文用以Toast提醒

	ProgressDialog dialog =null;
	/**
	 * 本任务是否加载出错
	 */
	boolean isErro = false;

	public MyAsyncImageLoader(Context context)
	{
		super();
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

	@SuppressLint({ "Override", "NewApi" })
	@Override
	protected Drawable doInBackground(Object... parmas)
	{
		// The result is reset so a failed run returns null.
		drawable = null;
		try
		{
			// Arguments must be ImageView, URL string, file path string. Casting errors are not
			// caught by the catch below.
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
			if(parent!=null&&!parent.exists())
			{
				parent.mkdirs();
			}
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);
			// Undecodable data returns null here without setting isErro, and onPostExecute then
			// only dismisses the dialog.
			drawable = Drawable.createFromStream(response.getEntity().getContent(), "src");
		}
		catch (IllegalStateException | IOException e)
		{
			// Both exception types only set this task's error flag for onPostExecute.
			isErro = true;
		}
		return drawable;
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
		if(isErro && MyConst.IS_HINT)
		{
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			// Clearing this shared flag makes later failures in any task dismiss silently until it
			// is set again.
			MyConst.IS_HINT = false;
			dialog.dismiss();
		}else if(result==null)
		{
			// This branch is reached by undecodable data and by errors while IS_HINT is false.
			dialog.dismiss();
		}else
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				image.setImageDrawable(result);

			}else
			{
				image.setImageDrawable(result);

			}
			// invalidate asks the view to redraw with its new image.
			image.invalidate();
			dialog.dismiss();
		}
	}

}
