/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.jni.IVelroraSDKCallback): the handler an
 * ARViewActivity gives the SDK for its events. The stand-in SDK reports one event: the tracked
 * targets changed (the camera found or lost a reference image).
 */
package com.velrora.sdk.jni;

public class IVelroraSDKCallback {

	public void onTrackingEvent(TrackingValuesVector trackingValues) {
	}
}
