/*
 * Plain holder for one contact row; the strings stay null and the numbers stay 0 until their
 * setters run.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the hotline table: a contact with phones, e-mail, address, website and position.
 */
public class HotlineBean {

	private int id;
	private String name;
	private String address;
	private String email;
	/**
	 * Two separate phone fields; either stays null unless it is set.
	 */
	private String phone1;
	private String phone2;
	private String website;
	/**
	 * lat and lon are doubles that default to 0.0, so a contact with no position set reads as 0.0,
	 * 0.0 rather than as missing.
	 */
	private double lat;
	private double lon;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
}
