/*
 * Serializable holder for one message row. The ids and texts are strings, and only hasRead is an
 * int; any field never set stays null or 0.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * One row of the message table (news, notices and bookable events). hasRead comes from the column
 * read. Serializable because NewActivity hands it to NewsDetailActivity under "newsbean".
 */
public class MessageBean implements Serializable {

	private String messageid;
	private String message;
	/**
	 * Free text here; nothing in this class limits it to a fixed set of values.
	 */
	private String messagetype;
	private String title;
	/**
	 * Stays 0 until setHasRead runs, so a newly built bean reads as 0.
	 */
	private int hasRead;
	private String announce;
	private String sender;
	/**
	 * A String id that stays null until it is set.
	 */
	private String imageid;

	public String getMessageid() {
		return messageid;
	}
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
	public String getAnnounce() {
		return announce;
	}
	public void setAnnounce(String announce) {
		this.announce = announce;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
}
