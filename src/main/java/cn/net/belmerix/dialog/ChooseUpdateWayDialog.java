/*
 * Offers two ways to update the app: the market page, or a direct download. A direct download
 * fetches the APK in a background task and then opens the package installer on it. The dialog
 * dismisses itself before either path runs. In the must-update mode it cannot be cancelled, hides
 * its cancel button and shows itself again when the download fails. The inner DownloadApk task
 * reads context, downloadPath and apkUrl from this dialog.
 */
package cn.net.belmerix.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.libs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 选择更新方式：直接下载安装包或到应用市场。mode 1 为可选更新，mode 2 为必须更新 (不能取消)。
 */
public class ChooseUpdateWayDialog extends Dialog {
	static final String TAG = "ChooseUpdateWayDialog";
	public static final int MODE_CAN_UPDATE = 1;
	public static final int MODE_MUST_UPDATE = 2;

	Context context;
	/**
	 * Either MODE_CAN_UPDATE or MODE_MUST_UPDATE; any value other than MODE_MUST_UPDATE behaves as
	 * the optional mode.
	 */
	int mode;
	String downloadPath;
	String apkUrl;

	public ChooseUpdateWayDialog(Context context, int mode, String downloadPath, String apkUrl) {
		super(context);
		this.context = context;
		this.mode = mode;
		this.downloadPath = downloadPath;
		this.apkUrl = apkUrl;
		// With cancelling turned off, the back key cannot close the dialog in the must-update
		// mode.
		setCancelable(mode != MODE_MUST_UPDATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_update_way);
		((TextView) findViewById(R.id.title)).setText(R.string.download_app_way);
		Button directDownload = (Button) findViewById(R.id.directDownload);
		Button market = (Button) findViewById(R.id.market);
		Button cancel = (Button) findViewById(R.id.cancel);
		directDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new DownloadApk().execute();
			}
		});
		market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				try {
					// The market URI names this app's own package. If no app handles market links,
					// startActivity throws ActivityNotFoundException and a network-error toast is
					// shown instead. FLAG_ACTIVITY_NEW_TASK lets the start work when context is
					// not an Activity.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ context.getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, R.string.exception_network, Toast.LENGTH_SHORT).show();
				}
			}
		});
		if (mode == MODE_MUST_UPDATE) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 下载安装包，显示进度，完成后打开安装界面。
	 */
	class DownloadApk extends AsyncTask<Void, Integer, File> {
		Dialog progressDialog;
		ProgressBar progressBar;
		TextView percentTextView;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; the progress dialog cannot be
			// cancelled, so the user cannot close it while the download runs.
			progressDialog = new Dialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.dialog_downloading_progress);
			progressDialog.setCancelable(false);
			progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
			percentTextView = (TextView) progressDialog.findViewById(R.id.percentTextView);
			progressBar.setMax(100);
			percentTextView.setText(context.getString(R.string.downloading) + " 0%");
			progressDialog.show();
		}

		@Override
		protected File doInBackground(Void... params) {
			HttpClient client = MyHttpClient.getNewHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(apkUrl));
				// Any status other than 200 returns null, which onPostExecute reports as a network
				// error; the finally block still shuts the connection manager down.
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				File dir = new File(downloadPath);
				dir.mkdirs();
				// The APK is always saved as <package name>.apk in downloadPath, replacing an
				// earlier download of the same name.
				File file = new File(dir, context.getPackageName() + ".apk");
				InputStream in = entity.getContent();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long read = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					read += len;
					// Progress is sent only when the server gives a length; otherwise
					// getContentLength is negative and the bar stays at 0. For a length of
					// 2,000,000 with 500,000 bytes read, read * 100 / length is 25. Because read
					// is a long, read * 100 cannot overflow an int.
					if (length > 0) {
						publishProgress((int) (read * 100 / length));
					}
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				Log.e(TAG, "download failed: " + e);
				return null;
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			percentTextView.setText(context.getString(R.string.downloading) + " " + values[0] + "%");
		}

		@Override
		protected void onPostExecute(File file) {
			progressDialog.dismiss();
			if (file == null) {
				Toast.makeText(context, R.string.exception_network, Toast.LENGTH_SHORT).show();
				// Reopens the choice dialog in the must-update mode so the user can try again.
				if (mode == MODE_MUST_UPDATE) {
					show();
				}
				return;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "install failed: " + e);
			}
		}
	}
}
