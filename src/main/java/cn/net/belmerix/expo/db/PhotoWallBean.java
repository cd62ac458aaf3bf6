/*
 * Holds a photo's id, its image id, and its width and height as ints. All stay 0 until set, so a
 * height of 0 must be checked before computing width / height.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the photowall table: a visitor's photo (a user image) and its size.
 */
public class PhotoWallBean {

	private int photoid;
	private int imageid;
	private int width;
	private int height;

	public int getPhotoid() {
		return photoid;
	}
	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}
	public int getImageid() {
		return imageid;
	}
	public void setImageid(int imageid) {
		this.imageid = imageid;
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
