/*
 * Mutable holder for three values, a nullable Double distance, an int minor and an int scantime,
 * read and written through plain getters and setters with no checks.
 */
package cn.net.belmerix.museum.main.data;

public class BeaconItem {

	Double distance;
	int minor;
	int scantime;
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	public int getScantime() {
		return scantime;
	}
	public void setScantime(int scantime) {
		this.scantime = scantime;
	}
	public int getMinor() {
		return minor;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}

}
