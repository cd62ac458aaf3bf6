/*
 * Draws a ring of six icons spaced 60 degrees apart around the screen centre, plus a centre "more"
 * icon, and turns a finger release into a menu action. The constructor renders the normal and
 * pressed drawables into square bitmaps, gives each slot a starting angle, then turns the angles
 * into screen positions. Down and move events mark the icon under the finger so onDraw swaps in
 * its pressed bitmap. On release, the hit test runs again at the release point and switchScreen
 * either starts an activity or calls back into the TurnplateViewCtrl. Hit codes are shared: 0 to 5
 * for ring slots, 1000 for the centre, 999 for none.
 */
package cn.net.belmerix.museum.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.main.GalleryListActivity;
import cn.net.belmerix.museum.main.GuancangJinSuiActivity;
import cn.net.belmerix.museum.main.PathActivity;
import cn.net.belmerix.museum.main.StudyActivity;
import cn.net.belmerix.museum.neimenggu.R;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆盘菜单
 *
 */
public class TurnplateView_Main extends View implements OnTouchListener
{
	private static final int PONIT_NUM = 6;
	private OnTurnplateListener onTurnplateListener;
	private Paint mPaint = new Paint(); /* 画外层的小点 */
 
	private Paint paintCircle = new Paint(); /* 画外层的圆 */

	private Point[] points;// 位置坐标
	private Bitmap[] icons = new Bitmap[PONIT_NUM];// 按钮图标，背景图标
	List<Bitmap> touchBitmaplist; // 菜单，触摸时的背景图标
	private int mPointX = 0;// 小点的中心位置坐标，即圆周的中心位置坐标
	private int mPointY = 0;
	private int mRadius = 0;// 小点的中心位置，即圆周的半径
	/**
	 * Pointer angle in degrees from the previous computeMigrationAngle call; 0 means no reference
	 * angle is held yet.
	 */
	private int tempDegree = 0;
	private int chooseBtn = 999;
	/**
	 * touchBtn drives the pressed highlight while the finger is down; chooseBtn holds the result
	 * used on release.
	 */
	private int touchBtn = 999;// 初始化为无效按钮
	private Matrix mMatrix = new Matrix();
	/**
	 * Icons are square, a fifth of the screen width; touchRange is half of that, e.g. 1080 wide
	 * gives 216 and 108.
	 */
	int icon_w, icon_h,touchRange;
	private int mDegreeDelta;
	Context context;
	TurnplateViewCtrl viewctrl;

	// 设置监听器
    public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {  
        this.onTurnplateListener = onTurnplateListener;  
   }  


	public TurnplateView_Main(Context context,TurnplateViewCtrl viewctrl)
	{
		super(context);
		this.context = context;
		this.viewctrl = viewctrl;

		// Both paints are transparent, so the circle and the dots leave no visible mark and only
		// the bitmaps show.
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(2);
		paintCircle.setAntiAlias(true);/* 防锯齿 */
		paintCircle.setColor(Color.TRANSPARENT);

		//读取屏幕分辨率，设定按钮响应范围
		icon_w = Variable.ScreenWidth/5;
		icon_h = Variable.ScreenWidth/5;
		touchRange = icon_w/2;


		/* 加载图标 */
		loadIcons();
		/* 计算小点的六个坐标 */
		mPointX = Variable.ScreenWidth / 2;
		mPointY = Variable.ScreenHeight/2;
		// For a 1080x1920 screen this gives centre (540, 960) and radius 270.
		mRadius = Variable.ScreenWidth / 4;
		// loadIcons must run first because initPoints copies icons[i] into each point, and
		// computeCoordinates needs the angles that initPoints sets.
		initPoints();
		computeCoordinates();
	}

	/** 采用Drawable的资源生成图标 */
	public void loadBitmaps(int id,Drawable drawable)
	{
		// The drawable is scaled to fill icon_w by icon_h. Bitmap.createBitmap rejects a zero
		// size, so Variable.ScreenWidth must be at least 5 before construction.
		Bitmap bitmap = Bitmap.createBitmap(icon_w, icon_h,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		icons[id] = bitmap;				
	}
	
	public void loadTouchBitmaps(Drawable drawable)
	{
		Bitmap bitmap = Bitmap.createBitmap(icon_w, icon_h,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		// Bitmaps are appended in call order, and onDraw fetches them by slot index, so the order
		// must match the icons array.
		touchBitmaplist.add(bitmap);				
	}

	/** 加载图标资源 */
	public void loadIcons()
	{
		Resources r = this.getResources();
		/* 未触摸时的图标 */
		loadBitmaps(0,r.getDrawable(R.drawable.home_stair_line));
		loadBitmaps(1,r.getDrawable(R.drawable.home_stair_interaction));
		loadBitmaps(2,r.getDrawable(R.drawable.home_stair_museum));
		loadBitmaps(3,r.getDrawable(R.drawable.home_stair_learning));
		loadBitmaps(4,r.getDrawable(R.drawable.home_stair_boutique));
		loadBitmaps(5,r.getDrawable(R.drawable.home_stair_omnirange));
		
		/* 触摸时的图标,触摸后显示的图标 */
		touchBitmaplist = new ArrayList<Bitmap>();				
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_line_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_interaction_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_museum_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_learning_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_boutique_1));
		loadTouchBitmaps(r.getDrawable(R.drawable.home_stair_omnirange_1));		

	}

