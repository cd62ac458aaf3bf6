/*
 * Draws a ring of five menu icons around the screen centre with a back button in the middle, and
 * turns taps on them into navigation. Touch down and move go through computeTouchDistance into
 * touchBtn, which onDraw uses to swap in the pressed icon; touch up runs computeCurrentDistance
 * into chooseBtn, and switchScreen acts on it by starting an activity, clearing cached images or
 * calling the TurnplateViewCtrl. Icon index, Point.flag and the switch cases share one order, set
 * by loadIcons and initPoints. All geometry comes from Variable.ScreenWidth and ScreenHeight, read
 * once in the constructor.
 */
package cn.net.belmerix.museum.myviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.museum.main.AboutUsActivity;
import cn.net.belmerix.museum.main.DownLoadImagesActivity;
import cn.net.belmerix.museum.main.ToYouServeActivity;
import cn.net.belmerix.museum.main.UserCenterActivity;
import cn.net.belmerix.museum.main.UserLoginActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 转盘式功能导航
 */

public class TurnplateView_More extends View implements View.OnTouchListener {

	 Context context;
	 private Paint mPaint;
	 private Paint paintCircle;
	 private Bitmap[] icons;
	 private static final int PONIT_NUM = 5;
	 private int mDegreeDelta;
	 private int mPointX = 0;
	 private int mPointY = 0;
	 private int mRadius = 0;
	 /**
	  * Icons are square, one fifth of the screen width; touchRange is half that, so a touch counts
	  * as hitting an icon inside its inscribed circle.
	  */
	 int icon_w, icon_h, touchRange;

	 /**
	  * Last touch angle in degrees, stored by computeMigrationAngle; 0 means no earlier reading,
	  * and ACTION_UP resets it to 0.
	  */
	 private int tempDegree = 0;

	 List<Bitmap> touchBitmaplist;
	 /**
	  * Both hold 0 to 4 for an icon, 1000 for the centre button and 999 for anywhere else;
	  * chooseBtn is the release target, touchBtn the pressed highlight.
	  */
	 private int chooseBtn = 999;
	 private int touchBtn = 999;

	 TurnplateViewCtrl viewctrl;
	 /**
	  * One ring slot: x and y are the icon centre, angle is in degrees, x_c and y_c lie halfway
	  * along the radius, and flag is the icon index that switchScreen dispatches on.
	  */
	 class Point {
		 float x;
		 float y;
		 int angle;
		 Bitmap bitmap;
		 float x_c;
		 float y_c;
		 int flag;
		 
	 }
	 private Point[] points;

	 public TurnplateView_More(Context context,TurnplateViewCtrl viewctrl) {
		 super(context);
		 this.context = context;
		 this.viewctrl = viewctrl;
		 mPaint = new Paint();
		 mPaint.setColor(Color.TRANSPARENT);  //小圆点的颜色
		 mPaint.setStrokeWidth(2);
		 paintCircle = new Paint();
		 paintCircle.setAntiAlias(true);
		 paintCircle.setColor(Color.TRANSPARENT);  //大圆点的颜色

		 icons = new Bitmap[PONIT_NUM];
		 icon_w = Variable.ScreenWidth/5;
		 icon_h = Variable.ScreenWidth/5;

		 touchRange = icon_w / 2;
			
		 
		 // Order matters: icon_w and icon_h must be set first because loadBitmaps sizes every
		 // bitmap from them, and initPoints copies icons into points, so it must come after
		 // loadIcons; computeCoordinates then needs the angles initPoints sets.
		 loadIcons();
		 mPointX = Variable.ScreenWidth / 2;
		 mPointY = Variable.ScreenHeight / 2;
		 // On a 1080-pixel-wide screen this gives 216-pixel icons, a touchRange of 108 and a ring
		 // radius of 270.
		 mRadius = Variable.ScreenWidth / 4;
		 initPoints();
		 computeCoordinates();
	 }
	 /*
		 * 获取背景图片资源
		 */
	 public void loadBitmaps(int key, Drawable d){
			// Rasterises the drawable into an icon-sized bitmap and stores it in slot key, which
			// must be 0 to 4.
			Bitmap bp = Bitmap.createBitmap(icon_w, icon_h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bp);
			d.setBounds(0, 0, bp.getWidth(), bp.getHeight());
			d.draw(canvas);
			icons[key] = bp;
		}
		
