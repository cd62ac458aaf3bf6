/*
 * Reads data for one expo, chosen by the expoid given to the constructor, from the local database
 * through MyDatabase. Each getter runs its own query on the expo or map table and reads the first
 * matching row. The name, about text and sharing text pass through TranslateTool before they are
 * returned. When no row matches, the string getters return an empty string, while getMapBeans
 * returns null.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据工具类，对一个应用进行操作
 */

public class ExpoTool {
	String TAG="ExpoTool";
	public Context context;
	public int expoid;
	public ExpoTool(Context context, int expoid) {
		super();
		this.context = context;
		this.expoid = expoid;
	}
	
	public List<MapBean> getMapBeans()
	{
		List<MapBean> mapBeans=new ArrayList<MapBean>();
		SQLiteDatabase db=MyDatabase.getInstance(context);
		// Rows are sorted by sequence, and the list keeps that order.
		String sql="select * from map where expoid="+expoid+" order by sequence";
		Cursor cursor=db.rawQuery(sql, null);
		// An empty result returns null rather than an empty list, so callers must check for null.
		if(cursor.getCount()!=0)
		{
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {
			  int mapid=cursor.getInt(cursor.getColumnIndexOrThrow("mapid"));
			  String buildingname =cursor.getString(cursor.getColumnIndexOrThrow("buildingname"));
			  int map_imageid=cursor.getInt(cursor.getColumnIndexOrThrow("map_imageid"));
			  int width_mobile=cursor.getInt(cursor.getColumnIndexOrThrow("width_mobile"));
			  int height_mobile=cursor.getInt(cursor.getColumnIndexOrThrow("height_mobile"));
			  String floor=cursor.getString(cursor.getColumnIndexOrThrow("floor"));
			  String floorname=cursor.getString(cursor.getColumnIndexOrThrow("floorname"));
			  
			  MapBean mapBean=new MapBean();
			  mapBean.setMapid(mapid);
			  mapBean.setBuildingName(buildingname);
			  mapBean.setMap_imageid(map_imageid);
			  mapBean.setMobile_width(width_mobile);
			  mapBean.setMobile_height(height_mobile);
			  mapBean.setFloor(floor);
			  mapBean.setFloorName(floorname);
			  mapBeans.add(mapBean);
			  Log.i(TAG, mapBean.getFloorName());
			  cursor.moveToNext();  
		  }
		  cursor.close();
		}else
		{
		     cursor.close();
		     return null;
		}
		
		return mapBeans;
	}
	
	/**
	 * 根据应用ID返回应用的网站URL
	 * @return
	 */
	public String getExpoWebURL()
	{
		// 获取指定应用的网站地址
		String sql="SELECT * FROM expo where expoid=?";
		String expourl="";
		SQLiteDatabase db=MyDatabase.getInstance(context);
		// Only this getter binds expoid to a ? placeholder; the others build it into the SQL text.
		Cursor cursor=db.rawQuery(sql, new String[]{expoid+""});
		if(cursor.getCount()>0)
		{
				cursor.moveToFirst();
				expourl=cursor.getString(cursor.getColumnIndexOrThrow("websiteurl"));
				Log.i(TAG, "expourl:"+expourl);
				cursor.close();
		}
		return expourl;
	}
	
	/**
	 * 根据应用ID返回分享内容
	 * @return
	 */
	public String getShareContent()
	{
		// 获取指定应用的分享语句
		String sql="select * from expo where expoid="+expoid;
		Cursor cur=MyDatabase.getInstance(context).rawQuery(sql, null);
		String shareContent="";
		if(cur.getCount()>0)
		{
			cur.moveToFirst();
			String mobileSharing=cur.getString(cur.getColumnIndexOrThrow("mobile_sharing"));
			String mobileSharingCode=cur.getString(cur.getColumnIndexOrThrow("mobile_sharing_code"));
			// The cursor is closed before translating because both values are already copied into
			// strings.
			cur.close();
			TranslateTool translateTool=new TranslateTool(context);
			shareContent=translateTool.translate(mobileSharing);
			// Every "%CODE" in the translated text becomes the stored code, e.g. "Join with %CODE"
			// and code 1234 give "Join with 1234".
			shareContent=shareContent.replace("%CODE",mobileSharingCode);
		}
		else
		{
			cur.close();
		}
		return shareContent;
	}
	
	/**
	 * 获取应用的名称
	 * @return
	 */
	public String getExpoName()
	{
		String expoName="";
		//获取应用MA中的内容,如 exponame
		String sql="select * from expo where expoid="+expoid;
		Cursor cur=MyDatabase.getInstance(context).rawQuery(sql, null);
		if(cur.getCount()>0)
		{
			cur.moveToFirst();
			String expoNameTemp=cur.getString(cur.getColumnIndexOrThrow("exponame"));
			Log.i(TAG, "expoNameTemp:"+expoNameTemp);
			cur.close();
			TranslateTool translateTool=new TranslateTool(context);
			expoName=translateTool.translate(expoNameTemp);
		}
		else
		{
			cur.close();
		}
		return expoName;
	}
	/**
	 * 获取应用的logo_imageid
	 * @return
	 */
	public String getExpoLogoImageid()
	{
		
		String imageid="";
		//获取应用中的内容,如 logo_imageid
		String sql="select * from expo where expoid="+expoid;
		Cursor cur=MyDatabase.getInstance(context).rawQuery(sql, null);
		if(cur.getCount()>0)
		{
			cur.moveToFirst();
			//获取imageid
			imageid=cur.getString(cur.getColumnIndexOrThrow("logo_imageid")); 
			cur.close();
		}
		else
		{
			cur.close();
		}
		return imageid;
	}
	
	/**
	 * 获取 关于本应用 的介绍
	 * @return
	 */
	public String getExpoAbout()
	{
		// 获取指定应用的简单介绍
		String sql="select * from expo where expoid="+expoid;
		Cursor cur=MyDatabase.getInstance(context).rawQuery(sql, null);
		String aboutExpo="";
		if(cur.getCount()>0)
		{
			cur.moveToFirst();
			// The about_int column is passed through TranslateTool like the name and sharing text.
			String about=cur.getString(cur.getColumnIndexOrThrow("about_int"));
			cur.close();
			TranslateTool translateTool=new TranslateTool(context);
			aboutExpo=translateTool.translate(about);
			
		}
		else
		{
			cur.close();
		}
		return aboutExpo;
	}
	
	
}