	/** 初始化各个点位信息 */
	private void initPoints()
	{
		points = new Point[PONIT_NUM];
		mDegreeDelta = 60;
		// Start angles are -30, 30, 90, 150, 210 and 270. With screen y pointing down, 90 is
		// straight below the centre.
		int tempAngle = -30;
		for (int i = 0; i < PONIT_NUM; i++)
		{
			Point p = new Point();
			p.angle = tempAngle;
			tempAngle += mDegreeDelta;
			p.bitmap = icons[i];
			p.flag = i;
			points[i] = p;
		}
	}

	/** 计算旋转后对应点位的位置信息 */
	private void resetPointAngle(float x, float y)
	{
		int deltaAngle = computeMigrationAngle(x, y);// 计算位移的角度
		for (int i = 0; i < PONIT_NUM; i++)
		{
			points[i].angle += deltaAngle;
			// Keeps angles in 0..360 as long as one step moves less than a full turn; exactly 360
			// is left as is.
			if (points[i].angle > 360)
			{
				points[i].angle -= 360;
			} else if (points[i].angle < 0)
			{
				points[i].angle += 360;
			}
		}
	}

	@SuppressWarnings("unused")
	private void computeCoordinates()
	{

		for (int i = 0; i < PONIT_NUM; i++)
		{
			Point p = points[i];
			// Example: angle -30 with centre (540, 960) and radius 270 gives about (773.8, 825).
			p.x = mPointX + (float) (mRadius * Math.cos(p.angle * Math.PI / 180));
			p.y = mPointY + (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			// Halfway point between the centre and the icon, where a transparent dot is drawn.
			p.x_c = ((p.x-mPointX) / 2) + mPointX;
			p.y_c = ((p.y-mPointY) / 2) + mPointY;
		}

	}

	/** 计算每次位移的角度 */
	@SuppressWarnings("unused")
	private int computeMigrationAngle(float x, float y)
	{
		float ty = (float) Math.sqrt((x - mPointX)
				* (x - mPointX) + (y - mPointY) * (y - mPointY));

		// acos gives 0..180; negating it for touches above the centre yields a signed angle in
		// -180..180.
		int tempDegree = (int) (Math.acos((x - mPointX) / ty) * 180 / Math.PI);
		if (y < mPointY)
		{
			tempDegree = -tempDegree;
		}
		// With no stored reference angle, the current angle is stored, so the first call returns a
		// delta of 0.
		if (this.tempDegree == 0)
		{
			this.tempDegree = tempDegree;
		}

		int re = tempDegree - this.tempDegree;
		this.tempDegree = tempDegree;

		return re;
	}

	@SuppressWarnings("unused")
	private void computeCurrentDistance(float x, float y)
	{
		for (Point p : points)
		{
			float distance = (float) Math.sqrt((x - p.x)
					* (x - p.x) + (y - p.y) * (y - p.y));
			float distance2 = (float) Math.sqrt((x - mPointX)
					* (x - mPointX) + (y - mPointY) * (y - mPointY));
			
			// The first icon within touchRange wins and stops the loop. Otherwise distance2 does
			// not depend on p, so the last pass decides between the centre, within 1.6 times
			// touchRange (172.8 for touchRange 108), and none.
			if (distance < touchRange)//在图标响应半径范围内
			{
				chooseBtn = p.flag;
				break;
			}
			else if (distance2 <(1.6*touchRange))//在中心按钮范围内
			{
				chooseBtn = 1000;
			}
			else
			{
				chooseBtn = 999;//无效按钮
			}
		}
		System.out.println("chooseBtn"+chooseBtn);
	}
	
	/** 触摸时确定按下的按钮 */
	private void computeTouchDistance(float x, float y)
	{
		for (Point p : points)
		{
			float distance = (float) Math.sqrt((x - p.x)
					* (x - p.x) + (y - p.y) * (y - p.y));
			float distance2 = (float) Math.sqrt((x - mPointX)
					* (x - mPointX) + (y - mPointY) * (y - mPointY));
			
			if (distance < touchRange)//在图标响应半径范围内
			{
				touchBtn = p.flag;
				break;
			}
			else if (distance2 <(1.6*touchRange))//在中心按钮范围内
			{
				touchBtn = 1000;
			}
			else
			{
				touchBtn = 999;//无效按钮
			}
		}
	}
	

	/** 点中了菜单之后，开始点响应 */
	private void switchScreen(MotionEvent event)
	{
		// The result comes from where the finger is lifted, not where it went down.
		computeCurrentDistance(event.getX(), event.getY());
		switch(chooseBtn)
		{
		case 0: System.out.println("Home点击圆盘菜单:路线推荐");
				ActivityStartManager.startActivity(PathActivity.class);
				break;
		case 1: System.out.println("Home点击圆盘菜单:互动社区");
				viewctrl.showHudong();
				break;
		case 2:	System.out.println("Home点击圆盘菜单:博物馆概括");
				viewctrl.showOverview();				
				break;
		case 3:	System.out.println("Home点击圆盘菜单:电子学习单");
				ActivityStartManager.startActivity(StudyActivity.class);				
				break;		
		case 4:	System.out.println("Home点击圆盘菜单:馆藏精品");
				ActivityStartManager.startActivity(GuancangJinSuiActivity.class);					
				break;
		case 5:	System.out.println("Home点击圆盘菜单:导览系统");
				ActivityStartManager.startActivity(GalleryListActivity.class);
				break;	
		case 1000:	System.out.println("Home点击圆盘菜单:显示更多");	
				viewctrl.showMore();	
				break;	
		// A release away from every button still calls clickMenuButton on the controller.
		case 999:	
				viewctrl.clickMenuButton();
				break;	
		default:
				break;
		}

	}
	public boolean onTouch(View v, MotionEvent event)
	{

		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			computeTouchDistance(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			computeTouchDistance(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The highlight is cleared before the redraw so the normal icon shows again after
			// release.
			touchBtn = 999;
			switchScreen(event);
			// 手指放开，tempDegree置为0
			tempDegree = 0;
			invalidate();//更新画面			
			break;
		case MotionEvent.ACTION_CANCEL:
			touchBtn = 999;
			invalidate();
			break;
			
		}
		return true;//拦截操作
	}



	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		canvas.drawCircle(mPointX, mPointY, mRadius, paintCircle);
		canvas.drawPoint(mPointX, mPointY, mPaint);
		/*按钮位置分别为圆周六等分的位置*/
		for (int i = 0; i < PONIT_NUM; i++)
		{
			canvas.drawPoint(points[i].x_c, points[i].y_c, mPaint);
			// touchBtn holds a point flag, which equals its index i from initPoints, so it selects
			// the matching pressed bitmap.
			if (i==touchBtn)
			{
				drawInCenter(canvas, touchBitmaplist.get(i), points[i].x,
						points[i].y, points[i].flag);
			}
			else
			{
				drawInCenter(canvas, points[i].bitmap, points[i].x,
						points[i].y, points[i].flag);
			}
			
		}
		
		// The centre icon is rebuilt from its drawable on every draw, using the pressed variant
		// while touchBtn is 1000.
		Bitmap bitmap_more = Bitmap.createBitmap(icon_w, icon_h,
				Config.ARGB_8888);
		if (bitmap_more != null) {
			Canvas canvas1 = new Canvas(bitmap_more);
			Drawable n;
			if(1000==touchBtn)
			{
				n = getResources().getDrawable(R.drawable.home_more_1);
			}
			else
			{
				n = getResources().getDrawable(R.drawable.home_more);
			}
				
			n.setBounds(0, 0, bitmap_more.getWidth(),
					bitmap_more.getHeight());
			n.draw(canvas1);
			canvas.drawBitmap(bitmap_more, mPointX-(bitmap_more.getWidth()/2),  mPointY-(bitmap_more.getHeight()/2), null);	
			
		}
	}

	/** 居中画图标 */
	void drawInCenter(Canvas canvas, Bitmap src, float x, float y, int type)
	{
		canvas.drawPoint(x, y, mPaint);
		// Offsets by half the bitmap size so that (x, y) is the icon centre.
		canvas.drawBitmap(src, x - (src.getWidth() / 2),
				y - (src.getHeight() / 2), null);

	}

	class Point
	{
		/**
		 * x and y are the icon centre on the circle, x_c and y_c the midpoint toward the centre,
		 * and angle is in degrees.
		 */
		float x, y, x_c, y_c;
		int angle;
		Bitmap bitmap;
		int flag;
	}

	public interface OnTurnplateListener
	{
		void onPointTouch(int position);
	}

}
