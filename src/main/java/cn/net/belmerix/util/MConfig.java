/*
 * Holds app-wide static configuration: server addresses, storage paths, version data, fonts, login
 * state and bulk-download counters. Constructing MConfig stores the context statically, and
 * initConfig must run before the paths or Server are used. initConfig reads "server" and "vm" from
 * manifest meta-data and derives Server, apkUrl and the cache, SD and wallpaper paths. It copies
 * several values into Variable, then loads the server table into serverList and servers.
 * updateServer moves Server through serverList.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ServerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数配置
 * 
 */

public class MConfig {

	private final String TAG = "MConfig";
	public static String apkDownloadPath = Environment.getExternalStorageDirectory() +  "/.belmerix/";// SD卡下载APK的路径
	public static List<String> serverList = new ArrayList<String>();// 服务器地址列表
	public static String Authcode = "YOUR_AUTHCODE";// 授权码

	public static String Server = "";
	public static String VM = "";// 版本环境变量
	public static String versiontype = "1.0.1_GOP";// 更新标记
	public static String versionName = "";// 版本名称
	public static int versionCode = 1;// 版本号
	public static String apkUrl;// 下载路径
	public static String imagepath;// 缓存下载路径
											
	/**
	 * Replaced by the app's internal cache directory once initConfig runs.
	 */
	public static String imageDoloadPath = Environment.getExternalStorageDirectory() +  "/.belmerix/";// 图片缓存路径
	public static String token = "";
	public static String PhotoWallPath;// 照片墙路径
	public static String cameraPath;// 壁纸保存路径
	public static String username = "";

	public static boolean hasUserLogin = false; // 是否登陆
	public static int currentMapid = 21;

	/**
	 * -2 means no switch has happened yet; the first updateServer call then picks serverList[0].
	 */
	private static int currentServerindex = -2;
	public static List<ServerBean> servers = new ArrayList<ServerBean>();
	public static Context context;
	public static Typeface fontFace_fzltch;// 方正兰亭超细黑
	/** 方正兰亭中黑 */
	public static Typeface fontFace_fzlthj;
	public static String originalServer;// 初始服务器地址
	public static String st;

	public static int downloadImages_sum;// 下载图片总数
	public static int downloadImages_index;// 已下载张数

	public static int serverid;// 当前服务器地址的id

	public MConfig(Context context) {
		MConfig.context = context;
	}

	/**
	 * 配置参数
	 */
	public void initConfig() {
		try {
			fontFace_fzlthj = Typeface.createFromAsset(
					context.getAssets(), "fonts/font_fzlthj.TTF");
			fontFace_fzltch = Typeface.createFromAsset(
					context.getAssets(), "fonts/font_fzltch.TTF");

			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			String tempserver = info.metaData.getString("server");// 获取服务器地址
			VM = info.metaData.getString("vm");
			// The meta-data value gets "/tess/" appended, so a server value S becomes "S/tess/".
			// originalServer keeps that first address.
			originalServer = tempserver + "/tess/";// 初始地址进行赋值
			Server = tempserver + "/tess/";
			System.out.println("server:" + Server);
			System.out.println("vm:" + VM);
			PackageInfo packInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			versionCode = packInfo.versionCode;// 版本号
			versionName = packInfo.versionName;// 版本名
			System.out.println("versionCode:" + versionCode);
			System.out.println("versionName:" + versionName);
			// Joins version name and vm, so name "2.3" with vm "GOP" gives "2.3_GOP".
			versiontype = versionName + "_" + VM;
			apkUrl = Server + "/ips.php?getversion="
					+ Authcode + "&vi="
					+ versiontype;

			// 缓存目录,这里存放图片的缓存文件
			imageDoloadPath = context.getCacheDir().getAbsolutePath()
					+ "/";
			imagepath = getSDPath() + "/." + context.getPackageName()
					+ "/";

			Log.e(TAG, "----imageDoloadPath:" + imageDoloadPath);
			Log.e(TAG, "----imagepath:" + imagepath);
			Variable.urlflag = "neimeng"; // 全局添加

			Variable.imagedownloadPath = imagepath;// SD卡图片下载路径
			// This depends on urlflag being set just above, giving "<storage>/neimeng.bizhi/".
			cameraPath = getSDPath() + "/" + Variable.urlflag
					+ ".bizhi/";
			PhotoWallPath = imagepath + "photowall/";

			// 初始化
			Variable.Server = Server;
			Variable.Versiontype = versiontype;
			Variable.Authcode = Authcode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs even when the package lookup failed, so the server table is still loaded.
		getServerList();
	}

	/**
	 * Id "42" maps to "<cache dir>/42.png"; setImagethPath maps it to "42th.png".
	 */
	public static String setImagePath(String imageid) {
		return MConfig.imageDoloadPath + imageid
				+ ".png";
	}

	public static String setImagethPath(String imageid) {
		return MConfig.imageDoloadPath + imageid
				+ "th.png";
	}

	/*
	 * imagedownloadPath 图片下载路径 setImagePath 获取缓存图片路径 getimagefile 获取服务器图片
	 */

	/** 刷新服务器地址 */
	public void updateServer() {
		Log.i(TAG, "currentIndex:" + currentServerindex);
		// The loop assigns the same value on every pass, so only the index matters. With three
		// servers, successive calls give entries 0, 0, 1, 2, then wrap to 0. An empty list leaves
		// Server unchanged.
		if (currentServerindex == serverList.size() - 1) {

			currentServerindex = -1;
		}
		for (int i = 0; i < serverList.size(); i++) {

			if (currentServerindex != -2) {

				if (currentServerindex + 1 < serverList.size()) {

					Server = serverList.get(currentServerindex + 1);

				} else {
					Log.i(TAG, "else");
					Server = originalServer;
				}
			} else {

				Server = serverList.get(0);
			}
		}
		Log.i(TAG, "update server:" + Server);
		currentServerindex++;
	}

	/** 服务列表更新 */
	public List<ServerBean> getServerList() {
		// servers is rebuilt on each call, but serverList is only appended to, so every call adds
		// the table's addresses again.
		servers = new ArrayList<ServerBean>();
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from server order by priority desc";

		Cursor cursor = db.rawQuery(sql, null);
		// On an empty table the cursor is already after the last row, so the loop is skipped and
		// both lists gain nothing.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServerBean ser=new ServerBean();
			String hostname = cursor.getString(cursor.getColumnIndexOrThrow("hostname"));
			String port = cursor.getString(cursor.getColumnIndexOrThrow("port"));
			serverList.add("https://" + hostname + ":" + port + "/tess/");
			ser.setHostname(cursor.getString(cursor.getColumnIndexOrThrow("hostname")));
			ser.setPort(cursor.getString(cursor.getColumnIndexOrThrow("port")));
			ser.setServerid(cursor.getInt(cursor.getColumnIndexOrThrow("serverid")));
			servers.add(ser);
			cursor.moveToNext();
		}
		cursor.close();

		Log.i(TAG, "serverListSize:" + serverList.size());
		Log.i(TAG, serverList.toString());

		return servers;
	}
	
	/**
	 * 获取SD卡路径
	 */
	public  String getSDPath() {
		// Without mounted external storage the app's own files directory stands in for it.
		File sdDir = context.getFilesDir();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.toString();
	}

}
