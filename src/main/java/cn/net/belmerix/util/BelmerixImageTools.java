/*
 * Reduces an image file to a size limit in two steps: a cheap power-of-two subsampled decode, then
 * an exact scale. The result is written as a JPEG at quality 85 into a new file in the directory
 * MConfig.imageDoloadPath, which is created if it is missing. Every failure path returns the
 * source path, so callers get back either the new path or the one they passed in.
 */
package cn.net.belmerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理。
 */
public class BelmerixImageTools {
	static final String TAG = "BelmerixImageTools";

	/**
	 * 把图片缩小到最长边不超过limit像素，以JPEG存入缓存目录的新文件，返回该文件的路径。失败时返回srcPath。
	 */
	public static String compressImageLimitReturnPath(String srcPath, int limit) {
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int longest = Math.max(options.outWidth, options.outHeight);
			// A bounds-only decode of a file that cannot be read leaves the width and height at
			// -1, so that case ends here.
			if (longest <= 0) {
				return srcPath;
			}
			// 先按2的幂缩小解码，再缩放到精确大小
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// The sample size doubles while the decoded longest side would stay at or above the
			// limit. For a 4000 px side and limit 800 this gives 4, decoding to 1000 px, which the
			// scale below then brings to 800 px.
			while (longest / (options.inSampleSize * 2) >= limit) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return srcPath;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			float scale = Math.min(1f, (float) limit / Math.max(w, h));
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
						Math.max(1, Math.round(h * scale)), true);
			}
			File dir = new File(MConfig.imageDoloadPath);
			dir.mkdirs();
			File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "compress failed: " + e);
			return srcPath;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
