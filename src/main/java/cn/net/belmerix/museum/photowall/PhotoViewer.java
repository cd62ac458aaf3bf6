/*
 * Shows one image full screen with pinch zoom through PhotoViewAttacher, and closes on any tap.
 * onCreate builds the layout in code, attaches the zoom handler, and then loads the image named by
 * the "imageid" extra. The "flag" extra chooses between the user-asset loader and the
 * exhibit-asset loader. The loader fills the ImageView itself and calls back when it is done, and
 * the attacher is then updated for the new bitmap.
 */
package cn.net.belmerix.museum.photowall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.libs.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image show activity, allows image enlarging/shrinking by pinching. Extras: "imageid", and "flag":
 * "photowall" shows a user image (photo wall), any other value an exhibit image.
 */
public class PhotoViewer extends Activity {
    ImageView imageView;
    PhotoViewAttacher mAttacher;
    LinearLayout parentLayout;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        parentLayout = new LinearLayout(this);
        parentLayout.setBackgroundColor(android.graphics.Color.WHITE);
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageViewLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageViewLayoutParams);
        String imageid = getIntent().getStringExtra("imageid");
        parentLayout.addView(imageView);
        this.setContentView(parentLayout);

        // image enlarging
        mAttacher = new PhotoViewAttacher(imageView);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        mAttacher.setScaleType(ImageView.ScaleType.FIT_XY);
        // This first update runs while the view still has no image; it runs again once the bitmap
        // arrives.
        mAttacher.update();
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Any tap on the image closes the screen; the transition is set right after finish
                // so it applies to this close.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // Loading starts last because its callback calls mAttacher.update, which needs the
        // attacher created above.
        loadImage(imageid);
    }

    /**
     * Loads the image from the local cache, the bundled assets or the server; the attacher is
     * updated once the bitmap is in the view.
     */
    private void loadImage(String imageid) {
        BelmerixOnLoadedListener onLoadedListener = new BelmerixOnLoadedListener() {
            @Override
            public void OnLoaded(Bitmap bitmap) {
                // Recomputes the attacher's display for the loaded bitmap; without this call the
                // zoom state would stay as computed for the empty view.
                mAttacher.update();
            }
        };
        // The constant is written first, so a missing flag extra (null) simply selects the exhibit
        // loader.
        if ("photowall".equals(getIntent().getStringExtra("flag"))) {
            BelmerixAssetsLoader.loadImageUserAsset(this, imageView, imageid, onLoadedListener);
        } else {
            BelmerixAssetsLoader.loadImageAsset(this, imageView, imageid, onLoadedListener);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
