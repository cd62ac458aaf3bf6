/*
 * Shows a two-column wall of saved photos and lets the user add new ones by camera or gallery.
 * onCreate calls initid, which either shows a first-visit hint or calls initBimaps. initBimaps
 * reads every row of the photowall table newest first, and addImage inflates one page of items,
 * alternating columns. A touch listener on the scroll view adds the next page when the bottom is
 * reached, at most once every five seconds. The take-photo button slides a bottom panel in or out,
 * and its camera and gallery choices return through onActivityResult, which passes the image's
 * file path to PhotoWall_TuYaActivity.
 */
package cn.net.belmerix.museum.photowall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PhotoWallBean;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoWallActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Request code of the camera; the gallery picker uses request code 0.
     */
    private static final int CAMERA_RESULT = 888;
    private ImageView FirstImage_hint;
    private FrameLayout FirstImage_hint_parent;
    private LinearLayout bottomlinear;
    /**
     * This is the page size. addImage adds up to this many photos per page, and the scroll
     * listener compares current_page × count with the list size to decide whether more remain.
     */
    private int count = 10;
    /**
     * The one-based page last added. Page n covers list positions (n − 1) × count up to n × count
     * − 1.
     */
    private int current_page = 1;
    private DBSearch dbSearch;
    /**
     * The time of the latest bottom-reached move, compared with starttime to space page loads at
     * least 5000 ms apart.
     */
    private Long endttime = 0L;
    private Button huanyipi;
    /**
     * True while the bottom panel is shown. The take_photo click, quxiao and the back key all read
     * or reset it.
     */
    private Boolean isshowBottom = false;
    private int[] point_x = new int[20];
    private int[] point_y = new int[20];
    private String mPhotoPath;
    private LinearLayout myLinearLayout1;
    private LinearLayout myLinearLayout2;
    private ScrollView myScrollView;
    private TextView noNums;
    private List<PhotoWallBean> photowallBeans;
    private Button paizhao;
    /**
     * The path the camera is told to write to. onActivityResult decodes this same path to see
     * whether a readable photo was saved.
     */
    private String photopath;
    private Button quxiao;
    /**
     * Set when the activity object is created, so the first page load by scrolling can come no
     * sooner than five seconds later. After that it holds the time of the last load attempt.
     */
    private Long starttime = System.currentTimeMillis();
    private ImageView take_photo;
    private ImageView title_back;
    private Animation translateAnimation;
    private Animation translateAnimation2;
    private List<ImageView> views;
    private int x;
    private Button xuanze;
    private ImageView xx;
    /**
     * The column for the next added item: 0 is myLinearLayout1 and 1 is myLinearLayout2. It keeps
     * its value between pages, so a new page continues the alternation.
     */
    private int y;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photowall);
        initMuseumTitle(null);
        initOtherActivityTitle();
        initid();
        initAnimation();
    }

    /**
     * The list is replaced by a fresh query result, and the click tags of added items index into
     * it. On an empty table the noNums text is shown and addImage adds nothing.
     */
    private void initBimaps() {
        this.photowallBeans = new ArrayList<PhotoWallBean>();
        this.dbSearch = new DBSearch(this);
        this.photowallBeans = this.dbSearch.getPhotoWallBeans("select * from photowall order by photoid desc");
        Log.e(this.TAG, "photowallBeans size:" + this.photowallBeans.size());
        if (this.photowallBeans.size() <= 0) {
            this.noNums.setVisibility(View.VISIBLE);
        }
        addImage(this.current_page, this.count);
    }

    // Adds the current page of photos, alternating between the two columns
    private void addImage(int current_page2, int count2) {
        // Reads the fields current_page and count, not its parameters. With 25 rows and count 10,
        // page 3 covers positions 20 to 29 but stops at 24 because of the size bound.
        for (int position = (this.current_page - 1) * this.count; position < this.current_page * this.count && position < this.photowallBeans.size(); position++) {
            addBitMapToImage(this.photowallBeans.get(position).getImageid(), this.y, position);
            this.y++;
            // y runs 0, 1, 0, 1 and so on, so after ten items starting at 0 it is back at 0.
            if (this.y > 1) {
                this.y = 0;
            }
        }
    }

    /**
     * Builds the thumbnail URL for an image id. server is joined directly to api/ips.php, so it
     * needs a trailing slash. The token is URL-encoded, then any remaining spaces in the whole
     * string become %20.
     */
    public static String getuserimageth(String server, String imageid, String token) {
        return (server + "api/ips.php?getuserimageth=" + imageid + "&token=" + URLEncoder.encode(token)).replaceAll(" ", "%20");
    }

    /**
     * Keeps the aspect ratio at the given width: a 300×200 image at 520 px gets height 346. The
     * view is laid out full-width; only its height is set.
     */
    public void resetImageHeight_RelativeLayout(ImageView imageView, int realScreenWidth, int width, int height) {
        int heightFactor = (int) (((float) height) * realScreenWidth / width);
        Log.i(getClass().getSimpleName(), "width:" + realScreenWidth + " height:" + heightFactor);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightFactor));
    }

    private void addBitMapToImage(int imageid, int column, int position) {
        View photowallitem = View.inflate(this, R.layout.photowall_item, null);
        final ImageView imageView = (ImageView) photowallitem.findViewById(R.id.PhotoWall_item_image);
        final ImageView imageView_stroke = (ImageView) photowallitem.findViewById(R.id.PhotoWall_item_image_stroke);
        // Until the bitmap loads, the 300 × 300 arguments make the image square at the column
        // width, which is half the screen less 7 dp.
        resetImageHeight_RelativeLayout(imageView, (Variable.ScreenWidth / 2) - DensityUtil.DipToPixels(getApplicationContext(), 7), 300, 300);
        BelmerixAssetsLoader.loadImageUserAsset(this.context, imageView, String.valueOf(imageid), new BelmerixOnLoadedListener() {
            // Once loaded, the image and its stroke overlay both take the bitmap's aspect ratio at
            // that same column width, so each item's height follows its picture.
            public void OnLoaded(Bitmap bitmap) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                resetImageHeight_RelativeLayout(imageView, (Variable.ScreenWidth / 2) - DensityUtil.DipToPixels(getApplicationContext(), 7), width, height);
                resetImageHeight_RelativeLayout(imageView_stroke, (Variable.ScreenWidth / 2) - DensityUtil.DipToPixels(getApplicationContext(), 7), width, height);
            }
        });
        LinearLayout.LayoutParams photowallitemparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 7 dp gap below each item.
        photowallitemparams.setMargins(0, 0, 0, DensityUtil.DipToPixels(getApplicationContext(), 7));
        photowallitem.setLayoutParams(photowallitemparams);
        // A column value other than 0 or 1 leaves the item unattached.
        if (column == 0) {
            this.myLinearLayout1.addView(photowallitem);
        } else if (column == 1) {
            this.myLinearLayout2.addView(photowallitem);
        }
        // The list position stored in the tag lets the shared click code find the matching bean in
        // photowallBeans and pass its image id to PhotoViewer.
        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent it = new Intent(PhotoWallActivity.this, PhotoViewer.class);
                String imageid = String.valueOf(photowallBeans.get((Integer) view.getTag()).getImageid());
                it.putExtra("imageid", imageid);
                it.putExtra("flag", "photowall");
                ActivityStartManager.startActivity(PhotoWallActivity.this, PhotoViewer.class, it);
            }
        });
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * photo1 is played when the bottom panel opens and photo2 when it closes.
     */
    private void initAnimation() {
        this.translateAnimation = AnimationUtils.loadAnimation(this, R.anim.photo1);
        this.translateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.photo2);
    }

    private void initid() {
        this.noNums = (TextView) findViewById(R.id.noNums);
        this.views = new ArrayList<ImageView>();
        this.huanyipi = (Button) findViewById(R.id.huanyipi);
        ((TextView) findViewById(R.id.title_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText("电子拍照");
        this.take_photo = (ImageView) findViewById(R.id.take_photo);
        this.take_photo.setVisibility(View.VISIBLE);
        this.take_photo.setOnClickListener(this);
        this.huanyipi.setOnClickListener(this);
        this.paizhao = (Button) findViewById(R.id.paizhao);
        this.xuanze = (Button) findViewById(R.id.xuanze);
        this.quxiao = (Button) findViewById(R.id.quxiao);
        this.bottomlinear = (LinearLayout) findViewById(R.id.bottomlinear);
        this.paizhao.setOnClickListener(this);
        this.xuanze.setOnClickListener(this);
        this.quxiao.setOnClickListener(this);
        this.bottomlinear.setOnClickListener(this);
        this.myLinearLayout1 = (LinearLayout) findViewById(R.id.myLinearLayout1);
        this.myLinearLayout2 = (LinearLayout) findViewById(R.id.myLinearLayout2);
        this.myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        this.myScrollView.setOnTouchListener(new TouchListenerImpl());
        this.FirstImage_hint_parent = (FrameLayout) findViewById(R.id.FirstImage_hint_parent);
        this.FirstImage_hint = (ImageView) findViewById(R.id.FirstImage_hint);
        this.title_back = (ImageView) findViewById(R.id.title_back);
        this.xx = (ImageView) findViewById(R.id.xx);
        this.xx.setOnClickListener(this);
        this.title_back.setOnClickListener(this);
        this.sp = getSharedPreferences("sp", MODE_PRIVATE);
        // On the first visit the hint is shown and loading is deferred until xx is tapped, which
        // clears the flag.
        if (this.sp.getBoolean("photowall_first", true)) {
            this.FirstImage_hint_parent.setVisibility(View.VISIBLE);
            this.take_photo.setVisibility(View.INVISIBLE);
            return;
        }
        this.FirstImage_hint_parent.setVisibility(View.GONE);
        initBimaps();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xx:
                this.FirstImage_hint_parent.setVisibility(View.GONE);
                this.take_photo.setVisibility(View.VISIBLE);
                this.sp.edit().putBoolean("photowall_first", false).commit();
                initBimaps();
                return;
            case R.id.title_back:
                finish();
                return;
            case R.id.take_photo:
                // Opening the panel also hides huanyipi; closing it here does not show it again.
                if (!this.isshowBottom) {
                    this.bottomlinear.setVisibility(View.VISIBLE);
                    this.bottomlinear.startAnimation(this.translateAnimation);
                    this.isshowBottom = true;
                    this.huanyipi.setVisibility(View.GONE);
                    return;
                }
                this.bottomlinear.setVisibility(View.GONE);
                this.bottomlinear.startAnimation(this.translateAnimation2);
                this.isshowBottom = false;
                return;
            case R.id.paizhao:
                try {
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name comes from the current time to the second, so two photos taken
                    // within the same second get the same name.
                    String filename = getPhotoFileName();
                    this.mPhotoPath = MConfig.PhotoWallPath + filename;
                    this.photopath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
                    // The camera writes to photopath, which onActivityResult reads back.
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.photopath)));
                    startActivityForResult(it, CAMERA_RESULT);
                } catch (Exception e) {
                }
                // Runs whether or not the camera started; any exception while starting it is
                // discarded above.
                quxiao();
                return;
            case R.id.xuanze:
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 0 marks the gallery pick for onActivityResult.
                startActivityForResult(i, 0);
                quxiao();
                return;
            case R.id.quxiao:
                quxiao();
                return;
            default:
                return;
        }
    }

    private void quxiao() {
        this.bottomlinear.setVisibility(View.GONE);
        this.bottomlinear.startAnimation(this.translateAnimation2);
        this.isshowBottom = false;
    }

    /**
     * The result code is not read. The camera branch tests the file itself, and the gallery branch
     * relies on the returned data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_RESULT) {
            // The whole file is decoded only to test for null. If nothing readable was written to
            // photopath, the editor is not opened.
            if (BitmapFactory.decodeFile(this.photopath, null) != null) {
                Intent tuya = new Intent(this, PhotoWall_TuYaActivity.class);
                tuya.putExtra("path", this.photopath);
                startActivity(tuya);
            }
        } else if (requestCode == 0) {
            try {
                System.out.println("DATA:" + data.toString());
                // The picked content Uri is turned into a file path through the MediaStore DATA
                // column, because the editor is given a path.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                BitmapFactory.decodeFile(picturePath);
                System.out.println("照片路径：" + picturePath);
                Intent tuya2 = new Intent(this, PhotoWall_TuYaActivity.class);
                tuya2.putExtra("path", picturePath);
                startActivity(tuya2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text. The name becomes IMG_, eight date digits, an underscore,
        // six time digits and .jpg.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg";
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel open, back only closes it and is consumed here;
        // otherwise the activity finishes and super is called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.isshowBottom) {
                finish();
            }
            if (this.isshowBottom) {
                this.bottomlinear.setVisibility(View.GONE);
                this.bottomlinear.startAnimation(this.translateAnimation2);
                this.isshowBottom = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class TouchListenerImpl implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // Ignores touches while the first-run hint is visible or before the list is loaded.
            if (FirstImage_hint_parent.getVisibility() != View.VISIBLE && photowallBeans != null) {
                // Only ACTION_MOVE is handled. The bottom counts as reached when the scroll offset
                // plus the visible height covers the content child's measured height.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredheight = myScrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollY == 0) {
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        }
                        if (scrollY + height >= scrollViewMeasuredheight) {
                            endttime = System.currentTimeMillis();
                            System.out.println("滑动到了底部 scrollViewMeasuredheight=" + scrollViewMeasuredheight);
                            System.out.println(current_page + "---" + count);
                            // load the next page at most once every 5 seconds
                            if (endttime - starttime >= 5000) {
                                // For example, with 25 photos and count 10: at page 2, 20 < 25 so
                                // page 3 loads; at page 3, 30 ≥ 25 so only the no-more toast
                                // shows.
                                if (current_page * count >= photowallBeans.size()) {
                                    Toast.makeText(PhotoWallActivity.this, "后面没内容了...", Toast.LENGTH_SHORT).show();
                                } else {
                                    current_page++;
                                    Toast.makeText(PhotoWallActivity.this, "玩命加载中...", Toast.LENGTH_SHORT).show();
                                    addImage(current_page, count);
                                }
                                // The timer restarts after either toast, so even the no-more
                                // message repeats at most every five seconds.
                                starttime = endttime;
                                break;
                            }
                        }
                        break;
                }
            }
            // Returning false lets the ScrollView still handle the move and keep scrolling.
            return false;
        }
    }
}
