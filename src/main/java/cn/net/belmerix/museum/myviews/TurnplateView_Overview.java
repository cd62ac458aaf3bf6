/*
 * Draws a four-icon menu ring around a centre back button and turns a touch into a choice. The
 * constructor sizes icons from the screen width, draws each drawable into a square bitmap, then
 * places the icons on a circle round the screen centre. Down and move events set touchBtn, which
 * onDraw uses to pick the pressed bitmap; the release sets chooseBtn and switchScreen acts on it.
 * Both use the same codes: 0 to 3 for an icon, 1000 for the centre and 999 for outside.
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

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.main.AboutActivity;
import cn.net.belmerix.museum.main.MustKnowActivity;
import cn.net.belmerix.museum.main.NewActivity;
import cn.net.belmerix.museum.main.RimMuseumActivity;
import cn.net.belmerix.museum.neimenggu.R;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Museum overview ring ("博物馆概括"): four icons around a centre back button. A release picks an
 * icon, the centre or the outside, and the icon under the finger is drawn in its pressed form.
 */
public class TurnplateView_Overview extends View {

	/**
	 * Size of icons and points; every loop runs to this count.
	 */
	private static final int PONIT_NUM = 4;

	/**
	 * Both paints are set transparent in the constructor, so the ring and marker points drawn with
	 * them leave no visible mark.
	 */
	private Paint mPaint = new Paint();
	private Paint paintCircle = new Paint();
	private Bitmap[] icons = new Bitmap[PONIT_NUM];
	List<Bitmap> touchBitmaplist;

	private Point[] points;

	private int mPointX = 0;
	private int mPointY = 0;
	private int mDegreeDelta;
	private int mRadius = 0;
	/**
	 * Both start at 999, the code for no target.
	 */
	private int chooseBtn = 999;
	private int touchBtn = 999;

	private Context context;
	
	int icon_w,icon_h;
	int touchRange;
	
	/**
	 * Receives releases outside the targets and on the centre.
	 */
	TurnplateViewCtrl viewctrl;

	public TurnplateView_Overview(Context context, TurnplateViewCtrl turnplateViewCtrl) {
		super(context);
		this.context = context;
		this.viewctrl = turnplateViewCtrl;
		/***************** 画笔 **********************/
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(2.0f);

		paintCircle.setAntiAlias(true);
		paintCircle.setColor(Color.TRANSPARENT);

		// Icons are a fifth of the screen width, and a touch within half that counts as a hit. For
		// example, width 1080 gives 216px icons and a 108px hit radius.
		icon_w=Variable.ScreenWidth/5;
		icon_h=Variable.ScreenWidth/5;
		touchRange=icon_w/2;
		
		// Must follow the icon size lines above and come before initPoints, which copies bitmaps
		// from icons.
		loadIcons();

		// The centre comes from the screen size, not from the view's measured size.
		mPointX = Variable.ScreenWidth/2;
		mPointY = Variable.ScreenHeight/2;
		// The ring radius is a quarter of the width, so icons sit 270px from the centre on a
		// 1080px screen.
		mRadius = Variable.ScreenWidth/4;
		
		initPoints(); // 初始化坐标点信息
		computeCoordinates(); // 计算菜单项坐标
	}

