/*
 * Keeps the real screen size and scales design-sheet values by it.
 */
package cn.net.belmerix.expo.utils;

/**
 * 按屏幕大小换算设计图(720x1280)上的像素值。
 */
public class SetSize {
	public static final int DESIGN_WIDTH = 720;
	public static final int DESIGN_HEIGHT = 1280;
	int screenWidth, screenHeight;

	public SetSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/** 横向尺寸 */
	public int getW(int w) {
		// Multiplying before dividing keeps precision: 100 on a 1080-wide screen gives
		// 100*1080/720 = 150, with any remainder cut off.
		return w * screenWidth / DESIGN_WIDTH;
	}

	/** 纵向尺寸 */
	public int getH(int h) {
		return h * screenHeight / DESIGN_HEIGHT;
	}
}
