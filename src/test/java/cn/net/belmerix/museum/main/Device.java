package cn.net.belmerix.museum.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.net.belmerix.museum.neimenggu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host around the app: the museum server stand-in, the clock, the frames a screen draws and the
 * stack of screens the app opens and closes.
 */
public class Device {
	private static Process server;

	/** Starts stubs/server on 127.0.0.1:18080, the address of the manifest's meta-data "server". */
	public static void startServer() throws Exception {
		File data = Files.createTempDirectory("museum-server").toFile();
		server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "18080", "--data", data.getPath())
				.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		String line = out.readLine();
		if (line == null || !line.startsWith("museum server")) {
			throw new IllegalStateException("server did not start: " + line);
		}
		Thread drain = new Thread() {
			public void run() {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception e) {
				}
			}
		};
		drain.setDaemon(true);
		drain.start();
	}

	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	public final List<String> log = new ArrayList<String>();

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen in front. */
	public Activity screen() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public Activity launch(Class<? extends Activity> cls) {
		// frames come every 16 ms of the clock, as on a display, not at once
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		return open(new Intent(app(), cls));
	}

	/** Starts the app from its launcher as a user does: on the first run the user swipes to the guide's last page and taps it. */
	public Activity start() {
		launch(SplashGuideActivity.class);
		ViewPager guide = (ViewPager) screen().findViewById(R.id.viewpager);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			run(500);
			guide.getChildAt(guide.getChildCount() - 1).performClick();
		}
		run(100);
		return screen();
	}

	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> c;
		try {
			c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(c);
		c.setup();
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
		log.add(c.get().getClass().getSimpleName());
		return c.get();
	}

	/** Lets ms of time pass as on a device: the main looper runs, frames are drawn, screens open and close. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 16) {
			long start = System.nanoTime();
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			follow();
			draw();
			// the app's threads and timers run on real time: keep it in step with the clock
			long left = 16 - (System.nanoTime() - start) / 1000000;
			if (left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Runs until a screen of the class is in front, at most ms. */
	public Activity runUntil(Class<? extends Activity> cls, long ms) {
		for (long t = 0; t < ms && !cls.isInstance(screen()); t += 100) {
			run(100);
		}
		return screen();
	}

	/** Opens the screens the app started and closes the ones it finished. */
	void follow() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				if (i == stack.size() && i > 0) {
					c.pause();
					stack.get(i - 1).restart().resume();
				}
				c.stop().destroy();
			}
		}
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				open(next);
			}
		}
	}

	void draw() {
		Activity a = screen();
		if (a == null) {
			return;
		}
		View decor = a.getWindow().getDecorView();
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			// the frame's time, which view animations read, as the display's frame sets it
			Object info = ReflectionHelpers.getField(decor, "mAttachInfo");
			if (info != null) {
				ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
			}
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The texts a user sees on the screen in front. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		if (screen() != null) {
			collect(screen().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v.getContentDescription() != null) {
			texts.add("[" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** A finger on the screen in front: events at window points, as the touch screen sends them. */
	private long downTime;

	private void touch(int action, float[][] points) {
		android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[points.length];
		android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new android.view.MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new android.view.MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		if (action == android.view.MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.length, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		screen().getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		run(16);
	}

	/** A tap at a window point. */
	public void tap(float x, float y) {
		touch(android.view.MotionEvent.ACTION_DOWN, new float[][] { { x, y } });
		touch(android.view.MotionEvent.ACTION_UP, new float[][] { { x, y } });
		run(100);
	}

	/** A tap in the middle of a view of the screen in front. */
	public void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		tap(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	/** One finger drawn from (x1, y1) to (x2, y2) in a few steps, then lifted. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(android.view.MotionEvent.ACTION_DOWN, new float[][] { { x1, y1 } });
		for (int i = 1; i <= 4; i++) {
			touch(android.view.MotionEvent.ACTION_MOVE, new float[][] { { x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4 } });
		}
		touch(android.view.MotionEvent.ACTION_UP, new float[][] { { x2, y2 } });
		run(100);
	}

	/** Two fingers about (x, y), side by side, from distance d1 apart to d2 apart, then lifted. */
	public void pinch(float x, float y, float d1, float d2) {
		touch(android.view.MotionEvent.ACTION_DOWN, new float[][] { { x - d1 / 2, y } });
		touch(android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] { { x - d1 / 2, y }, { x + d1 / 2, y } });
		for (int i = 1; i <= 4; i++) {
			float d = d1 + (d2 - d1) * i / 4;
			touch(android.view.MotionEvent.ACTION_MOVE, new float[][] { { x - d / 2, y }, { x + d / 2, y } });
		}
		touch(android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] { { x - d2 / 2, y }, { x + d2 / 2, y } });
		touch(android.view.MotionEvent.ACTION_UP, new float[][] { { x - d2 / 2, y } });
		run(100);
	}

	/** The host has a Bluetooth LE radio, switched on. */
	public void bluetoothOn() {
		shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
	}

	private android.bluetooth.BluetoothAdapter adapter() {
		return ((android.bluetooth.BluetoothManager) app().getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** The radio hears an advertisement (its raw scan record) from the device at address: every running LE scan gets it. */
	public void advertise(String address, int rssi, byte[] scanRecord) {
		for (android.bluetooth.BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
			callback.onLeScan(adapter().getRemoteDevice(address), rssi, scanRecord);
		}
	}
}
