/*
 * A FrameLayout that draws its children through a pan/zoom matrix whose scale also decides which
 * slice level is shown. On the first onDraw it fits the whole map, sized from StaticInfo, into the
 * screen minus minusHeight and centres it. Later draws apply the current matrix, which other code
 * reads or replaces through the public field. Each draw then adds a per-level scale so that
 * children laid out on the slice grid line up. getCurrentLevel maps the matrix scale to a level,
 * capped by maxLevel, which is read from the database at construction.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DeviceInfo;

@SuppressLint("DrawAllocation")
public class MyFrameLayout extends FrameLayout {

	private static final String TAG = "MyFrameLayout";
	Context context;
	Bitmap bitmap;
	/**
	 * MapsliceTool reads this field directly. getMatrix overrides View.getMatrix to return it
	 * instead of the view's own transform.
	 */
	public Matrix matrix = new Matrix();
	public Matrix canvasMatrix;
	public Matrix levelMatrix;
	public boolean pointerUP = false;

	SQLiteDatabase db;
	public int maxLevel = 3;

	public float canvasScale = 1f;

	public boolean firstDraw = true;

	public PointF centerPiont = new PointF();

	public MyFrameLayout(Context context) {
		super(context);
		this.context = context;
		setMaxLevel();
		this.setWillNotDraw(false);
		firstDraw = true;
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setMaxLevel();
		this.setWillNotDraw(false);
		firstDraw = true;

	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setMaxLevel();
		this.setWillNotDraw(false);
		firstDraw = true;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	private void setMaxLevel() {

		String sql = "select max(level) from mapslice where mapid ="
				+ Variable.currentMapID;
		db = MyDatabase.getInstance(context);
		Cursor cur = db.rawQuery(sql, null);

		cur.moveToFirst();

		// This is the highest slice level stored for Variable.currentMapID, minus one. For
		// example, a maximum of 4 gives a maxLevel of 3.
		maxLevel = cur.getInt(cur.getColumnIndex("max(level)")) - 1;
		cur.close();

		System.out.println("MyFrameLayout:" + maxLevel);

	}

	private void initMatrix(Canvas canvas) {
		float[] values = new float[9];

		matrix = new Matrix();
		// 初始缩放倍数，小于1则为缩小
		matrix.getValues(values);

		Log.i(TAG, "canvasWidth" + DeviceInfo.screenWidth);
		Log.i(TAG, "DeviceWidth" + DeviceInfo.screenWidth);

		// Each scale is the screen span (width less a 30 px margin, or height less minusHeight)
		// over the map span, times standScale. The smaller of the two is kept so the whole map
		// fits. For example, (1080 - 30) * 8 / 8000 = 1.05.
		float scalex = (DeviceInfo.screenWidth - 30) * standScale
				/ StaticInfo.realMapWidth;
		float scaley = (DeviceInfo.screenHeight - minusHeight) * standScale
				/ StaticInfo.realMapHeigth;

		Log.i(TAG, "scaleX:" + scalex+" scaleY:"+scaley);
		float shrinkScale;

		if (scalex > scaley) {
			shrinkScale = scaley;
		} else {
			shrinkScale = scalex;
		}
		Log.i(TAG, "shrinkScale:"+shrinkScale);
		values[Matrix.MSCALE_X] = shrinkScale;
		values[Matrix.MSCALE_Y] = shrinkScale;
		Log.i(TAG, "realMapWidth:" + (StaticInfo.realMapWidth));

		// Dividing by standScale gives the map's fitted size, and half of the leftover screen
		// space becomes the offset, which centres the map. For example, 8000 * 1.05 / 8 = 1050
		// gives (1080 - 1050) / 2 = 15.
		float initX = (DeviceInfo.screenWidth - StaticInfo.realMapWidth
				* shrinkScale / standScale) / 2;

		float initY = (DeviceInfo.screenHeight - minusHeight
				- StaticInfo.realMapHeigth * shrinkScale / standScale) / 2;
		
		values[Matrix.MTRANS_X] = initX;
		values[Matrix.MTRANS_Y] = initY;

		matrix.setValues(values);

	}

	public void setInitLocation(Canvas canvas) {
		Log.i(TAG, "init location");
		initMatrix(canvas);
		// The new matrix is applied to this canvas right away. invalidate then requests a redraw,
		// which uses the stored matrix because firstDraw has become false.
		canvas.concat(matrix);
		invalidate();
	}

	public float standScale = 8;
	/**
	 * Default level until MapsliceTool.getShowMapSliceBean sets it.
	 */
	public int level = 4;
	public boolean levelChanged = false;

	@Override
	protected void onDraw(Canvas canvas) {

		if (firstDraw) {
			setInitLocation(canvas);
		} else {
			canvas.concat(matrix);
		}

		float[] values = new float[9];
		matrix.getValues(values);

		canvasScale = values[Matrix.MSCALE_X];

		float levelScale;

		// These factors match MapsliceTool.getBeanScale: level 4 is 1, each lower level halves it,
		// and level 5 doubles it. Unknown levels use 1.
		switch (level) {
		case 1:
			levelScale =1f/8;
			break;
		case 2:
			levelScale = 1f/4;
			break;
		case 3:
			levelScale = 1f/2;
			break;
		case 4:
			levelScale = 1f;
			break;
		case 5:
			levelScale = 2;
			break;
		default:
			levelScale = 1;
			break;
		}

		levelMatrix = new Matrix();

		// Concatenated after the pan/zoom matrix, so the children are scaled by levelScale in the
		// map's coordinate space before super.onDraw draws them.
		levelMatrix.postScale(levelScale, levelScale);

		canvas.concat(levelMatrix);

		super.onDraw(canvas);

		firstDraw = false;

	}

	public int getCurrentLevel() {
		int level = 4;
		float[] values = new float[9];
		matrix.getValues(values);

		float canvasScale = values[Matrix.MSCALE_X];

		// Scale up to 1 gives level 4, below 3 gives level 3, below 6 gives level 2, and anything
		// larger gives level 1. Levels 4, 3 and 2 are capped at maxLevel, but level 1 is not. For
		// example, scale 4.5 gives level 2.
		if (canvasScale <= 1) {
			level = 4 > maxLevel ? maxLevel : 4;
		} else if (canvasScale < 3) {
			level = 3 > maxLevel ? maxLevel : 3;
		} else if (canvasScale < 6) {
			level = (2 > maxLevel) ? maxLevel : 2;
		} else if (canvasScale < 8) {
			level = 1;
		} else if (canvasScale < 10) {
			level = 1;
		} else {
			level = 1;
		}

		return level;
	}

	/**
	 * Pixels of screen height left out of the fit area in initMatrix.
	 */
	public float minusHeight = 160;
}
