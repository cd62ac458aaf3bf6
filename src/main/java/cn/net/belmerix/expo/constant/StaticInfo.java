package cn.net.belmerix.expo.constant;

/**
 * 地图触摸与显示共用的状态。
 */
public class StaticInfo {
	/** 触摸模式："move" 或 "scale" */
	public static String Mode = "move";
	/** 地图图片的实际大小 */
	public static int realMapWidth, realMapHeigth;
}
