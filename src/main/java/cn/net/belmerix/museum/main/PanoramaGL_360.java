/*
 * Full-screen 360-degree image viewer built on PanoramaGL's PLView. onCreate loads the image whose
 * file path arrives in the "imagePath" extra as a spherical panorama. Once the GL context exists,
 * onGLContextCreated overlays a toggle button that switches accelerometer-driven rotation on or
 * off. The toggle writes useSensor and then reloads the panorama, because loadPanorama is where
 * the sensor settings are applied. resetImageSize gives the toggle a fixed width while keeping its
 * drawable's aspect ratio.
 */
package cn.net.belmerix.museum.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.net.belmerix.museum.neimenggu.R;

import com.panoramagl.PLCylindricalPanorama;
import com.panoramagl.PLIPanorama;
import com.panoramagl.PLImage;
import com.panoramagl.PLSphericalPanorama;
import com.panoramagl.PLView;
import com.panoramagl.utils.PLUtils;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

/**
 * Spherical example
 */
public class PanoramaGL_360 extends PLView {
	private Bitmap bitmap;
	private ToggleButton tb;
	private Drawable bg;
	/**
	 * Read by loadPanorama. It starts true to match the toggle, which onGLContextCreated sets to
	 * checked.
	 */
	private boolean useSensor = true; //不禁用重力感应
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPanorama(0);
	}

	@Override
	protected void onGLContextCreated(GL10 gl) {
		super.onGLContextCreated(gl);		
		// The overlay is added here rather than in onCreate, so it is attached only after the GL
		// surface has been created and is layered over it.
		View mainView = getLayoutInflater().inflate(R.layout.activity_panoramag_detail, null);
		addContentView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tb = (ToggleButton) mainView.findViewById(R.id.tb);
		// Checked at first so that the button and its "on" drawable agree with the starting value
		// of useSensor.
		tb.setChecked(true);
		bg = this.getResources().getDrawable(R.drawable.on);
		tb.setBackgroundDrawable(bg);
		tb.setOnClickListener(onCilck);
		//设定开关按钮的大小
		resetImageSize(tb, 100, 47, 22);
	}
	//点击事件
	private View.OnClickListener onCilck = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(tb.isChecked()){
				bg = PanoramaGL_360.this.getResources().getDrawable(R.drawable.on);
				tb.setBackgroundDrawable(bg);
				useSensor = true;
				// Both branches reload, because loadPanorama is the only place the sensor settings
				// are applied from useSensor.
				loadPanorama(0);
			}else{
				bg = PanoramaGL_360.this.getResources().getDrawable(R.drawable.off);
				tb.setBackgroundDrawable(bg);
				useSensor = false;
				loadPanorama(0);
			}
			getCamera().setFovEnabled(false);
		}
		
	};
	
    private void loadPanorama(int index) {    	    	
        GL10 gl = getCurrentGL();
        PLIPanorama panorama = null;
        
        // setBlocked(true) here pairs with setBlocked(false) at the end, so the whole panorama
        // swap and the sensor setup run between the two calls.
        setBlocked(true);
                
        // Only index 0 (a spherical image from the "imagePath" file) and index 3 (a cylindrical
        // image from app resources) build a panorama; every call in this class passes 0.
        if (index == 0) {
        	//使用360图像
        	panorama = new PLSphericalPanorama();//设置360度                       	        	
        	String path = getIntent().getStringExtra("imagePath");
        	System.out.println(path);
    		File file = new File(path);
    		//把图片变成Bitmap  
    		bitmap = BitmapFactory.decodeFile(path); 
        	((PLSphericalPanorama) panorama).setImage(gl, PLImage.imageWithBitmap(
        			bitmap, false));
        	
        } else if (index == 3) {
        	//使用圆柱体
        	PLCylindricalPanorama cylindricalPanorama = new PLCylindricalPanorama();
        	cylindricalPanorama.setHeightCalculated(false);
        	// A pitch range of 0 to 0 keeps the cylinder's camera from tilting up or down.
        	cylindricalPanorama.getCamera().setPitchRange(0, 0);
        	cylindricalPanorama.setImage(gl, PLImage.imageWithBitmap(PLUtils.getBitmap(this,
        			R.drawable.home_bg), false));
        	panorama = cylindricalPanorama;
        }

        this.reset();
        this.setPanorama(panorama);
        // With sensors on, tilting the device turns the view left and right only, because up-down
        // accelerometer control is disabled; with sensors off, the accelerometer is just disabled.
        if(useSensor){
	    	//是否使用重力感应
	        this.startSensorialRotation();        
	    	this.activateAccelerometer();
	    	this.setAccelerometerEnabled(true);
	        this.setAccelerometerInterval(0.033f);
	        this.setAccelerometerSensitivity(10.0f);//设置灵敏度
	        this.setAccelerometerLeftRightEnabled(true);
	        this.setAccelerometerUpDownEnabled(false);
        }else{
        	this.setAccelerometerEnabled(false);
        }
        
        setBlocked(false);
    }
	/** 
	* 重新设定View的宽、高 
	* 
	* @param view 需要设定大小的view对象
	* @param reWidth 设定后的view对象的宽度
	* @param jwWidth 图片本身的宽度
	* @param jwHeight 图片本身的高度
	*/  
	public void resetImageSize(View view, int reWidth,int jwWidth, int jwHeight) {  
		
		// The height keeps the source aspect ratio and is truncated to int. For the toggle, 22 *
		// 100 / 47 = 46.8, which gives a 100 by 46 button.
		int reHeight = (int) ((float) jwHeight*reWidth/jwWidth);  
		Log.i(getClass().getSimpleName(), "width:"+reWidth+" height:"+reHeight );

		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(reWidth, reHeight);  
		view.setLayoutParams(para);  
	} 
}
