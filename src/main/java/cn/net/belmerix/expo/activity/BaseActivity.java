/*
 * Base activity that records screen metrics, builds layout parameters from them, applies the app
 * language and tracks every open activity. onCreate must run before any of the size helpers,
 * because it fills sw, sh, setSize and setLayoutParams and also copies the screen size into the
 * static fields of Variable and DeviceInfo. Each created instance is added to the shared
 * savedActivitys set, and onDestroy removes it, so exitAPP can finish every activity still alive.
 * initLanguage picks a locale from a stored preference or the system language and pushes it into
 * the resource configuration.
 */
package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.SetLayoutParams;
import cn.net.belmerix.expo.utils.SetSize;

import java.util.HashSet;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {
    /**
     * Starts as "BaseActivity" and is replaced in onCreate by the subclass's simple name, so later
     * logs, including those from initLanguage, carry the concrete activity's name.
     */
    public String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every activity of the process; entries are added in onCreate and
     * removed in onDestroy.
     */
    public static HashSet<Activity> savedActivitys = new HashSet<Activity>();
    /**
     * Screen width and height in pixels, read from the display metrics in onCreate; they stay 0
     * before that.
     */
    protected int sw, sh;
    protected int getW, getH;
    protected SetSize setSize;
    /**
     * Holds the result of the most recent setMargins(x, y, weight, ...) call and is overwritten by
     * each such call.
     */
    protected LinearLayout.LayoutParams LLLP;
    protected SetLayoutParams setLayoutParams;

    @SuppressWarnings("deprecation")
    public void overridePendingTransition() {
        // Applies the platform fade-in and fade-out animations; onDestroy calls this on every
        // destroy.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the instance here keeps exitAPP from calling finish on an activity that is
        // already destroyed.
        savedActivitys.remove(this);
        overridePendingTransition();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", getClass().toString() + "");
        TAG = getClass().getSimpleName();
        // keep track of every open activity so exitAPP can finish them all
        savedActivitys.add(this);
        Log.i(TAG, "add activity:" + getClass().getSimpleName());
        // The values go into Variable and DeviceInfo statics as well, so whichever activity was
        // created last defines the screen size everyone else reads.
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        sw = display.widthPixels;
        sh = display.heightPixels;
        Variable.ScreenWidth = sw;
        Variable.ScreenHeight = sh;
        DeviceInfo.screenHeight = sh;
        DeviceInfo.screenWidth = sw;
        // setSize is null until this line, so calling any setXXXs, setMargins or setPadding helper
        // before onCreate throws a NullPointerException.
        setSize = new SetSize(sw, sh);
        setLayoutParams = new SetLayoutParams(setSize);
        // Language set
        initLanguage();
    }


    /**
     * Builds weighted params through setLLLPs, then passes each margin through setSize.getW or
     * getH, horizontal margins by width and vertical ones by height.
     */
    public LinearLayout.LayoutParams setMargins(int x, int y, int weight,
                                                int left, int top, int right, int bottom) {
        LLLP = setLLLPs(x, y, weight);
        LLLP.setMargins(setSize.getW(left), setSize.getH(top), setSize.getW(right), setSize.getH(bottom));
        return LLLP;
    }

    public LinearLayout.LayoutParams setLLLPs(int x, int y, int weight) {
        return new LinearLayout.LayoutParams(setSize.getW(x),
                setSize.getH(y), weight);
    }

    public LinearLayout.LayoutParams setLLLPs(int x, int y) {
        return new LinearLayout.LayoutParams(setSize.getW(x),
                setSize.getH(y));
    }

    /**
     * Unlike the "s" variants, the setLLLP, setRLLP and setFLLP methods pass x and y to the layout
     * params unchanged, without going through setSize.
     */
    public LinearLayout.LayoutParams setLLLP(int x, int y) {
        LP(x, y);
        return new LinearLayout.LayoutParams(x, y);
    }

    public LinearLayout.LayoutParams setLLLP(int x, int y, int weight) {
        LP(x, y);
        return new LinearLayout.LayoutParams(x, y, weight);
    }

    public RelativeLayout.LayoutParams setRLLPs(int x, int y) {
        return new RelativeLayout.LayoutParams(setSize.getW(x),
                setSize.getH(y));
    }

    public RelativeLayout.LayoutParams setRLLP(int x, int y) {
        LP(x, y);
        return new RelativeLayout.LayoutParams(x, y);
    }

    public FrameLayout.LayoutParams setFLLPs(int x, int y) {
        return new FrameLayout.LayoutParams(setSize.getW(x),
                setSize.getH(y));
    }

    public FrameLayout.LayoutParams setFLLP(int x, int y) {
        LP(x, y);
        return new FrameLayout.LayoutParams(x, y);
    }


    private void LP(int x, int y) {

    }

    @SuppressWarnings("unused")
    public void setPadding(View v, int left, int top, int right, int bottom) {
        v.setPadding(setSize.getW(left), setSize.getH(top),
                setSize.getW(right), setSize.getH(bottom));
    }

    @SuppressWarnings("unused")
    public void setMargins(LinearLayout.LayoutParams LLLP, int left,
                           int top, int right, int bottom) {
        LLLP.setMargins(setSize.getW(left), setSize.getH(top),
                setSize.getW(right), setSize.getH(bottom));
    }

    @SuppressWarnings("unused")
    public String getStr(int id) {
        return this.getResources().getString(id);
    }

    @SuppressWarnings("unused")
    public int getResColor(int colorid) {
        return this.getResources().getColor(colorid);
    }

    /**
     * Logs under the short class name of the top activity of the first running task, which can be
     * a different activity than this one.
     */
    @SuppressWarnings("deprecation")
    public void showLog(String log) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        String TAG = runningTaskInfo.topActivity.getShortClassName();
        Log.i(TAG, log);
    }

    /**
     * A value stored under "language" in the "appLanguage" preferences wins; otherwise the system
     * language decides. Example: with nothing stored and a device language of "fr", systemLanguage
     * becomes "english" and Locale.ENGLISH is applied. A stored value other than "chinese" or
     * "english" falls back to Locale.getDefault().
     */
    public void initLanguage() {
        String systemLanguage;
        String country = Locale.getDefault().getLanguage();
        Log.i(TAG, "country:" + country);
        if (country.equals("zh")) {
            systemLanguage = "chinese";
        } else {
            systemLanguage = "english";
        }
        Variable.Language = getSharedPreferences("appLanguage",
                Context.MODE_PRIVATE).getString("language", systemLanguage);
        Log.i(TAG, "language:" + Variable.Language);
        Locale locale = null;
        if (Variable.Language.equals("chinese")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Variable.Language.equals("english")) {
            locale = Locale.ENGLISH;
        } else {
            locale = Locale.getDefault();
        }
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = locale;
        getResources().updateConfiguration(config, dm);
    }

    /**
     * Finishes every tracked activity and then ends the process with status 0, so code placed
     * after this call never runs.
     */
    public void exitAPP() {
        for (Activity activity : savedActivitys) {
            activity.finish();
        }
        System.exit(0);
    }

}
