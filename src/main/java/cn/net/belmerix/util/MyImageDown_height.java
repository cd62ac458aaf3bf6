/*
 * Downloads an image over HTTP on a background thread, then resizes the target ImageView so its
 * width keeps the image's aspect ratio at a given height, and shows a copy of the bitmap
 * transformed by the caller's Matrix. execute takes the ImageView, the URL and a local file path,
 * in that order. doInBackground stores the ImageView and the decoded Drawable in fields that
 * onPostExecute reads. Failures are passed on through the static flag MyConst.IS_ERRO, which the
 * constructor resets.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
 * 下载图片，按给定高度等比设置控件宽度并用矩阵变换后显示
 * 参数：ImageView、图片地址、本地文件路径
 */
@SuppressLint("NewApi")
public class MyImageDown_height extends
		AsyncTask<Object, String, Drawable> {
	Drawable drawable;
 
	ImageView image;
	private final String TAG = "AsyncImageLoader";
	File file;
	ProgressDialog dialog = null;
	private Context context;
	private int ViewHeight;
	private Matrix matrix;
	
	/**
	 * Building a new task clears the shared error flag, so a failure from an earlier task is
	 * forgotten from this point on; the dialog is only created here and is shown later in
	 * onPreExecute.
	 */
	public MyImageDown_height(Context context,int ViewHeight,Matrix matrix) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		MyConst.IS_ERRO = false;
		this.ViewHeight = ViewHeight;
		this.matrix = matrix;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The progress dialog appears only when MyConst.DIALOG_SUM is 1, and this class never sets
		// that value itself.
		if(MyConst.DIALOG_SUM == 1){
		dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {

		try {
			// Parameters are read by position; a wrong type or a missing entry throws
			// ClassCastException or ArrayIndexOutOfBoundsException, and neither is caught here.
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];
			Log.i(TAG, url);
			file = new File(filePath);
			
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpGet httpget = new HttpGet(url);

				HttpResponse response = httpClient.execute(httpget);
				File parentFile = file.getParentFile();
				// Only the parent directory of the given path is used: it is created when missing.
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}

				String type = String.valueOf(response.getEntity().getContentType());
				long length = response.getEntity().getContentLength();
				Log.i(TAG, "type:" + type + " length:" + length);
				// Decodes the response body straight into a Drawable; when the body is not a
				// decodable image the result is null and onPostExecute skips the resize.
				drawable = Drawable.createFromStream(
						response.getEntity().getContent(), "src");
			
		} catch (IllegalStateException e) {
			// Either failure sets the shared error flag that onPostExecute checks, and drawable
			// stays null because the assignment is the last step of the try.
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
		
		// The toast appears only while MyConst.IS_HINT is true and then clears it, so later
		// failures stay silent until other code sets it again; the catch block has already
		// dismissed the dialog.
		if(MyConst.IS_ERRO && MyConst.IS_HINT){
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
		}else if(drawable != null){
			
			// The cast assumes createFromStream produced a BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) drawable;  
			Bitmap bitmap = bd.getBitmap();  
			
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			System.out.println("图片的宽高:"+width+":"+height+"理想的高："+ViewHeight);
			// Keeps the aspect ratio at the requested height: an 800x600 image with ViewHeight 300
			// gives 800*300/600 = 400, and integer division drops any fraction.
			layoutParams.width = width*ViewHeight/height;
			image.setLayoutParams(layoutParams);
			//创建新的位图
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, this.matrix, true);

			// The bitmap shown is the Matrix-transformed copy made above, so its pixel size can
			// differ from the layout width just set.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageBitmap(bitmap);
			}else {
				image.setImageBitmap(bitmap);
			}
					
			
			dialog.dismiss();
		}else{
			// No image to show.
			dialog.dismiss();
		}
		
	}
	
}
