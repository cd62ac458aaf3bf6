/*
 * Process-wide singleton that marks rows of the "place" table as collected or not collected by
 * writing its "collect" column. instance() creates the object once and then rebinds it to
 * whichever Context the latest caller passes. collectItem and removeItem use that Context to fetch
 * the database from MyDatabase on each call.
 */
package cn.net.belmerix.museum.main.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;

public class CollectionControl {
	static String TAG = "CollectionControl";

	Context context;
	private static CollectionControl collectionControl = null;
	SQLiteDatabase db;

	private CollectionControl(Context context) {
		this.context = context;
	}

	public static CollectionControl instance(Context context) {
		if (collectionControl == null)
			collectionControl = new CollectionControl(context);

		return (collectionControl.setContext(context));
	}

	private CollectionControl setContext(Context context) {
		this.context = context;
		return this;
	}

	public void collectItem(PlaceBean pbean) {
		try {

			db = MyDatabase.getInstance(context);

			ContentValues cv = new ContentValues();
			cv.put("collect", true);
			// Only the row whose placeid equals the bean's placeid is updated. Any exception,
			// including a failed database fetch, is printed and swallowed, so the caller gets no
			// sign of failure.
			db.update("place", cv,
					"placeid=" + pbean.getPlaceid(), null);

			Log.e(TAG, "collectItem place placeid=" + pbean.getPlaceid());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeItem(PlaceBean pbean) {
		try {
			db = MyDatabase.getInstance(context);
			ContentValues cv = new ContentValues();
			cv.put("collect", false);
			db.update("place", cv,
					"placeid=" + pbean.getPlaceid(), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
