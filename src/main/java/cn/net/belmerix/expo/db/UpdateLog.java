/*
 * Holds one shared pair of counters: callers take the object from getInstance, set the counts,
 * then read the total or a summary sentence. Being Serializable, it can ride in an Intent extra,
 * as NotificationTool does; the copy read back is a new object, not the singleton.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * 最近一次数据同步收到的地点和消息条数。
 */
public class UpdateLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private static UpdateLog instance;
	private int placeCount;
	private int messageCount;

	private UpdateLog() {
	}

	public static synchronized UpdateLog getInstance() {
		if (instance == null) {
			instance = new UpdateLog();
		}
		return instance;
	}

	public int getPlaceCount() {
		return placeCount;
	}

	public void setPlaceCount(int placeCount) {
		this.placeCount = placeCount;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/** 地点与消息的总条数 */
	public int getTotalCout() {
		// Example: 3 places and 5 messages give 8.
		return placeCount + messageCount;
	}

	public String toChineseString() {
		return "本次更新：地点 " + placeCount + " 条，消息 " + messageCount + " 条。";
	}

	public String toEnglishString() {
		return "This update: " + placeCount + " place(s), " + messageCount + " message(s).";
	}
}
