/*
 * Starts the application. It reads the initnet_db flag from the same "sp" preferences file the
 * activities use into AppState, loads MConfig, sets Variable.Language to "chinese" and registers
 * each activity class with ActivityStartManager together with an integer. All of this happens in
 * onCreate, before any activity of the app is created.
 */
package cn.net.belmerix.museum.main;

import cn.garretix.control.GarreTixActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.map.MapActivity_choose;
import cn.net.belmerix.map.MapActivity_choose2;
import cn.net.belmerix.museum.game.GameRuleActivity;
import cn.net.belmerix.museum.game.GameShowActivity;
import cn.net.belmerix.museum.photowall.PhotoViewer;
import cn.net.belmerix.museum.photowall.PhotoWallActivity;
import cn.net.belmerix.museum.photowall.PhotoWall_TuYaActivity;
import cn.net.belmerix.util.AppState;
import cn.net.belmerix.util.MConfig;

import com.google.zxing.client.android.CaptureActivity;
import com.yu.tools.ActivityStartManager;
import com.yu.tools.BaseApplication;

public class MainApplication extends BaseApplication {

    String TAG="MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // Defaults to false when the key has never been written.
        AppState.initnet_db=
                this.getSharedPreferences("sp", MODE_PRIVATE).getBoolean("initnet_db", false);

        MConfig mc = new MConfig(this);
        mc.initConfig();
        // Assigned after initConfig returns, so Language is "chinese" whenever onCreate ends.
        Variable.Language="chinese";

        // Each add pairs a class with an integer whose meaning is defined inside
        // ActivityStartManager; values repeat across classes, for example 10 and 30.
        ActivityStartManager.add(SplashActivity.class,0);
        ActivityStartManager.add(SplashGuideActivity.class, 0);
        ActivityStartManager.add(HomeActivity.class, 0);
        ActivityStartManager.add(GalleryListActivity.class, 1);
        ActivityStartManager.add(ToYouServeActivity.class, 1);
        ActivityStartManager.add(DownLoadImagesActivity.class, 1);
        ActivityStartManager.add(AboutUsActivity.class, 1);
        ActivityStartManager.add(GuancangJinSuiActivity.class, 1);
        ActivityStartManager.add(QuestionActivity.class, 30);
        ActivityStartManager.add(MustKnowActivity.class, 1);
        ActivityStartManager.add(StartGuideActivity.class, 2);
        ActivityStartManager.add(ExhibitorProductS.class, 20);
        ActivityStartManager.add(ExhibitorProductDetailActivity.class, 50);
        ActivityStartManager.add(GameRuleActivity.class, 10);
        ActivityStartManager.add(GameShowActivity.class, 20);
        ActivityStartManager.add(PhotoWallActivity.class, 10);
        ActivityStartManager.add(PhotoWall_TuYaActivity.class, 20);
        ActivityStartManager.add(RimMuseumActivity.class, 10);
        ActivityStartManager.add(NewActivity.class, 10);
        ActivityStartManager.add(UserCenterActivity.class, 20);
        ActivityStartManager.add(UserLoginActivity.class, 10);
        ActivityStartManager.add(UserRegisterActivity.class, 15);
        ActivityStartManager.add(FeedbackActivity.class, 30);
        ActivityStartManager.add(StudyActivity.class, 10);
        ActivityStartManager.add(StudyDetailActivity.class, 20);
        ActivityStartManager.add(GradeActivity.class, 30);
        ActivityStartManager.add(MyCollectActivity.class, 30);
        ActivityStartManager.add(AppointmentsActivity.class, 10);
        ActivityStartManager.add(PathActivity.class, 10);
        ActivityStartManager.add(MapActivity.class, 18);

        // PhotoViewer, CaptureActivity and GarreTixActivity share the highest value used here, 60.
        ActivityStartManager.add(PhotoViewer.class, 60);
        ActivityStartManager.add(CaptureActivity.class, 60);

        ActivityStartManager.add(MyAppointments.class, 30);
        ActivityStartManager.add(MapChooseActivity.class, 30);
        ActivityStartManager.add(MapActivity_choose.class, 40);
        ActivityStartManager.add(MapActivity_choose2.class, 42);
        ActivityStartManager.add(GarreTixActivity.class, 60);

    }
}
