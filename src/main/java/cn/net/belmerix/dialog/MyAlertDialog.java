/*
 * Reuses the exception layout with its message line hidden, leaving a title and an OK button that
 * dismisses.
 */
package cn.net.belmerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.net.belmerix.libs.R;

/**
 * 简单的提示框：调用者在titleTextView中设置提示文字，确定后关闭。
 */
public class MyAlertDialog extends Dialog {
	public TextView titleTextView;

	public MyAlertDialog(Context context) {
		super(context);
		// The views are set up in the constructor rather than in onCreate, so titleTextView can be
		// filled in right after construction and before show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exception);
		titleTextView = (TextView) findViewById(R.id.title);
		findViewById(R.id.alert_message).setVisibility(View.GONE);
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
