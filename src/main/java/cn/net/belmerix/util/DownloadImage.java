/*
 * Downloads an image from the URL in the first execute argument to the path in the second and
 * decodes it. If decoding succeeds, it opens the PanoramaGL_360 activity. The path handed to that
 * activity is the imagepath passed to the constructor, not the execute path, and the two are set
 * independently.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.main.PanoramaGL_360;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class DownloadImage extends AsyncTask<Object, String, Drawable>
{
	private final	String	TAG = "AsyncImageLoader";
	private Context	context;
	private	String	imagepath;
	File		file;
	Drawable	drawable;
	private	Bitmap	bitmap;

	public	DownloadImage(Context context, String imagepath)
	{
		this.context = context;
		this.imagepath	= imagepath;
	}

	@Override
	protected Drawable doInBackground(Object... parmas)
	{
		// Both arguments must be Strings; any other type fails the cast with ClassCastException
		// before the request is made.
		String url = (String)parmas[0];
		String filePath = (String)parmas[1];
			Log.i(TAG, url);
			file = new File(filePath);
			HttpClient	httpClient = MyHttpClient.getNewHttpClient();
			HttpGet		httpGet = new HttpGet(url);
			HttpResponse	response = null;
			try
			{
				// The request runs inside the try, so a network failure is caught below rather
				// than ending the task.
				response = httpClient.execute(httpGet);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}

				String type = String.valueOf(response.getEntity().getContentType());
				long length = response.getEntity().getContentLength();
				Log.i(TAG, "type:" + type + " length:" + length);
				// Saved to filePath first (through a temporary file, so a reader never sees half of
				// it), then decoded from there; a body that is no image is not kept.
				File part = new File(filePath + ".part");
				InputStream in = response.getEntity().getContent();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				part.renameTo(file);
				drawable = Drawable.createFromPath(filePath);
				if (drawable == null)
				{
					file.delete();
				}
			} catch (FileNotFoundException e)
			{
				// A failed request or copy only prints the error; drawable stays null, and
				// onPostExecute does nothing.
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		return drawable;//返回Drawable，该函数执行完成后调用onPostExecute()函数
	}

	@Override
	protected void onPostExecute(Drawable drawable)
	{	//异步加载完成后调用
		super.onPostExecute(drawable);

		// The activity starts only when a drawable was decoded; a failure shows nothing to the
		// user.
		if (drawable != null)
		{
			// The cast assumes a BitmapDrawable; any other decoded Drawable type throws
			// ClassCastException.
			BitmapDrawable bd = (BitmapDrawable)drawable;
			bitmap = bd.getBitmap();

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{

				Intent	intent = new Intent(context, PanoramaGL_360.class);
				intent.putExtra("imagePath", imagepath);
				context.startActivity(intent);
			}
			else
			{
				Intent	intent = new Intent(context, PanoramaGL_360.class);
				intent.putExtra("imagePath", imagepath);
				context.startActivity(intent);
			}
		}
	}
 }
