/*
 * mapid ties a tile to its floor map, imageid names the tile's image, and level, col and row place
 * it in the tile grid of that level. All fields are ints that default to 0.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the mapslice table: one tile image of a floor map at a zoom level, placed by col and
 * row.
 */
public class MapSliceBean {

	private int mapsliceid;
	private int mapid;
	/**
	 * DBUtils.insertData adds this column's value to DBUtils.imageIDs for each mapslice row it
	 * writes.
	 */
	private int imageid;
	private int col;
	private int row;
	private int level;
	private int width;
	private int height;

	public int getMapsliceid() {
		return mapsliceid;
	}
	public void setMapsliceid(int mapsliceid) {
		this.mapsliceid = mapsliceid;
	}
	public int getMapid() {
		return mapid;
	}
	public void setMapid(int mapid) {
		this.mapid = mapid;
	}
	public int getImageid() {
		return imageid;
	}
	public void setImageid(int imageid) {
		this.imageid = imageid;
	}
	public int getCol() {
		return col;
	}
	public void setCol(int col) {
		this.col = col;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
