/*
 * Downloads an image over HTTP on a background thread, sets the target ImageView's height so the
 * image keeps its aspect ratio at a given width, and shows it with rounded corners. execute takes
 * the ImageView, the URL and a local file path, in that order. The ImageView and the decoded
 * Drawable pass from doInBackground to onPostExecute through fields. Failures are reported through
 * the static MyConst.IS_ERRO flag, which the constructor resets, and a toast appears only while
 * MyConst.IS_HINT is set.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.neimenggu.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载图片，按给定宽度等比设置控件高度并以圆角显示
 * 参数：ImageView、图片地址、本地文件路径
 */
@SuppressLint("NewApi")
public class MyImageDown_width extends
		AsyncTask<Object, String, Drawable> {
	 Drawable drawable;
	
	 ImageView image;
	private final String TAG = "AsyncImageLoader";
	File file;
	ProgressDialog dialog = null;
	private Context context;
	private int ViewWidth;
	
	public MyImageDown_width(Context context , int ViewWidth) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		MyConst.IS_ERRO = false;
		this.ViewWidth = ViewWidth;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Forcing MyConst.DIALOG_SUM to 1 before the check means this task always shows its
		// dialog. It also leaves the shared value at 1 for other tasks that read it, such as
		// MyImageDown_height.
		MyConst.DIALOG_SUM =1;
		System.out.println("MyConst.DIALOG_SUM="+MyConst.DIALOG_SUM);
		if(MyConst.DIALOG_SUM == 1){
			dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {
		try {
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];
			Log.i(TAG, url);
			file = new File(filePath);

			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpGet httpget = new HttpGet(url);

				HttpResponse response = httpClient.execute(httpget);
				File parentFile = file.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}

				String type = String.valueOf(response.getEntity().getContentType());
				long length = response.getEntity().getContentLength();
				Log.i(TAG, "type:" + type + " length:" + length);
				// Decoding yields null when the body is not a readable image, which sends
				// onPostExecute to its last branch.
				drawable = Drawable.createFromStream(
						response.getEntity().getContent(), "src");
			
		} catch (IllegalStateException e) {
			// The dialog is dismissed here on failure, which is why the error branch of
			// onPostExecute does not dismiss it.
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		} catch (IOException e) {
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		}

		return drawable;
	}

	@Override	
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		
		// A failure after the hint flag has been cleared falls through to the drawable check;
		// drawable is then null, so only the dialog is dismissed.
		if(MyConst.IS_ERRO && MyConst.IS_HINT){
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
		}else if(drawable != null){
			dialog.dismiss();
			BitmapDrawable bd = (BitmapDrawable) drawable;  
			Bitmap bitmap = bd.getBitmap();  	
			dialog.dismiss();
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();	
			
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			System.out.println("图片的宽高:"+width+":"+height);
			// Height follows the image ratio at the requested width: a 400x300 image with
			// ViewWidth 200 gives 200*300/400 = 150, rounded down by integer division.
			layoutParams.height = ViewWidth*height/width;
			image.setLayoutParams(layoutParams);

			// The layout height was already computed from the decoded bitmap's own dimensions; the
			// rounded copy is used only for display.
			bitmap = BitmapUitl.getRoundedCornerBitmap(bitmap,10);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageBitmap(bitmap);
			}else {
				image.setImageBitmap(bitmap);
			}
		
		}else{
			// No image to show.
			dialog.dismiss();
		}
		
	}
	
}
