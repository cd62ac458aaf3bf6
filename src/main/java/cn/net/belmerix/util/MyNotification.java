/*
 * Posts an ongoing, non-clearable notification with blue LED lighting through the system
 * NotificationManager. The static context field must be set before showNotification is called,
 * because the method reads it directly. Every call uses id 0, so a new call replaces the earlier
 * notification instead of adding another.
 */
package cn.net.belmerix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.yu.tools.R;

public class MyNotification {

	/**
	 * 获得上下文
	 */
	public static Context context;
	public static int okshare = 0;

	/**
	 * 采用notification方法发送提示信息
	 */
	public static void showNotification() {

		/**
		 * 1.首先获得NotificationManager对象，调用context.getSystemService()方法，
		 * 其中NOTIFICATION_SERVICE指定获得一个通知管理器
		 */
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		/**
		 * 2.实例化一个通知，指定图标、概要、时间
		 */
		final Notification notification = new Notification(R.drawable.ic_launcher, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be", System.currentTimeMillis());

		/**
		 * 3.设定通知的显示方式：常驻、不可清除、亮灯
		 */
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		// The LED stays lit for 5000 ms in each cycle.
		notification.ledOnMS = 5000; // ms
		/**
		 * 4.使用NotificationManager将这个通知发出去，0为通知ID
		 */

		notificationManager.notify(0, notification);
	}
}
