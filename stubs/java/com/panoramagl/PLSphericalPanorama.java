/*
 * Stand-in for the PanoramaGL library (com.panoramagl.PLSphericalPanorama): a 360-degree image
 * (equirectangular) wrapped round a sphere. In the stand-in PLView shows the image flat.
 */
package com.panoramagl;

public class PLSphericalPanorama extends PLPanoramaBase {

	public PLSphericalPanorama() {
	}
}
