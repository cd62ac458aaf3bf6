/*
 * Plain holder for an image id and its type string, read and written only through the accessors,
 * with no checks.
 */
package cn.net.belmerix.util;

/**
 * One row of the image table: an image id and its type.
 */
public class ImageBean {

	private int imageid;
	private String image_type;

	public int getImageid() {
		return imageid;
	}
	public void setImageid(int imageid) {
		this.imageid = imageid;
	}
	public String getImage_type() {
		return image_type;
	}
	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}
}
