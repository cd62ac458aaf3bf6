/*
 * Builds and posts one notification for an UpdateLog: the Intent that opens the given activity
 * carries the log, and on systems that need one the channel is created on demand.
 */
package cn.net.belmerix.expo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.libs.R;

/**
 * 通知栏提示。
 */
public class NotificationTool {
	static final String CHANNEL_ID = "updatelog";
	/**
	 * A fixed id, so each new update notification replaces the previous one.
	 */
	static final int UPDATELOG_ID = 1;

	/**
	 * 显示数据更新的通知，点击后打开activity，extra "bean" 为更新日志。可在后台线程调用。
	 */
	@SuppressWarnings("deprecation")
	public static void showUpdateLogNotification(UpdateLog log, Context context, int icon, Class<?> activity) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.updatelog_notification_title);
		String info = context.getString(R.string.updatelog_notification_Info);

		Intent intent = new Intent(context, activity);
		intent.putExtra("bean", log);
		// Needed when context is not an Activity, such as a service or application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Newer Android versions require an explicit mutability flag on a PendingIntent.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent is reused and its
		// "bean" extra replaced.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setTicker(info).setContentTitle(title)
				.setContentText(info + " " + log.toChineseString()).setContentIntent(pendingIntent)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		manager.notify(UPDATELOG_ID, builder.getNotification());
	}
}
