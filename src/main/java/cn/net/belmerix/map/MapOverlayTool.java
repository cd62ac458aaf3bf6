/*
 * Places one tappable icon view over the map for each place with nonzero coordinates, and resolves
 * a tap on the map to a place or a hotspot. addButtons reads the current scale from the layout
 * matrix and first puts a Map_coverView for the route underneath. It then adds each place's view
 * at a position scaled from its coordinates; views are inflated once per bean and kept in
 * bean.viewhold. setClick works in place units, the units of getX/getY, checks places before
 * hotspots and acts on the first hit only.
 */
package cn.net.belmerix.map;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.HotspotBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.map.data.PlaceBeanMapdata;
import cn.net.belmerix.museum.myviews.CircleImageView;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.util.List;

public class MapOverlayTool {

    /** 按钮宽度 */
    public static int width_overlay_icon = DensityUtil.DipToPixels(MConfig.context, 57);

    /** 按钮高度 */
    public static int height_overlay_icon = DensityUtil.DipToPixels(MConfig.context, 90);

    /** 帽子文字的高度 */
    public static int text_height = DensityUtil.DipToPixels(MConfig.context, 18);
    /** y轴偏移量  */
    public static int offy_normal = DensityUtil.DipToPixels(MConfig.context, 12);

    /** 点击的标签高度，用于点击时设置 */
    public static int offy_click = DensityUtil.DipToPixels(MConfig.context, 36);

    public static String TAG = "MapOverlay";

    /**
     * Used only when the layout matrix still has scale 1: scale = (screenWidth - 30) * standScale
     * / realMapWidth, so a place at x = realMapWidth lands at realMapWidth / 8 * scale =
     * screenWidth - 30 px. E.g. screenWidth 1080 and realMapWidth 4200 give 1050 * 8 / 4200 = 2.0.
     */
    public static float standScale = 8;

    MyFrameLayout myFrameLayout;

    /**
     * 在Map初始化加载，第二次用缓存
     */
    public static void addButtons(Handler handler, final TranslateTool translateTool, final LayoutInflater inflater, final Context context, final MyFrameLayout myFrameLayout, RelativeLayout tempView, List<PlaceBeanMapdata> beans, List<PlaceBeanMapdata> stepsbeans, String pathFrom, String pathTo) {
        // Clearing first is needed because the cached bean views are added again below, and a View
        // that still has a parent cannot be added to another; it also drops the previous
        // Map_coverView.
        tempView.removeAllViews();//清除所有按钮
        Log.e(TAG, "addButtons");
        // Only MSCALE_X is read, so horizontal and vertical scale are taken as equal; the margins
        // below use scale alone, not the matrix translation.
        Matrix matrix = myFrameLayout.matrix;
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];//当前缩放比例
        // A scale of exactly 1 is taken to mean no zoom has happened yet, so a scale that fits the
        // map width to the screen is used instead, as worked out at standScale.
        if (scale == 1) {//如果正好1.0，此时还未滑动，则比例尺按屏幕宽度计算
            matrix = new Matrix();
            matrix.getValues(values);
            scale = (DeviceInfo.screenWidth - 30) * standScale / StaticInfo.realMapWidth;
        }
        final float mapScale = scale;
        int delay = 200;
        int delay_incremental = 500;
        // 创建显示路线的View
        final Map_coverView coverview = new Map_coverView(context, pathFrom, pathTo, stepsbeans, mapScale);
        final RelativeLayout.LayoutParams params_coverView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        coverview.setLayoutParams(params_coverView);
        // Added before any icon, so it is drawn beneath them, and it draws the route at the same
        // scale as the icon margins.
        tempView.addView(coverview);

