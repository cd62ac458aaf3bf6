/*
 * Stand-in for the PanoramaGL library (com.panoramagl.PLCylindricalPanorama): an image wrapped
 * round a cylinder. In the stand-in PLView shows the image flat.
 */
package com.panoramagl;

public class PLCylindricalPanorama extends PLPanoramaBase {
	private boolean heightCalculated = true;

	public PLCylindricalPanorama() {
	}

	/**
	 * Whether the cylinder's height follows from the image's aspect ratio.
	 */
	public void setHeightCalculated(boolean heightCalculated) {
		this.heightCalculated = heightCalculated;
	}
}
