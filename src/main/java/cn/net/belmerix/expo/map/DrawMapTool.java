/*
 * Reads the row for one map id, fixed at construction, from the local SQLite map table, and turns
 * downloaded PNG files named by image id into bitmaps or drawables. hasMap, getMapDrawable and
 * getRealMapWidthANdHeight each run a fresh query through MyDatabase, while getMapWidthAndHeight
 * adds up slice sizes fetched through DBSearch. getRealMapWidthANdHeight also writes the map's
 * pixel size and shrink ratio into static fields of StaticInfo and Variable. Code that reads those
 * fields therefore needs it to have run first.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.db.MyDatabase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class DrawMapTool {
	private final String TAG = "DrawMapTool";
	SQLiteDatabase db;
	DBSearch search;
	int currentMapid;
	Context context;
	int selectedExpoid;
	String server;
	String imageDownloadPath;

	public DrawMapTool(Context context, int currentMapid, String server,
			String imagePath) {
		this.context = context;
		this.currentMapid = currentMapid;
		this.server = server;
		this.imageDownloadPath = imagePath;
		search = new DBSearch(context);
	}

	/**
	 * Returns true when at least one map row has currentMapid. The cursor is closed on both
	 * branches before returning.
	 */
	public boolean hasMap() {
		String sql = "select * from map where mapid=" + currentMapid;
		Log.i(TAG, sql);

		db = MyDatabase.getInstance(context);
		Cursor cur = db.rawQuery(sql, null);

		if (cur.getCount() != 0) {
			cur.close();
			return true;
		} else {
			cur.close();
			return false;
		}
	}

	public Drawable getMapDrawable() {
		Drawable mapDrawable = null;

		String sql = "select * from map where mapid=" + currentMapid;
		db = MyDatabase.getInstance(context);
		Cursor cur = db.rawQuery(sql, null);

		if (cur.getCount() != 0 && cur != null) {
			cur.moveToFirst();
			String imageid = cur.getString(cur.getColumnIndexOrThrow("map_imageid"));
			// The text "null" stored in map_imageid means the map has no image, and the method
			// then returns null.
			if (!imageid.equals("null")) {
				// The directory string is joined to the id with no separator, so it must end with
				// one. For example, "/data/img/" and id "12" give "/data/img/12.png".
				String pathName = imageDownloadPath + imageid + ".png";

				FileInputStream fis;
				try {
					// This stream only checks that the file opens; decodeFile opens the path
					// itself. A missing file goes to the FileNotFoundException branch and leaves
					// mapDrawable as null.
					fis = new FileInputStream(pathName);

					BitmapFactory.Options opts = new BitmapFactory.Options();
					Bitmap map = BitmapFactory.decodeFile(pathName, opts);
					mapDrawable = new BitmapDrawable(map);

					cur.close();
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.i(TAG, "do getMap");
					cur.close();
				}

			} else {
				cur.close();
			}
		} else {
			cur.close();
		}
		return mapDrawable;

	}

	/**
	 * 
	 * 获取地图的真实大小（像素）
	 * 
	 */
	public Point getRealMapWidthANdHeight() {
		// The point stays (0, 0) when no row matches, and in that case the static size fields are
		// left untouched.
		Point point = new Point(0, 0);
		String sql = "select * from map where mapid=" + currentMapid;
		db = MyDatabase.getInstance(context);
		Cursor cur = db.rawQuery(sql, null);

		if (cur.getCount() != 0 && cur != null) {
			cur.moveToFirst();
			point.x = cur.getInt(cur.getColumnIndexOrThrow("width"));
			point.y = cur.getInt(cur.getColumnIndexOrThrow("height"));
			// The shrink ratio is full width over mobile width. For example, width 8000 and
			// width_mobile 2000 give 4.0.
			int width_mobile = cur
					.getInt(cur.getColumnIndexOrThrow("width_mobile"));
			Variable.mapShrinkTimes = (float) (point.x * 1.0 / width_mobile);
			Log.i(TAG, "map shrink times：" + Variable.mapShrinkTimes);
			StaticInfo.realMapWidth = point.x;
			StaticInfo.realMapHeigth = point.y;

			Variable.realMapHeight = point.y;
			Variable.realMapWidth = point.x;
			Log.i(TAG, "realMapWidth:" + point.x + " realMapHeight:" + point.y);
			cur.close();
		} else {
			cur.close();
		}

		return point;
	}

	/**
	 * 根据地图级别和地图id获取整张地图的宽、高
	 */
	public Point getMapWidthAndHeight(int level, int mapid) {
		Point point = new Point(0, 0);

		List<MapSliceBean> mapSlices = search.searchFromMapslice(level, mapid);
		// Width adds up only the slices in row 0, and height only those in column 0, so each
		// dimension comes from one edge strip. For example, row-0 slices 400, 400 and 150 wide
		// give a width of 950.
		for (MapSliceBean slice : mapSlices) {
			if (slice.getRow() == 0) {
				point.x += slice.getWidth();
			}
			if (slice.getCol() == 0) {
				point.y += slice.getHeight();
			}

		}

		return point;

	}

	/**
	 * 
	 * 从图片id获取本地图片的bitmap
	 * 
	 */
	public Bitmap getBitmapFromImageid(int imageid) {

		String pathName = imageDownloadPath + imageid + ".png";

		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// callers get null in those cases.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);

		return bitmap;

	}
	
	public Drawable getDrawableFromImageid(int imageid) {

		String pathName = imageDownloadPath + imageid + ".png";

		// Drawable.createFromPath returns null when the file cannot be opened or decoded.
		Drawable drawable = Drawable.createFromPath(pathName);

		return drawable;

	}

}
