package cn.net.belmerix.util;

//******************************自定义接口类********************************

/**
 * @brief 页面Post操作接口回调
 * @details
 * 1、此接口用于异步页面提交后，处理操作交给具体的调用Activity来实现
 * 2、功能相当于java的回调机制
 */
public interface	BelmerixOnPostListener
{
	/**
	 * Receives the result text of an asynchronous post.
	 */
	public void OnPosted(String result);
}