	 public void loadTouchBitmaps(Drawable d){
			Bitmap bp = Bitmap.createBitmap(icon_w, icon_h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bp);
			d.setBounds(0, 0, bp.getWidth(), bp.getHeight());
			d.draw(canvas);
			// Appended in call order, so the pressed images must be loaded in the same order as
			// the normal ones; onDraw fetches them by icon index.
			touchBitmaplist.add(bp);
			
		}

	    public void loadIcons() {
		Resources r = getResources();
		loadBitmaps(0, r.getDrawable(R.drawable.more_person)); // 个人中心
		loadBitmaps(1, r.getDrawable(R.drawable.more_jinji)); // 紧急服务
		loadBitmaps(2, r.getDrawable(R.drawable.more_devinfo));// 开发商信息
		loadBitmaps(3, r.getDrawable(R.drawable.more_clean)); // 清除缓存
		loadBitmaps(4, r.getDrawable(R.drawable.more_download));// 下载数据包
		
		// Created here, before the loadTouchBitmaps calls that append to it.
		touchBitmaplist = new ArrayList<Bitmap>();
		
		loadTouchBitmaps(r.getDrawable(R.drawable.more_person_1)); // 个人中心
		loadTouchBitmaps(r.getDrawable(R.drawable.more_jinji_1)); // 紧急服务
		loadTouchBitmaps(r.getDrawable(R.drawable.more_devinfo_1));// 开发商信息
		loadTouchBitmaps(r.getDrawable(R.drawable.more_clean_1)); // 清除缓存
		loadTouchBitmaps(r.getDrawable(R.drawable.more_download_1));// 下载数据包
		
	    }
	 /**
		 * 初始化point，计算出各个角度
		 */
	 private void initPoints() {
		 points = new Point[PONIT_NUM];
		 mDegreeDelta = 360 / PONIT_NUM;
		 // This local shadows the field of the same name. Starting at -90 puts icon 0 straight
		 // above the centre because screen y grows downward; steps of 72 give -90, -18, 54, 126
		 // and 198.
		 int tempDegree = -90;
		 for (int i = 0; i < PONIT_NUM; i++) {
			 Point point = new Point();
			 point.angle = tempDegree;
			 tempDegree += mDegreeDelta;
			 point.bitmap = icons[i];
			 point.flag = i;
			 points[i] = point;
			
		 }

	 }

	 /**
		 * 一个角度移位
		 */
	 private void resetPointAngle(float x, float y) {
		 // Adds the drag delta to every angle and wraps it once into the 0 to 360 range;
		 // coordinates are not recomputed here, so computeCoordinates must run before the change
		 // can show.
		 int tempDegree = computeMigrationAngle(x, y);
		 for (int i = 0; i < PONIT_NUM; i++) {
			 points[i].angle += tempDegree;
			 if (points[i].angle > 360) {
				 points[i].angle -= 360;
			 } else if (points[i].angle < 0) {
				 points[i].angle += 360;
			 }
		 }
	 }

	 /**
		 * 计算各个图标的位置
		 */
	 private void computeCoordinates() {
		 for (int i = 0; i < PONIT_NUM; i++) {
			 Point point = points[i];

			 // Example: angle -90 with radius 270 gives x equal to mPointX and y 270 pixels above
			 // mPointY.
			 point.x = mPointX+ (float) (mRadius * Math.cos(point.angle * Math.PI / 180));
			 point.y =  mPointY+ (float) (mRadius * Math.sin(point.angle * Math.PI / 180));

			 // Halfway between centre and icon, so 135 pixels out in the example above; onDraw
			 // puts the small dot here.
			 point.x_c = mPointX + (point.x - mPointX)/2;// 小点中心
			 point.y_c = mPointY + (point.y - mPointY)/2;

		 }

	 }

