/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.jni.TrackingValuesVector): the targets tracked
 * in the current camera frame (empty when the camera sees none).
 */
package com.velrora.sdk.jni;

import java.util.ArrayList;
import java.util.List;

public class TrackingValuesVector {
	private final List<TrackingValues> values = new ArrayList<TrackingValues>();

	TrackingValuesVector() {
	}

	void add(TrackingValues trackingValues) {
		values.add(trackingValues);
	}

	public int size() {
		return values.size();
	}

	public TrackingValues get(int i) {
		return values.get(i);
	}
}
