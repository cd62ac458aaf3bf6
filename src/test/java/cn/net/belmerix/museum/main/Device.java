/*
 * Simulates a phone around the app for Robolectric tests. The static part runs the Python museum
 * server from stubs/server as a child process on port 18080 and makes raw GET requests to it. Each
 * instance keeps its own stack of activity controllers: open() pushes onto it, and follow() pops
 * finished screens and opens newly started ones. run() is the clock: it advances the main looper
 * in 16 ms steps, follows the stack, draws the front screen and sleeps so real time keeps pace.
 * The touch, key, picture, album and Bluetooth helpers act on the screen in front, so start() or
 * launch() must come first.
 */
package cn.net.belmerix.museum.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import cn.net.belmerix.expo.constant.Variable;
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
	/**
	 * One process for the whole JVM. Each start replaces this reference, and stopServer clears it.
	 */
	private static Process server;

	/** Starts stubs/server on 127.0.0.1:18080, the address of the manifest's meta-data "server". */
	public static void startServer() throws Exception {
		// A new empty temporary directory each time, so no state carries over from earlier runs.
		startServer(Files.createTempDirectory("museum-server").toFile());
	}

	/** Starts stubs/server after the Python lines changes have changed its museum m (server.Museum). */
	public static void startServer(String changes) throws Exception {
		File data = Files.createTempDirectory("museum-server").toFile();
		// The caller's lines run with m in scope before m.save(), so they must be complete Python
		// lines ending in a newline.
		String script = "import sys\nsys.path.insert(0, 'stubs/server')\nimport server\nm = server.Museum(sys.argv[1])\n" + changes + "m.save()\n";
		// inheritIO sends the script's output to the test console. A non-zero exit stops before
		// any server is started.
		if (new ProcessBuilder("python3", "-c", script, data.getPath()).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("the museum's changes failed");
		}
		startServer(data);
	}

	/** Starts stubs/server with its state kept in the directory data (state.sqlite). */
	public static void startServer(File data) throws Exception {
		// stubs/server is a relative path, so the tests must run from the directory that holds
		// stubs.
		server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "18080", "--data", data.getPath())
				.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		// Blocks until the server's first line, which must begin with "museum server".
		String line = out.readLine();
		if (line == null || !line.startsWith("museum server")) {
			throw new IllegalStateException("server did not start: " + line);
		}
		// The remaining output is read and dropped on a daemon thread. This keeps the server from
		// blocking on a full pipe, and the thread never keeps the JVM alive.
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
			// Waiting for exit frees the port before a following startServer binds it.
			server.waitFor();
			server = null;
		}
	}

	/**
	 * Controllers in the order they were opened; the last is the screen in front.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Simple class names of every screen opened, in order.
	 */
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
		// On a Device that already has screens, the splash opens on top of them.
		launch(SplashGuideActivity.class);
		ViewPager guide = (ViewPager) screen().findViewById(R.id.viewpager);
		// Without a viewpager the guide step is skipped.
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
		// The old front is paused before the new screen is created, and stopped only after the new
		// one is set up.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> c;
		try {
			// The class comes from the intent's component, so intents without one cannot be opened
			// here.
			c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(c);
		// setup drives the new activity from create through to resumed and visible.
		c.setup();
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
		log.add(c.get().getClass().getSimpleName());
		return c.get();
	}

	/** Lets ms of time pass as on a device: the main looper runs, frames are drawn, screens open and close. */
	public void run(long ms) {
		// Time passes in whole 16 ms steps; for example, run(100) makes 7 steps, or 112 ms of
		// device time.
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
		// Checked before each slice, so it returns at once if the screen is already there. The
		// result is whatever is in front, so callers must check its class.
		for (long t = 0; t < ms && !cls.isInstance(screen()); t += 100) {
			run(100);
		}
		return screen();
	}

	/** Opens the screens the app started and closes the ones it finished. */
	void follow() {
		// Walking from the top down keeps the remaining indexes valid after a removal.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				// After removal, i == size means the finished screen was in front, so the one
				// beneath is restarted and resumed. A finished screen lower down is only stopped
				// and destroyed.
				if (i == stack.size() && i > 0) {
					c.pause();
					stack.get(i - 1).restart().resume();
				}
				c.stop().destroy();
			}
		}
		Intent next;
		// Drains every start the app requested since the last call. Intents without a component
		// are dropped.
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
			// Draws into a throwaway bitmap the size of the window so that onDraw and animations
			// run. Nothing is drawn while the window has no size.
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
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view with text adds that text. Otherwise a content description adds "[...]", and a
		// view with neither adds nothing. Children are visited either way.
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

	/** A finger's tap on view v at (x, y) in v's own coordinates, through its window. */
	public void tap(View v, float x, float y) {
		// Down and up at the same point, with no move between.
		swipe(v, x, y, x, y);
	}

	/** A finger's tap in the middle of view v. */
	public void tap(View v) {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger's tap at (x, y) of the window of the screen in front. */
	public void tap(float x, float y) {
		tap(screen().getWindow().getDecorView(), x, y);
	}

	/**
	 * A tap on the icon of the ring menu in front at the angle (degrees, clockwise from the right, on
	 * the ring's circle of a quarter of the screen's width), or on its centre for null.
	 */
	public void ringTap(Integer angle) {
		// Integer halves and a quarter-width radius. For example, on 1080 x 1920, angle -90 taps
		// (540, 690), because y grows downward.
		int r = Variable.ScreenWidth / 4;
		float x = Variable.ScreenWidth / 2, y = Variable.ScreenHeight / 2;
		if (angle != null) {
			x += (float) (r * Math.cos(angle * Math.PI / 180));
			y += (float) (r * Math.sin(angle * Math.PI / 180));
		}
		// The point is given in the first child of viewctrl_layout, so the screen-centre math
		// needs that child to cover the screen from its top left.
		tap(((ViewGroup) screen().findViewById(R.id.viewctrl_layout)).getChildAt(0), x, y);
	}

	/** The ring menu: the title bar's menu button, then the ring's icons at the angles one after another (see ringTap). */
	public void menu(Integer... angles) {
		// Half a second after each tap lets the ring settle before the next one.
		tap(screen().findViewById(R.id.title_menu));
		run(500);
		for (Integer angle : angles) {
			ringTap(angle);
			run(500);
		}
	}

	/** A finger put down on view v at the first (x, y), moved through the next points 16 ms apart and lifted at the last; what it starts is left for run() to open. */
	public void swipe(View v, float... xy) {
		int[] at = new int[2];
		// Points are in v's coordinates and are shifted by v's window position, because the events
		// go to the root view.
		v.getLocationInWindow(at);
		View root = v.getRootView();
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first point is the down and the last the up. With a single pair, index 0 takes
			// ACTION_DOWN and no up is sent.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + xy[i], at[1] + xy[i + 1], 0);
			root.dispatchTouchEvent(e);
			e.recycle();
			// Only the looper advances here, not follow or draw, so screens the gesture starts
			// wait for run().
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	/** A finger that drags over a view from (x, y1) to (x, y2) in ten steps. */
	public void drag(View v, float x, float y1, float y2) {
		// Eleven points at 0 to 10 tenths, so the first is exactly y1 and the last exactly y2.
		float[] xy = new float[22];
		for (int i = 0; i <= 10; i++) {
			xy[2 * i] = x;
			xy[2 * i + 1] = y1 + (y2 - y1) * i / 10;
		}
		swipe(v, xy);
	}

	/** The Back key, pressed and released on the screen in front. */
	public void back() {
		screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// If the key finishes the screen, the next run() pops it.
		screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The camera or the album the screen in front just asked for (startActivityForResult) answers: a
	 * camera writes a JPEG of w x h pixels to the EXTRA_OUTPUT file it was given; an album (any other
	 * request) picks a JPEG it holds and returns its file Uri. Returns the request the app made.
	 */
	public Intent answerPicture(int w, int h) throws Exception {
		Activity a = screen();
		// the newest request
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// a real JPEG file, as a camera writes it (the host's own image writer, not the app's graphics)
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = picture.createGraphics();
		g.setColor(new java.awt.Color(0x3366CC));
		g.fillRect(0, 0, w, h);
		g.dispose();
		Intent data = new Intent();
		File file;
		android.net.Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// An EXTRA_OUTPUT Uri marks a camera request: the file goes there and data has no Uri.
		// Otherwise a new file under the external files' album folder is returned as data's Uri.
		if (output != null) {
			file = new File(output.getPath());
		} else {
			file = new File(app().getExternalFilesDir(null), "album/IMG_" + System.currentTimeMillis() + ".jpg");
			data.setData(android.net.Uri.fromFile(file));
		}
		file.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(picture, "jpg", file);
		// The screen's onActivityResult receives the request's own code with RESULT_OK.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
		return request.intent;
	}

	/** What the server stand-in answers to a GET of path (e.g. /admin/dump?table=srv_user), as text. */
	public static String serverGet(String path) throws Exception {
		// Same fixed port as startServer; the body is read as UTF-8. An error status makes
		// getInputStream throw.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080" + path).openConnection();
		try {
			java.io.InputStream in = c.getInputStream();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/**
	 * The host's album: the screen in front has asked to pick an image (ACTION_PICK); the user
	 * picks the image file, which the album answers as a MediaStore row whose "_data" is its path.
	 */
	public void pickPhoto(final File image) {
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen()).getNextStartedActivityForResult();
		// The pending request is taken from the queue before its action is checked.
		if (asked == null || !Intent.ACTION_PICK.equals(asked.intent.getAction())) {
			throw new IllegalStateException("the app did not ask for the album");
		}
		// The provider answers every query with one row (_id 1, _data the file's path), whatever
		// the Uri, projection or selection.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
				android.database.MatrixCursor row = new android.database.MatrixCursor(new String[] { "_id", "_data" });
				row.addRow(new Object[] { 1, image.getPath() });
				return row;
			}

			public String getType(android.net.Uri uri) {
				return "image/jpeg";
			}

			public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
				return null;
			}

			public int delete(android.net.Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The provider above answers the images media Uri with id 1.
		Intent picked = new Intent().setData(android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		shadowOf(screen()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, picked);
	}

	/** A finger on the screen in front: events at window points, as the touch screen sends them. */
	private long downTime;

	/**
	 * Pointer ids are the point indexes, coordinates are window points, and each event is followed
	 * by run(16).
	 */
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
			// Only a down resets downTime, so a gesture must begin with ACTION_DOWN.
			downTime = SystemClock.uptimeMillis();
		}
		android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.length, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		screen().getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		// Unlike swipe, this runs the full clock, so screens started mid-gesture open at once.
		run(16);
	}

	/** One finger drawn from (x1, y1) to (x2, y2) in a few steps, then lifted. */
	public void drag(float x1, float y1, float x2, float y2) {
		// Six events: a down, four moves in quarter steps ending on (x2, y2), then the up there.
		touch(android.view.MotionEvent.ACTION_DOWN, new float[][] { { x1, y1 } });
		for (int i = 1; i <= 4; i++) {
			touch(android.view.MotionEvent.ACTION_MOVE, new float[][] { { x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4 } });
		}
		touch(android.view.MotionEvent.ACTION_UP, new float[][] { { x2, y2 } });
		run(100);
	}

	/** Two fingers about (x, y), side by side, from distance d1 apart to d2 apart, then lifted. */
	public void pinch(float x, float y, float d1, float d2) {
		// The second finger joins as pointer index 1, both move symmetrically about x, and the
		// second lifts first. For example, with d1 100 and d2 300 the spacing goes 150, 200, 250,
		// 300.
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
		// Tests call this before start() so the app finds an enabled LE radio from its first
		// screen.
		shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
	}

	private android.bluetooth.BluetoothAdapter adapter() {
		return ((android.bluetooth.BluetoothManager) app().getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** The radio hears an advertisement (its raw scan record) from the device at address: every running LE scan gets it. */
	public void advertise(String address, int rssi, byte[] scanRecord) {
		// Only callbacks registered for an LE scan hear it; with no scan running, nothing happens.
		for (android.bluetooth.BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
			callback.onLeScan(adapter().getRemoteDevice(address), rssi, scanRecord);
		}
	}
}
