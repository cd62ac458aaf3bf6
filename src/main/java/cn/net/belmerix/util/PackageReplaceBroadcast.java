/*
 * Reacts to the system broadcast sent when an app package is replaced. If the replaced package is
 * this app, it rebuilds the local database from the bundled raw resource through
 * MyDatabase.CopyAndLoadDB and then pauses for half a second.
 */
package cn.net.belmerix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.museum.neimenggu.R;

public class PackageReplaceBroadcast extends BroadcastReceiver {
	final String TAG = "PackageReplaceBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			String getPackage = intent.getDataString();
			Log.i(TAG, "getPackage:" + getPackage);
			Log.i(TAG, "context getPackageName:" + context.getPackageName());
			// A contains check is used because the intent's data string carries a scheme prefix
			// ("package:") before the package name.
			if (getPackage.contains(context.getPackageName())) {
				Log.i(TAG, "true");
					new MyDatabase(context).CopyAndLoadDB(R.raw.database);
				try {
					// Blocks the receiver's thread for 500 ms after the database copy.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
			Log.i(TAG, "false");
		}
	}
}
}
