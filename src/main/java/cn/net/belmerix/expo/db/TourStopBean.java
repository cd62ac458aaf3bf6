/*
 * Holds one tourstop row as strings, with a getter and setter for each column in
 * DatabaseTable.tourstop. It is Serializable, so it can be written with Java serialization.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

public class TourStopBean implements Serializable{
	
	private String tourstopid;
	private String tourid;
	private String placeid;
	/**
	 * sequence is a String, so comparing it as text orders "10" before "2".
	 */
	private String sequence;
	
	public String getTourstopid() {
		return tourstopid;
	}
	public void setTourstopid(String tourstopid) {
		this.tourstopid = tourstopid;
	}
	public String getTourid() {
		return tourid;
	}
	public void setTourid(String tourid) {
		this.tourid = tourid;
	}
	public String getPlaceid() {
		return placeid;
	}
	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	
		
}
