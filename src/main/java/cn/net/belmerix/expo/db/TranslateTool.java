/*
 * Looks up one string in the translation table through the MyDatabase singleton and picks a column
 * by Variable.Language.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;

/**
 * 按当前语言翻译文字，译文在translation表中。
 */
public class TranslateTool {
	static final String TAG = "TranslateTool";
	Context context;

	public TranslateTool(Context context) {
		this.context = context;
	}

	/**
	 * 返回original在当前语言下的译文：Variable.Language为"chinese"时取chinese列，否则取english列。
	 * 没有译文时返回original，original为null时返回""。
	 */
	public String translate(String original) {
		if (original == null) {
			return "";
		}
		Cursor cursor = null;
		try {
			// The text is a bound argument, so quotes in it need no escaping; only the first
			// matching row is read.
			cursor = MyDatabase.getInstance(context).rawQuery(
					"select english,chinese from translation where original=?", new String[] { original });
			if (cursor.moveToFirst()) {
				// Index 1 is chinese and 0 english, by their order in the select; any other
				// language value gets english.
				String text = cursor.getString("chinese".equals(Variable.Language) ? 1 : 0);
				// An empty translation counts as missing and falls through to original.
				if (text != null && !text.equals("")) {
					return text;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "translate: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return original;
	}
}
