/*
 * Scans for Bluetooth LE advertisements, keeps only iBeacons whose major is 18, and picks the
 * nearest one within 10 metres to drive an on-screen indicator. All state is static and shared.
 * initAndStart builds the scanner and device store, the scan callback fills both the store and
 * deviceList, and initBeaconBeans loads the beacon table from the database. checkNearBeacon
 * matches the nearest minor against that table, sets placeIdNear and beaconBeanNear, toggles the
 * "new" button against currentPlaceId, then calls checkBle, which shows or hides ble_layout with a
 * looping fade. The view fields must be assigned by callers before the display methods change
 * anything.
 */
package cn.net.belmerix.util.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.db.BeaconBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.museum.main.data.BeaconItem;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.gardaza.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.gardaza.bluetoothlelib.device.IBeaconDevice;
import uk.co.gardaza.btlescan.containers.BluetoothLeDeviceStore;
import uk.co.gardaza.btlescan.util.BluetoothLeScanner;
import uk.co.gardaza.btlescan.util.BluetoothUtils;

public class BleControl {
	static String TAG = "BleControl";
	/**
	 * Every matching advertisement is appended, including repeats from the same device, and
	 * checkNearBeacon walks the whole list each time.
	 */
	public static List<BluetoothLeDevice> deviceList = new ArrayList<BluetoothLeDevice>(); 
	/**
	 * Read by the animation listeners; once false, the fade loop stops at the end of the current
	 * half-cycle.
	 */
	public static boolean showble = false;
	
	public static BluetoothLeScanner mScanner;
	public static BluetoothUtils mBluetoothUtils;
	public static BluetoothLeDeviceStore mDeviceStore;
	/**
	 * True only after startScan found Bluetooth on and LE supported; it gates
	 * refreshBeaconDataThenCheck and makes initAndStart only re-prompt.
	 */
	public static boolean hasInit = false;
	/**
	 * -1 means no scanned beacon has been matched to a database row.
	 */
	public static int placeIdNear = -1;
	public static BeaconBean beaconBeanNear = null;
	