        for (final PlaceBeanMapdata bean : beans) {
            ////////////////////////////////////////地图悬浮按钮////////////////////////////////////////////////////////////
            if (bean.placebean.getX() != 0 && bean.placebean.getY() != 0) {
                // The view is inflated and filled only the first time; later calls reuse
                // bean.viewhold and only reposition it, so icon, title and the reveal message
                // happen once per bean.
                if (bean.viewhold.view_root == null) {
                    View view_root = inflater.inflate(R.layout.map_item, null);//一个热点悬浮窗口
                    bean.viewhold.view_root = view_root;
                    bean.viewhold.image_icon = (ImageView) view_root.findViewById(R.id.image_icon);//标签
                    bean.viewhold.image_route = (ImageView) view_root.findViewById(R.id.image_route);
                    bean.viewhold.layout_click = view_root.findViewById(R.id.layout_click);//点击后的布局
                    bean.viewhold.image_click = (CircleImageView) view_root.findViewById(R.id.image_click);//点击布局上的标签
                    bean.viewhold.text_click = (TextView) view_root.findViewById(R.id.text_click);//点击布局上的文字
                    BelmerixAssetsLoader.loadImageAsset(context, bean.viewhold.image_click, bean.placebean.getIcon_imageid());
                    bean.viewhold.text_click.setText(translateTool.translate(bean.placebean.getTitle()));
                    Log.e(TAG, "bean.placebean.getTitle():" + bean.placebean.getTitle()
                            + "   translateTool.translate(bean.placebean.getTitle()):"
                            + translateTool.translate(bean.placebean.getTitle()));
                    // The tag lets any code holding the view get back to its bean.
                    view_root.setTag(bean);
                    bean.checktVisibility();
                    // Starts hidden; the message posted below, carrying the bean with what = 0 and
                    // arg1 = 0, lets the handler reveal it. Delays are staggered: 200 ms for the
                    // first placed bean, then 700, 1200 and so on.
                    view_root.setVisibility(View.INVISIBLE);
                    view_root.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.obj = bean;
                            msg.what = 0;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        }
                    }, delay);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        width_overlay_icon,
                        height_overlay_icon);
                // Centres the icon horizontally on the place: the place unit is divided by 8, then
                // multiplied by the scale. E.g. x = 800, scale 2 and a 57 px icon at density 1:
                // 800 / 8 * 2 - 28 = 172.
                params.leftMargin = (int) ((bean.placebean.getX() / 8) * scale - width_overlay_icon / 2);
                // Moves the icon up by its height less text_height. E.g. y = 400, scale 2, height
                // 90 px and text_height 18 px: 400 / 8 * 2 - 90 + 18 = 28.
                params.topMargin = (int) (bean.placebean.getY() / 8 * scale - height_overlay_icon + text_height);
                bean.viewhold.view_root.setLayoutParams(params);
                tempView.addView(bean.viewhold.view_root);
                bean.rootView = tempView;
                // Advances for every placed bean, cached or not, so a newly inflated view gets the
                // same slot it would have in a first pass.
                delay += delay_incremental;
            }
            ////////////////////////////////////////地图悬浮按钮////////////////////////////////////////////////////////////
        }
    }

    /**
     * 根据点击坐标处理地点按钮和热点的点击
     * @param context
     * @param clickPoint
     */
    public static void setClick(final Context context, final PointF clickPoint, List<PlaceBeanMapdata> beans, List<HotspotBean> hotspotbeans) {
        // clickPoint must be in place units (map pixels at scale 1, times 8), as the touch
        // listener builds it.
        Log.i(TAG, "clcik point x:" + clickPoint.x + " y:" + clickPoint.y);
        double distance;
        for (PlaceBeanMapdata bean : beans) {
            // A bean in the clicked state is hit within offy_click of a point offy_click above the
            // place; any other bean within 2 * offy_normal of a point offy_normal above it.
            if (bean.status == PlaceBeanMapdata.STATUS_click) {//按钮显示了出来时的点击
                distance = Math.sqrt((double) (clickPoint.x - bean.placebean.getX()) * (double) (clickPoint.x - bean.placebean.getX()) + (double) (clickPoint.y - bean.placebean.getY() + offy_click) * (double) (clickPoint.y - bean.placebean.getY() + offy_click));
                if (distance < offy_click) {
                    bean.onCheckClick(context);
                    // Returns on the first place hit in list order, so hotspots and later places
                    // are not checked.
                    return;
                }
            } else {
                // E.g. offy_normal 12 (density 1), place (400, 400), tap (400, 395): dy = 395 -
                // 400 + 12 = 7, distance 7 < 24, so it is a hit.
                distance = Math.sqrt((double) (clickPoint.x - bean.placebean.getX()) * (double) (clickPoint.x - bean.placebean.getX()) + (double) (clickPoint.y - bean.placebean.getY() + offy_normal) * (double) (clickPoint.y - bean.placebean.getY() + offy_normal));
                if (distance < offy_normal * 2) {
                    Log.e(TAG, "distance:" + distance + "  point.x:" + clickPoint.x + "  point.y" + clickPoint.y + "   bean.placebean.getX():" + bean.placebean.getX() + "   bean.placebean.getY():" + bean.placebean.getY());
                    bean.onCheckClick(context);
                    return;
                }
            }
        }

        // Reached only when no place was hit; a null or empty list means the tap does nothing.
        if (hotspotbeans != null && hotspotbeans.size() > 0) {
            for (HotspotBean bean : hotspotbeans) {
                int offhotclick = bean.getRealr();
                // Plain distance from the hotspot centre, with no upward offset, compared against
                // that hotspot's own radius from getRealr().
                distance = Math.sqrt((double) (clickPoint.x - bean.getRealx()) * (double) (clickPoint.x - bean.getRealx()) + (double) (clickPoint.y - bean.getRealy()) * (double) (clickPoint.y - bean.getRealy()));
                Log.e(TAG, "distance:" + distance + "    offhotclick:" + offhotclick);
                if (distance < offhotclick) {
                    Log.e(TAG, "to map:" + bean.getMapid_to());
                    // Only the first hotspot within its getRealr() radius acts. The target map id
                    // is set in the static field, and made the current map (MyFrameLayout reads its
                    // zoom levels from it), before the activity starts.
                    MapActivity_choose2.mapid = bean.getMapid_to();
                    Variable.currentMapID = bean.getMapid_to();
                    ActivityStartManager.startActivity(MapActivity_choose2.class);
                    break;
                }
            }
        }
    }

}
