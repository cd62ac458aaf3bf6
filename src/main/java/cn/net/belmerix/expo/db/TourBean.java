/*
 * A plain holder of four String fields with getters and setters and no logic; every field is null
 * until set and is stored without any check.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the tour table: a guided route through the museum.
 */
public class TourBean {

	private String tourid;
	private String title;
	private String description;
	/**
	 * Refers to an image by key only.
	 */
	private String imageid;

	public String getTourid() {
		return tourid;
	}
	public void setTourid(String tourid) {
		this.tourid = tourid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
}
