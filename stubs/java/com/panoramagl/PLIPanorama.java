/*
 * Stand-in for the PanoramaGL library (com.panoramagl.PLIPanorama): a panorama that a PLView
 * shows. PLSphericalPanorama and PLCylindricalPanorama are the two kinds the app builds.
 */
package com.panoramagl;

public interface PLIPanorama {
}
