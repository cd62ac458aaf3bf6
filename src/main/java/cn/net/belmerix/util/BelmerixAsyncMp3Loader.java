package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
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

@SuppressLint("NewApi")
/**@brief MP3异步加载类(下载逻辑)
 * @details
 * 1、此类主要用于异步加载网络MP3资源<br>
 * 2、加载进度显示---onProgressUpdate()<br>
 * 3、异步加载完成后需要做的工作定义在onLoadedListener参数里<br>
 */
public class BelmerixAsyncMp3Loader extends AsyncTask<Object, String, String>
{
	private final	String	TAG = "BriscAsyncMp3Loader";
	private Context	context;

	BelmerixOnLoadedMp3Listener	onLoadedListener = null;
	BelmerixOnLoadedMp3Listener	onLoadedDefaultListener = null;

	String		url;
	String		filePath;
	File		file;
	boolean		isErro = false;

	View		playButton;
	ProgressDialog	dialog = null;

	public	BelmerixAsyncMp3Loader(Context context, View playButton, String url,
			String filePath, BelmerixOnLoadedMp3Listener onLoadedDefaultListener, BelmerixOnLoadedMp3Listener onLoadedListener)
	{
		super();

		// The dialog is created here but shown only in onPreExecute and dismissed in every branch
		// of onPostExecute.
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力下载音乐中...");
		this.context = context;
		this.playButton	= playButton;
		this.onLoadedListener = onLoadedListener;
		this.onLoadedDefaultListener = onLoadedDefaultListener;
		this.url		= url;
		this.filePath	= filePath;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		// The button stays disabled after a failure; only the success branch of onPostExecute
		// enables it again.
		playButton.setEnabled(false);
		dialog.show();
	}

	//加载过程函数
	@Override
	protected String doInBackground(Object... parmas)
	{
		Log.e(TAG, TAG+" doInBackground " + url);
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

			// Any earlier file at this path is removed before the new body is written.
			if (file.exists())
			{
				file.delete();
			}

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type + " length:" + length);

			InputStream input = response.getEntity().getContent();
			// An HTML body is the server's "no such file": the earlier copy, deleted above, is not
			// replaced, so no page is kept as an mp3 and the listener finds no file.
			if (type.contains("text/html"))
			{
				input.close();
				return filePath;
			}
			OutputStream output = new FileOutputStream(file);

			byte[] buffer = new byte[8192];
			int readlen = 0;
			int len = 0;
			while ( (len = input.read(buffer, 0, 8192)) != -1 )
			{
				output.write(buffer, 0, len);
				// readlen*100/length is computed in long, so 4096 of 16384 bytes publishes "25%".
				readlen += len;
				//通知显示进度
				publishProgress((readlen*100/length) + "%");

				Log.w(TAG, "---->download:" + readlen +
						"/" + length + "   " +
						100f * readlen / length + "%");
			}
			output.close();
			input.close();
		}
		catch (IOException e)
		{
			// onPostExecute reads this task's flag to choose the failure branch. The partial file is
			// removed so that it is not taken for a downloaded one later.
			isErro = true;
			file.delete();
			e.printStackTrace();
		}
		// filePath is returned even after a failure, so onPostExecute checks isErro and not the
		// path.
		return filePath;//返回字符串，该函数执行完成后调用onPostExecute()函数
	}

	//实时通知进度
	@Override
	protected void onProgressUpdate(String... values)
	{
		super.onProgressUpdate(values);
		Log.w(TAG, "onProgressUpdate:" + values[0]);
		dialog.setMessage("努力下载音乐中..." + values[0]);
	}

	//异步加载完成后调用
	protected void onPostExecute(String path)
	{
		super.onPostExecute(path);
		// The default listener is always called first, with null, whatever the outcome.
		if (this.onLoadedDefaultListener != null)
		{
			onLoadedDefaultListener.OnLoaded(null);
		}

		// The toast appears only while IS_HINT is true; clearing it keeps later failures silent
		// until it is set again.
		if (isErro && MyConst.IS_HINT)
		{
			//因为网络连接错误弹出对话框提示"加载失败..."
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_LONG).show();
			MyConst.IS_HINT = false;
			dialog.dismiss();
		}else if (!isErro && path != null && !path.equals(""))
		{
			// Only this branch enables the button and passes the path to onLoadedListener.
			dialog.dismiss();
			playButton.setEnabled(true);
			if (onLoadedListener != null)
			{
				onLoadedListener.OnLoaded(path);
			}
		}else{
			dialog.dismiss();
		}
	}
}
