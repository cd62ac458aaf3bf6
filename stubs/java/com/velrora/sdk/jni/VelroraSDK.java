/*
 * Stand-in for the Velrora AR SDK: the SDK object an ARViewActivity holds in its velroraSDK field.
 * The real SDK looks for the reference images of its tracking configuration in the camera
 * picture. The stand-in has no camera and no image recognition: it reads the reference images
 * from the configuration, and the ARViewActivity stand-in tells it which one the user picked as
 * "seen by the camera" (setSeenReferenceImage). Tracking values then report that image's
 * coordinate system, numbered from 1 in the order the configuration lists the images.
 */
package com.velrora.sdk.jni;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VelroraSDK {
	private static final String TAG = "VelroraSDK";

	private final List<String> referenceImages = new ArrayList<String>();
	private final List<IGeometry> geometries = new ArrayList<IGeometry>();
	private TrackingValuesVector trackingValues = new TrackingValuesVector();
	private IVelroraSDKCallback callback;

	public VelroraSDK() {
	}

	/**
	 * Loads the tracking configuration: an XML file naming the reference images. The names are
	 * the texts of the ReferenceImage elements (any letter case), or, when there are none, every
	 * element text that names a .png/.jpg/.jpeg file; a relative name is taken from the folder of
	 * the configuration file. Returns false, keeping no images, when the file cannot be read or
	 * names no image.
	 */
	public boolean setTrackingConfiguration(String path) {
		referenceImages.clear();
		setSeenReferenceImage(-1);
		if (path == null) {
			return false;
		}
		File file = new File(path);
		List<String> tagged = new ArrayList<String>();
		List<String> imageTexts = new ArrayList<String>();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			String element = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					element = parser.getName();
				} else if (event == XmlPullParser.END_TAG) {
					element = null;
				} else if (event == XmlPullParser.TEXT && element != null) {
					String text = parser.getText().trim();
					if (text.length() == 0) {
						continue;
					}
					if (element.equalsIgnoreCase("ReferenceImage")) {
						tagged.add(text);
					}
					String lower = text.toLowerCase(Locale.US);
					if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
						imageTexts.add(text);
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot read tracking configuration " + path, e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		for (String name : tagged.isEmpty() ? imageTexts : tagged) {
			File image = new File(name);
			if (!image.isAbsolute()) {
				image = new File(file.getParentFile(), name);
			}
			referenceImages.add(image.getPath());
		}
		return !referenceImages.isEmpty();
	}

	/**
	 * The reference image files of the tracking configuration, in coordinate system order.
	 */
	public List<String> getReferenceImages() {
		return Collections.unmodifiableList(referenceImages);
	}

	/**
	 * Makes a geometry that shows the image file; null when the file does not exist.
	 */
	public IGeometry createGeometryFromImage(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		IGeometry geometry = new IGeometry(path);
		geometries.add(geometry);
		return geometry;
	}

	public List<IGeometry> getGeometries() {
		return Collections.unmodifiableList(geometries);
	}

	/**
	 * The targets tracked in the current frame.
	 */
	public TrackingValuesVector getTrackingValues() {
		return trackingValues;
	}

	/**
	 * Sets the handler that receives the SDK's events (null for none).
	 */
	public void registerCallback(IVelroraSDKCallback callback) {
		this.callback = callback;
	}

	/**
	 * The camera now sees reference image index (0-based), or none when index is out of range.
	 * Tracking values change to that image's coordinate system (index + 1), and the callback
	 * handler hears of the change.
	 */
	public void setSeenReferenceImage(int index) {
		TrackingValuesVector values = new TrackingValuesVector();
		if (index >= 0 && index < referenceImages.size()) {
			values.add(new TrackingValues(index + 1));
		}
		boolean changed = values.size() != trackingValues.size()
				|| (values.size() > 0 && values.get(0).getCoordinateSystemID() != trackingValues.get(0).getCoordinateSystemID());
		trackingValues = values;
		if (changed && callback != null) {
			callback.onTrackingEvent(values);
		}
	}
}
