/*
 * Service base whose onBind returns null, so binding to it yields no interface.
 */
package cn.net.belmerix.museum.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service{


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	
}
