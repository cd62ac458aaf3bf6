/*
 * Stand-in for the PanoramaGL library's camera (com.panoramagl.PLCamera): where the viewer looks
 * from inside the panorama. Only the settings the app makes are here; the stand-in keeps them.
 */
package com.panoramagl;

public class PLCamera {
	private boolean fovEnabled = true;
	private float minPitch = -90f;
	private float maxPitch = 90f;

	/**
	 * Whether the field of view (zoom) may change.
	 */
	public void setFovEnabled(boolean fovEnabled) {
		this.fovEnabled = fovEnabled;
	}

	/**
	 * The range, in degrees, the camera may look up and down.
	 */
	public void setPitchRange(float min, float max) {
		this.minPitch = min;
		this.maxPitch = max;
	}
}
