/*
 * Reads an entire InputStream into a String, decoding it with the platform's default charset.
 */
package cn.net.belmerix.expo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadTxtFile
{
	public static String readTextFile(InputStream inputStream)
	{
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		byte[] buf=new byte[1024];
		int len;
		// Try-with-resources closes the stream in all cases. An IOException during reading is
		// swallowed, and the bytes read so far are returned.
		try (InputStream in = inputStream) {
			while ((len=inputStream.read(buf))!=-1)
			{
				outputStream.write(buf,0,len);
			}
			outputStream.close();
		} catch (IOException e)
		{

		}
		return outputStream.toString();
	}
}
