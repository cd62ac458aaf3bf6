/*
 * Builds and sends a multipart/form-data POST by hand. send writes every text field, then every
 * file, each as a part opened by a boundary line, and ends the body with the closing boundary. The
 * connection it returns has its request fully written but no response read yet. post wraps send,
 * reads only the status and disconnects, while BelmerixAsyncUpLoadImage calls send directly so it
 * can read the body.
 */
package cn.net.belmerix.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data方式上传字段和文件。
 */
public class UploadPhotoUtil {
	private static final String BOUNDARY = "----BelmerixBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传，服务器返回200时为true。
	 */
	public static boolean post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = send(url, params, files);
		try {
			// Any other status gives false, including other 2xx codes such as 201.
			return conn.getResponseCode() == 200;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 发出请求，返回等待回应的连接。
	 */
	static HttpURLConnection send(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 30 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// The boundary in this header must match the one written between the parts below, or the
		// server cannot split the body.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		// All headers must already be set at this point, because opening the output stream starts
		// the request.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream is = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				is.close();
				// Each file's bytes are followed by a line break so that the next boundary starts
				// on its own line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		return conn;
	}
}
