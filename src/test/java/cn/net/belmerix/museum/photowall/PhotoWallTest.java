/*
 * Drives the photo wall end to end: the first-use hint, the two-column wall and its ten-at-a-time
 * paging, the viewer, picking a picture from the camera or album, the drawing screen with colour,
 * size, undo and clear, sharing, and upload. The server is started before each test and stopped
 * after it, and photos uploaded through `UploadPhotoUtil` or by the app appear in its `photowall`
 * dump. `openWall` and `openDrawing` bring a new `Device` to the screen under test. `stroke` turns
 * fractions of the photo into swipe points, and `near` compares drawn pixels with some tolerance.
 */
package cn.net.belmerix.museum.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.museum.game.GameTest;
import cn.net.belmerix.museum.main.Device;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.UploadPhotoUtil;

import static org.robolectric.Shadows.shadowOf;

/** The photo wall: Home, the ring menu's Hudong ring, the wall, the viewer, the camera and album, drawing and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallTest {

	@Before
	public void server() throws Exception {
		Device.startServer();
	}

	@After
	public void stopServer() throws Exception {
		Device.stopServer();
	}

	private static int photos(PhotoWallActivity wall) {
		// Counts the photos shown: the children of both columns together.
		return ((ViewGroup) wall.findViewById(R.id.myLinearLayout1)).getChildCount()
				+ ((ViewGroup) wall.findViewById(R.id.myLinearLayout2)).getChildCount();
	}

	private static ImageView photo(PhotoWallActivity wall, int column, int row) {
		// Column 0 is the left list and any other number is the right one. Row is the child index
		// in that list.
		ViewGroup list = (ViewGroup) wall.findViewById(column == 0 ? R.id.myLinearLayout1 : R.id.myLinearLayout2);
		return (ImageView) list.getChildAt(row).findViewById(R.id.PhotoWall_item_image);
	}

	/** From home to the wall, past its first-use hint. */
	private static PhotoWallActivity openWall(Device device) {
		// Marks the first-use hint as already seen so the wall opens straight to its photos.
		device.app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("photowall_first", false).commit();
		GameTest.openHudong(device, 1);
		assertTrue(device.screen() instanceof PhotoWallActivity);
		device.run(1000);
		return (PhotoWallActivity) device.screen();
	}

	private static File picture(int color) throws Exception {
		// A plain 400x300 picture of one colour, saved as JPEG at quality 95 to a temporary file.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/** From home to the drawing screen with a picture from the album. */
	private static PhotoWall_TuYaActivity openDrawing(Device device, File picture) {
		// Take-photo opens the bottom panel, and `xuanze` chooses the album path that `pickPhoto`
		// answers.
		PhotoWallActivity wall = openWall(device);
		device.tap(wall.findViewById(R.id.take_photo));
		device.tap(wall.findViewById(R.id.xuanze));
		device.pickPhoto(picture);
		assertTrue(device.runUntil(PhotoWall_TuYaActivity.class, 3000) instanceof PhotoWall_TuYaActivity);
		device.run(300);
		return (PhotoWall_TuYaActivity) device.screen();
	}

	/** A stroke across the photo at height fy (0..1 of the photo), from fx0 to fx1; returns the photo's y. */
	private static int stroke(Device device, MyView view, float fx0, float fx1, float fy) {
		Bitmap photo = view.getOriginalBitmap();
		// Assumes the photo is centred in the view. A 1080x1500 view with a 400x300 photo gives
		// left 340 and top 600.
		float left = (view.getWidth() - photo.getWidth()) / 2f, top = (view.getHeight() - photo.getHeight()) / 2f;
		float y = top + photo.getHeight() * fy;
		float[] xy = new float[2 * 11];
		for (int i = 0; i <= 10; i++) {
			// There are eleven points, one tenth of the span apart. From 0.1 to 0.9 on a 400-pixel
			// photo they run from x 380 to 700 in steps of 32.
			xy[2 * i] = left + photo.getWidth() * (fx0 + (fx1 - fx0) * i / 10f);
			xy[2 * i + 1] = y;
		}
		device.swipe(view, xy);
		// Returns the row in photo pixels, not view pixels, to match `saveImage`. For fy 0.3 that
		// is row 90.
		return (int) (photo.getHeight() * fy);
	}

	private static boolean near(int color, int expected) {
		// Each channel may be off by under 40, which allows for JPEG loss and for brush edges.
		return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
	}

	private static JSONArray dump(String table) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL("http://127.0.0.1:18080/admin/dump?table=" + table).openStream(), "UTF-8"));
		StringBuilder s = new StringBuilder();
		// Joins the lines without separators, which is enough to parse the JSON reply.
		for (String line; (line = in.readLine()) != null;) {
			s.append(line);
		}
		in.close();
		return new JSONArray(s.toString());
	}

	@Test
	public void theWallShowsItsPhotosAndTakesNewOnes() throws Exception {
		Device device = new Device();
		device.start();
		GameTest.openHudong(device, 1);
		PhotoWallActivity wall = (PhotoWallActivity) device.screen();

		// the first-use hint, then the two columns of the wall
		assertEquals(View.VISIBLE, wall.findViewById(R.id.FirstImage_hint_parent).getVisibility());
		assertEquals(0, photos(wall));
		device.tap(wall.findViewById(R.id.xx));
		device.run(1500);
		assertEquals(View.GONE, wall.findViewById(R.id.FirstImage_hint_parent).getVisibility());
		// The server's two starting photos fill one row of each column.
		assertEquals(1, ((ViewGroup) wall.findViewById(R.id.myLinearLayout1)).getChildCount());
		assertEquals(1, ((ViewGroup) wall.findViewById(R.id.myLinearLayout2)).getChildCount());
		assertNotNull(photo(wall, 0, 0).getDrawable());
		assertNotNull(photo(wall, 1, 0).getDrawable());

		// a photo opens the viewer with the user image
		device.tap(photo(wall, 0, 0));
		assertTrue(device.runUntil(PhotoViewer.class, 3000) instanceof PhotoViewer);
		device.run(1000);
		PhotoViewer viewer = (PhotoViewer) device.screen();
		// The left column's first photo is the one with id 5002, and the viewer is opened with the
		// `photowall` flag.
		assertEquals("5002", viewer.getIntent().getStringExtra("imageid"));
		assertEquals("photowall", viewer.getIntent().getStringExtra("flag"));
		assertNotNull(viewer.imageView.getDrawable());
		device.back();
		assertTrue(device.runUntil(PhotoWallActivity.class, 3000) == wall);

		// the camera's photo opens the drawing screen
		device.tap(wall.findViewById(R.id.take_photo));
		assertEquals(View.VISIBLE, wall.findViewById(R.id.bottomlinear).getVisibility());
		// Back closes the panel and stays on the wall
		device.back();
		device.run(300);
		assertEquals(View.GONE, wall.findViewById(R.id.bottomlinear).getVisibility());
		assertTrue(device.screen() == wall);
		device.tap(wall.findViewById(R.id.take_photo));
		device.tap(wall.findViewById(R.id.paizhao));
		device.answerPicture(640, 480);
		assertTrue(device.runUntil(PhotoWall_TuYaActivity.class, 3000) instanceof PhotoWall_TuYaActivity);
		String path = device.screen().getIntent().getStringExtra("path");
		// The camera path ends in `DCIM/Camera`, with a name of eight digits, an underscore and
		// six digits.
		assertTrue(path, path.matches(".*/DCIM/Camera/IMG_\\d{8}_\\d{6}\\.jpg"));
		assertNotNull(((MyView) device.screen().findViewById(R.id.handwriteview)).getOriginalBitmap());
	}

	@Test
	public void scrollingToTheBottomAddsTenMore() throws Exception {
		// 21 more photos on the wall, uploaded by other visitors before the app syncs
		File picture = picture(Color.GRAY);
		for (int i = 0; i < 21; i++) {
			// Each upload uses its own token so that all 21 count as separate visitors.
			assertTrue(UploadPhotoUtil.post("http://127.0.0.1:18080/tess/api/ips.php?token=visitor" + i,
					Collections.singletonMap("uploadphoto", "1"), Collections.singletonMap("photo", picture)));
		}
		Device device = new Device();
		device.start();
		PhotoWallActivity wall = openWall(device);
		// Only ten photos are loaded at first, even though more are on the server.
		assertEquals(10, photos(wall));

		ScrollView scroll = (ScrollView) wall.findViewById(R.id.myScrollView);
		float x = scroll.getWidth() / 4f, h = scroll.getHeight();
		// Gives the first page time to load and lay out before scrolling.
		device.run(5000);
		// a drag that stays short of the bottom loads nothing
		float[] slow = new float[2 * 16];
		for (int i = 0; i < 16; i++) {
			slow[2 * i] = x;
			// Moves up 5 px per point for ten points, then holds, so the drag covers only 50 px
			// and cannot reach the bottom.
			slow[2 * i + 1] = h * 0.6f - Math.min(i, 10) * 5;
		}
		device.swipe(scroll, slow);
		device.run(500);
		assertTrue(scroll.getScrollY() + scroll.getHeight() < scroll.getChildAt(0).getHeight());
		assertEquals(10, photos(wall));
		// at the bottom, ten more
		for (int i = 0; i < 10 && photos(wall) == 10; i++) {
			device.swipe(scroll, x, h * 0.8f, x, h * 0.6f, x, h * 0.4f, x, h * 0.2f, x, h * 0.2f);
			device.run(300);
		}
		assertEquals(20, photos(wall));
		assertEquals("玩命加载中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawingOnAPhotoSharesAndUploadsIt() throws Exception {
		Device device = new Device();
		device.start();
		PhotoWall_TuYaActivity drawing = openDrawing(device, picture(Color.GRAY));
		MyView view = (MyView) drawing.findViewById(R.id.handwriteview);

		// a red stroke, then a blue one of brush size 10
		int y1 = stroke(device, view, 0.1f, 0.9f, 0.3f);
		// `button6` opens the right-hand toolbar holding colour, size, undo and clear.
		device.tap(drawing.findViewById(R.id.button6));
		assertEquals(View.VISIBLE, drawing.findViewById(R.id.rightLinear).getVisibility());
		device.tap(drawing.findViewById(R.id.button5));
		ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The swatch at row 1, column 1 of the colour dialog gives the blue checked later.
		device.tap(((ViewGroup) swatches.getChildAt(1)).getChildAt(1));
		device.tap(drawing.findViewById(R.id.button4));
		AlertDialog sizes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// List item 9 is brush size 10, because items start at size 1.
		shadowOf(sizes).clickOnItem(9);
		// the list opened again and closed with 确定 keeps the picked size
		device.tap(drawing.findViewById(R.id.button4));
		sizes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		device.tap(sizes.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(sizes.isShowing());
		// The first assertion below confirms each stroke's colour. The next two show the size-10
		// stroke reaching 7 pixels below its line while the default red one does not.
		int y2 = stroke(device, view, 0.1f, 0.9f, 0.7f);
		Bitmap drawn = view.saveImage();
		int x = drawn.getWidth() / 2;
		assertTrue(near(drawn.getPixel(x, y1), Color.RED));
		assertTrue(near(drawn.getPixel(x, y2), Color.BLUE));
		assertTrue(near(drawn.getPixel(x, y2 + 7), Color.BLUE));
		assertTrue(near(drawn.getPixel(x, y1 + 7), Color.GRAY));

		// share: the drawing saved under a name of its own and handed to the share service
		File[] before = new File(MConfig.PhotoWallPath).listFiles();
		device.tap(drawing.findViewById(R.id.btn_share));
		Intent chooser = shadowOf(device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("内蒙古博物馆   内蒙古博物馆拍照分享", send.getStringExtra(Intent.EXTRA_TEXT));
		File[] after = new File(MConfig.PhotoWallPath).listFiles();
		// Sharing adds exactly one file to the photo-wall folder, and every file there is named by
		// the same digit pattern.
		assertEquals((before == null ? 0 : before.length) + 1, after.length);
		for (File f : after) {
			assertTrue(f.getName(), f.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		}

		// OK: uploaded to the server, which puts it on the wall
		device.tap(drawing.findViewById(R.id.btn_ok));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认将照片上传，审核通过后将出现在照片墙？", shadowOf(confirm).getMessage().toString());
		device.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(device.runUntil(PhotoWallActivity.class, 3000) instanceof PhotoWallActivity);
		// Polls the dump every 100 steps, at most 50 times, until the upload adds a third row
		// after the two starting photos.
		for (int i = 0; i < 50 && dump("photowall").length() < 3; i++) {
			device.run(100);
		}
		device.run(300);
		JSONArray wall = dump("photowall");
		assertEquals(3, wall.length());
		// The new row is the last one, and its image is stored with kind `photo`, unlike the
		// avatar kind used by the user centre.
		String imageid = String.valueOf(wall.getJSONObject(2).get("imageid"));
		assertEquals("photo", userImage(imageid).getString("kind"));
		assertEquals("照片上传成功，审核通过后将出现在照片墙", ShadowToast.getTextOfLatestToast());

		// the next start syncs the wall: the drawing is its newest photo
		device = new Device();
		device.start();
		PhotoWallActivity shown = openWall(device);
		// A new `Device` starts again and must sync all three photos. The upload comes first, in
		// the left column's first row.
		assertEquals(3, photos(shown));
		device.tap(photo(shown, 0, 0));
		assertTrue(device.runUntil(PhotoViewer.class, 3000) instanceof PhotoViewer);
		assertEquals(imageid, device.screen().getIntent().getStringExtra("imageid"));
	}

	private static org.json.JSONObject userImage(String imageid) throws Exception {
		JSONArray images = dump("srv_userimage");
		for (int i = 0; i < images.length(); i++) {
			// Ids are compared as strings because the dump may give them as numbers or text. A
			// missing id fails the test.
			if (String.valueOf(images.getJSONObject(i).get("imageid")).equals(imageid)) {
				return images.getJSONObject(i);
			}
		}
		throw new AssertionError("no user image " + imageid);
	}

	@Test
	public void undoTakesBackTheLastStrokeAndClearTakesAll() throws Exception {
		Device device = new Device();
		device.start();
		PhotoWall_TuYaActivity drawing = openDrawing(device, picture(Color.GRAY));
		MyView view = (MyView) drawing.findViewById(R.id.handwriteview);
		device.tap(drawing.findViewById(R.id.button6));
		// `button2` undoes the last stroke and `button1` clears all strokes.
		View undo = drawing.findViewById(R.id.button2), clear = drawing.findViewById(R.id.button1);

		int y1 = stroke(device, view, 0.1f, 0.9f, 0.3f);
		int y2 = stroke(device, view, 0.1f, 0.9f, 0.7f);
		int x = view.getOriginalBitmap().getWidth() / 2;
		// The first undo removes only the second stroke and leaves the first.
		device.tap(undo);
		assertTrue(near(view.saveImage().getPixel(x, y1), Color.RED));
		assertTrue(near(view.saveImage().getPixel(x, y2), Color.GRAY));
		device.tap(undo);
		assertTrue(near(view.saveImage().getPixel(x, y1), Color.GRAY));
		// A third undo with no strokes left changes nothing and does not fail.
		device.tap(undo);
		assertTrue(near(view.saveImage().getPixel(x, y1), Color.GRAY));

		stroke(device, view, 0.1f, 0.9f, 0.3f);
		stroke(device, view, 0.1f, 0.9f, 0.7f);
		// Clear removes both strokes at once.
		device.tap(clear);
		assertTrue(near(view.saveImage().getPixel(x, y1), Color.GRAY));
		assertTrue(near(view.saveImage().getPixel(x, y2), Color.GRAY));
		// strokes after a clear are drawn and undone as before
		stroke(device, view, 0.1f, 0.9f, 0.7f);
		// After the clear the next stroke is red again, and one undo removes it.
		assertTrue(near(view.saveImage().getPixel(x, y2), Color.RED));
		device.tap(undo);
		assertTrue(near(view.saveImage().getPixel(x, y2), Color.GRAY));
	}
}
