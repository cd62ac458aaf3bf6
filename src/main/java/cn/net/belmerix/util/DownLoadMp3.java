/*
 * Runs MyImageUtils.downloadMP3ByFileid on a background thread with the first two execute
 * arguments. Afterwards it marks StaticBean.DOWN_LOAD_OVER, re-enables playparent and cancels the
 * dialog.
 */
package cn.net.belmerix.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.expo.utils.MyImageUtils;

public class DownLoadMp3 extends AsyncTask<String, Void, Boolean>
{
	private	View	playparent;
	private	ProgressDialog	dialog;
	public DownLoadMp3(View playparent, ProgressDialog dialog)
	{
		this.playparent = playparent;
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		Log.e("DownLoadMp3", "params[0]:"+params[0]);
		Log.e("DownLoadMp3", "params[1]:"+params[1]);
		// params[1]+"" turns a null second argument into the string "null".
		MyImageUtils.downloadMP3ByFileid(params[0], params[1]+"");
		// Always true, so onPostExecute always sets DOWN_LOAD_OVER to true and enables playparent.
		return true;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();


	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);

		StaticBean.DOWN_LOAD_OVER = result;
		if(result)
		{
			playparent.setEnabled(true);
		}
		dialog.cancel();
	}




}
