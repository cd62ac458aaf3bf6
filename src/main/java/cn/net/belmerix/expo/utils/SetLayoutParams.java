/*
 * Only stores the given SetSize in a package-visible field; it converts nothing itself.
 */
package cn.net.belmerix.expo.utils;

/**
 * 保存换算尺寸用的SetSize。
 */
public class SetLayoutParams {
	SetSize setSize;

	public SetLayoutParams(SetSize setSize) {
		this.setSize = setSize;
	}
}