	 /**
		 * 计算移位量
		 */
	 private int computeMigrationAngle(float x, float y) {
		 int returnDegree = 0;
		 float radius = (float) Math.sqrt(((x - mPointX) * (x - mPointX) + (y - mPointY)
					* (y - mPointY)));
		 // acos of the x offset over the distance yields 0 to 180 degrees; negating it for touches
		 // above the centre extends this to -180 to 180, so a touch straight above gives -90,
		 // matching initPoints.
		 int degree = (int) (Math.acos((x - mPointX) / radius) * 180 / Math.PI);
			
		 if (y < mPointY) {
				degree = 0 - degree;
			}
			// The first reading after a reset returns 0 so the ring does not jump; a true reading
			// of exactly 0 degrees is also treated as no reading.
			if (tempDegree != 0) {
				returnDegree = degree - tempDegree;
				
			}
			tempDegree = degree;
			return returnDegree;

	 }
	 /*
		 * 计算每个按钮是否被选中
		 */
		private void computeCurrentDistance(float x, float y) {
			// Each iteration tests the icon first and stops on a hit, so an icon wins where it
			// overlaps the centre zone; on a miss chooseBtn is overwritten every time, and after a
			// full miss it depends only on the distance to the centre.
			for (Point point : points) {

				float distance = (float) Math.sqrt(((x - point.x)
						* (x - point.x) + (y - point.y) * (y - point.y)));
				float distance1 = (float) Math.sqrt(((x - mPointX)
						* (x - mPointX) + (y - mPointY) * (y - mPointY)));
				
				if (distance < touchRange) {
					
					chooseBtn = point.flag; // 选中按钮

					break;
				}
					else {

						// The centre zone has a radius of 1.6 times touchRange, 172.8 pixels on a
						// 1080-wide screen, wider than the 108-pixel half width of the back image.
						if (distance1 < touchRange * 1.6) {
							chooseBtn = 1000;
						} else {
							chooseBtn = 999;
						}
					}
				
				
				
			}
		}

		/*
		 * 计算触控点的位置
		 */
		private void computeTouchDistance(float x, float y) {
			// Same rule as computeCurrentDistance but writes touchBtn, so for the same point the
			// highlight and the release target agree.
			for (Point point : points) {

				float distance = (float) Math.sqrt(((x - point.x)
						* (x - point.x) + (y - point.y) * (y - point.y)));
				float distance1 = (float) Math.sqrt(((x - mPointX)
						* (x - mPointX) + (y - mPointY) * (y - mPointY)));
				
				
									
					if (distance < touchRange) {
						
						touchBtn = point.flag; // 选中按钮

						break;
					} else {
						if (distance1 < touchRange * 1.6) {
							touchBtn = 1000;
						} else {
							touchBtn = 999;
						}
					}
								
				
				
			}
		}

	 /**
		 * 清除缓存
		 */

