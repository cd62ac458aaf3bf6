/*
 * Holds share texts in static fields shared by the whole app, and trims text to a GBK byte budget.
 */
package cn.net.belmerix.util;

import java.io.UnsupportedEncodingException;

/**
 * 分享用的文字：标题、微信内容和截短后的新浪微博内容。
 */
public class CutString {
	public static String title;
	public static String Wechat;
	public static String sinaweiboString;

	/**
	 * 截取s的前面部分，按GBK编码不超过maxBytes个字节，不截断汉字。
	 */
	public static String substring(String s, int maxBytes) throws UnsupportedEncodingException {
		if (s == null || s.getBytes("GBK").length <= maxBytes) {
			return s;
		}
		int bytes = 0;
		int i = 0;
		// Walks by code point so a surrogate pair is never split. For example, "ab汉" with maxBytes
		// 3 stops before the 2-byte character and returns "ab".
		while (i < s.length()) {
			int cp = s.codePointAt(i);
			int n = new String(Character.toChars(cp)).getBytes("GBK").length;
			if (bytes + n > maxBytes) {
				break;
			}
			bytes += n;
			i += Character.charCount(cp);
		}
		return s.substring(0, i);
	}
}
