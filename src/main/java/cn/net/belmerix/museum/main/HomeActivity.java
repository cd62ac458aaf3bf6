/*
 * Runs the home screen: a rotating, animated background, a search box that looks up a place by its
 * symbol, a QR scanner button, a first-run guide overlay, and a background re-login for a
 * returning user. onCreate calls init() before autoLogin() because init assigns sp and httpClient,
 * which the login thread reads. A Handler loop (handlerRun) advances the shared counter nums every
 * 10.25 s and uses it to pick both the animation and the image. The menu callback set in onStart
 * reads the same counter to switch between a sharp image and its blurred copy. Only onDestroy
 * stops the loop.
 */
package cn.net.belmerix.museum.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.utils.Blur;
import cn.net.belmerix.expo.utils.PhoneInfo;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.myviews.TurnplateViewCtrl;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import com.google.zxing.client.android.CaptureActivity;
import com.yu.tools.ActivityStartManager;

import org.json.JSONObject;

public class HomeActivity extends ParentActivity {
    // 搜索开始、取消按钮
    private Button search_cancel;
    private EditText searcheditor;
    private ImageView qr_icon;
    private LinearLayout layout_search;
    private RelativeLayout home_first, logo_layout;
    /**
     * handler drives the slideshow loop; myrun is kept in a field so onDestroy can remove the
     * exact Runnable that keeps re-posting itself.
     */
    Handler handler;
    handlerRun myrun;
    /**
     * Background images shown in rotation; every reader indexes them as nums % length, so with
     * four entries nums = 6 selects home_bg3.
     */
    private int[] home_showImages = { R.drawable.home_bg1, R.drawable.home_bg2,
            R.drawable.home_bg3, R.drawable.home_bg4 };
    /**
     * Filled in init() in the same order as home_showImages, so bitmaps[i] is the blurred form of
     * home_showImages[i].
     */
    private Bitmap[] bitmaps = new Bitmap[home_showImages.length]; //模糊效果图
    private ImageView home_bg;
    /**
     * Slideshow step count, starting at 0; handlerRun increments it once per tick and it is never
     * reset, so every reader wraps it with %.
     */
    private int nums = 0;
    /**
     * Flips on every menu click; handlerRun reads it on each tick to choose the blurred or sharp
     * image, while the click handler itself checks viewctrl.showMenu.
     */
    private Boolean menuclick = false;
    private ImageView search;
    PhoneInfo phoneInfo;


    /**
     * 用户第一次进入应用时显示引导
     */
    boolean home_first_show = false;

