/*
 * Shows a dialog of twelve colour swatches, four to a row, built in code when the dialog is
 * created. A tap on a swatch passes its colour to the listener given to the constructor and then
 * closes the dialog. The title and the listener are stored at construction and used only once
 * onCreate runs.
 */
package cn.net.belmerix.museum.photowall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 画笔颜色选择对话框：点一个色块即把颜色交给监听器并关闭。
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * 可选的颜色，每行4个
	 */
	private static final int[] COLORS = { Color.RED, 0xFFFF8800, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, 0xFF8800FF, Color.MAGENTA,
			Color.WHITE, Color.LTGRAY, Color.DKGRAY, Color.BLACK };
	private static final int COLUMNS = 4;

	private OnColorChangedListener listener;
	private String title;

	public ColorPickerDialog(Context context, String title, OnColorChangedListener listener) {
		super(context);
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		// Sizes are given in dp and converted to pixels. At density 2 a swatch is 96 px square
		// with 8 px margins, and the whole layout has 16 px of padding.
		float density = getContext().getResources().getDisplayMetrics().density;
		int size = (int) (48 * density);
		int margin = (int) (4 * density);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// A new row starts at indexes 0, 4 and 8. Because index 0 always creates a row, row is
			// never null when a swatch is added to it.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(row);
			}
			// Copied into a final local so that each click listener keeps its own swatch's colour.
			final int color = COLORS[i];
			View swatch = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			swatch.setLayoutParams(params);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(swatch);
		}
		setContentView(layout);
	}
}
