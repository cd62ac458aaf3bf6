/*
 * Fixed network-error dialog with no title bar: the title and the message both come from string
 * resources, and OK dismisses it.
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
 * 网络异常提示，确定后关闭。
 */
public class NetWorkExceptionDialog extends Dialog {

	public NetWorkExceptionDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; calling it after content is added throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_network_exception);
		((TextView) findViewById(R.id.title)).setText(R.string.exception_network);
		((TextView) findViewById(R.id.alert_message)).setText(R.string.alert_network_exception_use_later);
		// Unlike ExceptionDialog it takes no message, so the same text shows every time.
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
