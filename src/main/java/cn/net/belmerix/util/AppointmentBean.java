/*
 * Plain holder for one booking. Every field is set and read through its accessor with no checks or
 * conversions, so each value keeps whatever text the code that fills the bean supplies. The
 * message bean ties the booking to the event it was made for, and it stays null until
 * setMessagebean is called.
 */
package cn.net.belmerix.util;

import cn.net.belmerix.expo.db.MessageBean;

/**
 * A booking of the user (from the server's booking status reply) with the event message it is for.
 */
public class AppointmentBean {

	private String bookingid;
	private String name;
	private String phone;
	private String attend;
	private String created;
	private MessageBean messagebean;

	public String getBookingid() {
		return bookingid;
	}
	public void setBookingid(String bookingid) {
		this.bookingid = bookingid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAttend() {
		return attend;
	}
	public void setAttend(String attend) {
		this.attend = attend;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public MessageBean getMessagebean() {
		return messagebean;
	}
	public void setMessagebean(MessageBean messagebean) {
		this.messagebean = messagebean;
	}
}
