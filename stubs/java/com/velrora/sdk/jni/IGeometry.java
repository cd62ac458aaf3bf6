/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.jni.IGeometry): content drawn over a tracked
 * target. In the stand-in a geometry is an image, shown while the target of its coordinate system
 * is tracked and it is visible.
 */
package com.velrora.sdk.jni;

public class IGeometry {
	private final String imagePath;
	private boolean visible = true;
	private Vector3d scale = new Vector3d(1f, 1f, 1f);
	private int coordinateSystemID = 1;

	IGeometry(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setScale(Vector3d scale) {
		this.scale = scale;
	}

	/**
	 * The coordinate system (tracked target) the geometry is drawn on; 1 at first.
	 */
	public void setCoordinateSystemID(int coordinateSystemID) {
		this.coordinateSystemID = coordinateSystemID;
	}

	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}

	/**
	 * The file of the image the geometry shows.
	 */
	public String getImagePath() {
		return imagePath;
	}
}
