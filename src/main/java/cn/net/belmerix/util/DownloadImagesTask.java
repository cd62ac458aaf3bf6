/*
 * Loads a picture for an ImageView from the view's String tag, then shows it top-aligned.
 * doInBackground splits the tag into an image id and a two-character type. download_Image picks
 * the thumbnail or full-size calls of MyImageUtils, built with the server and cache path from
 * MConfig. onPostExecute sets the result on the same view only when a drawable came back.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.ViewSizeTool;

/**
 * 根据ImageView的Tag下载并显示图片
 * 
 */
public class DownloadImagesTask extends AsyncTask<ImageView, Void, Drawable> {

	private final String TAG = "DownloadAndShowImageTask";

	ImageView imageView = null;
	Drawable drawable = null;
	String tag;
	int imageWidth;
	/**
	 * Defaults to half the screen height, read from Variable when the task is created.
	 */
	int imageHeight = Variable.ScreenHeight/2;
	String type;
	String imageid;

	Context context;

	public DownloadImagesTask(Context context) {
		this.context = context;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	protected Drawable doInBackground(ImageView... views) {

		imageView = views[0];
		// The tag must be a String of at least two characters. For example, "4021th" gives type
		// "th" and image id "4021". A shorter tag throws StringIndexOutOfBoundsException.
		tag = (String) imageView.getTag();
		// Tag的最后两位是图片类型，其余是图片id
		type = tag.substring(tag.length() - 2);
		imageid = tag.substring(0, tag.length() - 2);
		return download_Image(imageid);

	}

	/**
	 * Fixes the height at screen height minus 120dp and keeps the aspect ratio. For example, an
	 * 800x600 drawable has scale 1.333, so a 1000px height gives a width of 1333.
	 */
	private void setImageSize(View view, Drawable drawable) {
		double scale;
		int width, height;
		scale = drawable.getIntrinsicWidth() * 1.0
				/ drawable.getIntrinsicHeight();
		new DensityUtil(context);
		height = Variable.ScreenHeight-DensityUtil.dip2px(120f);
		width = (int) (height * scale);
		ViewSizeTool.resetViewSize(view, width, height);

	}

	@Override
	protected void onPostExecute(Drawable result) {

		if (result != null) {
			imageView.setImageDrawable(result);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);

		}
	}

	// 下载服务器图片
	private Drawable download_Image(String imageid) {
		drawable = null;
		MyImageUtils myImageUtils = new MyImageUtils(context, MConfig.Server, MConfig.imageDoloadPath);
		// An id spelled as the text "null" skips every download, so null is returned and the view
		// is left unchanged.
		if (!imageid.equals("null")) {

			// 缩略图必须保存
			if (type.contains("t")) {
				Log.i(TAG, "downLoad imageth");
				drawable = myImageUtils.downloadAndShowImageth(imageid);
				myImageUtils.downloadImageThById(imageid);

			} else if (type.contains("n")) {
				Log.i(TAG, "downLoad image normal");
				drawable = myImageUtils.downloadAndShowImage(imageid);
				myImageUtils.downloadImageById(imageid);
			} else if (type.contains("b")){
				drawable = myImageUtils.downloadAndShowImage(imageid);
				myImageUtils.downloadImageById(imageid);
			}

		}

		return drawable;

	}
}
