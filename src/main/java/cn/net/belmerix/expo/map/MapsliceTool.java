/*
 * Works out which map slices cover the screen at a zoom level and fetches their rows through
 * DBSearch. It reads the transform matrix of the shared MyFrameLayout and turns its translation
 * into a starting slice column and row, using the level's slice width. It then sizes the visible
 * grid from the screen size and a per-level scale. Finally it writes the level back into the
 * layout. The level helpers map levels 1 to 5 to factors that halve or double from one level to
 * the next, and any other level falls to each helper's default.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapsliceTool {
	final String TAG = "MapsliceTool";
	Context context;
	DBSearch search;
	int mapid;
	float beanScale;
	boolean zoomOut = true;
	Matrix rootMatrix;
	Matrix savedMatrix, scaleMatrix;
	MyFrameLayout myFrameLayout;

	public MapsliceTool(Context context, MyFrameLayout myFrameLayout,
			int currentMapid) {

		this.context = context;
		this.mapid = currentMapid;
		beanScale = 1;
		search = new DBSearch(context);
		this.myFrameLayout = myFrameLayout;
	}

	public List<MapSliceBean> getShowMapSliceBean(int level) {

		List<MapSliceBean> list = new ArrayList<MapSliceBean>();
		Log.i(TAG, "get showMapSliceBean");

		rootMatrix = myFrameLayout.matrix;
		float values[] = new float[9];
		rootMatrix.getValues(values);

		scaleMatrix = new Matrix();

		// Dividing the translations by the scale turns screen offsets into map units. Only the X
		// scale is read.
		float scale = values[Matrix.MSCALE_X];
		float transX = values[Matrix.MTRANS_X] / scale;
		float transY = values[Matrix.MTRANS_Y] / scale;

		float times = levelToTimes(level, scale);

		int standardWidth = levelToBeanWidth(level);

		Log.i(TAG, "times:" + times);

		// first visible column/row of slices at this level
		int beanX = (int) (-transX / standardWidth);
		int beanY = (int) (-transY / standardWidth);

		if (beanX < 0) {
			beanX = 0;
		}

		if (beanY < 0) {
			beanY = 0;
		}

		beanScale = getBeanScale(level, scale);
		Log.i(TAG, "beanScale:" + beanScale);

		// This is the number of slices across the screen, plus one for a partly shown slice. For
		// example, a screen 1080 wide with beanScale 0.5 gives 1080 / 0.5 / 400 = 5.4, so 5 + 1 =
		// 6 columns.
		int colnum = (int) (DeviceInfo.screenWidth * 1.0 / beanScale
				/ 400) + 1;
		int rownum = (int) (DeviceInfo.screenHeight * 1.0 / beanScale / 400) + 1;

		int maxX = beanX + colnum;
		int maxY = beanY + rownum;

		Log.i(TAG, "level:" + level);
		// The row range (beanY to maxY) comes before the column range (beanX to maxX) in this
		// argument order.
		list = search.searchFromMapslice(mapid, beanY, beanX, maxY, maxX, level);
		// MyFrameLayout.onDraw reads this level to pick the extra canvas scale, so the drawn
		// slices match the level they were fetched for.
		myFrameLayout.level = level;
		return list;

	}

	/**
	 * Builds the path from the static Variable.imagedownloadPath rather than an instance field. It
	 * returns whether that PNG exists on disk.
	 */
	public boolean imageExits(String imageid) {
		String path = Variable.imagedownloadPath + imageid + ".png";

		File f = new File(path);
		return f.exists();
	}

	/**
	 * Level 4 returns v unchanged, each lower level halves it, and level 5 doubles it. Any other
	 * level returns 0.
	 */
	public float getBeanScale(int level, float v) {
		float beanscale = 0;

		switch (level) {
		case 1:
			beanscale = v / 8;
			break;
		case 2:
			beanscale = v / 4;
			break;
		case 3:
			beanscale = v / 2;
			break;
		case 4:
			beanscale = v;
			break;
		case 5:
			beanscale = v * 2;
			break;

		}

		return beanscale;
	}

	/**
	 * Ignores v. In getShowMapSliceBean its result is only logged. Levels outside 1 to 5 give 1.
	 */
	public float levelToTimes(int level, float v) {
		float times = 1;
		switch (level) {
		case 1:

			times = 4;
			break;
		case 2:

			times = 3;
			break;
		case 3:
			times = 2;
			break;
		case 4:
			times = 1;
			break;
		case 5:
			times = 0.5f;
			break;

		}
		return times;
	}

	/**
	 * Level 1 gives 1 and each higher level halves the value. Levels outside 1 to 5 give 1/8, the
	 * same as level 4.
	 */
	public float levelToTextViewScale(int level) {
		float scale = 0.5f * 0.5f * 0.5f;
		switch (level) {
		case 1:
			scale = 1;
			break;
		case 2:
			scale = 0.5f;
			break;
		case 3:
			scale = 0.5f * 0.5f;
			break;
		case 4:
			scale = 0.5f * 0.5f * 0.5f;
			break;
		case 5:
			scale = 0.5f * 0.5f * 0.5f * 0.5f;
			break;

		}
		return scale;
	}

	/**
	 * This is the slice width in map units: 400 at level 4, halved for each lower level and
	 * doubled at level 5. For example, level 2 gives 100, and other levels give 400.
	 */
	public int levelToBeanWidth(int level) {
		int standardWidth = 400;

		switch (level) {
		case 1:
			standardWidth = 400 / 8;
			break;
		case 2:
			standardWidth = 400 / 4;
			break;
		case 3:
			standardWidth = 400 / 2;
			break;
		case 4:
			standardWidth = 400 / 1;
			break;
		case 5:
			standardWidth = 400 * 2;
			break;

		}
		return standardWidth;
	}

}
