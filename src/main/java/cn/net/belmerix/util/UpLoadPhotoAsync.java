/*
 * Uploads form fields and files to a URL off the main thread through UploadPhotoUtil.post, then
 * shows a success toast on the main thread. The task is started with no arguments, because the
 * URL, the form fields and the files all come from the constructor.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 
 * 照片上传的异步任务
 */
public class UpLoadPhotoAsync extends AsyncTask<Void, Integer, Boolean> {
	String TAG = "UpLoadPhotoAsync";

	private String requestURL;
	private Map<String, String> formParams;
	Map<String, File> files;
	private Context  context;

	public UpLoadPhotoAsync(Context context ,String requestURL,
			Map<String, String> formParams, Map<String, File> files) {
		this.files = files;
		this.requestURL = requestURL;
		this.formParams=formParams;
		if(files == null){
			System.out.println("为NUll");
		}
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean flag=false;
		try {
			flag=UploadPhotoUtil.post(requestURL, formParams, files);
			Log.e(TAG, "返回码："+flag);
		} catch (IOException e) {
			// An IOException counts as failure.
			flag=false;
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only a true result produces a toast; a failed upload shows nothing to the user.
		if(result==true){
			Log.e(TAG, "上传成功");
			Toast.makeText(context,"照片上传成功，审核通过后将出现在照片墙", Toast.LENGTH_SHORT).show();
		}
		
		
	}

}
