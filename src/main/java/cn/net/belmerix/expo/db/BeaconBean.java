/*
 * All seven fields are ints that stay 0 until set, so a 0 id or minor cannot be told apart from
 * one that was never set. mapid and placeid tie the row to a floor map and a place.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the beacon table: an iBeacon (known by its minor) placed at a place, with its spot on a
 * floor map.
 */
public class BeaconBean {

	private int beaconid;
	private int mapid;
	private int x;
	private int y;
	private int r;
	private int placeid;
	private int minor;

	public int getBeaconid() {
		return beaconid;
	}
	public void setBeaconid(int beaconid) {
		this.beaconid = beaconid;
	}
	public int getMapid() {
		return mapid;
	}
	public void setMapid(int mapid) {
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
	public int getPlaceid() {
		return placeid;
	}
	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}
	public int getMinor() {
		return minor;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}
}
