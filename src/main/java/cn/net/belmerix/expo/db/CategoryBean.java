/*
 * Holds one category. The id is a String here, and count is an int that stays 0 until setCount
 * runs.
 */
package cn.net.belmerix.expo.db;

/**
 * A category of exhibits (table category) with the number of places in it.
 */
public class CategoryBean {

	private String categoryid;
	private String category;
	private int count;

	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
