/*
 * Builds the ActivityStartManager table when the application starts, before activities register
 * levels.
 */
package com.yu.tools;

import android.app.Application;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ActivityStartManager.init();
	}
	
}
