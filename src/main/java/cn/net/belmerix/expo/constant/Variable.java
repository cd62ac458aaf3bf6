/*
 * Process-wide public static state. BaseActivity.onCreate writes the screen size, and initLanguage
 * writes Language, which reads "chinese" until that runs.
 */
package cn.net.belmerix.expo.constant;

public class Variable {
	/**
	 * Login Variable
	 */
	public static String Versiontype;
	public static String Server;
	public static String Authcode;
	public static String imagedownloadPath = "";
	public static String urlflag = "";
	public static int ScreenHeight;
	public static int ScreenWidth;
	public static String Language = "chinese";
	public static int currentMapID = 0;// the map current showing
	public static int realMapWidth, realMapHeight;// pan parameter
	public static float mapShrinkTimes;// pan parameter
	
}
