/*
 * Holds one file row. placeid is a String here while PlaceBean keeps it as an int, so matching the
 * two needs a conversion; title and file_type are null until set.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the file table: a file (the audio guide) attached to a place. fileid stays 0 when the
 * place has no file.
 */
public class FileBean {

	private int fileid;
	private String placeid;
	private String title;
	private String file_type;

	public int getFileid() {
		return fileid;
	}
	public void setFileid(int fileid) {
		this.fileid = fileid;
	}
	public String getPlaceid() {
		return placeid;
	}
	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
}
