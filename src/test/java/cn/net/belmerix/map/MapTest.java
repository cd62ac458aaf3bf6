/*
 * Drives the museum app in Robolectric through Device, against a local test server, to check the
 * map screens. The tests cover opening hall maps, selecting markers, panning and pinching, which
 * tiles load, and the routes drawn for tours. The server is started once for the class and shared
 * by every test, and the two tests that change its data restart it in finally so the others see
 * the default museum. The helpers read state straight from the view tree: the frame's matrix for
 * scale and screen positions, the overlay's tagged children for markers, and the frame's first
 * child for tiles.
 */
package cn.net.belmerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.yu.tools.ActivityStartManager;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.map.data.PlaceBeanMapdata;
import cn.net.belmerix.museum.main.Device;
import cn.net.belmerix.museum.main.ExhibitorProductDetailActivity;
import cn.net.belmerix.museum.main.GalleryListActivity;
import cn.net.belmerix.museum.main.HomeActivity;
import cn.net.belmerix.museum.main.MapChooseActivity;
import cn.net.belmerix.museum.main.PathActivity;
import cn.net.belmerix.museum.main.StartGuideActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppState;

/**
 * Maps and routes on the sample museum: maps 1 and 2 (800 x 600 px, tiles at levels 1-4), halls
 * 3910 and 3920, the stairs hotspot at (400, 300) r 40 on both maps, tours 1 and 2.
 *
 * The map screens copy their pan and zoom matrix onto itself (Matrix.set of the same object);
 * Robolectric's legacy Matrix shadow empties a matrix set from itself, a device's does not, so
 * these tests draw with the native graphics of Robolectric, as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	@BeforeClass
	public static void server() throws Exception {
		Device.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Device.stopServer();
	}

	/**
	 * Starts a fresh device and runs it until HomeActivity is in front, with 20000 as the limit;
	 * every test begins here.
	 */
	private static Device home() {
		Device device = new Device();
		device.start();
		device.runUntil(HomeActivity.class, 20000);
		return device;
	}

	/** From home, the user centre's map button: the list of halls. */
	private static Device myMaps() {
		Device device = home();
		ActivityStartManager.startActivity(device.screen(), MapChooseActivity.class);
		device.run(1000);
		return device;
	}

	/** From the list of halls, the map of the hall in the given row. */
	private static void hall(Device device, int row) {
		ListView halls = (ListView) device.screen().findViewById(R.id.listview);
		// Taps the row's view as it is currently laid out, so the row must be one of the list's
		// visible children.
		device.tap(halls.getChildAt(row));
		device.run(2500);
	}

	private static MyFrameLayout frame(Device device) {
		return (MyFrameLayout) device.screen().findViewById(R.id.mapFramelayout);
	}

	/**
	 * The frame's x scale maps level-4 pixels to screen pixels. The whole map is 100 px wide at
	 * level 4, so a scale of 2.9 shows it 290 px wide.
	 */
	private static float scale(Device device) {
		float[] v = new float[9];
		frame(device).getMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** Where a point of the map (full-resolution px, as place.realx/realy) shows in the window. */
	private static PointF at(Device device, float realx, float realy) {
		float[] v = new float[9];
		frame(device).getMatrix().getValues(v);
		int[] loc = new int[2];
		frame(device).getLocationInWindow(loc);
		// Full-resolution coordinates are divided by 8 to get level-4 pixels, the unit the matrix
		// scales. They are then scaled, translated and offset by the frame's window position. For
		// example, the stairs at x 400 are 50 level-4 px, which at scale 2.9 is 145 px right of
		// the translation.
		return new PointF(loc[0] + v[Matrix.MTRANS_X] + realx / 8 * v[Matrix.MSCALE_X],
				loc[1] + v[Matrix.MTRANS_Y] + realy / 8 * v[Matrix.MSCALE_Y]);
	}

	private static void tapMap(Device device, float realx, float realy) {
		PointF p = at(device, realx, realy);
		device.tap(p.x, p.y);
	}

	/** A tap on a marker: on its pin (offy_normal above the place) or, once selected, its bubble (offy_click above). */
	private static void tapMarker(Device device, PlaceBeanMapdata marker) {
		// A selected marker shows its bubble, which sits higher than the pin, so the tap point
		// moves up by the matching offset.
		int up = marker.status == PlaceBeanMapdata.STATUS_click ? MapOverlayTool.offy_click : MapOverlayTool.offy_normal;
		tapMap(device, marker.placebean.getX(), marker.placebean.getY() - up);
	}

	/** The markers shown on the map in front. */
	private static List<PlaceBeanMapdata> markers(Device device) {
		List<PlaceBeanMapdata> markers = new ArrayList<PlaceBeanMapdata>();
		// The overlay is the third child of myLayout. Views that are hidden, or that have no
		// PlaceBeanMapdata tag, are not counted.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) device.screen().findViewById(R.id.myLayout)).getChildAt(2);
		for (int i = 0; i < overlay.getChildCount(); i++) {
			View v = overlay.getChildAt(i);
			if (v.getTag() instanceof PlaceBeanMapdata && v.getVisibility() == View.VISIBLE) {
				markers.add((PlaceBeanMapdata) v.getTag());
			}
		}
		return markers;
	}

	private static List<Integer> placeids(List<PlaceBeanMapdata> markers) {
		List<Integer> ids = new ArrayList<Integer>();
		for (PlaceBeanMapdata m : markers) {
			ids.add(m.placebean.getPlaceid());
		}
		// Sorted so that assertions compare the places shown regardless of layout order.
		Collections.sort(ids);
		return ids;
	}

	private static PlaceBeanMapdata marker(Device device, int placeid) {
		for (PlaceBeanMapdata m : markers(device)) {
			if (m.placebean.getPlaceid() == placeid) {
				return m;
			}
		}
		// The failure message lists the places that are shown, so a missing marker reports what
		// was on the map instead.
		throw new AssertionError("no marker of place " + placeid + " in " + placeids(markers(device)));
	}

	/** The marker shows its bubble with the title (selected), or its pin. */
	private static boolean bubble(PlaceBeanMapdata m) {
		// Besides returning the state, this checks the marker is consistent: the bubble and its
		// title show together, and a pin image shows exactly when the bubble does not.
		boolean bubble = m.viewhold.layout_click.getVisibility() == View.VISIBLE;
		assertEquals(bubble, m.viewhold.text_click.getVisibility() == View.VISIBLE);
		assertEquals(!bubble, m.viewhold.image_icon.getVisibility() == View.VISIBLE
				|| m.viewhold.image_route.getVisibility() == View.VISIBLE);
		return bubble;
	}

	/** The map tiles shown, as "level:col,row". */
	private static List<String> tiles(Device device) {
		List<String> tiles = new ArrayList<String>();
		ViewGroup back = (ViewGroup) frame(device).getChildAt(0);
		for (int i = 0; i < back.getChildCount(); i++) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) back.getChildAt(i).getLayoutParams();
			assertTrue(((ImageView) back.getChildAt(i)).getDrawable() != null);
			// Tiles are 400 px in their own level's pixels, so a margin divided by 400 gives the
			// column and row. Every tile must already have its image.
			tiles.add(frame(device).level + ":" + lp.leftMargin / 400 + "," + lp.topMargin / 400);
		}
		return tiles;
	}

	@Test
	public void myMapsOpenAHallItsExhibitsAndTheFloorItsStairsLeadTo() {
		Device device = myMaps();
		assertTrue(device.texts().containsAll(Arrays.asList("我的地图", "1F Grassland Heritage Hall", "2F Ethnic Folk Customs Hall")));

		hall(device, 0);
		assertTrue(device.screen() instanceof MapActivity_choose);
		assertTrue(device.texts().contains("1F Grassland Heritage Hall"));
		assertEquals(Arrays.asList("3:0,0"), tiles(device));
		assertEquals(Arrays.asList(3916, 3931), placeids(markers(device)));

		PlaceBeanMapdata area = marker(device, 3916);
		// The first tap only selects the marker. The second tap lands on the now selected marker's
		// bubble and opens the exhibit.
		tapMarker(device, area);
		assertTrue(bubble(area));
		assertTrue(device.texts().contains("Gold, Silver and Bronze Gallery"));
		tapMarker(device, area);
		device.run(500);
		assertTrue(device.screen() instanceof ExhibitorProductDetailActivity);
		assertEquals(3916, ExhibitorProductDetailActivity.placeid);

		device.tap(device.screen().findViewById(R.id.title_back));
		device.run(500);
		// A tap on the stairs hotspot switches to the second floor's map screen and sets the
		// current map id to 2.
		tapMap(device, 400, 300);
		device.run(5000);
		assertTrue(device.screen() instanceof MapActivity_choose2);
		assertTrue(device.texts().contains("2F Ethnic Folk Customs Hall"));
		assertEquals(2, Variable.currentMapID);
		assertEquals(Arrays.asList(3903, 3904, 3932, 3938, 3945, 3946, 3947, 3948, 3949), placeids(markers(device)));
	}

	@Test
	public void aTapSelectsOneMarkerAtATimeAndADragIsNoTap() {
		Device device = myMaps();
		hall(device, 0);
		PlaceBeanMapdata gold = marker(device, 3916);
		PlaceBeanMapdata jade = marker(device, 3931);

		tapMarker(device, gold);
		// Selecting jade deselects gold, so only one bubble shows at a time.
		tapMarker(device, jade);
		assertTrue(bubble(jade));
		assertFalse(bubble(gold));
		// a tap away from every marker and the stairs changes nothing
		tapMap(device, 400, 520);
		assertTrue(bubble(jade));
		// a first tap on a marker only selects it, also when another one is selected
		tapMarker(device, gold);
		assertTrue(bubble(gold));
		assertFalse(bubble(jade));
		assertTrue(device.screen() instanceof MapActivity_choose);

		// a drag that starts on the stairs, leftwards and upwards, pans the map and is no tap on them
		PointF stairs = at(device, 400, 300);
		device.drag(stairs.x, stairs.y, stairs.x - 60, stairs.y - 40);
		device.run(1000);
		assertTrue(device.screen() instanceof MapActivity_choose);
		PointF moved = at(device, 400, 300);
		// The stairs point follows the finger to within half a pixel, so the drag only panned the
		// map and did not zoom it.
		assertEquals(stairs.x - 60, moved.x, 0.5);
		assertEquals(stairs.y - 40, moved.y, 0.5);
	}

	@Test
	public void pinchesZoomWithinTheLimitsAndTheMapShowsTheTilesInView() {
		Device device = myMaps();
		hall(device, 0);
		// the whole map fits the width: 290 px of the 320 px screen, level 3 (200 x 150 px, one tile)
		assertEquals(2.9f, scale(device), 0.001);
		assertEquals(Arrays.asList("3:0,0"), tiles(device));

		// spread ten-fold: the zoom stops at 9, which shows level 1 (800 x 600 px, 2 x 2 tiles of 450 px on screen)
		PointF stairs = at(device, 400, 300);
		device.pinch(stairs.x, stairs.y, 30, 300);
		assertEquals(9f, scale(device), 0.001);
		assertEquals(Arrays.asList("1:0,0", "1:0,1", "1:1,0", "1:1,1"), tiles(device));
		// the markers are laid out again for the new scale, on their places (to a level-4 pixel: x / 8 is an int)
		View gold = marker(device, 3916).viewhold.view_root;
		int[] loc = new int[2];
		((View) gold.getParent()).getLocationInWindow(loc);
		float[] v = new float[9];
		frame(device).getMatrix().getValues(v);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gold.getLayoutParams();
		// The marker view's horizontal centre is its parent's window position plus the frame's
		// translation, the left margin and half the width. It must fall within 9 px of where place
		// x 175 maps. At scale 9 that is one level-4 pixel, the rounding the note above allows.
		assertEquals(at(device, 175, 280).x, loc[0] + v[Matrix.MTRANS_X] + lp.leftMargin + lp.width / 2f, 9);

		// dragged 300 px left and up, only the lower right tile is in view
		device.drag(310, 440, 10, 140);
		assertEquals(Arrays.asList("1:1,1"), tiles(device));

		// pinched ten-fold twice: the zoom stops at 0.7, which shows level 3 again
		device.pinch(160, 260, 300, 30);
		device.pinch(160, 260, 300, 30);
		assertEquals(0.7f, scale(device), 0.001);
		assertEquals(Arrays.asList("3:0,0"), tiles(device));
	}

	/** The route's segments in order, as "from->to" place ids. */
	private static List<String> route() {
		List<String> segments = new ArrayList<String>();
		// Map_coverView.pathBeans is a static list, so it is read without going through a device.
		// It is empty when no route is drawn.
		for (PathBean p : Map_coverView.pathBeans) {
			segments.add(p.getFromPlaceBean().getPlaceid() + "->" + p.getToPlaceBean().getPlaceid());
		}
		return segments;
	}

	@Test
	public void theRingsRouteItemShowsTheToursAndAStopOnItsRoute() {
		// the ring is in every screen's title; here on a hall map, which draws no route
		Device device = myMaps();
		hall(device, 1);
		// menu(-30) picks the ring's route item, which opens the tours screen.
		device.menu(-30);
		device.run(500);
		assertTrue(device.screen() instanceof PathActivity);
		ViewGroup tours = (ViewGroup) device.screen().findViewById(R.id.btns_layout);
		// There are two tour buttons, and before any tap the list shows the first tour's stops.
		assertEquals(2, tours.getChildCount());
		assertTrue(device.texts().containsAll(Arrays.asList("Entrance 1F", "Gilded Bronze Horse", "Silver Bowl",
				"White Porcelain Cockscomb Flask", "Jade Dragon")));
		device.tap(tours.getChildAt(1));
		device.run(1000);
		assertTrue(device.texts().containsAll(Arrays.asList("Entrance 2F", "Mongolian Headdress", "Mongolian Robe",
				"Revolutionary Banner", "Exit 2F")));
		assertFalse(device.texts().contains("Silver Bowl"));
		// Back to the first tour, whose stops the list then shows again.
		device.tap(tours.getChildAt(0));
		device.run(1000);

		// row 0 is the start button, row 1 the entrance, row 2 the first stop
		device.tap(((ListView) device.screen().findViewById(R.id.listview)).getChildAt(2));
		device.run(5000);
		assertTrue(device.screen() instanceof MapActivity);
		assertTrue(device.texts().contains("路线推荐"));
		// The markers are the tour's stops and ends only. Places the route passes through, such as
		// 3942, 3916 and 3931, get no marker.
		assertEquals(Arrays.asList(1947, 3901, 3902, 3941, 3943, 3944), placeids(markers(device)));
		assertEquals(PlaceBeanMapdata.TYPE_start, marker(device, 3901).type);
		assertEquals(PlaceBeanMapdata.TYPE_end, marker(device, 3902).type);
		assertTrue(bubble(marker(device, 1947)));
		assertFalse(bubble(marker(device, 3941)));
		// the server's shortest way from the entrance to the exit, each end named "place<placeid>"
		assertEquals(Arrays.asList("3901->3942", "3942->3916", "3916->3931", "3931->3902"), route());

		// the selected stop opens its exhibit; the route's end, selected, opens nothing
		PlaceBeanMapdata exit = marker(device, 3902);
		tapMarker(device, exit);
		tapMarker(device, exit);
		// The run gives any screen change time to happen before the screen is checked.
		device.run(500);
		assertTrue(device.screen() instanceof MapActivity);
		assertTrue(bubble(exit));
	}

	@Test
	public void aTourOpensOnAFloorWithOneEndOfItsWay() throws Exception {
		// the museum records the 1F exit as a service place: of the floor's way, only the entrance is an end
		Device.stopServer();
		// The extra text passed to startServer changes place 3902's type before the app starts, so
		// the home start loads the changed data.
		Device.startServer("m.db.execute('UPDATE place SET placetypeid = 3, _ts = ? WHERE placeid = 3902', (m.tick(),))\n");
		try {
			Device device = home();
			device.menu(-30);
			device.run(500);
			device.tap(((ViewGroup) device.screen().findViewById(R.id.btns_layout)).getChildAt(0));
			device.run(1000);
			device.tap(((ListView) device.screen().findViewById(R.id.listview)).getChildAt(2));
			device.run(5000);
			assertTrue(device.screen() instanceof MapActivity);
			assertEquals(Arrays.asList(1947, 3901, 3902, 3941, 3943, 3944), placeids(markers(device)));
			assertEquals(PlaceBeanMapdata.TYPE_end, marker(device, 3902).type);
			// leaving the map drops its route
			device.tap(device.screen().findViewById(R.id.title_back));
			device.run(500);
		} finally {
			// Restarting with no extra text brings back the default data for the following tests,
			// which share the class-level server.
			Device.stopServer();
			Device.startServer();
		}
	}

	@Test
	public void aTourThatLostItsExitShowsItsEntranceAndStops() throws Exception {
		try {
			// the museum drops the exit of the folk-customs tour; the start's sync brings it
			Device.serverGet("/admin/delete?table=tourstop&id=11");
			Device device = home();
			// Waits, in steps of 100 up to 20000, until AppState.refresh_db turns false, so the
			// tour list is read after the sync that drops the exit.
			for (int t = 0; t < 20000 && AppState.refresh_db; t += 100) {
				device.run(100);
			}
			device.menu(-30);
			device.tap(((ViewGroup) device.screen().findViewById(R.id.btns_layout)).getChildAt(1));
			device.run(1000);
			assertTrue(device.texts().containsAll(Arrays.asList("Entrance 2F", "Mongolian Headdress", "Mongolian Robe",
					"Revolutionary Banner")));
			assertFalse(device.texts().contains("Exit 2F"));
			// a stop opens the tour's map: its stops and entrance, without a route
			device.tap(((ListView) device.screen().findViewById(R.id.listview)).getChildAt(2));
			device.run(5000);
			assertTrue(device.screen() instanceof MapActivity);
			// With no exit, no route is drawn, and the four markers are the entrance and the three
			// remaining stops.
			assertEquals(Arrays.asList(3903, 3945, 3946, 3947), placeids(markers(device)));
			assertTrue(route().isEmpty());
			device.tap(device.screen().findViewById(R.id.title_back));
			device.run(500);
		} finally {
			// the museum as the other cases have it
			Device.stopServer();
			Device.startServer();
		}
	}

	private static View visible(View v, int id) {
		// A hidden view hides its whole subtree, so the search never goes below it. The first
		// visible match in depth-first order wins, and null means there was none.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = visible(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theGuidesMapButtonShowsTheWholeFloor() {
		Device device = home();
		// menu(270) picks the ring item that opens the gallery list.
		device.menu(270);
		device.run(500);
		assertTrue(device.screen() instanceof GalleryListActivity);
		device.tap(((ListView) device.screen().findViewById(R.id.lv_gallerylist_list)).getChildAt(0));
		device.run(1500);
		assertTrue(device.screen() instanceof StartGuideActivity);
		device.tap(visible(device.screen().getWindow().getDecorView(), R.drawable.hall_map));
		device.run(5000);
		assertTrue(device.screen() instanceof MapActivity);
		assertTrue(device.texts().contains("Gold, Silver and Bronze Gallery"));
		// The whole floor is shown at the fit-to-width level, as one level-3 tile.
		assertEquals(Arrays.asList("3:0,0"), tiles(device));
		// every place of the first floor that has a point on the map, with the exhibit the start's sync brought
		assertEquals(Arrays.asList(1947, 3901, 3902, 3916, 3931, 3941, 3942, 3943, 3944, 3950), placeids(markers(device)));
		// The guide's map shows places only, with no route.
		assertTrue(route().isEmpty());
	}
}
