/*
 * Loads images and other media into views, preferring a copy already on disk, then one bundled in
 * the app's assets, then a background download from the server using the token saved in the "sp"
 * preferences. The five-argument loadImageAsset, loadImageUserAsset and loadImageAssetProgress do
 * the work, and their shorter overloads fill in no listener and full size. Downloads for
 * loadImageAsset and loadImageAssetProgress are tracked in downloading_imageid_map under the image
 * id, with "_s" added for small images. A new request for the same tag cancels the running task,
 * and each task's default listener removes its tag when it finishes. All state is static, so every
 * caller shares the map, the listener list and the counter.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//该类以静态方法完成
public class BelmerixAssetsLoader {
	
	/**
	 * Log tag for the warnings written when a load falls back to downloading.
	 */
	public static String TAG = "BelmerixAssetsLoader";
	
	/**
	 * Shared list of listeners; loadinterfaceRemove takes one out and then calls
	 * loadinterfaceTouch.
	 */
	public static List<BelmerixOnLoadedInterface> loadinterfaceList = new ArrayList<BelmerixOnLoadedInterface>();

	public static void loadinterfaceTouch(){
	}
	//loadinterface移除
	public static void loadinterfaceRemove(BelmerixOnLoadedInterface inface){
		// List.remove(Object) drops only the first entry equal to inface and does nothing if it is
		// absent.
		loadinterfaceList.remove(inface);
		loadinterfaceTouch();
	}
	
	/*
	 * 通过url加载MP3模块
	 */
	public static void loadMp3(Context context, View vPlay, String url, String mp3path, BelmerixOnLoadedMp3Listener onLoadedDefaultListener, BelmerixOnLoadedMp3Listener onLoadedListener) {
		// Builds a task for one MP3 and starts it at once; the loader receives both the default
		// and the caller's listener and does all the work.
		BelmerixAsyncMp3Loader mp3loader = new BelmerixAsyncMp3Loader(context, vPlay, url, 
				mp3path, onLoadedDefaultListener, onLoadedListener);
		mp3loader.execute();
	}
	
	/*
	 * 通过url加载图片模块
	 */
	public static void loadImageFromUrl(Context context, ImageView image, String url) {
		// Hands the URL straight to an async loader task; there is no disk or asset check and no
		// duplicate tracking here.
		BelmerixAsyncUrlImageLoader imagedownloader = new BelmerixAsyncUrlImageLoader(context, image, 
				url);
		imagedownloader.execute();
	}

	public static void DownloadImage(Context context, String imageid) {
		// Only the full-size path under imagedownloadPath is checked, and nothing is fetched when
		// that file exists, so a repeat call for a saved image costs only a File.exists check.
		String path = Variable.imagedownloadPath + imageid + ".png";
		File file = new File(path);
		if(!file.exists()){
			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
			// The token comes from the private "sp" preferences and is an empty string when none
			// is saved.
			String url = URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
			// No listener is passed, so the file is written in the background and no caller is
			// told when it is done.
			BelmerixAsyncImageDownloader imagedownloader = new BelmerixAsyncImageDownloader(context, url, 
					file, null);
			imagedownloader.execute();
		}
	}
	
	@SuppressLint("NewApi") 
	public static void loadImageAsset(Context context, ImageView image, String imageid) {
		// Fills in no listener and full size, then calls the five-argument version.
		loadImageAsset(context, image, imageid, null, false);
	}

	@SuppressLint("NewApi") 
	public static void loadImageAsset(Context context, ImageView image, String imageid, boolean smallimage) {
		// Same as above, but keeps the caller's size flag.
		loadImageAsset(context, image, imageid, null, smallimage);
	}
	
	@SuppressLint("NewApi") 
	public static void loadImageAsset(Context context, ImageView image, String imageid, BelmerixOnLoadedListener onLoadedlisener) {
		// Same as above, but keeps the caller's listener and uses full size.
		loadImageAsset(context, image, imageid, onLoadedlisener, false);
	}
	
	/*
	 * 图片模块
	 */
	@SuppressLint("NewApi") 
	public static void loadImageAsset(Context context, ImageView image, String imageid, BelmerixOnLoadedListener onLoadedlisener, boolean smallimage) {
		// A null id, the literal text "null" or an empty id leaves the view untouched and calls no
		// listener.
		if(imageid==null||imageid.equals("null")||imageid.equals(""))
			return;
		try {
			// Small images sit under "small/" on disk and in assets; for id "42" with smallimage
			// true, the disk path is imagedownloadPath + "small/42.png" and the asset is
			// "files/small/42.png".
			String path_plus = smallimage ? "small/" : "";
			String path = Variable.imagedownloadPath + path_plus + imageid + ".png";
			// createFromPath gives null when the file is missing or can't be decoded, which sends
			// the load on to assets and then to the network.
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				InputStream is;
				try {
					is = context.getResources().getAssets().open("files/" + path_plus + imageid + ".png");
					// The asset copy is shown at once and never written to disk, so later calls
					// read it from assets again.
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);  
					image.setImageBitmap(imagebitmap);
					is.close();
					if(onLoadedlisener!=null){
						onLoadedlisener.OnLoaded(imagebitmap);
					}
				} catch (Exception e2) {
					//加入下载链接
					SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
					// Small images use the thumbnail URL and full ones the file URL, and both
					// carry the saved token.
					String url = (smallimage) ? URLSet.getimageth(Variable.Server, imageid, sp.getString("token", "")) :
						URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
					// Counts each fallback download in a shared static counter; nothing in this
					// class decreases it.
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "loadImageAsset path路径：" + path);
					//检测重复下载
					String imagetag = imageid + ((smallimage) ? "_s" : "");
					// A HashMap holds at most one entry per key, so this cancels at most one
					// earlier task for the same tag; cancel(true) also interrupts that task's
					// thread.
					for(Map.Entry<String, AsyncTask<Object, String, Drawable>> entry : downloading_imageid_map.entrySet()){
						if(entry!=null&&entry.getKey()!=null&&entry.getKey().equals(imagetag))
						{
							//重复的任务，直接停止
							entry.getValue().cancel(true);
						}
					}
					
					// Runs in the new task's onPostExecute, before the caller's listener, and
					// removes this tag whatever the result. A cancelled task goes to onCancelled
					// instead, so its listener never removes the entry that replaced it.
					BelmerixOnLoadedListener onLoadedDefaultListener = new BelmerixOnLoadedListener(){
						public void OnLoaded(Bitmap bitmap) {
							// Keys are gathered first and removed after the loop, because removing
							// from a HashMap while iterating its entrySet throws
							// ConcurrentModificationException.
							List<String> removelist = new ArrayList<String>();
							String imagetag = imageid + ((smallimage) ? "_s" : "");
							for(Map.Entry<String, AsyncTask<Object, String, Drawable>> entry : downloading_imageid_map.entrySet()){
								if(entry!=null&&entry.getKey()!=null&&entry.getKey().equals(imagetag))
								{
									removelist.add(entry.getKey());
								}
							}
							for(String string : removelist)
								downloading_imageid_map.remove(string);
						}};
					BelmerixAsyncImageLoader imageLoader = new BelmerixAsyncImageLoader(context, image, url
							, path, onLoadedDefaultListener, onLoadedlisener);
					// put replaces the entry of any task just cancelled, so the map keeps only the
					// newest task per tag.
					downloading_imageid_map.put(imagetag, imageLoader);
					imageLoader.execute();
				}
			} else {
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);
				} else {
					image.setImageDrawable(drawable);
				}
				if(onLoadedlisener!=null){
					// The cast assumes createFromPath gave a BitmapDrawable; any other type throws
					// and ends in the catch below with a toast.
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}
		} catch (Exception e) {
			// Any exception outside the asset fallback, including one thrown by the caller's
			// listener on the disk path, is logged and shown as a long "加载失败!" toast.
			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	//正在加载的图片列表
	public static Map<String, AsyncTask<Object, String, Drawable>> downloading_imageid_map = new HashMap<String, AsyncTask<Object, String, Drawable>>();
	
	////////////////////////////////////////////////////////////////////////////////////用户照片
	public static String getuserimageth(String _domainname, String _imageid, String _token){
		 // URLEncoder.encode turns spaces in the token into "+", so replaceAll only changes spaces
		 // in the domain or id: domain "srv/", id "a b" and token "t" give
		 // "srv/api/ips.php?getuserimageth=a%20b&token=t".
		 String _urlstr = (_domainname + "api/ips.php?getuserimageth=" + _imageid + "&token=" + URLEncoder.encode(_token)).replaceAll(" ", "%20");
		 return _urlstr;
	}
	public static String getuserimage(String _domainname, String _imageid, String _token)
	{
	    // Same URL shape, but with the getuserimagefile parameter for the full-size user photo.
	    String _urlstr = (_domainname + "api/ips.php?getuserimagefile=" + _imageid + "&token=" + URLEncoder.encode(_token)).replaceAll(" ", "%20");
	    return _urlstr;
	}
	
	@SuppressLint("NewApi") 
	public static void loadImageUserAsset(Context context, ImageView image, String imageid) {
		// Fills in no listener and full size, then calls the five-argument version.
		loadImageUserAsset(context, image, imageid, null, false);
	}
	
	@SuppressLint("NewApi") 
	public static void loadImageUserAsset(Context context, ImageView image, String imageid, boolean smallimage) {
		loadImageUserAsset(context, image, imageid, null, smallimage);
	}

	@SuppressLint("NewApi") 
	public static void loadImageUserAsset(Context context, ImageView image, String imageid, BelmerixOnLoadedListener onLoadedlisener) {
		loadImageUserAsset(context, image, imageid, onLoadedlisener, false);
	}
	
	/*
	 * 图片模块
	 */
	@SuppressLint("NewApi") 
	public static void loadImageUserAsset(Context context, ImageView image, String imageid, BelmerixOnLoadedListener onLoadedlisener, boolean smallimage) {
		// Same lookup order as loadImageAsset, with every path under "user/": for id "7" small,
		// the disk path is imagedownloadPath + "user/small/7.png" and the asset is
		// "files/user/small/7.png".
		if(imageid==null||imageid.equals("null")||imageid.equals(""))
			return;
		try {
			String path_plus = smallimage ? "small/" : "";
			String path = Variable.imagedownloadPath + "user/" + path_plus + imageid + ".png";
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				InputStream is;
				try {
					is = context.getResources().getAssets().open("files/user/" + path_plus + imageid + ".png");
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);  
					image.setImageBitmap(imagebitmap);
					is.close();
					if(onLoadedlisener!=null){
						onLoadedlisener.OnLoaded(imagebitmap);
					}
				} catch (Exception e2) {
					//加入下载链接
					SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
					String url = (smallimage) ? getuserimageth(Variable.Server, imageid, sp.getString("token", "")) :
						getuserimage(Variable.Server, imageid, sp.getString("token", ""));
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "loadImageUserAsset path路径：" + path);
					// Passes no default listener and adds no map entry, so repeated requests for
					// one user photo are not cancelled and each one downloads into the same path.
					BelmerixAsyncImageLoader imageLoader = new BelmerixAsyncImageLoader(context, image, url
							, path, null, onLoadedlisener);
					imageLoader.execute();
				}
			} else {
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);
				} else {
					image.setImageDrawable(drawable);
				}
				if(onLoadedlisener!=null){
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	//////////////////////////////////////有进度显示图片加载
	@SuppressLint("NewApi") 
	public static void loadImageAssetProgress(Context context,
			BelmerixAsyncProgressImageView image, String imageid) {
		loadImageAssetProgress(context, image, imageid, null, false);
	}

	@SuppressLint("NewApi") 
	public static void loadImageAssetProgress(Context context,
			BelmerixAsyncProgressImageView image, String imageid, boolean smallimage) {
		loadImageAssetProgress(context, image, imageid, null, smallimage);
	}
	
	@SuppressLint("NewApi") 
	public static void loadImageAssetProgress(Context context,
			BelmerixAsyncProgressImageView image, String imageid, BelmerixOnLoadedListener onLoadedlisener) {
		loadImageAssetProgress(context, image, imageid, onLoadedlisener, false);
	}
	
	/*
	 * 图片模块
	 */
	@SuppressLint("NewApi") 
	public static void loadImageAssetProgress(Context context, BelmerixAsyncProgressImageView image, 
			String imageid, BelmerixOnLoadedListener onLoadedlisener, boolean smallimage) {
		// Same flow as loadImageAsset, but it drives a BelmerixAsyncProgressImageView. progress_str
		// is cleared before an image from disk or assets is shown.
		if(imageid==null||imageid.equals("null")||imageid.equals(""))
			return;
		try {
			String path_plus = smallimage ? "small/" : "";
			String path = Variable.imagedownloadPath + path_plus + imageid + ".png";
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				InputStream is;
				try {
					is = context.getResources().getAssets().open("files/" + path_plus + imageid + ".png");
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);  
					image.progress_str = "";
					image.setImageBitmap(imagebitmap);
					is.close();
					if(onLoadedlisener!=null){
						onLoadedlisener.OnLoaded(imagebitmap);
					}
				} catch (Exception e2) {
					//加入下载链接
					SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
					String url = (smallimage) ? URLSet.getimageth(Variable.Server, imageid, sp.getString("token", "")) :
						URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "loadImageAssetProgress path路径：" + path);
					//检测重复下载
					String imagetag = imageid + ((smallimage) ? "_s" : "");
					// Same cancel-then-replace logic as loadImageAsset, keyed the same way.
					for(Map.Entry<String, AsyncTask<Object, String, Drawable>> entry : downloading_imageid_map.entrySet()){
						if(entry!=null&&entry.getKey()!=null&&entry.getKey().equals(imagetag))
						{
							//重复的任务，直接停止
							entry.getValue().cancel(true);
						}
					}
					
					BelmerixOnLoadedListener onLoadedDefaultListener = new BelmerixOnLoadedListener(){
						public void OnLoaded(Bitmap bitmap) {
							List<String> removelist = new ArrayList<String>();
							String imagetag = imageid + ((smallimage) ? "_s" : "");
							for(Map.Entry<String, AsyncTask<Object, String, Drawable>> entry : downloading_imageid_map.entrySet()){
								if(entry!=null&&entry.getKey()!=null&&entry.getKey().equals(imagetag))
								{
									removelist.add(entry.getKey());
								}
							}
							for(String string : removelist)
								downloading_imageid_map.remove(string);
						}};
					// Stored in the same map as plain loads, so a progress load and a plain load
					// of the same id and size share one tag and cancel each other.
					BelmerixAsyncProgressImageLoader imageLoader = new BelmerixAsyncProgressImageLoader(context, image, url
							, path, onLoadedDefaultListener, onLoadedlisener);
					downloading_imageid_map.put(imagetag, imageLoader);
					imageLoader.execute();
				}
			} else {
				image.progress_str = "";
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);
				} else {
					image.setImageDrawable(drawable);
				}
				if(onLoadedlisener!=null){
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}
	}
	
}
