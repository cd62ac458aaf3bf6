/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.jni.TrackingValues): the pose of one tracked
 * target. Only the member the app calls is here: the coordinate system of the target, numbered
 * from 1 in the order of the reference images in the tracking configuration.
 */
package com.velrora.sdk.jni;

public class TrackingValues {
	private final int coordinateSystemID;

	TrackingValues(int coordinateSystemID) {
		this.coordinateSystemID = coordinateSystemID;
	}

	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}
}
