/*
 * Holds one panorama row. panoramaid is the only int, while placeid and sequence are strings.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the panorama table: a 360-degree image (imageid_equirect) of a place.
 */
public class PanoramaBean {

	private int panoramaid;
	private String imageid_equirect;
	/**
	 * A String here, unlike PlaceBean's int placeid, so joining the two needs a conversion.
	 */
	private String placeid;
	/**
	 * Held as text, so sorting by it compares characters and puts "10" before "9".
	 */
	private String sequence;
	private String title;

	public int getPanoramaid() {
		return panoramaid;
	}
	public void setPanoramaid(int panoramaid) {
		this.panoramaid = panoramaid;
	}
	public String getImageid_equirect() {
		return imageid_equirect;
	}
	public void setImageid_equirect(String imageid_equirect) {
		this.imageid_equirect = imageid_equirect;
	}
	public String getPlaceid() {
		return placeid;
	}
	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
