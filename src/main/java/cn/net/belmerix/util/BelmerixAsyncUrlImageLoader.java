/*
 * Fetches an image with an HTTP GET on a background thread, using the client from MyHttpClient,
 * and decodes the response into a Drawable. onPostExecute, on the UI thread, sets it on the
 * ImageView given to the constructor.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.net.belmerix.https.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 从url加载图片到ImageView，失败时不做任何事。
 */
public class BelmerixAsyncUrlImageLoader extends AsyncTask<Object, Integer, Drawable> {
	Context context;
	ImageView image;
	String url;

	public BelmerixAsyncUrlImageLoader(Context context, ImageView image, String url) {
		this.context = context;
		this.image = image;
		this.url = url;
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		try {
			HttpResponse response = MyHttpClient.getNewHttpClient().execute(new HttpGet(url));
			InputStream is = response.getEntity().getContent();
			Drawable drawable = Drawable.createFromStream(is, url);
			is.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		// Null covers both a failed request and data that could not be decoded; in either case the
		// view keeps its previous image.
		if (drawable != null) {
			image.setImageDrawable(drawable);
		}
	}
}
