/*
 * Keeps the map layout's transform in its own matrix and pushes it back to the layout with
 * setMatrix after each event. DOWN copies the layout's matrix into matrix and savedMatrix, and
 * each MOVE resets to savedMatrix and applies the whole offset or finger-distance ratio since the
 * gesture began, so steps never add up. UP maps the touch point back through the matrix into place
 * units, passes it to MapOverlayTool.setClick unless the finger moved or pinched, and updates the
 * back view's centre point. Pinch steps and the end of a pinch rebuild the overlay icons through
 * MapOverlayTool.addButtons.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.HotspotBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.map.data.PlaceBeanMapdata;

import java.util.List;

/**
 * 定位多点触摸监听
 *
 * Turns one-finger drags and two-finger pinches into the layout's matrix, and treats an UP
 * with no drag or zoom as a tap on the map.
 */
@SuppressLint("NewApi")
public class MyTouchListenerWithOverlay implements View.OnTouchListener {

    private final String TAG = "MyMulitPointTouchListener";
    
    /**  历史矩阵*/
    Matrix matrix = new Matrix();
    /** 保存的矩阵 */
    Matrix savedMatrix = new Matrix();
    /** 定位覆盖层的矩阵 */
    Matrix locationOverlayMatirx;

    /**
     * Gesture modes: DOWN sets DRAG, a second finger more than 10 px away sets ZOOM, and
     * POINTER_UP sets NONE, after which the remaining finger moves nothing until the next DOWN.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /** - 滑动模式*/
    int mode = NONE;
    
    /**
     * Last tap in place units (map pixels at scale 1, times 8); static, so shared by every
     * instance and replaced on each UP.
     */
    public static PointF clickPoint;
    /*** 相对于Map左上角的点击点 */
    PointF releativePoint = new PointF();
    // 触摸起点和两指中点
    PointF start = new PointF();
    /**
     * Pivot of the pinch, fixed when the second finger lands and reused by controlSize for every
     * MOVE of that pinch.
     */
    PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; each MOVE's scale is newDist / oldDist against it.
     */
    float oldDist = 1f;
    // 缩放比例
    public static float totalScale = 1f;
    
    /**
     * 最大倍数
     **/
    public static float MaxScale = 9f;
    /**
     * 最小倍数
     **/
    public static float MinScale = 0.7f;

    private float left;

    private float top;

    private float right;

    private float bottom;
    /** 拖动的偏移量*/
    float deltaX;
    float deltaY;
    /*** 当前页面对象*/
    Context context;
    static int times = 0;

    float[] matrixValues = new float[9];
    Rect rect = new Rect();

    List<Button> buttons;

    ExhibitorBean exhibitorsBean;

    ScrollView mapScrollView;

    LayoutInflater inflater;

    public MyFrameLayout layout;

    public MyMapbackView image;

    boolean pointerUP = false;

    TranslateTool translateTool;

    /**
     * Cleared on DOWN and set by a move of more than 5 px or by any zoom step; while it is set, UP
     * does not treat the touch as a tap.
     */
    boolean isDragOrZoom = false;

    /*** 定位图标 */
    RelativeLayout locationOverLay;

    /** 数据库查询固定语句,默认查询定位点 */
    String sql = "SELECT * FROM place where x is not null and y is not null and mapid=" + Variable.currentMapID;
    List<PlaceBeanMapdata> beans;

    List<PlaceBeanMapdata> list_step;

    String pathFrom, pathTo;

    List<HotspotBean> hotspotbeans;

    /**
     * Stores references only; the bean lists and the hotspot list stay shared with the caller and
     * are read again by addButtons and setClick on later gestures.
     */
    public MyTouchListenerWithOverlay(TranslateTool translateTool, LayoutInflater inflater, MyFrameLayout layout, Context context, MyMapbackView image
            , RelativeLayout locationOverlay , Boolean isother, List<PlaceBeanMapdata> beans, List<PlaceBeanMapdata> step, String pathFrom, String pathTo, List<HotspotBean> hotspotbeans) {

        this.translateTool = translateTool;
        this.inflater = inflater;
        this.context = context;
        this.layout = layout;
        this.image = image;
        this.locationOverLay = locationOverlay;
        this.beans = beans;
        this.list_step = step;
        this.pathFrom = pathFrom;
        this.pathTo = pathTo;

        this.hotspotbeans = hotspotbeans;
    }

    /** 
     * 获取MatrixValues
     */
    private void getMatrixValues() {
        matrix.getValues(matrixValues);
    }

    public float getMinScale() {
        return MinScale;
    }

