/*
 * A plain holder of four String fields with getters and setters and no checks; title carries the
 * same PERSON or GOODS kind that URLSet.sendEmergency sends as its type.
 */
package cn.net.belmerix.expo.utils;

/**
 * One row of the emergency table: a notice of a missing person (title PERSON) or lost goods
 * (title GOODS) with its text and sender.
 */
public class EmergencyBean {

	private String applyid;
	private String title;
	private String message;
	private String sender;

	public String getApplyid() {
		return applyid;
	}
	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
}
