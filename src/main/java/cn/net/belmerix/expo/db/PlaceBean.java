/*
 * Serializable holder for one place row: display texts, an icon and up to five image ids, the map
 * and position fields, and the collect flag. The id types are mixed. placeid and parentid are
 * ints, while placetypeid, mapid, the image ids and sequence are strings, so comparisons with
 * other beans need conversions.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * One row of the place table (an exhibit, hall or service point). x and y hold the place's
 * position on its floor map (columns realx and realy); collect is 1 when the visitor has collected it.
 * Serializable because screens hand it on in Bundles under "placebean".
 */
public class PlaceBean implements Serializable {

	private int placeid;
	/**
	 * An int that stays 0 until set, so an unset parent reads as 0.
	 */
	private int parentid;
	private String placetypeid;
	private String title;
	private String subtitle;
	private String description;
	/**
	 * Kept separately from description; neither is derived from the other.
	 */
	private String description2;
	/**
	 * Separate from the five numbered image ids; like them, it is a String that stays null until
	 * set.
	 */
	private String icon_imageid;
	/**
	 * Five fixed slots rather than a list; any of them may be null, so code that shows them must
	 * check each slot.
	 */
	private String imageid1;
	private String imageid2;
	private String imageid3;
	private String imageid4;
	private String imageid5;
	private String provider;
	private String simple_page;
	/**
	 * A String here but an int in MapBean and MapSliceBean, so matching a place to its map needs a
	 * conversion.
	 */
	private String mapid;
	private int x;
	private int y;
	/**
	 * Kept next to x and y and, like them, an int that defaults to 0.
	 */
	private int r;
	/**
	 * An int flag rather than a boolean; under the class's rule, any value other than 1 reads as
	 * not collected.
	 */
	private int collect;
	/**
	 * Text, so ordering by it compares characters and puts "10" before "9".
	 */
	private String sequence;
	private String symbol;

	public int getPlaceid() {
		return placeid;
	}
	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public String getPlacetypeid() {
		return placetypeid;
	}
	public void setPlacetypeid(String placetypeid) {
		this.placetypeid = placetypeid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription2() {
		return description2;
	}
	public void setDescription2(String description2) {
		this.description2 = description2;
	}
	public String getIcon_imageid() {
		return icon_imageid;
	}
	public void setIcon_imageid(String icon_imageid) {
		this.icon_imageid = icon_imageid;
	}
	public String getImageid1() {
		return imageid1;
	}
	public void setImageid1(String imageid1) {
		this.imageid1 = imageid1;
	}
	public String getImageid2() {
		return imageid2;
	}
	public void setImageid2(String imageid2) {
		this.imageid2 = imageid2;
	}
	public String getImageid3() {
		return imageid3;
	}
	public void setImageid3(String imageid3) {
		this.imageid3 = imageid3;
	}
	public String getImageid4() {
		return imageid4;
	}
	public void setImageid4(String imageid4) {
		this.imageid4 = imageid4;
	}
	public String getImageid5() {
		return imageid5;
	}
	public void setImageid5(String imageid5) {
		this.imageid5 = imageid5;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getSimple_page() {
		return simple_page;
	}
	public void setSimple_page(String simple_page) {
		this.simple_page = simple_page;
	}
	public String getMapid() {
		return mapid;
	}
	public void setMapid(String mapid) {
		this.mapid = mapid;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getCollect() {
		return collect;
	}
	public void setCollect(int collect) {
		this.collect = collect;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Builds a one-line dump of every field for logging. Null strings print as "null", and both
	 * full descriptions are included, so the result can be long.
	 */
	@Override
	public String toString() {
		return "PlaceBean [placeid=" + placeid + ", parentid=" + parentid +
				", placetypeid=" + placetypeid + ", title=" + title + ", subtitle=" + subtitle +
				", description=" + description + ", description2=" + description2 +
				", icon_imageid=" + icon_imageid + ", imageid1=" + imageid1 + ", imageid2=" + imageid2 +
				", imageid3=" + imageid3 + ", imageid4=" + imageid4 + ", imageid5=" + imageid5 +
				", provider=" + provider + ", simple_page=" + simple_page + ", mapid=" + mapid +
				", x=" + x + ", y=" + y + ", r=" + r + ", collect=" + collect + ", sequence=" + sequence +
				", symbol=" + symbol + "]";
	}
}