    /**
     * MinScale is static, so this changes the lower bound for every instance.
     */
    public void setMinScale(float minScale) {
        MinScale = minScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cleared on every event and set again only on UP, so the layout sees it true only until
        // the next event.
        layout.pointerUP = false;
        layout.invalidate();
        if (locationOverLay != null) {
            locationOverLay.invalidate();
        }
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://按下
                isDragOrZoom = false;
                // Starting from the layout's current matrix keeps the map where it is; savedMatrix
                // is the baseline each MOVE of this gesture restarts from.
                matrix.set(layout.getMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                getMatrixValues();
                image.getDrawingRect(rect);
                left = matrixValues[Matrix.MTRANS_X];
                top = matrixValues[Matrix.MTRANS_Y];
                right = left + rect.width() * matrixValues[Matrix.MSCALE_X];
                bottom = top + rect.height() * matrixValues[Matrix.MSCALE_Y];
                // 单点触控，
                mode = DRAG;
                pointerUP = false;
                break;
            case MotionEvent.ACTION_UP://停止拖
                Log.i("MyMulitPointTouchListener", "action UP");
                float[] values = new float[9];
                matrix.getValues(values);
                pointerUP = true;
                layout.pointerUP = true;
                // 利用矩阵求得相对图位置,如值等于1,则图片的缩放比例没有改变。
                float x = (event.getX() - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
                float y = (event.getY() - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];

                // Times 8 turns map pixels into place units, the inverse of the / 8 in
                // MapOverlayTool.addButtons; the example gives 1600.
                clickPoint = new PointF(x * 8, y * 8);
                image.setClickPoint(clickPoint);
                releativePoint.x = values[Matrix.MTRANS_X] / values[Matrix.MSCALE_X];
                releativePoint.y = values[Matrix.MTRANS_Y] / values[Matrix.MSCALE_Y];

                Log.i("MyMulitPointTouchListener", "ClickX:" + clickPoint.x + " clickY:" + clickPoint.y);
                // STEP_2 处理点击
                if (!isDragOrZoom)
                    setClick(clickPoint);
                // STEP_3 改变中心点
                x = (image.canvasWidth / 2 - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
                y = (image.canvasHeight / 2 - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
                PointF centerPoint = new PointF(x, y);
                image.setCenterPoint(centerPoint);

                // 重新绘制画布
                image.invalidate();
                image.addMapSlices();
                layout.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://当加入两个点，进入缩放模式
                oldDist = spacing(event);
                // A second finger within 10 px is ignored, so a near-zero oldDist never becomes
                // the divisor of the pinch ratio, and mode stays DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://当有两个点离开屏幕变成1个点时
                Log.w("FLAG", "ACTION_POINTER_UP");
                mode = NONE;
                pointerUP = true;
                image.addMapSlices();
                layout.invalidate();
                // Rebuilds the icons once the pinch ends, from the scale the layout holds at that
                // moment.
                MapOverlayTool.addButtons(null, translateTool, inflater, context, layout, locationOverLay, beans, list_step, pathFrom, pathTo);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.w("FLAG", "ACTION_MOVE");
                if (mode == DRAG) {
                    // Resetting to savedMatrix and translating by the full offset from start makes
                    // each MOVE absolute rather than incremental.
                    matrix.set(savedMatrix);

                    deltaX = event.getX() - start.x;
                    deltaY = event.getY() - start.y;

                    // A move of more than 5 px either way marks the gesture as a drag, so ACTION_UP
                    // skips tap handling.
                    if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5)
                        isDragOrZoom = true;
                    matrix.postTranslate(deltaX, deltaY);
                    StaticInfo.Mode = "move";
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Same 10 px guard as on POINTER_DOWN; a closer pair leaves the matrix
                    // unchanged for this event.
                    if (newDist > (10f)) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        StaticInfo.Mode = "scale";
                        controlSize(scale);
                        // The layout is given the pinch pivot as its centre point.
                        layout.centerPiont = mid;
                        isDragOrZoom = true;
                        // Icons are repositioned on every zoom step so they follow the new scale.
                        MapOverlayTool.addButtons(null, translateTool, inflater, context, layout, locationOverLay, beans, list_step, pathFrom, pathTo);
                    }
                }
                image.invalidate();
                layout.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                pointerUP = true;
                Log.w("MyMulitPointTouchListener", "pointer two up");
                break;
            default:
                Log.d("MyMulitPointTouchListener", "default");
                break;
        }
        layout.setMatrix(matrix);
        layout.invalidate();
        return true;
    }

    /**
     * 两个触摸点之间的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1; it is only called on POINTER_DOWN and on
        // ZOOM moves, when two or more pointers are down.
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 设置图片的缩放比例
     *
     * @param scale
     */
    private void controlSize(float scale) {

        float[] values = new float[9];
        layout.matrix.getValues(values);
        // The bound is checked against the layout's current scale, not against savedMatrix.
        totalScale = values[Matrix.MSCALE_X];
        Log.i(TAG, "totalScale:" + totalScale);
        float resultScale = scale;
        // 限制在最小和最大倍数之间
        if (totalScale * scale > MaxScale && scale > 1) {
            resultScale = MaxScale / totalScale;
            Log.i(TAG, "scale:" + scale);
        } else if (totalScale * scale < MinScale && scale < 1) {
            resultScale = MinScale / totalScale;
        }
        // Scaling around the pinch mid point keeps the point between the fingers in place.
        matrix.postScale(resultScale, resultScale, mid.x, mid.y);
    }

    private void setClick(PointF clickPoint) {
        // Places are tested before hotspots, and only the first hit acts.
        MapOverlayTool.setClick(context, clickPoint, beans, hotspotbeans);
    }

}
