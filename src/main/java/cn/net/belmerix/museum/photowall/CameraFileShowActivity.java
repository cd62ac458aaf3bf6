/*
 * Shows the files of the camera folder as downsampled images in a grid. onCreate sets the layout,
 * turns the title bar a translucent grey and then builds the image list. The adapter is attached
 * only if the folder listing is non-empty.
 */
package cn.net.belmerix.museum.photowall;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.net.belmerix.museum.adapter.GridviewAdpater;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFileShowActivity extends ParentActivity {
    private List<Drawable> bitmaps;
    private GridView gridview;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camerafile);
        initid();
        initBitmaps();
    }

    private void initid() {
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(Color.GRAY);
        title_bg.getBackground().setAlpha(150);
        this.gridview = (GridView) findViewById(R.id.gridview);
    }

    private void initBitmaps() {
        this.bitmaps = new ArrayList<Drawable>();
        // java.io.File resolves a path without a leading slash against the process's working
        // directory.
        File dir = new File("mnt/sdcard/DCIM/Camera");
        File[] file = dir.listFiles();
        // listFiles returns null if the folder is missing or cannot be listed; in that case no
        // adapter is set.
        if (file != null && file.length > 0) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) {
                    String path = file[i].getAbsolutePath();
                    // The extension test only decides the console print; every regular file goes
                    // on to be decoded.
                    if (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG")) {
                        System.out.println("路径：" + path);
                    }
                    Log.d(TAG, "路径：" + path);
                    // decoded at about a grid cell's size (a third of the screen's width), not at
                    // full size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // For example, a 3000 × 4000 photo on a 1080-pixel-wide screen gives 3000 /
                    // 360 = 8, so it decodes at 375 × 500. An image smaller than a third of the
                    // screen width keeps sample size 1.
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (getResources().getDisplayMetrics().widthPixels / 3));
                    options.inJustDecodeBounds = false;
                    this.bitmaps.add(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path, options)));
                }
            }
            this.gridview.setAdapter(new GridviewAdpater(this.bitmaps, this));
        }
    }
}