	@SuppressLint("NewApi")
	private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BluetoothLeDevice deviceLe = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());
			try {
				// Any exception while parsing or storing is printed and that advertisement is
				// dropped.
				IBeaconDevice iBeacon = new IBeaconDevice(deviceLe);
				// The same object goes into both the store and deviceList, so checkBle's size test
				// and checkNearBeacon's search see the same devices.
				if(iBeacon.getMajor()==18){
					mDeviceStore.addDevice(deviceLe);
					deviceList.add(deviceLe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	
   
    public static void initAndStart(Activity activity){
    	// A repeat call does not rebuild the scanner; it only asks the user to enable Bluetooth
    	// again.
    	if(hasInit==true){
			askUserToEnableBluetooth(activity);
    	}else{
			mDeviceStore = new BluetoothLeDeviceStore();
			mBluetoothUtils = new BluetoothUtils(activity);
			mScanner = new BluetoothLeScanner(mLeScanCallback, mBluetoothUtils);
    		startScan(activity);
    	}
    }
    
	private static void startScan(Activity activity) {

		// Both flags are read before the enable prompt, so turning Bluetooth on from that prompt
		// does not start a scan in this call; hasInit stays false and the next initAndStart redoes
		// the full setup.
		boolean mIsBluetoothOn = mBluetoothUtils.isBluetoothOn();
		boolean mIsBluetoothLePresent = mBluetoothUtils.isBluetoothLeSupported();
	
	    mDeviceStore.clear();
		mBluetoothUtils.askUserToEnableBluetooth(activity);
	
		//If Bluetooth is on, start discovery, if LE is present.
		if (mIsBluetoothOn && mIsBluetoothLePresent) {
			// Scan window is 15000 ms.
			mScanner.scanLeDevice(15000, true, true);
			hasInit=true;
		}else{
			hasInit=false;
		}
	
	}
	
	private static void askUserToEnableBluetooth(Activity activity) {
			// Guards against a null activity as well as a call before setup.
			if(mBluetoothUtils!=null&&activity!=null) mBluetoothUtils.askUserToEnableBluetooth(activity);
	}
	
	public static BeaconItem nearBeaconItem;
	public static void checkNearBeacon() {
		IBeaconDevice neariBeacon = null;
		// Sentinel above the 10 m cap, so the first beacon in range always replaces it.
		Double neardistance = 100000.0;
		
		for(int i=0;i<deviceList.size();i++){
			BluetoothLeDevice device = deviceList.get(i);
			try {
				IBeaconDevice iBeacon = new IBeaconDevice(device);
				Double accuracy = iBeacon.getAccuracy();
				// Example: readings of 12.5 and -1 are skipped, then 3.2 followed by 1.8 leaves
				// the 1.8 m beacon as nearest.
				if(accuracy < 0 || accuracy > 10.0) continue;//大于10米的忽略（-1：没有信号强度）
				if(iBeacon.getMajor()==18){
					Log.e(TAG,"=== minor:"+iBeacon.getMinor()+"   accuracy:"+accuracy+"   major:"+iBeacon.getMajor());
					if(accuracy < neardistance){
						neardistance = accuracy;
						neariBeacon = iBeacon;
					}
				}
			} catch (Exception e) {
				// One parse failure aborts the whole check, leaving nearBeaconItem and placeIdNear
				// from the previous run.
				return;
			}
		}
		
		if(neariBeacon != null){
			BeaconItem beaconItem = new BeaconItem();

			beaconItem.setDistance(neariBeacon.getAccuracy());
			beaconItem.setMinor(neariBeacon.getMinor());
			beaconItem.setScantime(1);

			nearBeaconItem = beaconItem;
			int nearMinor = nearBeaconItem.getMinor();
			
			BeaconBean beaconBean_near = null;
			// If several rows share the minor, the last one wins.
			for(int i=0;i<beaconBeans.size();i++){
				BeaconBean beaconBean = beaconBeans.get(i);
				if(beaconBean.getMinor() == nearMinor){
					beaconBean_near = beaconBean;
				}
			}
			if(beaconBean_near != null){
				beaconBeanNear = beaconBean_near;
				placeIdNear = beaconBeanNear.getPlaceid();
				// Only when btn_ble_new is set: a place different from currentPlaceId shows the
				// "new" button, plus its hint unless the "firstblenew" preference is true.
				if(placeIdNear !=-1&& btn_ble_new!=null){
					if( currentPlaceId != placeIdNear ){
						btn_ble_new.setVisibility(View.VISIBLE);
						ImageView btn_ble_success_new = (ImageView) ble_layout.findViewById(R.id.btn_ble_success_new);
						if(btn_ble_success_new!=null){
							SharedPreferences embpSharedPreferences = btn_ble_success_new.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
							boolean isfirst = embpSharedPreferences.getBoolean("firstblenew", false);
							if(isfirst==false) btn_ble_success_new.setVisibility(View.VISIBLE);
						}
					}
					else{
						btn_ble_new.setVisibility(View.GONE);
						ImageView btn_ble_success_new = (ImageView) ble_layout.findViewById(R.id.btn_ble_success_new);
						if(btn_ble_success_new!=null) btn_ble_success_new.setVisibility(View.GONE);
					}
				}
			}else{
				beaconBeanNear = null;
				placeIdNear = -1;
			}
			// Reached only when some beacon was in range; with none, the indicator keeps its
			// current state.
			checkBle();
		}
	}
	
	private static void getNearBeacon(BluetoothLeDevice device) {
		
	}

	/**
	 * Set by callers to the place currently shown; compared with placeIdNear to decide the "new"
	 * button.
	 */
	public static int currentPlaceId;
	public static void refreshBeaconDataThenCheck(Context context){
		// Before a successful scan start the database is not read at all.
		if (hasInit==true){
			initBeaconBeans(context);
			checkBle();
		}
	}
	
	
	public static List<BeaconBean> beaconBeans;
	public static void initBeaconBeans(Context context){
		// The same list object is reused, so holders of the reference see the reload.
		if(beaconBeans == null) beaconBeans = new ArrayList<BeaconBean>();
		beaconBeans.clear();

		String sql = "select * from beacon";

		// Reads every row of the beacon table; getColumnIndexOrThrow throws if a named column is
		// absent.
		Cursor cursor = MyDatabase.getInstance(context).rawQuery(sql, null);
		while (cursor.moveToNext()) {
			BeaconBean beaconBean = new BeaconBean();
			beaconBean.setMapid(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
			beaconBean.setX(cursor.getInt(cursor.getColumnIndexOrThrow("x")));
			beaconBean.setY(cursor.getInt(cursor.getColumnIndexOrThrow("y")));
			beaconBean.setR(cursor.getInt(cursor.getColumnIndexOrThrow("r")));
			beaconBean.setPlaceid(cursor.getInt(cursor.getColumnIndexOrThrow("placeid")));
			beaconBean.setMinor(cursor.getInt(cursor.getColumnIndexOrThrow("minor")));
			beaconBean.setBeaconid(cursor.getInt(cursor.getColumnIndexOrThrow("beaconid")));

			beaconBeans.add(beaconBean);
		}
		cursor.close();
	}
	public static ImageView btn_ble;
	public static ImageView btn_ble_new;
	static AlphaAnimation alpha_animation1;
	static AlphaAnimation alpha_animation2;
	public static RelativeLayout ble_layout;
	public static void showAndStartAnimation() {
		showble=true;
		// Acts only when the layout is hidden, so repeated calls while it is shown do not restart
		// the animations.
		if(ble_layout!=null && ble_layout.getVisibility() == View.GONE){
			alpha_animation1 = new AlphaAnimation(1.0f, 0.1f);  
			alpha_animation1.setDuration(1500);// 设置动画持续时间  
			alpha_animation1.setFillAfter(false);// 动画执行完后是否停留在执行完的状态  
			alpha_animation1.setInterpolator(new DecelerateInterpolator());

			alpha_animation2 = new AlphaAnimation(0.1f, 1.0f);  
			alpha_animation2.setDuration(1500);// 设置动画持续时间  
			alpha_animation2.setFillAfter(false);// 动画执行完后是否停留在执行完的状态  
			alpha_animation2.setInterpolator(new AccelerateInterpolator());


			// The two listeners chain the fades: each end starts the other, giving a 3-second loop
			// from 1.0 to 0.1 and back until showble is cleared.
			Animation.AnimationListener animationListener1 = new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if(btn_ble!=null){
						btn_ble.clearAnimation();
						if(showble) btn_ble.startAnimation(alpha_animation2);
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			};
			Animation.AnimationListener animationListener2 = new Animation.AnimationListener() {
				@Override public void onAnimationEnd(Animation animation) {
					if(btn_ble!=null){
						btn_ble.clearAnimation();
						if(showble) btn_ble.startAnimation(alpha_animation1);
					}
				}

				@Override public void onAnimationRepeat(Animation animation) {}

				@Override public void onAnimationStart(Animation animation) {}

			};
			alpha_animation1.setAnimationListener(animationListener1);
			alpha_animation2.setAnimationListener(animationListener2);


			ble_layout.setVisibility(View.VISIBLE);
			// btn_ble is used here without a null check, so it must be set together with
			// ble_layout.
			btn_ble.startAnimation(alpha_animation1);
			
			ImageView btn_ble_success = (ImageView) ble_layout.findViewById(R.id.btn_ble_success);
			if(btn_ble_success!=null){
				SharedPreferences embpSharedPreferences = btn_ble_success.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
				// The hint appears unless "firstble" is true in the "sp" preferences.
				boolean isfirst = embpSharedPreferences.getBoolean("firstble", false);
				if(isfirst==false) btn_ble_success.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void dismissAndStopAnimation() {
		showble = false;
		if(ble_layout!=null && ble_layout.getVisibility() == View.VISIBLE){
			ble_layout.setVisibility(View.GONE);
			// The loop on btn_ble ends through showble, since its listener checks that flag before
			// restarting.
			ble_layout.clearAnimation();
		}
	}

	public static void checkBle() {
		// Nothing happens until checkNearBeacon has recorded a nearest beacon.
		if(mDeviceStore!=null && nearBeaconItem!=null) {
			// An empty store or an empty beacon table hides the indicator.
			if(mDeviceStore.getDeviceList().size()<=0) {
				dismissAndStopAnimation();
				return;
			}
			
			if(beaconBeans==null || beaconBeans.size()<=0){
				dismissAndStopAnimation();
				return;
			}
				
			int nearMinor = nearBeaconItem.getMinor();
			BeaconBean beaconBean_near = null;

			for(int i=0;i<beaconBeans.size();i++){
				BeaconBean beaconBean = beaconBeans.get(i);
				if(beaconBean.getMinor() == nearMinor){
					//have beaconBean.
					beaconBean_near = beaconBean;
				}
			}

			// There is no else branch: an unmatched minor leaves the indicator as it is.
			if(beaconBean_near != null){
				showAndStartAnimation();
			}
		}
	}


}
