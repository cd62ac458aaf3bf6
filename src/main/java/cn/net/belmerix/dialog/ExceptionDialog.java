/*
 * Error dialog whose title is always the network-error string. The message from the two-argument
 * constructor is shown below the title; when no message was given, that line is hidden. The OK
 * button only dismisses.
 */
package cn.net.belmerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.net.belmerix.libs.R;

/**
 * 出错提示，确定后关闭。
 */
public class ExceptionDialog extends Dialog {
	/**
	 * Public, but set only in onCreate, so both views are null until the dialog is first shown or
	 * created.
	 */
	public TextView titleTextView;
	public TextView messageTextView;
	String message;

	public ExceptionDialog(Context context) {
		super(context);
	}

	public ExceptionDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exception);
		titleTextView = (TextView) findViewById(R.id.title);
		messageTextView = (TextView) findViewById(R.id.alert_message);
		titleTextView.setText(R.string.exception_network);
		if (message != null) {
			messageTextView.setText(message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
