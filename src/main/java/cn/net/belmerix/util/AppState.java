/*
 * Process-wide on/off flags kept in public static booleans; each one is false when the class
 * loads, and any code can change it.
 */
package cn.net.belmerix.util;

public class AppState {
	// 网络状态
	public static boolean net_state = false;
	// offline状态
	public static boolean run_offline = false;
	// 常驻offline状态
	public static boolean allways_offline = false;
	// offble模式
	public static boolean run_offble = false;
	// 刷新本地数据库
	public static boolean refresh_db = false;
	// 界面初始化成功
	public static boolean initnet_db = false;
}
