/*
 * Stand-in for the PanoramaGL library: the part PLSphericalPanorama and PLCylindricalPanorama
 * share in this stand-in (their image and their camera). Not a vendor type.
 */
package com.panoramagl;

import javax.microedition.khronos.opengles.GL10;

abstract class PLPanoramaBase implements PLIPanorama {
	private final PLCamera camera = new PLCamera();
	private PLImage image;

	/**
	 * Sets the panorama's image. The stand-in draws without OpenGL, so gl may be null.
	 */
	public void setImage(GL10 gl, PLImage image) {
		this.image = image;
	}

	public PLImage getImage() {
		return image;
	}

	public PLCamera getCamera() {
		return camera;
	}
}
