/*
 * Process-wide static holders with no logic; a value set by one screen stays visible to every
 * other until it is overwritten.
 */
package cn.net.belmerix.util;

import android.content.SharedPreferences;

import java.util.List;

/**
 * 用于一些临时的静态变量
 */
public class StaticBean {

	public static SharedPreferences sharedPreferences;
	public static List<String> listnews = null;
	public static int newsitemsum = 0;
	public static int ambitussum;
	public static List<String> listambitus = null;
	public static Boolean DOWN_LOAD_OVER = true;

}
