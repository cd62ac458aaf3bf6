/*
 * A RelativeLayout that shows the map slices visible at the current zoom as ImageViews placed on a
 * 400-unit grid. addMapSlices asks the shared MyFrameLayout for the level that matches its matrix
 * scale. It then gets the visible slice rows from MapsliceTool and replaces all child views with
 * new image views loaded by BelmerixAssetsLoader. The slice list loaded in the constructor for
 * level 3 is replaced on the first call to addMapSlices.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import java.util.List;

public class MyMapbackView extends RelativeLayout {

	private final String TAG = "MyMapbackView";

	Context context;

	SQLiteDatabase db;

	public int canvasHeight, canvasWidth;
	String server;
	String imageDownloadPath;
	float canvasScale;
	DrawMapTool drawMapTool;
	MyFrameLayout myFrameLayout;
	// reference value
	PointF releativePoint = new PointF(0, 0);

	DBSearch search;
	List<MapSliceBean> mapSlices;
	int currentMapid;
	double scale;
	Matrix rootMatrix;
	MapsliceTool mapsliceTool;
	int level = 3;

	PointF clickPoint = new PointF(200, 200);
	PointF centerPoint = new PointF(200, 200);

	public static int[] mapHeight = new int[10];
	public static int[] mapWidth = new int[10];

	int maxCol, maxRow;

	public PointF getClickPoint() {
		return clickPoint;
	}

	public void setClickPoint(PointF clickPoint) {
		this.clickPoint = clickPoint;
	}

	public PointF getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(PointF centerPoint) {
		this.centerPoint = centerPoint;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public MyMapbackView(Context context, MyFrameLayout myFrameLayout,
			int currentMapid, String server, String imageDownloadPath) {
		super(context);
		this.setWillNotDraw(false);
		this.context = context;
		this.myFrameLayout = myFrameLayout;
		this.currentMapid = currentMapid;

		this.server = server;
		this.imageDownloadPath = imageDownloadPath;

		drawMapTool = new DrawMapTool(context, currentMapid, server,
				imageDownloadPath);
		search = new DBSearch(context);
		mapSlices = search.searchFromMapslice(level, currentMapid);
		mapsliceTool = new MapsliceTool(context, myFrameLayout, currentMapid);

	}

	public PointF getReleativePoint() {
		return releativePoint;
	}

	public void setReleativePoint(PointF releativePoint) {
		this.releativePoint = releativePoint;
	}

	Bitmap[] mapBitmap = new Bitmap[10];

	public void addMapSlices() {

		level = myFrameLayout.getCurrentLevel();
		Log.i(TAG, "MyMapBack  level:" + level);
		// getShowMapSliceBean also writes this level back into myFrameLayout, which keeps the
		// canvas scale in step with these slices.
		mapSlices = mapsliceTool.getShowMapSliceBean(level);

		// A null list leaves the current children in place, while an empty list removes them all.
		if (mapSlices != null) {

			removeAllViews();
			Log.i(TAG, "add map slices number:" + mapSlices.size());

			int mapCount = 0;
			for (MapSliceBean bean : mapSlices) {

				LayoutParams params = new LayoutParams(bean.getWidth(),
						bean.getHeight());
				// Margins use a fixed 400 per row and column at every level, and MyFrameLayout's
				// per-level canvas scale maps this grid onto the map. For example, row 2, column 3
				// gives top 800 and left 1200.
				params.topMargin = bean.getRow() * 400;
				params.leftMargin = bean.getCol() * 400;
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				BelmerixAssetsLoader.loadImageAsset(context, image, bean
						.getImageid()
						+ "");
				addView(image, params);
				mapCount++;
			}

			invalidate();
			Log.i(TAG, "draw slice number:" + mapCount);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Calling invalidate from onDraw requests another draw after every draw, so this view
		// keeps redrawing continuously.
		invalidate();
	}

	@Override
	public void buildDrawingCache() {
		super.buildDrawingCache();
	}
}