    /**
     * Created in init() and used only from the background thread started by autoLogin.
     */
    MyHttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeui);
        // Must run before autoLogin(), which needs the sp preferences and httpClient that init()
        // assigns.
        init();
        autoLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is installed again on every onStart; the true argument reaches the parent
        // as hasTurnPlate.
        initMuseumTitle(new TurnplateViewCtrl.OnMuseumMenuClickListener() {

            @Override
            public void OnMuseumMenuClick() {
                Log.e(TAG,"OnMuseumMenuClick in activity");
                menuclick = !menuclick;

                // Any menu click also dismisses the first-run guide if it is still showing.
                hideGuide();
                if (viewctrl.showMenu) { // 显示Menu时开启高斯模糊
                    // handlerRun increments nums after it sets the image, so this picks the entry
                    // after the one last shown: after the tick that showed index 0, nums is 1 and
                    // bitmaps[1] appears.
                    home_bg.setImageBitmap(bitmaps[nums % bitmaps.length]);
                } else {
                    // Uses bitmaps.length as the modulus; both arrays are the same length, so the
                    // index stays in range for home_showImages too.
                    home_bg.setImageResource(home_showImages[nums % bitmaps.length]);
                }


            }
        },true);
    }

    /*
     * 
     * 自动登录
     */
    private void autoLogin() {

        // Skipped once MConfig.hasUserLogin is true in this process, so a successful login is not
        // repeated.
        if (! MConfig.hasUserLogin) {
            // A stored timestamp, username and password must all exist; a timestamp of 0, the
            // default, means no earlier login was ever saved.
            if (sp.getLong("lastlogintimestamp", 0) != 0
                    && sp.getString("uname", null) != null
                    && sp.getString("userpassword", null) != null) {
                // 有过登录记录才尝试登录
                if (!sp.getString("platform", "").equals("belmerix")) {
                    // Saved accounts from any other platform value are not re-logged here.
                    Log.e(TAG, "autoLogin return not belmerix");
                } else {
                    // The URL carries the stored token, device details read from PhoneInfo's
                    // static fields and the stored username; the password goes in the POST form
                    // instead.
                    final String url =
                        URLSet.userCenterLogin(Variable.Server,
                            sp.getString("token", ""), Variable.Authcode,
                            PhoneInfo.macAddress, sp.getString("uname", ""), PhoneInfo.brand,
                            PhoneInfo.model, PhoneInfo.host, PhoneInfo.user,
                            PhoneInfo.device);

                    Log.e(TAG, "autoLogin start");

                    // Network I/O runs on a plain thread; the thread touches no views and only
                    // writes preferences and MConfig.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result;
                            try {
                                result =
                                        httpClient.PostResponse(url, URLSet.LoginForm(
                                                sp.getString("userpassword", "")), context);
                                // A reply that is not JSON, a missing required key or a network
                                // failure throws and is caught below, and nothing is committed; a
                                // status other than "0" is ignored.
                                JSONObject loginJson = new JSONObject(result);
                                String status = loginJson.getString("status");
                                if (status.equals("0")) {
                                    // A fresh editor, separate from the activity's editor field,
                                    // so the values below are committed together by this thread
                                    // only.
                                    SharedPreferences.Editor editor =
                                            sp.edit();
                                    // Refreshing the timestamp keeps it non-zero, so the next
                                    // launch qualifies for auto login again.
                                    editor.putLong("lastlogintimestamp",
                                            System.currentTimeMillis());
                                    editor.putString("user_token",
                                            loginJson.getString("token"));
                                    JSONObject userpassJson = loginJson
                                            .getJSONObject("userpass");
                                    String uname = userpassJson
                                            .getString("uname");
                                    // phone is optional in the reply and defaults to empty; uname,
                                    // userid and imageid are required and throw if absent.
                                    String phone = userpassJson
                                            .optString("phone", "");
                                    String userid = userpassJson
                                            .getString("userid");
                                    String imageid = userpassJson
                                            .getString("imageid");

                                    editor.putString("uname", uname);
                                    editor.putString("phone", phone);
                                    editor.putString("userid", userid);
                                    editor.putString("userimageid", imageid);
                                    editor.putString("platform", "belmerix");
                                    editor.commit();
                                    // Set only after commit() has written the user data to
                                    // preferences.
                                    MConfig.hasUserLogin = true;
                                    Log.e(TAG, "autoLogin success");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "autoLogin error");
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            } else {
                // 没有登录记录
                Log.e(TAG, "autoLogin return 2");
            }
        }
    }

    @Override
    public void initMuseumTitle(TurnplateViewCtrl.OnMuseumMenuClickListener omt,boolean hasTurnPlate) {

        // Passes both arguments straight to the parent.
        super.initMuseumTitle(omt,hasTurnPlate);
    }

    private void hideGuide(){
        // Runs at most once per display: the flag is cleared first, and storing first=true makes
        // init() skip the guide on later launches.
        if (home_first_show) {
            try {
                home_first_show = false;
                home_first.setVisibility(View.GONE);
                editor.putBoolean("first", true);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {

        // 顶部按钮
        initHomeActivityTitle();

        // The search panel opens from the search icon and closes with the cancel button; INVISIBLE
        // keeps the panel's layout space while it is hidden.
        search = (ImageView) findViewById(R.id.search);
        qr_icon = (ImageView) findViewById(R.id.qr_icon);
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        searcheditor = (EditText) findViewById(R.id.searcheditor);
        search_cancel = (Button) findViewById(R.id.search_cancel);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_search.setVisibility(View.VISIBLE);
            }
        });
        qr_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the zxing scanner through ActivityStartManager rather than a direct
                // Intent.
                ActivityStartManager.startActivity(CaptureActivity.class);
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_search.setVisibility(View.INVISIBLE);
            }
        });

        // Makes the keyboard's action key Send, so the listener below receives IME_ACTION_SEND.
        searcheditor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searcheditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                Log.d(TAG, actionId + "," + event);
                // Also accepts a hardware Enter key; event may be null for soft-keyboard actions,
                // hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    query();

                    // Returning true consumes the action, so the keyboard takes no default step.
                    return true;
                }
                return false;
            }
        });

        phoneInfo = new PhoneInfo(context);
        httpClient = new MyHttpClient();
        home_first = (RelativeLayout) findViewById(R.id.home_first);
        logo_layout = (RelativeLayout) findViewById(R.id.logo_layout);

        // Logo width is a third of the screen width and its height is slightly larger: on a 1080
        // px screen, width = 360 and height = 1.005988 × 360 ≈ 362.2, giving a 360 × 362 view with
        // a 360 px left margin and a 180 px top margin.
        float width = Variable.ScreenWidth / 3.0F; // logo 宽度及左边距
        float height = 1.005988F * width;
        int logo_w = (int) width; // 宽
        int logo_h = (int) height; // 高

        RelativeLayout.LayoutParams lp_logo = new RelativeLayout.LayoutParams(
                logo_w, logo_h);
        ImageView logo = new ImageView(this);
        lp_logo.alignWithParent = true;
        lp_logo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp_logo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_logo.setMargins((int) (width), (int)(width/2), 0, 0);
        logo.setLayoutParams(lp_logo);
        logo.setBackgroundResource(R.drawable.logo);
        logo_layout.addView(logo);

        // sp and editor are assigned here and shared with autoLogin and hideGuide, so both must
        // run after init.
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        editor = sp.edit();

        // first stays false until hideGuide stores true, so a fresh install shows the guide over a
        // background with alpha 150 of 255.
        if (!sp.getBoolean("first", false)) {
            home_first_show = true;
            home_first.getBackground().setAlpha(150);
        } else {
            home_first_show = false;
            home_first.setVisibility(View.GONE);
        }

        handler = new Handler();
        myrun = new handlerRun();
        home_bg = (ImageView) findViewById(R.id.home_bg);
        // The first tick runs after onCreate returns, on a later pass of the main looper, so the
        // blur loop below has already filled bitmaps.
        handler.post(myrun);

        Log.e(TAG, "毛玻璃效果图 start");
        // Each image is decoded and blurred with radius 25 once here, so a menu toggle only swaps
        // ready-made bitmaps.
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), home_showImages[i]);
            Bitmap blurredBitmap = Blur.fastblur(this, bitmap, 25);
            bitmaps[i] = blurredBitmap;
        }
        Log.e(TAG, "毛玻璃效果图 over");

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 修改回退键调用方法
        if (keyCode == KeyEvent.KEYCODE_BACK && ! viewctrl.showMenu) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进行搜索
     */
    private void query(){

        // Trimmed input is matched exactly against place.symbol; empty input does nothing.
        if(searcheditor != null){
            String symbol = searcheditor.getText().toString().trim();
            if(!symbol.equals("")){
                String sql = "select * from place where symbol = ?";
                // The symbol is bound as an argument rather than joined into the SQL text.
                Cursor cursor = db.rawQuery(sql, new String[] { symbol });
                if(cursor.getCount()>0){
                    // When several rows share the symbol, only the first is used.
                    cursor.moveToFirst();
                    PlaceBean placeBean = new PlaceBean();
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // and query() does not catch it.
                    placeBean.setPlaceid(cursor.getInt(cursor.getColumnIndexOrThrow("placeid")));
                    placeBean.setParentid(cursor.getInt(cursor.getColumnIndexOrThrow("parentid")));
                    placeBean.setPlacetypeid(cursor.getString(cursor.getColumnIndexOrThrow("placetypeid")));
                    placeBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    placeBean.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle")));
                    placeBean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                    placeBean.setIcon_imageid(cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid")));
                    placeBean.setImageid1(cursor.getString(cursor.getColumnIndexOrThrow("imageid1")));
                    placeBean.setImageid2(cursor.getString(cursor.getColumnIndexOrThrow("imageid2")));
                    placeBean.setImageid3(cursor.getString(cursor.getColumnIndexOrThrow("imageid3")));
                    placeBean.setImageid4(cursor.getString(cursor.getColumnIndexOrThrow("imageid4")));
                    placeBean.setImageid5(cursor.getString(cursor.getColumnIndexOrThrow("imageid5")));
                    placeBean.setProvider(cursor.getString(cursor.getColumnIndexOrThrow("provider")));
                    placeBean.setSimple_page(cursor.getString(cursor.getColumnIndexOrThrow("simple_page")));
                    placeBean.setMapid(cursor.getString(cursor.getColumnIndexOrThrow("mapid")));
                    placeBean.setX(cursor.getInt(cursor.getColumnIndexOrThrow("realx")));
                    placeBean.setY(cursor.getInt(cursor.getColumnIndexOrThrow("realy")));
                    placeBean.setR(cursor.getInt(cursor.getColumnIndexOrThrow("r")));
                    placeBean.setCollect(cursor.getInt(cursor.getColumnIndexOrThrow("collect")));
                    placeBean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
                    placeBean.setSymbol(cursor.getString(cursor.getColumnIndexOrThrow("symbol")));
                    cursor.close();
                    Bundle data = new Bundle();
                    Intent intent ;
                    data.putSerializable("placebean", placeBean);
                    // The detail screen gets the place twice: as a static placeid and as the
                    // serialized bean in the extras.
                    ExhibitorProductDetailActivity.placeid = placeBean.getPlaceid();
                    intent = new Intent(HomeActivity.this, ExhibitorProductDetailActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("flg", "ExhibitorProductS");
                    ActivityStartManager.startActivity(this, ExhibitorProductDetailActivity.class, intent);
                }else{
                    // No matching row: a toast says the entered number is incorrect.
                    Toast.makeText(HomeActivity.this,"您输入的编号不正确", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish() closes only this activity, after the user confirms.
                finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick; without this the loop keeps re-posting itself after the activity
        // is destroyed.
        handler.removeCallbacks(myrun);
    }

    /**
     * One slideshow step: chooses one of four pan animations by nums % 4, gives it a listener that
     * fades out when it ends, sets the image, advances nums and schedules the next step.
     */
    class handlerRun implements Runnable {

        @Override
        public void run() {

            if (nums % 4 == 0) {// 右上
                home_bg.startAnimation(animation_youshang);

                animation_youshang.setAnimationListener(new myAnimationLister());

            } else if (nums % 4 == 1) {// 左下
                animation_zuoxia.setAnimationListener(new myAnimationLister());

                home_bg.startAnimation(animation_zuoxia);
            } else if (nums % 4 == 2) {// 左上
                animation_zuoshang.setAnimationListener(new myAnimationLister());

                home_bg.startAnimation(animation_zuoshang);
            } else if (nums % 4 == 3) {
                animation_youxia.setAnimationListener(new myAnimationLister());

                home_bg.startAnimation(animation_youxia);
            }

            // Same index as the animation choice: for nums = 6 the index is 2, so bitmaps[2] when
            // the menu flag is set, otherwise home_bg3.
            if (menuclick) {// 开启高斯模糊
                home_bg.setImageBitmap(bitmaps[nums % bitmaps.length]);
            } else {
                home_bg.setImageResource(home_showImages[nums % bitmaps.length]);
            }
            nums++;

            // Steps are 10250 ms apart; this call is the only thing that keeps the loop going.
            handler.postDelayed(this, 8000 + 2250);


        }

    }

    /**
     * Chains the fadeout animation on home_bg whenever a pan animation ends.
     */
    class myAnimationLister implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {

            home_bg.startAnimation(fadeout);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    /**
     * 是否是儿童版
     */
    public static Boolean is_child = false;

}
