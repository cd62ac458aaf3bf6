/*
 * Holds an event's start and end times as strings; in the fixed-width format given, comparing them
 * as text orders them by time.
 */
package cn.net.belmerix.expo.db;

/**
 * An event with its start and end time ("yyyy-MM-dd HH:mm:ss").
 */
public class EventBean {

	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
