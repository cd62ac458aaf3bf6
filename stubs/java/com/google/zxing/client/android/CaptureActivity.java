/*
 * Stand-in for ZXing's barcode scanner screen (com.google.zxing.client.android.CaptureActivity).
 * The app only starts it and reads no result from it. The stand-in has no camera and decodes
 * nothing: it shows a plain scanner screen (a dark viewfinder with its frame and a hint) and a
 * button that closes it, as the back key does.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.rgb(30, 30, 30));

		// The viewfinder frame the code would be held in.
		View frame = new View(this);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.TRANSPARENT);
		border.setStroke((int) (3 * density), Color.rgb(0, 200, 0));
		frame.setBackgroundDrawable(border);
		int side = (int) (220 * density);
		root.addView(frame, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (16 * density);
		bottom.setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(this);
		hint.setText("扫描二维码（相机不可用）");
		hint.setTextColor(Color.WHITE);
		hint.setGravity(Gravity.CENTER);
		bottom.addView(hint);

		Button close = new Button(this);
		close.setText("返回");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so a caller that started this screen for a
				// result always gets RESULT_CANCELED; ZXing's own screen, when started with its
				// scan action, returns RESULT_OK with the decoded text.
				finish();
			}
		});
		bottom.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}
}
