/*
 * Copies an InputStream into memory in one call.
 */
package cn.net.belmerix.expo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	/**
	 * 读到流的末尾，返回读到的全部字节。流不关闭。
	 */
	public static byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at the end of the stream; an empty stream gives an empty array,
		// never null.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return outStream.toByteArray();
	}
}
