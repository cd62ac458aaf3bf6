/*
 * Keeps device-wide values in static fields that other classes read, such as language, which
 * DateTool compares with "chinese". getDeviceLocale only logs the context's current country and
 * language.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * 获取设备信息的类
 */
public class DeviceInfo {
	final private String Tag="DeviceInfo";
    Context context;
    public static String language="english";
    public static int screenWidth;//屏幕宽度
    public static int screenHeight;//屏幕高度
    /**
     * 构造方法
     * @param context 上下文
     */
	public DeviceInfo(Context context) {
		super();
		this.context = context;
	}
	/**
	 * 获取系统语言
	 */
    public void getDeviceLocale()
    {
    	Locale locale= context.getResources().getConfiguration().locale;
    	// This local shadows the static language field, so the static value is left unchanged.
    	String language=locale.getLanguage();
    	String country=locale.getCountry();
    	Log.i(Tag, country+" "+language);
    }
}
