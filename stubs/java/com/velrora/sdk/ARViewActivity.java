/*
 * Stand-in for the Velrora AR SDK (com.velrora.sdk.ARViewActivity): the base Activity of an AR
 * screen. The real one shows the camera picture, tracks the reference images of its tracking
 * configuration in it and renders geometries over them. The stand-in has no camera: its "camera
 * picture" lists the reference images, and the user taps the one the camera is to see (a second
 * tap on it loses it again). It drives the subclass as the SDK does: it creates velroraSDK and
 * registers getVelroraSDKCallbackHandler() in onCreate, lays the getGUILayout() layout (if not 0)
 * over the picture, calls loadContents() once when rendering first starts (first onResume), and
 * calls onDrawFrame() about 30 times a second while the activity is resumed. In each frame
 * velroraSDK.getTrackingValues() holds the picked image's coordinate system; a visible geometry
 * on that coordinate system is shown over the picture, and tapping it calls onGeometryTouched.
 */
package com.velrora.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKCallback;
import com.velrora.sdk.jni.TrackingValuesVector;
import com.velrora.sdk.jni.VelroraSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ARViewActivity extends Activity {
	/** Time between two frames, in ms (about 30 frames a second). */
	private static final long FRAME_INTERVAL = 33;
	private static final int PICKED_COLOR = Color.rgb(0, 150, 60);
	private static final int UNPICKED_COLOR = Color.rgb(70, 70, 70);

	protected VelroraSDK velroraSDK;

	private final Handler frameHandler = new Handler(Looper.getMainLooper());
	private boolean contentsLoaded;
	private boolean rendering;
	private int seenIndex = -1;
	private LinearLayout imageList;
	private final List<View> imageRows = new ArrayList<View>();
	private TextView statusText;
	private ImageView geometryView;
	private IGeometry shownGeometry;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!rendering || isFinishing()) {
				return;
			}
			onDrawFrame();
			if (rendering && !isFinishing()) {
				frameHandler.postDelayed(this, FRAME_INTERVAL);
			}
		}
	};

	/**
	 * Layout resource laid over the camera picture, or 0 for none.
	 */
	protected abstract int getGUILayout();

	/**
	 * Loads the tracking configuration and the geometries; called once, when rendering starts.
	 */
	protected abstract void loadContents();

	/**
	 * Called when the user taps a geometry shown over a tracked image.
	 */
	protected abstract void onGeometryTouched(IGeometry geometry);

	/**
	 * The handler of the SDK's events, or null for none.
	 */
	protected abstract IVelroraSDKCallback getVelroraSDKCallbackHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		velroraSDK = new VelroraSDK();
		velroraSDK.registerCallback(getVelroraSDKCallbackHandler());

		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.rgb(20, 20, 20));

		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		statusText = new TextView(this);
		statusText.setTextColor(Color.WHITE);
		statusText.setPadding(pad, pad, pad, pad);
		column.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ScrollView scroll = new ScrollView(this);
		imageList = new LinearLayout(this);
		imageList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(imageList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		geometryView = new ImageView(this);
		geometryView.setVisibility(View.GONE);
		geometryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shownGeometry != null) {
					onGeometryTouched(shownGeometry);
				}
			}
		});
		int side = (int) (200 * density);
		root.addView(geometryView, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
		setContentView(root);

		int gui = getGUILayout();
		if (gui != 0) {
			View guiView = getLayoutInflater().inflate(gui, null);
			addContentView(guiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		showStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!contentsLoaded) {
			contentsLoaded = true;
			loadContents();
			showReferenceImages();
		}
		rendering = true;
		frameHandler.removeCallbacks(frame);
		frameHandler.postDelayed(frame, FRAME_INTERVAL);
	}

	@Override
	protected void onPause() {
		rendering = false;
		frameHandler.removeCallbacks(frame);
		super.onPause();
	}

	/**
	 * Draws one frame: shows the first visible geometry on a tracked coordinate system over the
	 * camera picture, or none.
	 */
	public void onDrawFrame() {
		IGeometry geometry = null;
		TrackingValuesVector poses = velroraSDK.getTrackingValues();
		for (int p = 0; p < poses.size() && geometry == null; p++) {
			int cos = poses.get(p).getCoordinateSystemID();
			for (IGeometry g : velroraSDK.getGeometries()) {
				if (g.isVisible() && g.getCoordinateSystemID() == cos) {
					geometry = g;
					break;
				}
			}
		}
		if (geometry != shownGeometry) {
			shownGeometry = geometry;
			if (geometry == null) {
				geometryView.setImageBitmap(null);
				geometryView.setVisibility(View.GONE);
			} else {
				geometryView.setImageBitmap(decode(geometry.getImagePath(), 400));
				geometryView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the camera picture with one row per reference image of the tracking configuration.
	 */
	private void showReferenceImages() {
		imageList.removeAllViews();
		imageRows.clear();
		seenIndex = -1;
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		int thumb = (int) (96 * density);
		List<String> images = velroraSDK.getReferenceImages();
		for (int i = 0; i < images.size(); i++) {
			final int index = i;
			String path = images.get(i);
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setBackgroundColor(UNPICKED_COLOR);
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.GRAY);
			image.setImageBitmap(decode(path, 200));
			row.addView(image, new LinearLayout.LayoutParams(thumb, thumb));
			TextView name = new TextView(this);
			name.setText(new File(path).getName());
			name.setTextColor(Color.WHITE);
			name.setPadding(pad, 0, pad, 0);
			row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickImage(index == seenIndex ? -1 : index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 2);
			imageList.addView(row, params);
			imageRows.add(row);
		}
		showStatus();
	}

	/**
	 * The camera now sees reference image index, or none for -1.
	 */
	private void pickImage(int index) {
		seenIndex = index;
		for (int i = 0; i < imageRows.size(); i++) {
			imageRows.get(i).setBackgroundColor(i == index ? PICKED_COLOR : UNPICKED_COLOR);
		}
		velroraSDK.setSeenReferenceImage(index);
		showStatus();
	}

	private void showStatus() {
		if (seenIndex >= 0) {
			statusText.setText("摄像头（模拟）已对准：" + new File(velroraSDK.getReferenceImages().get(seenIndex)).getName()
					+ "\n再点一次即移开");
		} else if (contentsLoaded && velroraSDK.getReferenceImages().isEmpty()) {
			statusText.setText("摄像头（模拟）：没有可识别的图片");
		} else {
			statusText.setText("摄像头（模拟）：请点选摄像头对准的图片");
		}
	}

	/**
	 * Decodes the image file scaled down to about maxSide pixels; null when it cannot be read.
	 */
	private static Bitmap decode(String path, int maxSide) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