	/**
	 * Draws the drawable stretched to the square icon size and stores it at icons[key].
	 */
	public void loadBitmaps(int key, Drawable d) {

		Bitmap bitmap = Bitmap.createBitmap(icon_w, icon_h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		d.draw(canvas);
		icons[key] = bitmap;
	}
	
	public void loadTouchBitmaps(Drawable d){
		Bitmap bitmap = Bitmap.createBitmap(icon_w, icon_h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		d.draw(canvas);
		// Appended in call order, which must match the order of icons.
		touchBitmaplist.add(bitmap);
	}

	public void loadIcons() {
		Resources r = getResources();
		loadBitmaps(0, r.getDrawable(R.drawable.overview_jieshao)); // 博物馆介绍
		loadBitmaps(1, r.getDrawable(R.drawable.overview_know)); // 观众须知
		loadBitmaps(2, r.getDrawable(R.drawable.overview_new)); // 新闻
		loadBitmaps(3, r.getDrawable(R.drawable.overview_aroundinfo)); // 周边信息
		// Created here, so loadTouchBitmaps can only run after this line.
		touchBitmaplist=new ArrayList<Bitmap>();
		loadTouchBitmaps(r.getDrawable(R.drawable.overview_jieshao_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.overview_know_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.overview_new_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.overview_aroundinfo_1));
	}

	/**
	 * 初始化转盘初始点坐标
	 */
	private void initPoints() {
		points = new Point[PONIT_NUM];
		// Icons start at -90 degrees, straight up since y grows downward, and are spaced 90
		// degrees apart: -90, 0, 90, 180.
		int degree = -90;
		mDegreeDelta = 360 / PONIT_NUM; // 间隔角度
		for (int i = 0; i < PONIT_NUM; i++) {
			Point point = new Point();
			point.angle = degree;
			degree += mDegreeDelta;
			point.bitmap = icons[i];
			point.flag = i;
			points[i] = point;
		}
	}

	private void computeCoordinates() {
		final double PI = Math.PI;
		for (int i = 0; i < PONIT_NUM; i++) {
			final Point point = points[i];
			// On a 1080 by 1920 screen the centre is (540, 960) and the radius 270, so the icons
			// land at (540, 690), (810, 960), (540, 1230) and (270, 960).
			point.x = mPointX + (float) (mRadius * Math.cos(point.angle * PI / 180));
			point.y = mPointY + (float) (mRadius * Math.sin(point.angle * PI / 180));
			 // x_c and y_c mark the midpoint between the centre and the icon.
			 point.x_c = mPointX + (point.x - mPointX)/2;
			 point.y_c = mPointY + (point.y - mPointY)/2;
		}
	}

	private void computeCurrentDistance(float curX, float curY) {
		// Each point overwrites chooseBtn until an icon is hit. Without a hit, the result is 1000
		// if the touch is within 1.6 × touchRange of the centre, else 999.
		for (Point p : points) {
			// Example on that screen: a touch at (540, 800) is 110px from the top icon, just
			// outside 108, and 160px from the centre, inside 172.8, so it gives 1000.
			float _dispoint = (float) Math.sqrt((curX - p.x) * (curX - p.x) + (curY - p.y) * (curY - p.y));
			float _dis1 = (float) Math.sqrt((curX - mPointX) * (curX - mPointX) + (curY - mPointY) * (curY - mPointY));
			if (_dispoint < touchRange) {
				chooseBtn = p.flag;
				break;
			}
			else if(_dis1 < touchRange*1.6){
				chooseBtn=1000;
				
			}
			else {
				chooseBtn = 999;
				
			}
		}
	}
	
	/**
	 * Same rule as computeCurrentDistance, but into touchBtn, which only chooses the pressed
	 * bitmaps in onDraw.
	 */
	private void computeTouchDistance(float curX, float curY) {
		for (Point p : points) {
			float _dispoint = (float) Math.sqrt((curX - p.x) * (curX - p.x) + (curY - p.y) * (curY - p.y));
			float _dis1 = (float) Math.sqrt((curX - mPointX) * (curX - mPointX) + (curY - mPointY) * (curY - mPointY));
			if (_dispoint < touchRange) {
				touchBtn = p.flag;
				break;
			}			
			else if(_dis1 < touchRange*1.6){
				touchBtn=1000;
			}
			else {
				touchBtn = 999;
			}
		}
	}

	private void switchScreen(MotionEvent event) {
		computeCurrentDistance(event.getX(), event.getY());
		System.out.println("选中的ID：" + chooseBtn);
		// 999 means outside every target and closes the menu. 1000 means the centre and returns to
		// the main page.
		switch(chooseBtn){		
		case 0:
			System.out.println("子菜单：博物馆介绍");
			ActivityStartManager.startActivity(AboutActivity.class);
			break;
		case 1:
			System.out.println("子菜单：观众须知");
			ActivityStartManager.startActivity(MustKnowActivity.class);
			break;
		case 2:
			System.out.println("子菜单：新闻");
			ActivityStartManager.startActivity(NewActivity.class);
			break;
		case 3:
			System.out.println("子菜单：周边信息");
			ActivityStartManager.startActivity(RimMuseumActivity.class);
			break;
		case 999:
			viewctrl.clickMenuButton();
			break;
		case 1000:
			viewctrl.showMain();
			break;
		}
		return;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so secondary-pointer actions match no case and are
		// ignored.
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
			// The pressed highlight is cleared before the release is acted on.
			touchBtn=999;
			// switchScreen works out the target from the release point alone, so where the press
			// started does not matter.
			switchScreen(event);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			touchBtn=999;
			invalidate();
			break;
		}
		// Returning true without calling super consumes every event here; onTouchEvent and click
		// listeners of this view never see them.
		return true;
	}

	/**
	 * 绘制转盘
	 */
	public void onDraw(Canvas canvas) {
		// 绘制转盘圆
		canvas.drawCircle(mPointX, mPointY, mRadius, paintCircle);
		// 绘制中心点
		canvas.drawPoint(mPointX, mPointY, mPaint);
		for (int i = 0; i < PONIT_NUM; i++) {
			canvas.drawPoint(points[i].x_c, points[i].y_c, mPaint);
			// touchBitmaplist holds the pressed icons in the same order as icons.
			if(i==touchBtn){
				// Reached only when touchBtn is an icon index; 999 and 1000 leave every icon
				// plain.
				drawInCenter(canvas, touchBitmaplist.get(i), points[i].x,points[i].y,points[i].flag);				
			}
			else{
				drawInCenter(canvas, points[i].bitmap, points[i].x,points[i].y,points[i].flag);				
			}
		}

		// 中心按钮
		Bitmap bitmap_back = Bitmap.createBitmap(icon_w, icon_h, Bitmap.Config.ARGB_8888);
		// The centre button bitmap is rebuilt on each draw, in its pressed form while touchBtn is
		// 1000.
		if (bitmap_back != null) {
			Canvas canvas_more = new Canvas(bitmap_back);
			Drawable d;
			if(1000 == touchBtn){
				d = getResources().getDrawable(R.drawable.home_back_1);				
			}
			else{
				d = getResources().getDrawable(R.drawable.home_back);				
			}
			d.setBounds(0, 0, bitmap_back.getWidth(), bitmap_back.getHeight());
			d.draw(canvas_more);
			canvas.drawBitmap(bitmap_back, mPointX- bitmap_back.getWidth()/2, mPointY- bitmap_back.getHeight()/2, null);
		}
	}

	/**
	 * 居中绘制bitmap
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param x
	 * @param y
	 */
	void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y,int flag) {
		canvas.drawPoint(x, y, mPaint);
		// Subtracting half the size puts the bitmap's centre on (x, y).
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
	}

	/**
	 * 转盘坐标点封装类
	 * 
	 * 
	 */
	class Point {
		/** 角度 */
		int angle;
		/** 坐标点 */
		float x;
		float y;
		/** 坐标点 */
		float x_c;
		float y_c;
		/** 图片 */
		Bitmap bitmap;
		/** 序号 */
		int flag;
	}

}
