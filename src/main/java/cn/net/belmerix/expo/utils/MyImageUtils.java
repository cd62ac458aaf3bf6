/*
 * Fetches images, thumbnails, barcode images, MP3 files and an image archive over HTTP, saving
 * them as files or handing them back as Drawables. Most instance methods build the request URL
 * through URLSet from the server field, a token kept in the "sp" shared preferences, and an id.
 * The static methods save under Variable.imagedownloadPath instead of the downloadPath field. File
 * downloads either start a new Thread that blocks on an HttpClient from MyHttpClient, or use an
 * AsyncHttpClient whose handler writes the body in sendResponseMessage. Bulk methods read ids from
 * local SQLite tables and start one download per row, so they return before any file exists.
 */
package cn.net.belmerix.expo.utils;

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
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyImageUtils {
	private static final String TAG = "ImageUtils";
	/**
	 * Server address handed to URLSet for every URL built by instance methods, except
	 * downloadAndShowBarCodeImage, which takes its own server parameter.
	 */
	String server;
	/**
	 * Joined to file names by plain string concatenation, so it must end with a separator: "/a/b/"
	 * with id "7" gives "/a/b/7.png", while "/a/b" would give "/a/b7.png".
	 */
	String downloadPath;
	Context context;
	public MyImageUtils(Context context,String server,String downladPath){
		this.context =context;
		this.server = server;
		this.downloadPath = downladPath;
	}
	/**
	 * Same naming rule the static MP3 download and downloadARImages use: id "7" maps to
	 * imagedownloadPath + "7.png".
	 */
	public static String getPathByImageid(String imageid){
		return Variable.imagedownloadPath+imageid+".png";
	}
	/**
	 * Writes the bitmap as JPEG bytes even when the path ends in .png; the drawable must be a
	 * BitmapDrawable or the cast throws ClassCastException. A null drawable deletes any existing
	 * file, so no old image stays behind for that path.
	 */
	public static void  drawableTofile(Drawable d,String path){
		File f = new File(path);
		if(d==null){
			f.delete();
			return;
		}
		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
		
		// The whole bitmap is encoded in memory first, so the target file is only opened after
		// encoding has finished.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		
    final	byte[] bitmapdata = bos.toByteArray();
    try { 
        // Opening a FileOutputStream truncates an existing file, so the new bytes fully replace
        // the old content.
        final FileOutputStream fos = new FileOutputStream(f);
        fos.write(bitmapdata);
           
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }
	}
	/**
	 * Thumbnail URL; when no token has been stored, the getString default "" is passed to URLSet
	 * instead.
	 */
	public String getDownladImagethURL(String imageid){
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String token  = sp.getString("token", "");
		return URLSet.getimageth(server, imageid, token);
	}
	/**
	 * Returns at once; the GET and the file write run on a new thread with no callback, so a
	 * caller cannot tell when, or whether, the file is complete.
	 */
	public void downloadImageByURL(final String url,final String imageid){
		new Thread(){
			@Override
			public void run() {
				
				super.run();
				HttpGet httpGet = new HttpGet(url);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					HttpResponse hr = hc.execute(httpGet);
					Log.i(TAG, "response code:"+hr.getStatusLine().getStatusCode());
					if(hr.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "image downloading...");
						HttpEntity he = hr.getEntity();
						InputStream is;
						
						File file;
						is=he.getContent();
						// String.valueOf turns a missing Content-Type header into the text "null",
						// so neither contains check matches and the body is saved.
						String type = String.valueOf(he.getContentType());
						long length = he.getContentLength();
						Log.i(TAG, "type:"+type+" length:"+length); 
						// Either branch gives imageid + ".png", so the saved name does not depend
						// on the type the server reports.
						if(type.contains("png")){
							 file = new File(downloadPath+imageid+".png");
						}else{
							 file = new File(downloadPath+imageid+".png");
						}
						// An HTML body is not stored, and any earlier file with that name is
						// removed, so afterwards the file is absent rather than stale.
						if(type.contains("text/html")){
							file.delete();
							return;
						}
						// RandomAccessFile cannot create missing directories; without this step it
						// would throw FileNotFoundException, which is caught below as an
						// IOException, and nothing would be saved.
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						
						byte[] buff = StreamTool.input2byte(is);
						raf.write(buff);
						// Mode "rw" does not truncate, so this cut is needed: if the old file held
						// 5000 bytes and the new body has 3000, the last 2000 old bytes would
						// otherwise remain.
						raf.setLength(buff.length);
						raf.close();
						is.close();
					}
					
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	
		
	}
	public static void downloadMP3(final String uri,final String fileid){
		// Thirty seconds, in milliseconds, used both for the system properties below and for the
		// client timeout.
		int timeout = 30000;
		// These are process-wide system properties, so they also change the defaults seen by any
		// other code in the process that reads them.
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(timeout));// 连接超时（单位：毫秒）
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(timeout)); // 读操作超时（单位：毫秒）
		AsyncHttpClient httpClient = new AsyncHttpClient(true,80,443);
		
		httpClient.setTimeout(timeout);
		httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		// The handler uses this first response only as a trigger: sendResponseMessage calls
		// downloadMP3ByFileid, which requests the same URI again on a new thread, and only that
		// second body is written.
		httpClient.get(uri, new ResponseHandlerInterface() {
			
			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
				
			}
			
			@Override
			public void sendStartMessage() {
				
			}
			
			// Called by the library for any response, whatever its status; the other callbacks are
			// empty, so progress, retry, failure and cancel events are ignored.
			@Override
			public void sendResponseMessage(HttpResponse response) {
				downloadMP3ByFileid(uri,fileid);
				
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
			public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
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
			public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
			}
			
			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
			}
			
			// The handler stores nothing the library passes to its setters, so these getters
			// report asynchronous mode with no URI and no headers.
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
	 * Saves the body as Variable.imagedownloadPath + fileid + ".mp3" when the status is 200 and
	 * the type is not HTML; as with the image downloads, the caller gets no signal of completion.
	 */
	public static void downloadMP3ByFileid(final String url,final String fileid){
		new Thread(){
			@Override
			public void run() {
				
				super.run();
				HttpGet httpGet = new HttpGet(url);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					Log.e(TAG, "MP3 downloading...url:"+url);
					HttpResponse hr = hc.execute(httpGet);
					Log.e(TAG, "response code:"+hr.getStatusLine().getStatusCode());
					if(hr.getStatusLine().getStatusCode()==200){
						
						File file;
						 file = new File(Variable.imagedownloadPath+fileid+".mp3");
						 Log.e(TAG, "MP3 downloading...file:"+file.getPath());
						HttpEntity he = hr.getEntity();
						InputStream is;
						
						is=he.getContent();
						String type = String.valueOf(he.getContentType());
						long length = he.getContentLength();
						 Log.e(TAG, "MP3 downloading type:"+type+" length:"+length);
						// With an HTML body the earlier MP3 of that id is deleted and nothing new
						// is written.
						if(type.contains("text/html")){
							file.delete();
							return;
						}
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						
						byte[] buff = StreamTool.input2byte(is);
						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
						is.close();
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
	 * Full-size image URL; getDownladImagethURL builds the thumbnail one from the same server, id
	 * and token.
	 */
	public String getDownladImageURL(String imageid){
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String token  = sp.getString("token", "");
		return URLSet.getimagefile(server, imageid, token);
	}
	/**
	 * Rejects both a null id and the literal text "null" before any thread starts. The thumbnail
	 * is saved as imageid + ".png", the same name downloadImageById uses for the full image, so
	 * whichever write happens last decides the file's content.
	 */
	public void downloadImageThById(final String imageid){
		if(imageid==null||imageid.equals("null")){
			Log.e(TAG, "imageid is null return");
			return;
		}
		new Thread(){
			@Override
			public void run() {
				
				super.run();
				// The token is read on the worker thread, at the time of each call, so a token
				// stored after construction is still used.
				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
				String token  = sp.getString("token", "");
		    String imageThURI =URLSet.getimageth(server, imageid, token);
		    Log.i(TAG, "imageThURI:"+imageThURI);
				HttpGet httpGet = new HttpGet(imageThURI);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					HttpResponse hr = hc.execute(httpGet);
					Log.i(TAG, "response code:"+hr.getStatusLine().getStatusCode());
					if(hr.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "image downloading...");
						HttpEntity he = hr.getEntity();
						InputStream is;
						
						File file;
						is=he.getContent();
						String type = String.valueOf(he.getContentType());
						long length = he.getContentLength();
						Log.i(TAG, "type:"+type+" length:"+length); 
						if(type.contains("png")){
							 file = new File(downloadPath+imageid+".png");
						}else{
							 file = new File(downloadPath+imageid+".png");
						}
						if(type.contains("text/html")){
							file.delete();
							return;
						}
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						
						byte[] buff = StreamTool.input2byte(is);
						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
						is.close();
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
	 * Fetches the thumbnail URL like downloadImageThById but saves it with a "th" suffix, so id
	 * "7" becomes "7th.png" next to a full-size "7.png"; there is no null-id check here.
	 */
	public void downloadImage(final String imageid){
		
		new Thread(){
			@Override
			public void run() {
				
				super.run();
				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
				String token  = sp.getString("token", "");
		    String imageThURI =URLSet.getimageth(server, imageid, token);
		    Log.i(TAG, "imageThURI:"+imageThURI);
				HttpGet httpGet = new HttpGet(imageThURI);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					HttpResponse hr = hc.execute(httpGet);
					Log.i(TAG, "response code:"+hr.getStatusLine().getStatusCode());
					if(hr.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "image downloading...");
						File file = new File(downloadPath+imageid+"th.png");
						HttpEntity he = hr.getEntity();
						InputStream is;
						
						
						is=he.getContent();
						String type = String.valueOf(he.getContentType());
						long length = he.getContentLength();
						Log.i(TAG, "type:"+type+" length:"+length); 
						if(type.contains("text/html")){
							file.delete();
							return;
						}
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						
						byte[] buff = StreamTool.input2byte(is);
						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
						is.close();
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
	 * Blocks the calling thread, so it must run off Android's main thread, where the default
	 * policy throws NetworkOnMainThreadException. It uses its server and token parameters, not the
	 * field or the stored token, and decodes the body without checking the status code; if
	 * decoding or the request fails, d stays null.
	 */
	public Drawable downloadAndShowBarCodeImage(String server,String token,String barcode){
		
		String imageuri = URLSet.getBarCodeImage(server, token, barcode);
		Log.i(TAG, "imageURI:"+imageuri);
		HttpGet httpGet = new HttpGet(imageuri);
		 Drawable d=null;
		HttpClient hc = MyHttpClient.getNewHttpClient();
		HttpResponse hr;
		try {
			hr = hc.execute(httpGet);
		
					// The second argument of createFromStream is only a source name for the
					// drawable; it does not pick the format.
					d = Drawable.createFromStream(hr.getEntity().getContent(),"test.png");
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		
		return d;
		
	}
	/**
	 * Same blocking fetch for a full-size image, using the stored token; runtime exceptions other
	 * than IOException reach the caller.
	 */
	public Drawable downloadAndShowImage(String imageid){
		if(imageid==null||imageid.equals("null")){
			Log.e(TAG, "imageid is null return");
			return null;
		}
		String imageuri = getDownladImageURL(imageid);
		Log.i(TAG, "imageURI:"+imageuri);
		HttpGet httpGet = new HttpGet(imageuri);
		 Drawable d=null;
		HttpClient hc = MyHttpClient.getNewHttpClient();
		HttpResponse hr;
		try {
			hr = hc.execute(httpGet);
		
					d = Drawable.createFromStream(hr.getEntity().getContent(),"test.png");
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		
		return d;
		
	}
	/**
	 * Thumbnail variant; the extra catch of Exception makes any runtime failure, such as an
	 * IllegalArgumentException from HttpGet for a malformed URI, end in a null return instead of
	 * reaching the caller.
	 */
	public Drawable downloadAndShowImageth(String imageid){
		if(imageid==null||imageid.equals("null")){
			Log.e(TAG, "imageid is null return");
			return null;
		}
		String imageuri = getDownladImagethURL(imageid);
		Log.i(TAG, "imageURI th:"+imageuri);
		HttpGet httpGet = new HttpGet(imageuri);
		 Drawable d=null;
		HttpClient hc = MyHttpClient.getNewHttpClient();
		HttpResponse hr;
		try {
			hr = hc.execute(httpGet);
		
					d = Drawable.createFromStream(hr.getEntity().getContent(),"test.png");
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception ex){
				
			}
		
		
		return d;
		
	}
	/**
	 * Each call builds its own AsyncHttpClient with ports 80 and 443. The handler's
	 * sendResponseMessage does the writing on the library's worker thread, so this method returns
	 * before the file exists.
	 */
	public void downloadImageById(final String imageid) {
		if(imageid==null||imageid.equals("null")){
			Log.e(TAG, "imageid is null return");
			return;
		}
		String uri = getDownladImageURL(imageid);
		Log.i(TAG, uri);
		int timeout = 30000;
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(timeout));// 连接超时（单位：毫秒）
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(timeout)); // 读操作超时（单位：毫秒）
		AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);
		
       httpClient.setTimeout(timeout);  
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
				
				InputStream is;
				File file = null;
				try {
					
					is = response.getEntity().getContent();
					// Saved under downloadPath + imageid + ".png", the name the bulk methods and
					// downloadImageThById share.
					file = new File(downloadPath+imageid+".png");
					
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "imageid: "+imageid+" type:"+type+" length:"+length); 
					

					// The HTML check runs before the status check: a 404 with an HTML body deletes
					// the old file, while a 404 with another type leaves it in place.
					if(type.contains("text/html")){
						file.delete();
						return;
					}
					// Any other error answer is not saved; an earlier copy is kept.
					if(response.getStatusLine().getStatusCode()!=200){
						return;
					}
					if(file.getParentFile()!=null && !file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					
					RandomAccessFile raf = new RandomAccessFile(file,"rw");
					
					byte[] buff = StreamTool.input2byte(is);
					raf.write(buff);
					raf.setLength(buff.length);
					raf.close();
				
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// An IOException during reading or writing removes the partly written file, so
					// a truncated image is not left behind; an IllegalStateException leaves the
					// file untouched.
					if(file!=null){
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
			public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
			
			@Override
			public void sendCancelMessage() {
				
			}
			
			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
			}
			
			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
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
	 * Same flow as downloadImageById, minus the URL log; downloadARImages reaches it through
	 * DownloadPNGImageByIDThread.
	 */
	public void downloadPNGImageById(final String imageid) {
		if(imageid==null||imageid.equals("null")){
			Log.e(TAG, "imageid is null return");
			return;
		}
		String uri = getDownladImageURL(imageid);
		int timeout = 30000;
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(timeout));// 连接超时（单位：毫秒）
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(timeout)); // 读操作超时（单位：毫秒）
		AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);
		
       httpClient.setTimeout(timeout);  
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
				
				InputStream is;
				File file = null;
				try {
					
					is = response.getEntity().getContent();
					file = new File(downloadPath+imageid+".png");
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "imageid: "+imageid+" type:"+type+" length:"+length); 
					if(type.contains("text/html")){
						file.delete();
						return;
					}
					// Any other error answer is not saved; an earlier copy is kept.
					if(response.getStatusLine().getStatusCode()!=200){
						return;
					}
					if(file.getParentFile()!=null && !file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					
					RandomAccessFile raf = new RandomAccessFile(file,"rw");
					
					byte[] buff = StreamTool.input2byte(is);
					raf.write(buff);
					raf.setLength(buff.length);
					raf.close();
				
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					if(file!=null){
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
			public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
			
			@Override
			public void sendCancelMessage() {
				
			}
			
			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
			}
			
			@Override
			public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				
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
	 * The id here is the barcode value, passed as the third URLSet argument; the result is saved
	 * as downloadPath + "bar" + id + ".png", so id "7" gives "bar7.png".
	 */
	public void downloadBarCodeImageById(final String imageid){
			new Thread(){
			@Override
			public void run() {
				
				super.run();
				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
				String token  = sp.getString("token", "");
		    String imageURI =URLSet.getBarCodeImage(server, token, imageid);
		    Log.i(TAG, "imageURI:"+imageURI);
				HttpGet httpGet = new HttpGet(imageURI);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					HttpResponse hr = hc.execute(httpGet);
					Log.i(TAG, "response code:"+hr.getStatusLine().getStatusCode());
					if(hr.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "image downloading...");
						File file = new File(downloadPath+"bar"+imageid+".png");
						HttpEntity he = hr.getEntity();
						InputStream is;
						
						
						is=he.getContent();
						String type = String.valueOf(he.getContentType());
						long length = he.getContentLength();
						Log.i(TAG, "type:"+type+" length:"+length); 
						if(type.contains("text/html")){
							file.delete();
							return;
						}
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						
						byte[] buff = StreamTool.input2byte(is);
						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
						is.close();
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
	 * Downloads one archive on a new thread, writes it to downloadPath + "image.zip", and only
	 * then calls unZip on the same thread, so the archive is complete and closed before it is
	 * read.
	 */
	public void downloadImageZip(){
		new Thread(){
			public void run() {
				String token  = context.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("token", "");
		    String uri = URLSet.getimagezip(server, token);
		    Log.i(TAG, "download imageZip URl:"+uri);
		    HttpGet httpGet = new HttpGet(uri);
				HttpClient hc = MyHttpClient.getNewHttpClient();
				
				try {
					HttpResponse hr = hc.execute(httpGet);
					// Any status other than 200 leaves the earlier archive untouched and skips
					// unZip.
					if(hr.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "start downloading imagezip");
						File file = new File(downloadPath+"image.zip");
						if(file.getParentFile()!=null && !file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						InputStream is = hr.getEntity().getContent();
						RandomAccessFile raf = new RandomAccessFile(file, "rw");
						byte[] buff = StreamTool.input2byte(is);
						
						raf.write(buff);
						raf.setLength(buff.length);
						raf.close();
						is.close();
						unZip();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Starts one asynchronous request per id and returns before any finishes; a null list throws
	 * NullPointerException, and a null or "null" entry is skipped inside downloadImageById.
	 */
	public void downloadUpdateImages(List<String> imageids){
		for(int i=0;i<imageids.size();i++){
			downloadImageById(imageids.get(i));
		}
		
	}
	/**
	 * Requests every product row's imageid. On an empty table moveToFirst leaves the cursor in a
	 * state where isAfterLast is true, so the loop body never runs.
	 */
	private void downloadAllProductImages() {
		
	SQLiteDatabase db = MyDatabase.getInstance(context);
	String sql = "select * from product";
	Cursor cursor = db.rawQuery(sql, null);
	 cursor.moveToFirst();
	ExecutorService executorService = Executors.newFixedThreadPool(2);
	while(!cursor.isAfterLast()){
		String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
		
		MyDownloadImageByIDThread  mdt = new MyDownloadImageByIDThread();
		downloadImageById(imageid);
		cursor.moveToNext();
	}
	cursor.close();
	
	}
	/**
	 * Same walk over product rows, but it fetches thumbnails, starting one thread per row.
	 */
	private void downloadAllProductThImages() {
		
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from product";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			downloadImageThById(imageid);
			cursor.moveToNext();
		}
		cursor.close();
		}
	/**
	 * Place rows keep their image id in icon_imageid rather than imageid.
	 */
	private void downloadAllPlaceImages() {
		
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from place";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid"));
			downloadImageById(imageid);
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Treasure rows keep their image id in showimageid.
	 */
	private void downloadAllTreasureImages() {
		
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from treasure";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			Log.i(TAG, "downloading treasure image");
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("showimageid"));
			downloadImageById(imageid);
			
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Same loop as downloadUpdateImages: one asynchronous request per id, and the method returns
	 * immediately.
	 */
	public void downloadImageByIdList(List<String> imageids){
		for(int i=0;i<imageids.size();i++){
			downloadImageById(imageids.get(i));
			
		}
		

	}
	private void downloadAllSocialImages() {
		
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from social";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			downloadImageById(imageid);
			cursor.moveToNext();
		}
		cursor.close();
		}
	/**
	 * downloadAllImagesByIds already starts the product downloads, so with the next call each
	 * product image is requested twice and both responses write the same file.
	 */
	public void downloadAllImages() {
		downloadAllImagesByIds();
		downloadAllProductImages();
		downloadAllSocialImages();
		
	}
	private void downloadAllImagesByIds() {
		downloadAllProductImages();
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from image";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		// A single-thread pool runs the tasks one after another, but each task only starts an
		// asynchronous request in downloadImageById and returns. The pool therefore orders when
		// the requests start, not the downloads themselves.
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		// shutdown still runs the queued tasks, then lets the pool thread end; it does not wait
		// for them.
		executorService.shutdown();
	}
	/**
	 * Passed to executors as a Runnable, so run executes on a pool thread and this Thread object
	 * is never started itself; the super.run call has no target and does nothing.
	 */
	class DownloadImageByIDThread extends Thread{
		String imageid;
		public DownloadImageByIDThread(String imageid) {
			this.imageid = imageid;
		}
		
		@Override
		public void run() {
			downloadImageById(imageid);
			System.out.println(Thread.currentThread().getName()+"正在执行。。。");
			super.run();
		}
	}
	/**
	 * Same pattern as DownloadImageByIDThread, but it calls downloadPNGImageById.
	 */
	class DownloadPNGImageByIDThread extends Thread{
		String imageid;
		public DownloadPNGImageByIDThread(String imageid) {
			this.imageid = imageid;
		}
		
		@Override
		public void run() {
			downloadPNGImageById(imageid);
			System.out.println(Thread.currentThread().getName()+"正在执行。。。");
			super.run();
		}
	}
	/**
	 * Its run only calls Thread.run without a target, so it does no work of its own.
	 */
	class MyDownloadImageByIDThread extends Thread{
		

		@Override
		public void run() {
			
			super.run();
		}
	}
	// 只打印压缩包内的文件名，不解压
	private void unZip() {
		ZipFile zipFile;
		try {
			// Opens the archive written by downloadImageZip; if it is missing or unreadable, the
			// IOException is printed and nothing is listed.
			zipFile = new  ZipFile(downloadPath+"image.zip");
			Enumeration<? extends ZipEntry> e = zipFile.entries();
			while(e.hasMoreElements()){
				ZipEntry ze = e.nextElement();
				if(!ze.isDirectory()){
					// Each entry name is turned back into ISO-8859-1 bytes and read again as
					// GB2312 text before printing; any character outside ISO-8859-1 becomes a '?'
					// byte in the first step.
					System.out.println(new String(ze.getName().getBytes("ISO-8859-1"), "GB2312"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * At present this starts only the AR image downloads.
	 */
	public void downloadInitImages() {
		downloadARImages();
		
	}
	public void downloadARImages() {
		Log.i(TAG, "download ar images");
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// SQLite's LIKE ignores ASCII case, so any image_type beginning with "tagimage" matches,
		// as well as the exact value "showimage".
		String sql = "SELECT * FROM image where image_type like 'tagimage%' or image_type='showimage'";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			// Skips ids whose file already exists under Variable.imagedownloadPath, while
			// downloads are written under downloadPath; the skip works only when both paths are
			// the same.
			String path = Variable.imagedownloadPath+imageid+".png";
			File file= new File(path);
			if(file.exists()){
				// The cursor has to move before continue; otherwise the loop would read the same
				// row forever.
				cursor.moveToNext();
				continue;
			}
			Thread thread = new DownloadPNGImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
	}
	/**
	 * Starts a full-size download for each banner row through the single-thread pool.
	 */
	private void downloadBanners() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from banner";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
	}
	/**
	 * Queues a download for every map slice row, at all levels.
	 */
	public void downloadAllMapSliceImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from mapslice";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
		
	}
	/**
	 * Only slices with level above 3: a level 4 row is fetched, a level 3 row is not.
	 */
	public void downloadLowLevelImages(){
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from mapslice where level>3";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
	}
	/**
	 * Map rows keep their image id in map_imageid.
	 */
	private void downloadMapswholeScreen() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from map";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("map_imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			executorService.execute(thread);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
		}
	/**
	 * Reads map_imageid from the image table; if that column is absent, getColumnIndexOrThrow
	 * throws IllegalArgumentException before any download starts. Each row starts its own
	 * thumbnail thread directly, not through the pool.
	 */
	private void downloadSmallImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from image";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		while(!cursor.isAfterLast()){
			
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("map_imageid"));
			downloadImageThById(imageid);
			cursor.moveToNext();
		}
		cursor.close();
		executorService.shutdown();
		}
	
	
}
