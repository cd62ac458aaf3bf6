/*
 * Serializable holder for one floor-map row, so it can be placed in an Intent or Bundle. Any field
 * never set stays 0, 0.0 or null.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * One row of the map table (a floor map). mobile_width and mobile_height come from the columns
 * width_mobile and height_mobile, shrinkTimes from shrinktimes, floorName from floorname and
 * buildingName from buildingname.
 */
public class MapBean implements Serializable {

	/**
	 * mapid is an int here, while PlaceBean stores mapid as a String, so comparing the two needs a
	 * conversion.
	 */
	private int mapid;
	/**
	 * The colour is kept as the stored text; nothing in this class parses it.
	 */
	private String bgcolor;
	private String floor;
	private String floorName;
	private int map_imageid;
	/**
	 * width and the two mobile sizes are separate ints, and nothing here keeps them in proportion.
	 */
	private int width;
	private int mobile_width;
	private int mobile_height;
	/**
	 * A double, so fractional factors are kept; it stays 0.0 until set, and dividing by it then
	 * gives Infinity or NaN.
	 */
	private double shrinkTimes;
	private String buildingName;
	/**
	 * An int here, unlike the String sequence of PlaceBean and PanoramaBean, so it sorts by
	 * number.
	 */
	private int sequence;

	public int getMapid() {
		return mapid;
	}
	public void setMapid(int mapid) {
		this.mapid = mapid;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public int getMap_imageid() {
		return map_imageid;
	}
	public void setMap_imageid(int map_imageid) {
		this.map_imageid = map_imageid;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getMobile_width() {
		return mobile_width;
	}
	public void setMobile_width(int mobile_width) {
		this.mobile_width = mobile_width;
	}
	public int getMobile_height() {
		return mobile_height;
	}
	public void setMobile_height(int mobile_height) {
		this.mobile_height = mobile_height;
	}
	public double getShrinkTimes() {
		return shrinkTimes;
	}
	public void setShrinkTimes(double shrinkTimes) {
		this.shrinkTimes = shrinkTimes;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
