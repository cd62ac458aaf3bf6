/*
 * Shows a loading message with no title bar. It sets no button and no cancel setting, so it keeps
 * Dialog's default of being cancelable.
 */
package cn.net.belmerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.net.belmerix.libs.R;

/**
 * 加载中的提示。
 */
public class LoadingAlertDialog extends Dialog {

	public LoadingAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it follows straight after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.alert_message)).setText(R.string.loading);
	}
}