	 private void clean(){
		 	// Deletes every file in the image download folder and its small subfolder whose name
		 	// is not listed in the ar table.
		 	String path = Variable.imagedownloadPath;
		 	
		 File dir = new File(path);
		 File[] file_big = dir.listFiles();  
		 File[] file_small = new File(path+"small/").listFiles(); 
		
		 // listFiles returns null for a missing or unreadable folder; each null listing counts as
		 // zero entries below.
		 if (file_big != null || file_small != null) {
			 int big_len = file_big == null ? 0 : file_big.length;
			 int small_len = file_small == null ? 0 : file_small.length;
		 
			 // Merged array: entries of the main folder first, then those of the small subfolder.
			 File[] file = new File[big_len + small_len];
			 for(int i = 0; i < file.length; i ++){
				 if (i < big_len) {
					if (file_big !=null) {
						file[i] = file_big[i];
					}
					
				}else {
					if (file_small !=null && i - big_len < small_len) {
						file[i] = file_small[i-big_len];
					}
				}
			}
			 
		 	
			 //查询数据库
		String sql = "select * from ar";
		List<ARBean> ARBeans = new ArrayList<ARBean>();
		DBSearch dbSearch = new DBSearch(context);
		ARBeans = dbSearch.getTreasureARBeans(sql);	
		System.out.println("APP管理   ARBeans:" + ARBeans.toString());
		 // Four kept names per table row, each tag image id followed by ".png".
		 List<String> imageFileName = new ArrayList<String>();
		 for (int i = 0; i < ARBeans.size(); i++) {
			String tagimageid1 =ARBeans.get(i).getTagimageid1()+".png";
			String tagimageid2 =ARBeans.get(i).getTagimageid2()+".png";
			String tagimageid3 =ARBeans.get(i).getTagimageid3()+".png";
			String tagimageid4 =ARBeans.get(i).getTagimageid4()+".png";
			imageFileName.add(tagimageid1);
			imageFileName.add(tagimageid2);
			imageFileName.add(tagimageid3);
			imageFileName.add(tagimageid4);
			
		 }
		  
		  for(int i = 0; i < file.length; i ++){
			  Boolean isDelete = true;
		  String fileName = file[i].getAbsolutePath();
		  String nameString = file[i].getName();
		 // A file survives only if its exact name appears in the list.
		 for (int jj = 0; jj < imageFileName.size(); jj++) {
			 if (nameString.equals(imageFileName.get(jj))) {
				 isDelete = false;
				 break;
			}	 
		}
		 if (isDelete) {
			file[i].delete();
		}
		  }
		 // The same message is shown whether or not anything was listed.
		 Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
		 } else {
			 Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
		}
			 
	 }
		/*
		 * 进入相应的页面
		 */
		private void switchScreen(MotionEvent event) {
		 // The target comes from the release point, not the press point, so lifting the finger
		 // outside every icon and the centre zone gives 999 and calls clickMenuButton.
		 computeCurrentDistance(event.getX(), event.getY());
		 System.out.println("选中的ID："+chooseBtn);
			switch (chooseBtn) {
			case 0:
				System.out.println("个人中心");
				// Opens the user centre when logged in, otherwise the login screen.
				if (MConfig.hasUserLogin) {
					ActivityStartManager.startActivity(UserCenterActivity.class);
				} else {
					ActivityStartManager.startActivity(UserLoginActivity.class);
				}
				
				break;
			case 1:
				System.out.println("紧急服务");
				ActivityStartManager.startActivity(ToYouServeActivity.class);
				break;

			case 2:
				System.out.println("开发商信息");
				ActivityStartManager.startActivity(AboutUsActivity.class);
				break;
				
			case 3:
				System.out.println("清除缓存");
				clean();
				break;
			case 4:
				System.out.println("下载数据包");
				ActivityStartManager.startActivity(DownLoadImagesActivity.class);
				break;
			case 999:
				viewctrl.clickMenuButton();
				break;
			case 1000:
				viewctrl.showMain();
				break;
				

			default:
				break;
			}

		}

		
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// getAction is not masked, so secondary-pointer actions match no case and are ignored.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				computeTouchDistance(event.getX(), event.getY());
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				computeTouchDistance(event.getX(), event.getY());
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The highlight is cleared before dispatching, and tempDegree is reset afterwards
				// so the next drag starts without a previous angle.
				touchBtn = 999;
				switchScreen(event); // 点击哪里返回哪个页面
				tempDegree = 0;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				touchBtn = 999;
				invalidate();
				break;
			}
			
			// Returning true marks every event as handled, so this view keeps receiving the rest
			// of the gesture.
			return true;
		}
@Override
public boolean onTouch(View v, MotionEvent event) {
			
			return false;
		}
	@Override
	public void onDraw(Canvas canvas) {
		// Both paints are transparent, so the big circle and the dots are invisible; only the
		// bitmaps show.
		canvas.drawCircle(mPointX, mPointY, mRadius, paintCircle);//大圆
		canvas.drawPoint(mPointX, mPointY, mPaint);
		for (int i = 0; i < PONIT_NUM; i++) {
		
			canvas.drawPoint(points[i].x_c, points[i].y_c, mPaint); //小圆
			
			try {
				
				// touchBtn values 999 and 1000 never equal an index, so then every icon is drawn
				// in its normal form.
				if (i == touchBtn) {
					drawInCenter(canvas, touchBitmaplist.get(i), points[i].x,
							points[i].y,points[i].flag);
				} else {
					drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,
							points[i].flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The back image is rebuilt at icon size on every draw, using the pressed drawable when
		// touchBtn is 1000, and drawn centred on the ring centre.
		Bitmap bp_back = Bitmap.createBitmap(icon_w, icon_h,
				Bitmap.Config.ARGB_8888);
		if (bp_back != null) {
			Canvas canv = new Canvas(bp_back);
			Drawable d ;
			if (1000 == touchBtn) {
				 d = getResources().getDrawable(R.drawable.home_back_1);
			} else {
				 d = getResources().getDrawable(R.drawable.home_back);
			}
			d.setBounds(0, 0, bp_back.getWidth(), bp_back.getHeight());
			d.draw(canv);
			canvas.drawBitmap(bp_back, mPointX-bp_back.getWidth()/2, mPointY-bp_back.getHeight()/2, null);
		}
	}

	
		 // 画位置图标
	void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y,int flag) {
		canvas.drawPoint(x, y, mPaint);
		// Offsets by half the bitmap size so that (x, y) becomes the bitmap centre.
		canvas.drawBitmap(bitmap, x-bitmap.getWidth()/2, y-bitmap.getHeight()/2, null);
	}

	 
	

}
