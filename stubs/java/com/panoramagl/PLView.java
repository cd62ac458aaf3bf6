/*
 * Stand-in for the PanoramaGL library (com.panoramagl.PLView): the Activity that renders a
 * panorama with OpenGL and turns it with touch and the accelerometer. The stand-in has no
 * renderer: it shows the current panorama's image in an ImageView, scaled to fill the screen, and
 * keeps the sensor settings it is given without reading any sensor. Once the activity is created
 * it calls onGLContextCreated(null) a single time, as the real view does when its GL surface is
 * ready, so that a subclass can lay its controls over the panorama there.
 */
package com.panoramagl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import javax.microedition.khronos.opengles.GL10;

public class PLView extends Activity {
	private ImageView panoramaView;
	private PLIPanorama panorama;
	private final PLCamera camera = new PLCamera();
	private boolean glContextCreated;
	private boolean blocked;
	private boolean sensorialRotation;
	private boolean accelerometerActive;
	private boolean accelerometerEnabled;
	private float accelerometerInterval;
	private float accelerometerSensitivity;
	private boolean accelerometerLeftRightEnabled;
	private boolean accelerometerUpDownEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		panoramaView = new ImageView(this);
		panoramaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(panoramaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		showPanorama();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!glContextCreated) {
			glContextCreated = true;
			onGLContextCreated(getCurrentGL());
		}
	}

	/**
	 * Called once when the view is ready to draw. The stand-in has no GL context, so gl is null.
	 */
	protected void onGLContextCreated(GL10 gl) {
	}

	/**
	 * The current GL context: always null in the stand-in, which draws without OpenGL.
	 */
	public GL10 getCurrentGL() {
		return null;
	}

	/**
	 * While blocked the view ignores touches and sensors; the stand-in reads neither.
	 */
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/**
	 * Puts the view back to its first state: no sensorial rotation, accelerometer off, camera
	 * looking straight ahead.
	 */
	public void reset() {
		sensorialRotation = false;
		accelerometerActive = false;
		accelerometerEnabled = false;
	}

	/**
	 * Shows the panorama (null shows nothing).
	 */
	public void setPanorama(PLIPanorama panorama) {
		this.panorama = panorama;
		showPanorama();
	}

	public PLIPanorama getPanorama() {
		return panorama;
	}

	/**
	 * The camera of the panorama shown, or the view's own camera when none is.
	 */
	public PLCamera getCamera() {
		if (panorama instanceof PLPanoramaBase) {
			return ((PLPanoramaBase) panorama).getCamera();
		}
		return camera;
	}

	public void startSensorialRotation() {
		sensorialRotation = true;
	}

	public void activateAccelerometer() {
		accelerometerActive = true;
	}

	public void setAccelerometerEnabled(boolean enabled) {
		accelerometerEnabled = enabled;
	}

	public boolean isAccelerometerEnabled() {
		return accelerometerEnabled;
	}

	/**
	 * Seconds between two accelerometer readings.
	 */
	public void setAccelerometerInterval(float interval) {
		accelerometerInterval = interval;
	}

	public void setAccelerometerSensitivity(float sensitivity) {
		accelerometerSensitivity = sensitivity;
	}

	public void setAccelerometerLeftRightEnabled(boolean enabled) {
		accelerometerLeftRightEnabled = enabled;
	}

	public void setAccelerometerUpDownEnabled(boolean enabled) {
		accelerometerUpDownEnabled = enabled;
	}

	private void showPanorama() {
		if (panoramaView == null) {
			return;
		}
		Bitmap bitmap = null;
		if (panorama instanceof PLPanoramaBase) {
			PLImage image = ((PLPanoramaBase) panorama).getImage();
			if (image != null) {
				bitmap = image.getBitmap();
			}
		}
		panoramaView.setImageBitmap(bitmap);
	}
}
