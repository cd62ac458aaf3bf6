/*
 * Serializable record of an AR item: numeric id, several int fields, a title, place ids, up to
 * four tag image ids and two show image ids. Instances sort in ascending arid order. The two
 * reference-image getters share a single list: each clears it, refills it from the tag image ids
 * and returns that same instance.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ARBean implements Serializable, Comparable<ARBean> {
	int arid;
	int treasure;
	int success;
	int upload_success;
	String title;
	String hostplaceid;
	String targetplaceid;
	String tagimageid1;
	String tagimageid2;
	String tagimageid3;
	String tagimageid4;
	String showimageid;
	String showimageid2;
	int sequence;
	int used;

	public String getShowimageid2() {
		return showimageid2;
	}

	public void setShowimageid2(String showimageid2) {
		this.showimageid2 = showimageid2;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Because both getters return this one instance, a list a caller got earlier changes whenever
	 * either getter is called again.
	 */
	List<String> referenceImages = new ArrayList<String>();

	/**
	 * Refills the referenceImages field with the ".png" name of tag image 1, if set, and returns
	 * that same list, so every call returns the same name.
	 */
	public List<String> getReferenceImages() {
		// Clearing first stops repeated calls from stacking duplicates; when tagimageid1 is null,
		// the returned list is empty.
		referenceImages.clear();
		if (tagimageid1 != null) {
			referenceImages.add(tagimageid1 + ".png");
		}

		return referenceImages;
	}

	/**
	 * Refills the list getReferenceImages also uses with one ".png" name per non-null tag image id,
	 * in order 1 to 4, so every call returns the same names.
	 */
	public List<String> getReferencetagimageid2s() {
		// Example: ids "a", null, "c", null give [a.png, c.png]; a null id leaves no gap, so a
		// position in the list does not tell which tag id it came from.
		referenceImages.clear();
		if (tagimageid1 != null) {
			referenceImages.add(tagimageid1 + ".png");
		}
		if (tagimageid2 != null) {
			referenceImages.add(tagimageid2 + ".png");
		}

		if (tagimageid3 != null) {
			referenceImages.add(tagimageid3 + ".png");
		}
		if (tagimageid4 != null) {
			referenceImages.add(tagimageid4 + ".png");
		}

		return referenceImages;
	}

	public int getArid() {
		return arid;
	}

	public void setArid(int arid) {
		this.arid = arid;
	}

	public int getTreasure() {
		return treasure;
	}

	public void setTreasure(int treasure) {
		this.treasure = treasure;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getUpload_success() {
		return upload_success;
	}

	public void setUpload_success(int upload_success) {
		this.upload_success = upload_success;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHostplaceid() {
		return hostplaceid;
	}

	public void setHostplaceid(String hostplaceid) {
		this.hostplaceid = hostplaceid;
	}

	public String getTargetplaceid() {
		return targetplaceid;
	}

	public void setTargetplaceid(String targetplaceid) {
		this.targetplaceid = targetplaceid;
	}

	public String getTagimageid1() {
		return tagimageid1;
	}

	public void setTagimageid1(String tagimageid1) {
		this.tagimageid1 = tagimageid1;
	}

	public String getTagimageid2() {
		return tagimageid2;
	}

	public void setTagimageid2(String tagimageid2) {
		this.tagimageid2 = tagimageid2;
	}

	public String getTagimageid3() {
		return tagimageid3;
	}

	public void setTagimageid3(String tagimageid3) {
		this.tagimageid3 = tagimageid3;
	}

	public String getTagimageid4() {
		return tagimageid4;
	}

	public void setTagimageid4(String tagimageid4) {
		this.tagimageid4 = tagimageid4;
	}

	public String getShowimageid() {
		return showimageid;
	}

	public void setShowimageid(String showimageid) {
		this.showimageid = showimageid;
	}

	@Override
	public String toString() {
		// Covers the id, int, title, place and image fields up to showimageid, but not sequence,
		// used or showimageid2.
		return "ARBean [arid=" + arid + ", treasure=" + treasure + ", success=" + success + ", upload_success="
				+ upload_success + ", title=" + title + ", hostplaceid=" + hostplaceid + ", targetplaceid="
				+ targetplaceid + ", tagimageid1=" + tagimageid1 + ", tagimageid2=" + tagimageid2 + ", tagimageid3="
				+ tagimageid3 + ", tagimageid4=" + tagimageid4 + ", showimageid=" + showimageid + "]";
	}

	@Override
	public int compareTo(ARBean another) {
		// Orders by arid alone, so sorting ids 5 and 2 puts 2 first; two beans with equal arid
		// compare as 0 even when their other fields differ.
		return Integer.valueOf(this.arid).compareTo(another.arid);
	}

}
