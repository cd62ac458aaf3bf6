/*
 * Downloads images, barcode images, audio, video and a zip archive over HTTP and saves them as
 * files, or decodes images straight into Drawables. URLs come from URLSet, built from the server
 * field and a token read from the "sp" SharedPreferences; most instance methods write under
 * downloadPath with a file name built from the id. Each per-id file download buffers the whole
 * body in memory and skips bodies whose Content-Type contains text/html. The work runs either on a
 * new Thread or inside an AsyncHttpClient response callback. Batch methods read ids from SQLite
 * tables through MyDatabase and hand each id to a per-id download, some through a fixed thread
 * pool that only schedules when each request is started.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;

import cn.net.belmerix.expo.utils.StreamTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyDownLoad {

	/**
	 * Used to open the "sp" SharedPreferences that hold the token and to get the database through
	 * MyDatabase.getInstance.
	 */
	Context context;
	/**
	 * Host value passed to URLSet by the instance methods; downloadAndShowBarCodeImage takes its
	 * own server parameter instead.
	 */
	String server;
	/**
	 * Joined to file names by plain string concatenation, so it must end with a path separator:
	 * "/sdcard/img/" with id "7" gives "/sdcard/img/7.png", while "/sdcard/img" would give
	 * "/sdcard/img7.png".
	 */
	String downloadPath;

	/**
	 * One log tag for every message in the class, including the audio and video downloads.
	 */
	private static final String TAG = "ImageUtils";

	/**
	 * Only stores the three values; no network or file work happens until a download method is
	 * called.
	 */
	public MyDownLoad(Context context, String server, String downloadPath) {
		this.context = context;
		this.server = server;
		this.downloadPath = downloadPath;
	}

	// 通过drawable生成文件
	public static void drawableTofile(Drawable drawable, String path) {
		// A null drawable removes any existing file at path instead of writing one. Otherwise the
		// drawable must be a BitmapDrawable or the cast throws ClassCastException. Its bitmap is
		// encoded as JPEG at quality 100 whatever the extension of path, fully in memory, then
		// written in one call; write errors are only printed.
		File file = new File(path);
		if (drawable == null) {
			file.delete();
		} else {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] bitmapdata = baos.toByteArray();

			try {

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bitmapdata);
			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}
		}
	}

	/**
	 * Combines the server field, the given id and the stored token through URLSet.getimageth; when
	 * no token is saved, the empty string is passed on.
	 */
	public String getDownladImagethURL(String imageid) {
		// The token is read on every call, so a token saved later is used for the next URL.
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

		String token = sp.getString("token", "");
		return URLSet.getimageth(server, imageid, token);
	}

	/**
	 * Fetches a URL supplied by the caller on a new thread and returns at once, so callers get no
	 * result or failure signal. The file appears under downloadPath as imageid + ".png" only when
	 * the status is 200 and the body isn't HTML.
	 */
	public void downloadImageByURL(final String url, final String imageid) {

		new Thread() {

			public void run() {
				super.run();

				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					// Any other status, such as 404 or 500, leaves an existing file with that name
					// untouched.
					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "image downloading...");

						InputStream inputStream = response.getEntity()
								.getContent();

						// The header's toString() gives the whole line, for example "Content-Type:
						// text/html; charset=utf-8", so the contains() checks below match within
						// that text; without the header it is "null".
						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						File file = null;

						// Both branches build imageid + ".png", so the saved name doesn't depend
						// on the Content-Type.
						if (type.contains("png")) {
							file = new File(downloadPath + imageid + ".png");
						} else {
							file = new File(downloadPath + imageid + ".png");
						}

						// A body with an HTML Content-Type, such as an error page sent with status
						// 200, deletes any earlier file of that name rather than replacing it.
						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							// parent is null only for a bare relative name; mkdirs creates every
							// missing directory level.
							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							// The whole body is buffered in memory before the file is opened, so a
							// file needs as much heap as its size.
							byte[] buff = StreamTool
									.input2byte(inputStream);

							// Mode "rw" opens an existing file without truncating it, so setLength
							// trims leftover bytes: replacing a 5000-byte file with a 3000-byte
							// body writes bytes 0 to 2999, and setLength(3000) drops the last
							// 2000.
							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Static, so it saves under Variable.imagedownloadPath rather than under an instance's
	 * downloadPath. The AsyncHttpClient request only acts as a trigger: when its response arrives
	 * the body is not read, and downloadMP3ByFileid sends a second GET to the same uri on a new
	 * thread, which writes fileid + ".mp3".
	 */
	public static void downloadMP3(final String uri, final String fileid) {

		// 30 * 1000 = 30000 milliseconds, used both for the process-wide properties and for the
		// client.
		int timeOut = 30 * 1000;

		// These system properties set default timeouts for HttpURLConnection-based connections in
		// the whole process, not only for this client.
		System.setProperty("sun.net.client.defaultConnectTimeout",
				String.valueOf(timeOut));// 单位：毫秒，连接超时
		System.setProperty("sun.net.client.defaultReadTimeout",
				String.valueOf(timeOut)); // 单位：毫秒，读操作超时

		// true turns on AsyncHttpClient's handling of NoHttpResponseException; 80 and 443 are the
		// ports registered for http and https.
		AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

		httpClient.setTimeout(timeOut);

		// Replaces the https socket factory registered by the constructor with the standard Apache
		// HttpClient one.
		httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

		// The interface requires every callback; all but sendResponseMessage are empty, so start,
		// progress, failure, retry and cancel events are ignored.
		httpClient.get(uri, new ResponseHandlerInterface() {

			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void sendStartMessage() {

			}

			@Override
			public void sendResponseMessage(HttpResponse response) {

				// Runs on the client's worker thread whatever the status code; the download that
				// follows checks for 200 itself.
				downloadMP3ByFileid(uri, fileid);

			}

			@Override
			public void sendRetryMessage(int retryNo) {

			}

			@Override
			public void sendProgressMessage(int bytesWritten, int bytesTotal) {

			}

			@Override
			public void sendFinishMessage() {

			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void sendCancelMessage() {

			}

			@Override
			public void setUseSynchronousMode(boolean value) {

			}

			@Override
			public void setRequestURI(URI requestURI) {

			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {

			}

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

		});

	}

	/**
	 * Same fetch-and-save steps as downloadImageByURL, writing Variable.imagedownloadPath + fileid
	 * + ".mp3"; it returns at once and all work happens on the new thread.
	 */
	public static void downloadMP3ByFileid(final String url,
			final String fileid) {

		new Thread() {

			public void run() {
				super.run();

				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "MP3 downloading...");

						File file = new File(Variable.imagedownloadPath
								+ fileid + ".mp3");
						InputStream inputStream = response.getEntity()
								.getContent();

						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							byte[] buff = StreamTool
									.input2byte(inputStream);

							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Same token lookup as getDownladImagethURL, but the URL comes from URLSet.getimagefile;
	 * downloadImageById, downloadPNGImageById and downloadAndShowImage all take their URL from
	 * here.
	 */
	public String getDownladImageURL(String imageid) {
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

		String token = sp.getString("token", "");

		return URLSet.getimagefile(server, imageid, token);
	}

	/**
	 * The token is read inside the new thread, so the lookup happens when the thread runs rather
	 * than when the call is made. The thumbnail from URLSet.getimageth is saved as imageid +
	 * "th.png" under downloadPath: id "7" gives "7th.png".
	 */
	public void downloadImageThById(final String imageid) {

		new Thread() {

			public void run() {
				super.run();

				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

				String token = sp.getString("token", "");

				String uri = URLSet.getimageth(server, imageid, token);

				Log.i(TAG, "imageThURI:" + uri);

				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "image downloading...");

						InputStream inputStream = response.getEntity()
								.getContent();

						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						File file = null;

						if (type.contains("png")) {
							file = new File(downloadPath + imageid + "th.png");
						} else {
							file = new File(downloadPath + imageid + "th.png");
						}

						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							byte[] buff = StreamTool
									.input2byte(inputStream);

							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Requests the same getimageth URL and writes the same imageid + "th.png" file as
	 * downloadImageThById; only the order of building the File and reading the entity differs.
	 */
	public void downloadImage(final String imageid) {

		new Thread() {

			public void run() {
				super.run();

				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

				String token = sp.getString("token", "");

				String uri = URLSet.getimageth(server, imageid, token);

				Log.i(TAG, "imageThURI:" + uri);

				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "image downloading...");

						File file = new File(downloadPath + imageid + "th.png");

						InputStream inputStream = response.getEntity()
								.getContent();

						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							byte[] buff = StreamTool
									.input2byte(inputStream);

							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Runs the request on the caller's thread and blocks until the body is decoded, so it must not
	 * be called from the Android main thread. The server and token parameters are used instead of
	 * the field and the stored preference. The status code isn't checked; whatever body arrives
	 * goes to Drawable.createFromStream, which yields null when it can't decode an image, and an
	 * IOException also ends in null.
	 */
	public Drawable downloadAndShowBarCodeImage(String server, String token,
			String code) {

		Drawable drawable = null;

		String imageuri = URLSet.getBarCodeImage(server, token, code);

		Log.i(TAG, "imageURI:" + imageuri);

		HttpGet httpGet = new HttpGet(imageuri);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// "test.png" is only the source name attached to the Drawable; it doesn't affect
			// decoding.
			drawable = Drawable.createFromStream(response.getEntity()
					.getContent(), "test.png");

		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
		return drawable;
	}

	/**
	 * Blocks like downloadAndShowBarCodeImage, but for the full image URL from getDownladImageURL;
	 * null means the request failed or the body wasn't a decodable image.
	 */
	public Drawable downloadAndShowImage(String imageid) {

		Drawable drawable = null;

		String imageuri = getDownladImageURL(imageid);

		Log.i(TAG, "imageURI:" + imageuri);

		HttpGet httpGet = new HttpGet(imageuri);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			drawable = Drawable.createFromStream(response.getEntity()
					.getContent(), "test.png");

		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
		return drawable;
	}

	/**
	 * Blocking thumbnail variant using getDownladImagethURL. Its last catch swallows any other
	 * exception without a trace, so runtime failures also come back as null instead of being
	 * thrown.
	 */
	public Drawable downloadAndShowImageth(String imageid) {

		Drawable drawable = null;

		String imageuri = getDownladImagethURL(imageid);

		Log.i(TAG, "imageURI th:" + imageuri);

		HttpGet httpGet = new HttpGet(imageuri);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			drawable = Drawable.createFromStream(response.getEntity()
					.getContent(), "test.png");

		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

		}
		return drawable;
	}

	/**
	 * The request goes through AsyncHttpClient, so the caller's thread returns right after get()
	 * and the body is handled later in sendResponseMessage. A new client is built on every call,
	 * each with its own 30000 ms timeout.
	 */
	public void downloadImageById(final String imageid) {

		String uri = getDownladImageURL(imageid);

		Log.i(TAG, uri);

		int timeOut = 30 * 1000;

		System.setProperty("sun.net.client.defaultConnectTimeout",
				String.valueOf(timeOut));// 单位：毫秒，连接超时
		System.setProperty("sun.net.client.defaultReadTimeout",
				String.valueOf(timeOut)); // 单位：毫秒，读操作超时

		AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

		httpClient.setTimeout(timeOut);

		httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

		httpClient.get(uri, new ResponseHandlerInterface() {

			@Override
			public void setUseSynchronousMode(boolean value) {

			}

			@Override
			public void setRequestURI(URI requestURI) {

			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {

			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void sendStartMessage() {

			}

			// AsyncHttpClient calls this with the raw response on its worker thread. Any status
			// but 200 leaves the target as it was; otherwise any body whose Content-Type lacks
			// text/html is written to disk.
			@Override
			public void sendResponseMessage(HttpResponse response) {

				if (response.getStatusLine().getStatusCode() != 200) {
					return;
				}

				File file = null;

				try {
					InputStream inputStream = response.getEntity().getContent();

					file = new File(downloadPath + imageid + ".png");

					String type = String.valueOf(response.getEntity().getContentType());

					long length = response.getEntity().getContentLength();

					Log.i(TAG, "imageid: " + imageid + " type:" + type
							+ " length:" + length);

					if (type.contains("text/html")) {

						file.delete();

					} else {
						File parent = file.getParentFile();

						if (parent != null && !parent.exists()) {
							parent.mkdirs();
						}

						byte[] buff = StreamTool
								.input2byte(inputStream);

						// As in the Thread-based downloads, setLength after the write trims any
						// tail left from a longer earlier file of the same name.
						RandomAccessFile raf = new RandomAccessFile(file, "rw");

						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// An IOException while reading or writing removes the possibly partial file,
					// so no truncated image stays under that name; an IllegalStateException leaves
					// the file as it was.
					if (file != null) {
						file.delete();
					}
					e.printStackTrace();
				}

			}

			@Override
			public void sendRetryMessage(int retryNo) {

			}

			@Override
			public void sendProgressMessage(int bytesWritten, int bytesTotal) {

			}

			@Override
			public void sendFinishMessage() {

			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void sendCancelMessage() {

			}

			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}
		});

	}

	/**
	 * Same request and file handling as downloadImageById, saving imageid + ".png", but without
	 * logging the URI; DownloadPNGImageByIDThread runs this one.
	 */
	public void downloadPNGImageById(final String imageid) {

		String uri = getDownladImageURL(imageid);

		int timeOut = 30 * 1000;

		System.setProperty("sun.net.client.defaultConnectTimeout",
				String.valueOf(timeOut));// 单位：毫秒，连接超时
		System.setProperty("sun.net.client.defaultReadTimeout",
				String.valueOf(timeOut)); // 单位：毫秒，读操作超时

		AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

		httpClient.setTimeout(timeOut);

		httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

		httpClient.get(uri, new ResponseHandlerInterface() {

			@Override
			public void setUseSynchronousMode(boolean value) {

			}

			@Override
			public void setRequestURI(URI requestURI) {

			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {

			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void sendStartMessage() {

			}

			@Override
			public void sendResponseMessage(HttpResponse response) {

				if (response.getStatusLine().getStatusCode() != 200) {
					return;
				}

				File file = null;

				try {
					InputStream inputStream = response.getEntity().getContent();

					file = new File(downloadPath + imageid + ".png");

					String type = String.valueOf(response.getEntity().getContentType());

					long length = response.getEntity().getContentLength();

					Log.i(TAG, "imageid: " + imageid + " type:" + type
							+ " length:" + length);

					if (type.contains("text/html")) {

						file.delete();

					} else {
						File parent = file.getParentFile();

						if (parent != null && !parent.exists()) {
							parent.mkdirs();
						}

						byte[] buff = StreamTool
								.input2byte(inputStream);

						RandomAccessFile raf = new RandomAccessFile(file, "rw");

						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					if (file != null) {
						file.delete();
					}
					e.printStackTrace();
				}

			}

			@Override
			public void sendRetryMessage(int retryNo) {

			}

			@Override
			public void sendProgressMessage(int bytesWritten, int bytesTotal) {

			}

			@Override
			public void sendFinishMessage() {

			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void sendCancelMessage() {

			}

			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance,
					HttpResponse response) {

			}

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}
		});

	}

	/**
	 * Builds the URL with URLSet.getBarCodeImage(server, token, imageid), the same argument order
	 * as downloadAndShowBarCodeImage. It saves with a "bar" prefix: id "42" becomes downloadPath +
	 * "bar42.png", so it never overwrites the plain image of the same id.
	 */
	public void downloadBarCodeImageById(final String imageid) {

		new Thread() {

			public void run() {
				super.run();

				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

				String token = sp.getString("token", "");

				String uri = URLSet.getBarCodeImage(server, token, imageid);

				Log.i(TAG, "imageURI:" + uri);

				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "image downloading...");

						File file = new File(downloadPath + "bar" + imageid
								+ ".png");

						InputStream inputStream = response.getEntity()
								.getContent();

						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							byte[] buff = StreamTool
									.input2byte(inputStream);

							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Downloads the archive from URLSet.getimagezip to downloadPath + "image.zip" on a new thread,
	 * then calls unZip on that same thread. There is no Content-Type check here, so any body sent
	 * with status 200 is saved as the archive.
	 */
	public void downloadImageZip() {

		new Thread() {

			public void run() {

				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

				String token = sp.getString("token", "");

				String uri = URLSet.getimagezip(server, token);

				Log.i(TAG, "download imageZip URl:" + uri);

				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					// Any other status leaves an earlier image.zip in place, and unZip is not
					// called.
					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "start downloading imagezip");

						File file = new File(downloadPath + "image.zip");

						File parent = file.getParentFile();

						if (parent != null && !parent.exists()) {
							parent.mkdirs();
						}

						InputStream inputStream = response.getEntity()
								.getContent();

						byte[] buff = StreamTool
								.input2byte(inputStream);

						RandomAccessFile raf = new RandomAccessFile(file, "rw");

						raf.write(buff);
						raf.setLength(buff.length);

						// The file must be closed before unZip opens it as a ZipFile, so the
						// reader sees the whole written archive.
						raf.close();

						inputStream.close();

						unZip();

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Each id starts its own asynchronous request at once, so the requests are in flight together
	 * rather than one after another. An empty list does nothing, and a null list throws
	 * NullPointerException.
	 */
	public void downloadUpdateImages(List<String> imageids) {
		for (int i = 0; i < imageids.size(); i++) {
			downloadImageById(imageids.get(i));
		}
	}

	/**
	 * Queries every product row and requests the image named in its imageid column. On an empty
	 * table moveToFirst fails and isAfterLast is already true, so the loop body never runs.
	 * getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
	 */
	private void downloadAllProductImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from product";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(2);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			MyDownloadImageByIDThread myDownloadImageByIDThread = new MyDownloadImageByIDThread();

			downloadImageById(imageid);

			cursor.moveToNext();

		}

		cursor.close();

	}

	/**
	 * Same walk over product rows, but it fetches thumbnails through downloadImageThById, which
	 * starts one new thread per row.
	 */
	private void downloadAllProductThImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from product";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			downloadImageThById(imageid);

			cursor.moveToNext();

		}

		cursor.close();

	}

	/**
	 * Place rows keep their image id in icon_imageid, which is passed to downloadImageById.
	 */
	private void downloadAllPlaceImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from place";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("icon_imageid"));

			downloadImageById(imageid);

			cursor.moveToNext();
		}
		cursor.close();

	}

	/**
	 * Treasure rows use the showimageid column; a log line is written for each row before its
	 * request starts.
	 */
	private void downloadAllTreasureImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from treasure";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Log.i(TAG, "downloading treasure image");

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("showimageid"));

			downloadImageById(imageid);

			cursor.moveToNext();
		}
		cursor.close();

	}

	/**
	 * Same loop as downloadUpdateImages: one asynchronous request per id, submitted in list order.
	 */
	public void downloadImageByIdList(List<String> imageids) {
		for (int i = 0; i < imageids.size(); i++) {
			downloadImageById(imageids.get(i));
		}
	}

	/**
	 * Social rows, read from the imageid column, each started as an asynchronous request.
	 */
	private void downloadAllSocialImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from social";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			downloadImageById(imageid);

			cursor.moveToNext();

		}

		cursor.close();

	}

	/**
	 * Starts image, product and social downloads in that order. downloadAllImagesByIds itself
	 * begins with downloadAllProductImages, so product rows are walked there and again here, and
	 * each walk starts its own requests. The method returns once all requests are started, not
	 * when the files are written.
	 */
	public void downloadAllImages() {

		downloadAllImagesByIds();

		downloadAllProductImages();
		downloadAllSocialImages();

	}

	/**
	 * 根据获取的图片ID，逐一下载图片
	 */
	private void downloadAllImagesByIds() {

		// Product downloads are started before any row of the image table is read.
		downloadAllProductImages();

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from image";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		// The single-thread pool runs each task's call to downloadImageById one after another.
		// That call returns as soon as its asynchronous request is started, so the downloads
		// themselves still overlap.
		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			DownloadImageByIDThread downloadImageByIDThread = new DownloadImageByIDThread(
					imageid);

			exeService.execute(downloadImageByIDThread);

			cursor.moveToNext();
		}

		cursor.close();
		// shutdown lets the queued tasks finish and then ends the worker thread; it doesn't wait
		// for them, so the method returns first.
		exeService.shutdown();
	}

	/**
	 * Opens downloadPath + "image.zip" and walks its entries, but only prints the name of each
	 * non-directory entry; nothing is extracted to disk. Each name is turned back into bytes as
	 * ISO-8859-1, and those bytes are read again as GB2312 before printing. Errors while opening
	 * or reading are only printed.
	 */
	private void unZip() {

		ZipFile zipFile;

		try {
			zipFile = new ZipFile(downloadPath + "image.zip");

			Enumeration<? extends ZipEntry> e = zipFile.entries();

			while (e.hasMoreElements()) {

				ZipEntry ze = e.nextElement();

				if (!ze.isDirectory()) {
					System.out.println(new String(ze.getName()
							.getBytes("ISO-8859-1"), "GB2312"));
				}

			}

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Starts only the AR image downloads.
	 */
	public void downloadInitImages() {

		downloadARImages();

	}

	// 单独需要下载的 AR图片
	public void downloadARImages() {
		// Selects image rows whose image_type starts with "tagimage" (LIKE 'tagimage%' matches
		// "tagimage" and, for example, "tagimage2") or equals "showimage", and queues one PNG
		// download per row not yet on disk.
		Log.i(TAG, "download ar images");

		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "SELECT * FROM image where image_type like 'tagimage%' or image_type='showimage'";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		// One worker thread; as in downloadAllImagesByIds, each task only starts an asynchronous
		// request.
		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			// The existence check looks under Variable.imagedownloadPath with the ".png" name,
			// while downloadPNGImageById writes under the downloadPath field. A row is skipped
			// only when a file already exists at the first location.
			String path = Variable.imagedownloadPath + imageid + ".png";

			File file = new File(path);

			// 已下载的图片跳过
			if (file.exists()) {

				// The cursor must advance before continue; otherwise it would stay on the same row
				// and the loop would never end.
				cursor.moveToNext();
				continue;
			}

			DownloadPNGImageByIDThread downloadPNGImageByIDThread = new DownloadPNGImageByIDThread(
					imageid);

			exeService.execute(downloadPNGImageByIDThread);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	// 下载横幅图片
	private void downloadBanners() {

		// Banner rows, read from the imageid column, each queued as a DownloadImageByIDThread on a
		// one-thread pool.
		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from banner";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			DownloadImageByIDThread downloadImageByIDThread = new DownloadImageByIDThread(
					imageid);

			exeService.execute(downloadImageByIDThread);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	// 下载所有的地图切片
	public void downloadAllMapSliceImages() {

		// Every mapslice row is queued, so a large table starts many requests in quick succession
		// as the pool hands each one off.
		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from mapslice";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			DownloadImageByIDThread downloadImageByIDThread = new DownloadImageByIDThread(
					imageid);

			exeService.execute(downloadImageByIDThread);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	// 下载 level 大于 3 的地图切片
	public void downloadLowLevelImages() {

		SQLiteDatabase db = MyDatabase.getInstance(context);

		// level>3 keeps levels 4 and up; a slice at level 3 is left out.
		String sql = "select * from mapslice where level>3";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));

			DownloadImageByIDThread downloadImageByIDThread = new DownloadImageByIDThread(
					imageid);

			exeService.execute(downloadImageByIDThread);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	// 下载整幅地图图片
	private void downloadMapswholeScreen() {

		// Map rows store the id of the whole-map image in map_imageid.
		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from map";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("map_imageid"));

			DownloadImageByIDThread downloadImageByIDThread = new DownloadImageByIDThread(
					imageid);

			exeService.execute(downloadImageByIDThread);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	// 下载缩略图
	private void downloadSmallImages() {

		// Walks the image table but reads the map_imageid column; getColumnIndexOrThrow throws
		// IllegalArgumentException if that table has no such column. Each thumbnail starts on its
		// own thread through downloadImageThById, so the pool created below receives no tasks.
		SQLiteDatabase db = MyDatabase.getInstance(context);

		String sql = "select * from image";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService exeService = Executors.newFixedThreadPool(1);

		while (!cursor.isAfterLast()) {

			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("map_imageid"));

			downloadImageThById(imageid);

			cursor.moveToNext();

		}

		cursor.close();

		exeService.shutdown();

	}

	/**
	 * 线程池下载 线程
	 */
	class DownloadImageByIDThread extends Thread {
		/**
		 * Id captured at construction. The object extends Thread but is only handed to an
		 * ExecutorService as a Runnable, so run executes on a pool worker and this Thread is never
		 * started.
		 */
		String imageid;

		public DownloadImageByIDThread(String imageid) {
			this.imageid = imageid;
		}

		@Override
		public void run() {
			downloadImageById(imageid);
			// The printed name is the pool worker's, such as "pool-1-thread-1", because this
			// Thread object isn't the one running.
			System.out.println(Thread.currentThread().getName() + "正在执行。。。");
			// Does nothing here, since no target Runnable was given to the Thread constructor.
			super.run();

		}

	}

	/**
	 * 线程池PNG 线程
	 */
	class DownloadPNGImageByIDThread extends Thread {
		String imageid;

		public DownloadPNGImageByIDThread(String imageid) {
			this.imageid = imageid;
		}

		@Override
		public void run() {
			// Used the same way as DownloadImageByIDThread, but it calls downloadPNGImageById.
			downloadPNGImageById(imageid);
			System.out.println(Thread.currentThread().getName() + "正在执行。。。");
			super.run();

		}

	}

	class MyDownloadImageByIDThread extends Thread {

		public MyDownloadImageByIDThread() {
		}

		@Override
		public void run() {
			// With no target Runnable, Thread.run returns at once, so this run has no effect.
			super.run();

		}

	}

	/**
	 * Static video download that writes Variable.imagedownloadPath + fileid + ".3gp" on a new
	 * thread. Like the other Thread-based downloads it buffers the whole file in memory before
	 * writing, which weighs more for video-sized bodies.
	 */
	public static void downloadVideo(final String uri, final String fileid) {

		new Thread() {

			public void run() {
				super.run();

				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);

					Log.i(TAG,
							"response code:"
									+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {

						Log.i(TAG, "Video downloading...");

						File file = new File(Variable.imagedownloadPath
								+ fileid + ".3gp");
						InputStream inputStream = response.getEntity()
								.getContent();

						String type = String.valueOf(response.getEntity()
								.getContentType());

						long length = response.getEntity().getContentLength();

						Log.i(TAG, "type:" + type + " length:" + length);

						if (type.contains("text/html")) {
							file.delete();
						} else {
							File parent = file.getParentFile();

							if (parent != null && !parent.exists()) {
								parent.mkdirs();
							}

							byte[] buff = StreamTool
									.input2byte(inputStream);

							RandomAccessFile raf = new RandomAccessFile(file,
									"rw");

							raf.write(buff);
							raf.setLength(buff.length);

							raf.close();

							inputStream.close();
						}

					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * Builds the same path that downloadARImages checks for an existing file: id "7" gives
	 * Variable.imagedownloadPath + "7.png". It doesn't check whether the file exists.
	 */
	public static String getPathByImageid(String imageid) {
		return Variable.imagedownloadPath + imageid + ".png";

	}

}
