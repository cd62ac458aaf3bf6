/*
 * Blurs a copy of a bitmap in two one-dimensional passes, rows from pix into tmp and then columns
 * from tmp back into pix. Each pass uses sliding sums, so the cost per pixel does not grow with
 * radius.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 毛玻璃效果：纯Java的stack blur。每个方向的权重从中心向两边线性递减
 * (radius+1, radius, ..., 1)，等于两次宽度为radius+1的均值模糊，边缘像素向外延伸。
 */
public class Blur {

	/**
	 * 返回模糊后的副本，原图不变。bitmap为null时返回null。
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		// The mutable ARGB_8888 copy is what setPixels writes into, leaving the caller's bitmap
		// untouched.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns an unblurred copy.
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// 横向：h 行，每行 w 个像素
		blurLines(pix, tmp, h, w, 1, w, radius);
		// 纵向：w 列，每列 h 个像素
		blurLines(tmp, pix, w, h, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对lines条线做一维模糊。第line条线的第i个像素在 line*lineStep + i*step。
	 */
	private static void blurLines(int[] in, int[] out, int lines, int len, int step, int lineStep, int r) {
		// Each of the two sums adds r+1 values, so the weights total (r+1)*(r+1) and this divisor
		// brings a channel back to 0..255.
		int div = (r + 1) * (r + 1);
		int[] fa = new int[len], fr = new int[len], fg = new int[len], fb = new int[len];
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			// 正向均值和：f[i] = v[i] + v[i+1] + ... + v[i+r]
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = 0; k <= r; k++) {
				// Indices past the end are clamped to the last pixel, which repeats the edge.
				int p = in[base + Math.min(k, len - 1) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				fa[i] = sa;
				fr[i] = sr;
				fg[i] = sg;
				fb[i] = sb;
				int pOut = in[base + i * step];
				int pIn = in[base + Math.min(i + r + 1, len - 1) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
			// 反向均值和：b[i] = f[i] + f[i-1] + ... + f[i-r]
			sa = (r + 1) * fa[0];
			sr = (r + 1) * fr[0];
			sg = (r + 1) * fg[0];
			sb = (r + 1) * fb[0];
			for (int i = 0; i < len; i++) {
				out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				if (i + 1 < len) {
					int o = Math.max(i - r, 0);
					sa += fa[i + 1] - fa[o];
					sr += fr[i + 1] - fr[o];
					sg += fg[i + 1] - fg[o];
					sb += fb[i + 1] - fb[o];
				}
			}
		}
	}
}
