package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.libs.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image show activity, allows image enlarging/shrinking by pinching.
 */
public class ShowImageActivity extends Activity {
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
        // For example, imageid "12" gives imagedownloadPath followed by "12.jpg".
        String imagepath = Variable.imagedownloadPath + imageid + ".jpg";
        // Returns null when the file cannot be decoded, which leaves the view empty.
        Drawable drawable = Drawable.createFromPath(imagepath);
        imageView.setImageDrawable(drawable);
        parentLayout.addView(imageView);
        this.setContentView(parentLayout);

        // image enlarging
        mAttacher = new PhotoViewAttacher(imageView);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        mAttacher.setScaleType(ImageView.ScaleType.FIT_XY);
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
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
