/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.jni.Vector3d): a 3D vector, e.g. the scale of
 * a geometry on each axis.
 */
package com.velrora.sdk.jni;

public class Vector3d {
	public float x;
	public float y;
	public float z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
