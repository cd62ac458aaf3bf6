/*
 * This activity turns the static `beans` list into AR image tracking, then ends once one of those
 * images is seen. `getReferenceImages` flattens every bean's reference image names into one
 * ordered list. It records each of the first six beans' 1-based index range in `ARImageIndex` and
 * maps every image name to its bean's show image. `loadContents` writes the list to AR.xml and
 * loads it as the tracking configuration. `onDrawFrame` maps the first tracked coordinate system
 * ID back to a bean, marks the matching treasures, returns `RESULT_OK` and finishes. `beans` must
 * be filled before `onCreate`, because `init` reads its size.
 */
package cn.net.belmerix.museum.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.ar.CreateXML;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.util.ARImageIndex;

import com.velrora.sdk.ARViewActivity;
import com.velrora.sdk.VelroraDebug;
import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKCallback;
import com.velrora.sdk.jni.TrackingValuesVector;
import com.velrora.sdk.jni.Vector3d;
import com.velrora.tools.io.AssetsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyTreasureARActivity extends ARViewActivity {
	/**
	 * 模型
	 */
	private IGeometry[] mModels;
	/**
	 * 模型
	 */
	private IGeometry mModel;
	/**
	 * 数据库
	 */
	SQLiteDatabase db;
	DBSearch search;
	/**
	 * sharepreferences
	 */
	public SharedPreferences sp;
	/**
	 * Editor for the private "sp" preferences file; `onDrawFrame` writes found treasures through
	 * it.
	 */
	public SharedPreferences.Editor editor;
	/**
	 * a set of reference images
	 */
	List<String> referenceImageNames = new ArrayList<String>();
	/**
	 * 参照图片名称与需要显示的图片名称的映射列表。
	 */
	HashMap<String, String> hashMapKeyIsTagimageName = new HashMap<String, String>();
	/**
	 * bean集合，参照图片均在此集合中
	 */
	public static List<ARBean> beans;

	private final String TAG = "MyARActivity";

	protected int getGUILayout() {
		return 0;
	}

	/**
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
		editor = sp.edit();
		/*
		 * 初始化
		 */
		init();
	}

	/**
	 * 初始化
	 */
	private void init(){
		search = new DBSearch(this);
		db = MyDatabase.getInstance(this);
		// Replaces the field's initial empty list with the built one, which later steps index by
		// position.
		referenceImageNames = getReferenceImages();
	}

	/**
	 * 返回键
	 * @param view
	 */
	public void onButtonClick(View view)
	{
		finish();
	}

	/**
	 * @return 参照图片名称集合
	 */
	private List<String> getReferenceImages()
	{
		//a set of reference images
		ArrayList<String> referenceImageNames = new ArrayList<String>();
		Log.e("MyARActivity", "beans长度："+beans.size());
		// `item` counts beans from 1. A Start is recorded before a bean's names are added, and an
		// End after. For example, with 3 names in bean 1 and 2 in bean 2: item1End=3,
		// item2Start=4, item2End=5. Bean 1 needs no Start, since its range begins at 1. Beans past
		// the sixth still add names but get no range.
		int item = 1;
		for (ARBean bean : beans) {
			if(item == 2) {
				ARImageIndex.item2Start = referenceImageNames.size()+1;
			}
			else if (item == 3) {
				ARImageIndex.item3Start = referenceImageNames.size()+1;
			}
			else if (item == 4) {
				ARImageIndex.item4Start = referenceImageNames.size()+1;
			}
			else if (item == 5) {
				ARImageIndex.item5Start = referenceImageNames.size()+1;
			}
			else if (item == 6) {
				ARImageIndex.item6Start = referenceImageNames.size()+1;
			}
			// The order of names added here fixes each image's coordinate system ID: the name at
			// list index i is tracked as ID i+1.
			referenceImageNames.addAll(bean.getReferencetagimageid2s());
			Log.e("MyARActivity", "AR _BEAN:" + bean.toString() + "   参照图片："+bean.getTagimageid2());
			/**
			 * 核对每张参照图片的显示图片名字
			 */
			for(String tagimage : bean.getReferencetagimageid2s()) {
				Log.w("MyARActivity", "参照图片？---tagimage: " + tagimage + bean.getTagimageid2()+":"+bean.getTagimageid3()+":"+bean.getTagimageid4());
				// Every reference image of this bean points at the same show image.
				hashMapKeyIsTagimageName.put(tagimage, bean.getShowimageid());
			}
			if(item == 1) {
				ARImageIndex.item1End = referenceImageNames.size();
			}
			else if (item == 2) {
				ARImageIndex.item2End = referenceImageNames.size();
			}
			else if (item == 3) {
				ARImageIndex.item3End = referenceImageNames.size();
			}
			else if (item == 4) {
				ARImageIndex.item4End = referenceImageNames.size();
			}
			else if (item == 5) {
				ARImageIndex.item5End = referenceImageNames.size();
			}
			else if (item == 6) {
				ARImageIndex.item6End = referenceImageNames.size();
			}
			item++;
		}
		Log.e("MyARActivity", "参照图片名字集合：" + referenceImageNames.size());
		return referenceImageNames;
	}

	private void createTrackingDataXML()
	{
		CreateXML createXML = new CreateXML();
		Log.i("MyARActivity", "referenceImages: " + referenceImageNames.toString());
		// The cast holds because both assignments to `referenceImageNames` create an `ArrayList`.
		String XMLContent = createXML.WriteXmlStr((ArrayList<String>) referenceImageNames);
		String XMLName = "AR.xml";
		createXML.WriteFileData(XMLName, XMLContent);
		/*
		 * 载入xml
		 */
		final String trackingConfigFile = Variable.imagedownloadPath + XMLName;
		// The configuration is read from `imagedownloadPath` plus "AR.xml". A false result is only
		// logged, and the activity keeps running.
		boolean result = velroraSDK.setTrackingConfiguration(trackingConfigFile);
		VelroraDebug.log("Tracking data loaded: " + result);
		Log.i("MyARActivity", "Tracking data loaded: " + result);
	}

	/**
	 * Load 3D models in this function
	 */
	@Override
	protected void loadContents()
	{
		createTrackingDataXML();
	}

	public MyTreasureARActivity()
	{
	}

	Timer timer;

	@Override
	protected void onResume()
	{//重写onResume
		timer = new Timer();
		super.onResume();
	}

	@Override
	protected void onGeometryTouched(IGeometry geometry)
	{
	}

	@Override
	protected IVelroraSDKCallback getVelroraSDKCallbackHandler()
	{
		return null;
	}

	/**
	 * 显示模型
	 */
	private void showModels()
	{
		Vector3d vectorScale = new Vector3d(1.5f, 1.5f, 1.5f);
		Log.i("MyARActivity", "referenceImageNames size: "+referenceImageNames.size());
		Log.i("MyARActivity", "hasMap: "+ hashMapKeyIsTagimageName.toString());
		/*
		 * 图片拷贝到SD card下
		 */
		try {
			AssetsManager.extractAllAssets(this, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Builds one geometry per reference image, giving geometry i coordinate system ID i+1 so
		// it matches the tracking order.
		mModels = new IGeometry[referenceImageNames.size()];
		for (int i = 0; i < referenceImageNames.size(); i++)
		{
			// The drawn image is the show image mapped from the i-th reference name, stored as a
			// .png under `imagedownloadPath`.
			String geometryImage = Variable.imagedownloadPath + hashMapKeyIsTagimageName.get(referenceImageNames.get(i)) + ".png";
			Log.i("MyARActivity", "geometryImage:"+geometryImage);
				if (geometryImage != null)
				{
					mModels[i] = velroraSDK.createGeometryFromImage(geometryImage);
					mModels[i].setVisible(true);
					mModels[i].setScale(vectorScale);
					mModels[i].setCoordinateSystemID(i+1);
				}
		}
	}

	@Override
	public void onDrawFrame()
	{
		super.onDrawFrame();

		TrackingValuesVector poses = velroraSDK.getTrackingValues();
		if (poses.size() > 0)
		{
			// Only the first tracked pose is used, even when several images are visible at once.
			int postion = poses.get(0).getCoordinateSystemID();
			Log.e("MyARActivity", "postion:"+postion);
			/*
			 * postion 是在创建XML的时候，参数写入顺序，参照图片顺序。
			 */
			int arbeanId = -1;
			System.out.println("各个ITEM的范围0--" + ARImageIndex.item1End + ";"
					+ ARImageIndex.item2Start + "--" + ARImageIndex.item2End + ";"
					+ ARImageIndex.item3Start + "--" + ARImageIndex.item3End + ";"
					+ ARImageIndex.item4Start + "--" + ARImageIndex.item4End + ";"
					+ ARImageIndex.item5Start + "--" + ARImageIndex.item5End + ";"
					+ ARImageIndex.item6Start + "--" + ARImageIndex.item6End + ";");
			System.out.println("坐标ID："+postion);
			// Ranges are tested in bean order and the first match wins. With the example ranges,
			// ID 4 gives `arbeanId` 1.
			if (postion > 0 && postion <= ARImageIndex.item1End) {
				arbeanId = 0;
			}
			else if (postion >= ARImageIndex.item2Start && postion <= ARImageIndex.item2End) {
				arbeanId = 1;
			}
			else if (postion >= ARImageIndex.item3Start && postion <= ARImageIndex.item3End) {
				arbeanId = 2;
			}
			else if (postion >= ARImageIndex.item4Start && postion <= ARImageIndex.item4End) {
				arbeanId = 3;
			}
			else if (postion >= ARImageIndex.item5Start && postion <= ARImageIndex.item5End) {
				arbeanId = 4;
			}
			else if (postion >= ARImageIndex.item6Start && postion <= ARImageIndex.item6End) {
				arbeanId = 5;
			}
			// an image in no bean's range is no treasure: keep looking
			if (arbeanId < 0) {
				return;
			}
			// `arbeanId` is a 0-based position in `beans`, the same order used to build the
			// ranges.
			ARBean bean = beans.get(arbeanId);
			//存SharePreferences
			for (int i = 0; i < GameShowActivity.treasureDatalist.size(); i++) {
				GameShowActivity.TreasureData treasureData = GameShowActivity.treasureDatalist.get(i);
				// `arid` is compared as a string, so the bean's id is turned into text first.
				if(treasureData.arid.equals(bean.getArid() +"")) {
					//能在此arbean列表中寻找到此treasuredata,将其tag 存入SP与arid
					editor.putString(treasureData.tag, treasureData.arid + "" + "_1");
					treasureData.success = "1";
					editor.commit();//提交修改
				}
			}
			// Returns success to the caller and ends the activity on the first frame that
			// recognizes a bean's image.
			setResult(RESULT_OK);
			finish();
		}
	}
}
