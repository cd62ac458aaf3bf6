/*
 * Runs a five-item treasure hunt shown as a stack of pages dragged sideways. On creation,
 * getTreasures picks or restores five AR records. One page is then built per record, with nested
 * move and scale layouts driven by PageInterpolator animations, and the pages are filled with tag
 * images. A drag shifts every page's interpolator input, and a short tap near the top right loads
 * tag images and opens GarreTixActivity. Progress lives in preference keys treasure0 to treasure4
 * and in the static treasureDatalist; onResume counts found items and offers a restart once all
 * five are found.
 */
package cn.net.belmerix.museum.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garretix.control.GarreTixActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.myviews.pageview.PageInterpolator;
import cn.net.belmerix.museum.myviews.pageview.PageInterpolatorData;
import cn.net.belmerix.museum.myviews.pageview.PageViewContain;
import cn.net.belmerix.museum.myviews.pageview.PageViewProgressBar;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameShowActivity extends ParentActivity {

    /**
     * Horizontal offset of the current drag from the press point, cut back when the running total
     * would pass a bound.
     */
    float delta;
    /**
     * total_move plus delta, held within Min_x..Max_x; it becomes total_move on release.
     */
    float move_delta;
    /**
     * X of the last press; each move event measures delta from here.
     */
    float current;
    /**
     * Raw stored strings of the form arid_success, one per treasure key, null when the key is
     * absent.
     */
    String treasure0;
    String treasure1;
    String treasure2;
    String treasure3;
    String treasure4;
    /**
     * Clamp bounds for the accumulated drag, set in setinitData to plus and minus 10000 screen
     * widths.
     */
    public static float Max_x;
    public static float Min_x;
    /**
     * Sum of finished drags, reset to zero when the pages are built.
     */
    float total_move;
    PageViewProgressBar pageViewProgressBar;
    /**
     * Virtual screen size: the real screen size plus 40% of a page.
     */
    float vscreen_w;
    float vscreen_h;
    int view_w;
    /**
     * Page count, set to 5 in setinitData and used as the loop bound in the touch handler.
     */
    int count;
    int view_h;
    private Animation animation;
    private Animation animation_fadeout;
    /**
     * Static, so it outlives this activity instance within the process; entries follow key order
     * treasure0..treasure4, not treasureBeans order.
     */
    public static List<TreasureData> treasureDatalist = new ArrayList<TreasureData>();
    /**
     * Press position; on release it becomes press minus release, which the tap test reads.
     */
    float touch_delta_x;
    float touch_delta_y;
    SQLiteDatabase db;
    private DBSearch dbSearch;
    DBSearch search;
    private RelativeLayout mainLayout;
    /**
     * Records shown on the pages: sorted after a random pick, in database order after a restore.
     */
    List<ARBean> treasureBeans;

    /**
     * One container per page, in creation order, with index equal to its position.
     */
    List<PageViewContain> viewlist = new ArrayList<PageViewContain>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);


        animation = AnimationUtils.loadAnimation(this, R.anim.fadein_wuhan);
        animation_fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout_wuhan);
        // init must run before setinitData, which queries through search and adds views to
        // mainLayout.
        init();
        initMuseumTitle(null);
        initOtherActivityTitle();
        setinitData();

    }

    private void init() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        search = new DBSearch(this);
        db = MyDatabase.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode=" + resultCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the AR screen closes, so check
        // marks and the count follow the latest treasureDatalist.
        showFoundCount();
    }

    /**
     * Marks found pages, then counts entries whose success is the string 1. With five entries, 5
     * means all are found and the restart dialog opens; 1 to 4 shows a toast; 0 shows nothing.
     */
    private void showFoundCount() {
        checkViews();
        // This local count shadows the page-count field.
        int count = 0;
        for (int i = 0; i < treasureDatalist.size(); i++) {
            if (treasureDatalist.get(i).success.equals("1")) {
                count = count + 1;
            }
        }
        if (count >= 5) {
            showRestartDialog();
        } else if (count > 0) {
            Toast.makeText(this, "恭喜您，您已找齐" + count + "件展品,请再接再厉!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches by arid, not by index, because the two lists are ordered differently. A page without
     * a record (fewer than five reloaded) has a null arBean and is skipped.
     */
    private void checkViews() {
        for (int i = 0; i < treasureDatalist.size(); i++) {
            if (treasureDatalist.get(i).success.equals("1")) {
                for (PageViewContain contain : viewlist
                        ) {
                    // arid is a String, so getArid() is turned into text with + "" before
                    // comparing; a bean with arid 12 matches the stored "12".
                    if (contain.arBean != null && treasureDatalist.get(i).arid.equals(contain.arBean.getArid() + "")) {
                        contain.image_check.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Builds the five pages and the progress bar and installs the drag handler. getTreasures runs
     * first because page images, the progress bar and the tap action all read treasureBeans.
     */
    private void setinitData() {

        dbSearch = new DBSearch(this);
        treasureBeans = new ArrayList<ARBean>();
        getTreasures();

        // For a 1080-wide screen: view_w = 864, and vscreen_w = 864 * 0.4 + 1080 = 1425.6.
        view_w = (int) (Variable.ScreenWidth * 0.8f);
        view_h = (int) (Variable.ScreenHeight * 0.8f);
        vscreen_w = view_w * 0.4f + Variable.ScreenWidth;
        vscreen_h = view_h * 0.4f + Variable.ScreenHeight;

        count = 5;


        // Screen width minus 80% of a page: 1080 - 691.2 = 388.8, truncated to 388.
        int screen_space = (int) (Variable.ScreenWidth - view_w * 0.8f);

        // Search button sized at 8% of vscreen_w with a 45:35 aspect, about 114 by 88 px on a
        // 1080-wide screen.
        float xunbao_w = vscreen_w * 0.08f;
        float xunbao_h = xunbao_w * 35f / 45f;

        GameShowActivity.Max_x = 10000f * Variable.ScreenWidth;
        GameShowActivity.Min_x = -GameShowActivity.Max_x;

        // Stroke inset of 2 dp in pixels minus one, e.g. 6 - 1 = 5 at density 3; the picture
        // shrinks by twice this, so the page-sized stroke overlay frames it.
        int marginstroke = DensityUtil.DipToPixels(getApplicationContext(), 2);
        marginstroke--;

        for (int i = 0; i < count; i++) {
            // The outer layout takes the move animation and the inner contentlayout the scale
            // animation, so translation and scaling combine.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view_w, view_h);
            RelativeLayout layout = new RelativeLayout(context);
            params.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(params);
            mainLayout.addView(layout);


            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(view_w, view_h);
            RelativeLayout contentlayout = new RelativeLayout(context);
            params1.setMargins(0, 0, 0, 0);
            contentlayout.setLayoutParams(params1);
            layout.addView(contentlayout);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(view_w - marginstroke * 2, view_h - marginstroke * 2);
            ImageView image = new ImageView(context);
            params2.setMargins(marginstroke, marginstroke, 0, 0);// 这里通过设置现有布局的间距来调整布局控件的位置，这里即是设置为控件赋予坐标值
            image.setLayoutParams(params2);// 将修改分布局参数应用到控件上  
            image.setBackgroundResource(R.drawable.corners_bg);
            image.setImageResource(R.drawable.default54);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contentlayout.addView(image);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(view_w, view_h);
            ImageView image_stroke = new ImageView(context);
            params3.setMargins(0, 0, 0, 0);// 这里通过设置现有布局的间距来调整布局控件的位置，这里即是设置为控件赋予坐标值
            image_stroke.setLayoutParams(params3);// 将修改分布局参数应用到控件上  
            // Drawn over the picture at full page size with the same background drawable.
            image_stroke.setBackgroundResource(R.drawable.corners_bg);
            contentlayout.addView(image_stroke);


            ImageView image_check = new ImageView(context);
            // params3 is the same object given to image_stroke, so the centring rule applies to
            // both; both are page-sized.
            params3.setMargins(0, 0, 0, 0);// 这里通过设置现有布局的间距来调整布局控件的位置，这里即是设置为控件赋予坐标值
            params3.addRule(RelativeLayout.CENTER_IN_PARENT);
            image_check.setLayoutParams(params3);// 将修改分布局参数应用到控件上  
            image_check.setImageResource(R.drawable.find_game2);
            image_check.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Hidden until checkViews finds this page's record marked found.
            image_check.setVisibility(View.INVISIBLE);
            contentlayout.addView(image_check);


            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) xunbao_w, (int) xunbao_h);
            ImageButton xunbaoimage = new ImageButton(context);
            params4.setMargins(0, (int) (xunbao_w * 0.6f), (int) (xunbao_w * 0.5f), 0);// 这里通过设置现有布局的间距来调整布局控件的位置，这里即是设置为控件赋予坐标值
            params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            xunbaoimage.setLayoutParams(params4);// 将修改分布局参数应用到控件上  
            xunbaoimage.setBackgroundResource(R.drawable.btnxunbao);
            xunbaoimage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only the front page's button is made visible, at the end of setinitData.
            xunbaoimage.setVisibility(View.INVISIBLE);
            contentlayout.addView(xunbaoimage);

            PageInterpolatorData interpolatorData_move = new PageInterpolatorData();
            PageInterpolatorData interpolatorData_scale = new PageInterpolatorData();


            Animation animation_move = AnimationUtils.loadAnimation(context, R.anim.page_move);
            Animation animation_scale = AnimationUtils.loadAnimation(context, R.anim.page_scale);

            // The first integer argument is 1 for the move interpolator and 0 for the scale one;
            // both get the virtual width, the travel vscreen_w - view_w and screen_space.
            PageInterpolator interpolator_move = new PageInterpolator(interpolatorData_move, 1, (int) vscreen_w, (int) vscreen_w - view_w, screen_space);
            animation_move.setInterpolator(interpolator_move);

            PageInterpolator interpolator_scale = new PageInterpolator(interpolatorData_scale, 0, (int) vscreen_w, (int) vscreen_w - view_w, screen_space);
            animation_scale.setInterpolator(interpolator_scale);

            contentlayout.startAnimation(animation_scale);
            layout.startAnimation(animation_move);
            // Spaces pages two fifths of a screen width apart: at 1080 wide, inputs are 0, 432,
            // 864, 1296 and 1728 for i = 0..4. currentinput starts equal and is the snapshot the
            // touch handler refreshes on each press and release.
            interpolatorData_move.input = (Variable.ScreenWidth / 5f) * 2 * i;
            interpolatorData_scale.input = interpolatorData_move.input;
            interpolatorData_move.currentinput = interpolatorData_move.input;
            interpolatorData_scale.currentinput = interpolatorData_scale.input;

            PageViewContain contain = new PageViewContain();
            contain.animation_move = animation_move;
            contain.animation_scale = animation_scale;
            contain.index = i;
            contain.layout = layout;
            contain.xunbaoimage = xunbaoimage;
            contain.contentlayout = contentlayout;
            contain.image = image;
            contain.image_check = image_check;
            contain.interpolator_move = interpolator_move;
            contain.interpolator_scale = interpolator_scale;
            contain.interpolatorData_move = interpolatorData_move;
            contain.interpolatorData_scale = interpolatorData_scale;
            contain.width = (int) vscreen_w;
            contain.view_space = (int) vscreen_w - 600;
            contain.mainLayout = mainLayout;
            viewlist.add(contain);
        }

        // Runs after the loop because it fills viewlist entries by index.
        refreshTreatureDataShow();

        pageViewProgressBar = new PageViewProgressBar(context, treasureBeans, Color.WHITE, Color.argb(255, 12, 173, 254), 2);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        params0.alignWithParent = true;
        // Sits at the bottom, lifted by 5% of the screen height.
        params0.setMargins(0, 0, 0, (int) (Variable.ScreenHeight * 0.05f));// 这里通过设置现有布局的间距来调整布局控件的位置，这里即是设置为控件赋予坐标值
        params0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageViewProgressBar.setLayoutParams(params0);
        mainLayout.addView(pageViewProgressBar);


        // Stored statically on PageViewContain, where every page can reach it.
        PageViewContain.pageViewProgressBar = pageViewProgressBar;

        total_move = 0;
        mainLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        current = event.getX();
                        touch_delta_x = event.getX();
                        touch_delta_y = event.getY();

                        // Snapshot each page's input, so the coming drag is measured from where
                        // the pages stand now.
                        for (int i = 0; i < count; i++) {
                            viewlist.get(i).interpolatorData_move.currentinput = viewlist.get(i).interpolatorData_move.input;
                            viewlist.get(i).interpolatorData_scale.currentinput = viewlist.get(i).interpolatorData_scale.input;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Measured from the press point, not the last event: a press at 300 and a
                        // move to 420 give 120.
                        delta = event.getX() - current;
                        move_delta = total_move + delta;

                        // If the running total would pass a bound, delta is cut so total_move +
                        // delta lands exactly on it.
                        if (move_delta > Max_x) {
                            move_delta = Max_x;
                            delta = move_delta - total_move;
                        } else if (move_delta < Min_x) {
                            move_delta = Min_x;
                            delta = move_delta - total_move;
                        }
                        for (int i = 0; i < count; i++) {
                            viewlist.get(i).setInput(delta);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press with no move event leaves move_delta at the value total_move
                        // already holds, so a tap does not shift the total.
                        total_move = move_delta;

                        // Press minus release; its absolute value is the travel on that axis.
                        touch_delta_x = touch_delta_x - event.getX();
                        touch_delta_y = touch_delta_y - event.getY();

                        // Snapshot again, so the next drag builds on where this one left the
                        // pages.
                        for (int i = 0; i < count; i++) {
                            viewlist.get(i).interpolatorData_move.currentinput = viewlist.get(i).interpolatorData_move.input;
                            viewlist.get(i).interpolatorData_scale.currentinput = viewlist.get(i).interpolatorData_scale.input;
                        }

                        // a tap in the top-right area starts the AR search
                        if (Math.abs(touch_delta_x) < (Variable.ScreenWidth * 0.04f) && Math.abs(touch_delta_y) < (Variable.ScreenWidth * 0.04f)) {
                            // Travel must stay under 4% of the width on both axes (43.2 px at
                            // 1080), and the release must fall in x 60%..90% of the width and the
                            // top 15% of the height, i.e. 648..972 and below 288 on a 1080x1920
                            // screen.
                            if (event.getX() > Variable.ScreenWidth * 0.6f && event.getX() < Variable.ScreenWidth * 0.9f && event.getY() < Variable.ScreenHeight * 0.15f) {
                                CheckAndDownloadTagImages();
                            }
                        }

                        break;
                }
                // Consuming every event keeps the move and release events coming to this listener.
                return true;
            }
        });

        // Each call raises its page above all siblings, so the order 2, 1, 0 leaves page 0 on top,
        // then 1, then 2.
        mainLayout.bringChildToFront(viewlist.get(2).layout);
        mainLayout.bringChildToFront(viewlist.get(1).layout);
        mainLayout.bringChildToFront(viewlist.get(0).layout);

        // Only page 0's search button shows; it is also stored statically on PageViewContain, and
        // the progress bar starts at index 0.
        viewlist.get(0).xunbaoimage.setVisibility(View.VISIBLE);
        PageViewContain.showXunbaoImage = viewlist.get(0).xunbaoimage;
        pageViewProgressBar.setIndex(0);
    }

    /**
     * Inner class holding one parsed stored value plus the key it came from.
     */
    public class TreasureData {
        public String arid;
        public String success;
        public String tag;

        /**
         * Splits at underscores: "37_0" gives arid 37 and success 0. data needs at least one
         * underscore or reading datas[1] throws; extra parts are ignored.
         */
        public TreasureData(String tag, String data) {
            this.tag = tag;

            String[] datas = data.split("_");
            arid = datas[0];
            success = datas[1];
        }
    }

    /**
     * Gives page i the i-th record and loads its first tag image asynchronously; pages past the
     * end of treasureBeans keep their previous arBean and image. Each page has its own try, so one
     * failure does not stop the rest.
     */
    private void refreshTreatureDataShow() {
        for (int i = 0; i < viewlist.size(); i++) {
            try {
                final PageViewContain contain = viewlist.get(i);
                if (treasureBeans != null && treasureBeans.size() > i) {
                    contain.arBean = treasureBeans.get(i);
                    BelmerixAssetsLoader.loadImageAsset(context, contain.image, contain.arBean.getTagimageid1(), new BelmerixOnLoadedListener() {
                        @Override
                        public void OnLoaded(Bitmap bitmap) {
                            // The bitmap argument is unused here; only crop scaling is set again.
                            contain.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs TreasureARAsyncTagImageLoader over treasureBeans, and its callback opens
     * GarreTixActivity whatever the boolean result.
     */
    private void CheckAndDownloadTagImages() {
        TreasureARAsyncTagImageLoader loader = new TreasureARAsyncTagImageLoader(context, treasureBeans, new TreasureAROnLoadedInterface() {
            @Override
            public void OnLoaded(boolean result) {
                // The list is handed over through a static field set before the activity starts,
                // not through the intent.
                GarreTixActivity.beans = treasureBeans;
                Intent intent = new Intent(GameShowActivity.this, GarreTixActivity.class);
                // A negative request code means no result is delivered, so progress is checked in
                // onResume through showFoundCount.
                startActivityForResult(intent, -1);
            }
        });
        loader.execute();
    }

    /**
     * Fills treasureBeans and treasureDatalist. If any of the five keys is missing, it draws five
     * random AR rows that have all four tag image ids, stores each one as arid_0 and sorts the
     * beans; otherwise it rebuilds the list from the stored strings and reloads the matching rows.
     * With fewer than five candidates it shows a toast and finishes, leaving treasureBeans empty.
     */
    private void getTreasures() {
        treasure0 = sp.getString("treasure0", null);
        treasure1 = sp.getString("treasure1", null);
        treasure2 = sp.getString("treasure2", null);
        treasure3 = sp.getString("treasure3", null);
        treasure4 = sp.getString("treasure4", null);
        // Cleared in place; the restore branch replaces the list object instead.
        treasureBeans.clear();
        // All five keys must be present to restore; one missing key triggers a whole new pick.
        if (treasure1 == null || treasure2 == null || treasure3 == null || treasure4 == null || treasure0 == null) {
            String sql = "SELECT * FROM ar where (tagimageid1 IS NOT NULL) and (tagimageid2 IS NOT NULL) and (tagimageid3 IS NOT NULL) and (tagimageid4 IS NOT NULL)" +
                    " ORDER BY RANDOM() LIMIT 5;";
            Log.e(TAG, "SQL" + sql);
            List<ARBean> selecttreasureBeans = search.getTreasureARBeans(sql);
            if (selecttreasureBeans.size() >= 5) {
                treasureDatalist.clear();
                for (int i = 0; i < 5; i++) {
                    ARBean arBean = selecttreasureBeans.get(i);
                    treasureBeans.add(arBean);
                    // Each record starts as not found: arid 12 is stored as "12_0" under its key.
                    editor.putString("treasure" + i, arBean.getArid() + "_" + "0");
                    treasureDatalist.add(new TreasureData("treasure" + i, arBean.getArid() + "_" + "0"));
                }
                // One commit after all five puts writes them together.
                editor.commit();
                // Uses ARBean's natural order, so page order differs from key order.
                Collections.sort(treasureBeans);
            } else {
                Toast.makeText(context, "数据库中符合条件的文物数据少于5", Toast.LENGTH_LONG).show();
                this.finish();
            }

        } else {
            treasureDatalist.clear();
            treasureDatalist.add(new TreasureData("treasure0", treasure0));
            treasureDatalist.add(new TreasureData("treasure1", treasure1));
            treasureDatalist.add(new TreasureData("treasure2", treasure2));
            treasureDatalist.add(new TreasureData("treasure3", treasure3));
            treasureDatalist.add(new TreasureData("treasure4", treasure4));

            // Takes the part before the first underscore of each stored value, e.g. "12_1" gives
            // arid=12. Rows come back in database order, and fewer than five come back if some
            // arid has no row.
            String sql = "SELECT * FROM ar where arid=" + treasure0.split("_")[0] + " or arid=" + treasure1.split("_")[0]
                    + " or arid=" + treasure2.split("_")[0] + " or arid=" + treasure3.split("_")[0] + " or arid="
                    + treasure4.split("_")[0] + ";";
            treasureBeans = search.getTreasureARBeans(sql);

        }
        Log.e(TAG, "treasureBeans:" + treasureBeans.size());
        for (ARBean arBean : treasureBeans) {
            Log.e(TAG, "arBean:" + arBean.toString());
        }
    }

    /**
     * Removes all five keys and commits before getTreasures, which reads preferences; changes that
     * are not committed are not seen, so the old set would be restored.
     */
    private void restartGame() {
        for (int i = 0; i < 5; i++) {
            editor.remove("treasure" + i);
        }
        editor.commit();
        getTreasures();
        // Clears every check mark because the new set starts with success 0, then reloads the page
        // images.
        if (viewlist != null) {
            for (PageViewContain contain : viewlist) {
                if (contain != null && contain.image_check != null) {
                    contain.image_check.setVisibility(View.INVISIBLE);
                }
            }

        }
        refreshTreatureDataShow();
    }

    /**
     * Yes restarts with a fresh random set; No only closes, and the dialog returns on the next
     * onResume while all five stay found.
     */
    protected void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameShowActivity.this);
        builder.setMessage("您已经完成了寻宝游戏，是否重新开始游戏？");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
