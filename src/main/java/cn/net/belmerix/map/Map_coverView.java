package cn.net.belmerix.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.map.data.PlaceBeanMapdata;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/*******
 * 地图覆盖层，用于绘制线路和覆盖物
 *
 * Draws route segments as lines and route points as centered bitmaps, both at place coordinate
 * / 8 * canvasScale.
 */
public class Map_coverView extends View {
    public static String TAG = "Map_coverView";
    private float canvasScale;
    private Paint paint;
    private Context context;
    /**
     * The most recently constructed view; the static handler redraws only this one.
     */
    public static Map_coverView currentView;
    private ImageView image_map;
    public SharedPreferences sp;
    public DBSearch dbSearch;
    /**
     * Shared by all instances. Routes are fetched while this is null, or empty when a view with
     * both ends comes (a map without a route leaves it empty); otherwise later views draw the list
     * already held, whatever their from and to.
     */
    public static List<PathBean> pathBeans;
    private String pathfrom, pathto;
    public static int offy_click;
    private List<PlaceBeanMapdata> placeBeans;

    /***用于刷新 */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentView.invalidate();
        }
    };

    /**
     * 带线路的地图初始化。
     *
     * @param context
     */
    public Map_coverView(Context context, String pathFrom, String pathTo, List<PlaceBeanMapdata> pathPoints, float canvasScale) {
        super(context);
        currentView = this;
        this.context = context;
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        dbSearch = new DBSearch(context);
        placeBeans = new ArrayList<PlaceBeanMapdata>();
        offy_click = DensityUtil.DipToPixels(context, 30);
        this.canvasScale = canvasScale;
        // 选取大于0的值
        for (PlaceBeanMapdata placebean : pathPoints) {
            if (placebean.placebean.getX() > 0 && placebean.placebean.getY() > 0) {
                placeBeans.add(placebean);
            }
        }
        // 读取路径信息
        if (pathBeans == null || (pathFrom != null && pathTo != null && pathBeans.isEmpty())) {
            pathBeans = Collections.synchronizedList(new ArrayList<PathBean>());
            if (pathFrom != null && pathTo != null) {
                pathfrom = pathFrom;
                pathto = pathTo;
                // The route request runs off the UI thread, and segments are appended to the
                // shared list there, which is synchronized because onDraw reads it meanwhile. The
                // redraw happens only on code 200 with parseable JSON. On failure the list stays
                // empty and is fetched again by the next view with both ends.
                new Thread(new Runnable() {// 线程加载路线
                    @Override
                    public void run() {
                        String url = Variable.Server + "api/ips.php?getroute&placeid1=" + pathfrom + "&placeid2="
                                + pathto;
                        url += "&token=" + sp.getString("token", "");
                        HttpClient client = MyHttpClient.getNewHttpClient();
                        HttpGet get = new HttpGet(url);
                        // The URL is logged only up to "&token=", which is always present because
                        // it is appended just above.
                        Log.e(TAG, "url:" + url.substring(0, url.indexOf("&token=")));
                        try {
                            HttpResponse response = client.execute(get);
                            int code = response.getStatusLine().getStatusCode();
                            Log.e(TAG, "code=" + code);
                            if (code == 200) {
                                String result = EntityUtils.toString(response.getEntity());
                                Log.e(TAG, "result=" + result);
                                JSONArray jsonArray = new JSONArray(result);
                                Log.e(TAG, "jsonArray" + jsonArray.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PathBean pathBean = new PathBean(jsonArray.getJSONObject(i), dbSearch);
                                    pathBeans.add(pathBean);
                                }
                                Log.e(TAG, "获取路线:" + pathBeans.size());
                                handler.sendEmptyMessage(0);// 获取路线结束
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
        init();
    }


    private void init() {
        paint = new Paint();// 建立画笔
        paint.setStrokeWidth(5);
        paint.setARGB(255, 227, 124, 93);// 设置颜色
        paint.setAntiAlias(true);// 设置画笔无锯齿
        paint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.path_bitmap2);
        // step1 放置路线
        if (pathBeans != null && pathBeans.size() > 0) {// 有路线
            for (int i = 0; i < pathBeans.size(); i++) {
                PlaceBean fromBean = pathBeans.get(i).getFromPlaceBean();
                PlaceBean toBean = pathBeans.get(i).getToPlaceBean();
                canvas.drawLine(fromBean.getX() / 8.0f * canvasScale, fromBean.getY() / 8.0f * canvasScale,
                        toBean.getX() / 8.0f * canvasScale, toBean.getY() / 8.0f * canvasScale, paint);
            }
        }
        // step2 放置路线点标记
        for (int i = 0; i < placeBeans.size(); i++) {
            PlaceBeanMapdata bean_map = placeBeans.get(i);
            // Subtracting half the bitmap size centers the marker on the point.
            canvas.drawBitmap(bitmap, bean_map.placebean.getX() / 8.0f * canvasScale - bitmap.getWidth() / 2,
                    bean_map.placebean.getY() / 8.0f * canvasScale - bitmap.getHeight() / 2, null);
        }
    }
}
