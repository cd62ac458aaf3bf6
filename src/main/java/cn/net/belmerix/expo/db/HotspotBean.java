/*
 * Each field maps one-to-one onto a column of the hotspot table that DBOpenHelper creates, with
 * the same name. Every column is INTEGER there and int here, so anything never set reads as 0.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the hotspot table: a passage (stairs, lift) from one floor map to another, with its
 * spot on the map it starts from (realx, realy, realr; x, y, r) and on the map it leads to (the
 * same names with 2).
 */
public class HotspotBean {

	/**
	 * The table's NOT NULL primary key.
	 */
	private int hotspotid;
	private int mapid_from;
	private int mapid_to;
	/**
	 * The real-prefixed triple and the plain x, y, r triple are separate columns, set
	 * independently; neither is derived from the other here.
	 */
	private int realx;
	private int realy;
	private int realr;
	private int x;
	private int y;
	private int r;
	/**
	 * The fields ending in 2 mirror the first six for the map named by mapid_to, in the same order
	 * as the table's columns.
	 */
	private int realx2;
	private int realy2;
	private int realr2;
	private int x2;
	private int y2;
	private int r2;

	public int getHotspotid() {
		return hotspotid;
	}
	public void setHotspotid(int hotspotid) {
		this.hotspotid = hotspotid;
	}
	public int getMapid_from() {
		return mapid_from;
	}
	public void setMapid_from(int mapid_from) {
		this.mapid_from = mapid_from;
	}
	public int getMapid_to() {
		return mapid_to;
	}
	public void setMapid_to(int mapid_to) {
		this.mapid_to = mapid_to;
	}
	public int getRealx() {
		return realx;
	}
	public void setRealx(int realx) {
		this.realx = realx;
	}
	public int getRealy() {
		return realy;
	}
	public void setRealy(int realy) {
		this.realy = realy;
	}
	public int getRealr() {
		return realr;
	}
	public void setRealr(int realr) {
		this.realr = realr;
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
	public int getRealx2() {
		return realx2;
	}
	public void setRealx2(int realx2) {
		this.realx2 = realx2;
	}
	public int getRealy2() {
		return realy2;
	}
	public void setRealy2(int realy2) {
		this.realy2 = realy2;
	}
	public int getRealr2() {
		return realr2;
	}
	public void setRealr2(int realr2) {
		this.realr2 = realr2;
	}
	public int getX2() {
		return x2;
	}
	public void setX2(int x2) {
		this.x2 = x2;
	}
	public int getY2() {
		return y2;
	}
	public void setY2(int y2) {
		this.y2 = y2;
	}
	public int getR2() {
		return r2;
	}
	public void setR2(int r2) {
		this.r2 = r2;
	}
}
