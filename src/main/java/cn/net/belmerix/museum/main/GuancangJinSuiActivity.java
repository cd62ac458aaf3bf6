/*
 * Shows five collection categories as swipeable images in a ViewPager, with a row of five matching
 * labelled items along the bottom. Each bottom item has a scale and an alpha animation that share
 * one YuInterpolator, which reads from a YuInterpolatorData object. The page scroll listener
 * writes the swipe offset into those data objects, so the items for the two visible pages follow
 * the swipe and all other items are set to 0. The shared field index tracks the current page, and
 * every image's click listener uses it to open ExhibitorProductS with that page's category id and
 * title. inid must run before AddBottomView, because it builds the animation and data lists and
 * looks up bottom_linearlayout.
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.adapter.Guancangjinsui_ViewPagerAdpater;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;
import com.yu.tools.YuInterpolator;
import com.yu.tools.YuInterpolatorData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * classname: GuancangJinSuiActivity
 * </p>
 * <p>
 * Description：馆藏金穗
 * </p>
 * **/
public class GuancangJinSuiActivity extends ParentActivity {

	private ViewPager viewpager;
	private List<View> Views;
	private List<ImageView> imageViews;
	private List<YuInterpolatorData> yuInterpolatorDatas;
	private List<Animation> animations, animations2;
	private LinearLayout bottom_linearlayout;
	/**
	 * categoryid, names, title_names and images are parallel arrays indexed by page position, so
	 * they must all keep the same length and order.
	 */
	private int[] categoryid ={1323,1326,1322,1332,1327};
	//文物类型名称
	private String[] names = { "民族文物", "陶瓷器\n玉石器", "金银器\n  铜器", "革命文物", "杂珍" };
	private String[] title_names = { "民族文物", "陶瓷器玉石器", "金银器铜器", "革命文物", "杂珍" };
	private int[] images = { R.drawable.type_minzu, R.drawable.type_taoci,R.drawable.type_jinyin, R.drawable.type_geming, R.drawable.type_other,};
	/**
	 * Starts on the middle page; it is also the bottom item that AddBottomView sets to full input.
	 */
	private int index = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guancang);
		inid();
		setInitData();
		AddBottomView();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	/**
	 * 
	 * <p>
	 * title: AddBottomView
	 * </p>
	 * <p>
	 * Description:添加底部水平滚动条
	 * </p>
	 */
	private void AddBottomView() {
		Views = new ArrayList<View>();
		bottom_linearlayout.removeAllViews();
		for (int i = 0; i < categoryid.length; i++) {
			View view = View.inflate(this, R.layout.horizontal_item, null);
			TextView text1= (TextView) view.findViewById(R.id.text1);
			TextView text2= (TextView) view.findViewById(R.id.text2);
			text1.setText(names[i]);
			text2.setText(names[i]);
			text1.setTypeface(MConfig.fontFace_fzlthj);
			text2.setTypeface(MConfig.fontFace_fzlthj);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
			// Only the inner layout is shown; text1 is hidden but still gets the same size
			// parameters.
			text1.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			// Each item takes an equal share of the screen width, e.g. a 1080-pixel-wide screen
			// gives five items 216 pixels wide.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Variable.ScreenWidth / categoryid.length, Variable.ScreenHeight / 5);
			text1.setLayoutParams(layoutParams);
			view.setLayoutParams(layoutParams);
			bottom_linearlayout.addView(view);
			// animations and animations2 were built in inid with one entry per image, so position
			// i here must line up with image i.
			view.startAnimation(animations.get(i));
			ImageView image1= (ImageView) view.findViewById(R.id.image1);
			image1.startAnimation(animations2.get(i));
			if (i == index) {
				yuInterpolatorDatas.get(i).input = 1;
			}
			
			Views.add(view);
		}
	}

	private void inid() {
		imageViews = new ArrayList<ImageView>();
		animations = new ArrayList<Animation>();
		animations2 = new ArrayList<Animation>();
		yuInterpolatorDatas = new ArrayList<YuInterpolatorData>();
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(images[i]);
			imageViews.add(imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The category comes from index, the page currently scrolled to, and not from
					// the loop variable.
					Intent intent = new Intent(GuancangJinSuiActivity.this,ExhibitorProductS.class);
					intent.putExtra("flg", "guancang");
					intent.putExtra("categoryid",categoryid[index]);
					intent.putExtra("title", title_names[index]);
					intent.putExtra("imagePath", "");
					ActivityStartManager.startActivity(GuancangJinSuiActivity.this, ExhibitorProductS.class, intent);
					
				}
			});
			
			// Both animations share one interpolator, so the item scale and the image fade move in
			// step with the same input.
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.fangda2);
			Animation ani2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
			YuInterpolatorData yuInterpolatorData = new YuInterpolatorData();
			YuInterpolator yuInterpolator = new YuInterpolator(yuInterpolatorData);
			ani.setInterpolator(yuInterpolator);
			ani2.setInterpolator(yuInterpolator);
			animations.add(ani);
			animations2.add(ani2);
			yuInterpolatorDatas.add(yuInterpolatorData);
		}
		viewpager.setAdapter(new Guancangjinsui_ViewPagerAdpater(imageViews));
		// 设置默认的显示的数据
		viewpager.setCurrentItem(index);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				index = position;
				Log.e(TAG, "onPageScrolled arg0:" + position + " arg1:" + positionOffset + " arg2:" + positionOffsetPixels + " index:" + index);

				// Drive the bottom item animations by the scroll offset of the two visible pages
				try {
					// Example: position 1 with offset 0.3 sets item 1 to 0.7 and item 2 to 0.3.
					yuInterpolatorDatas.get(position).input = 1 - positionOffset;
				} catch (Exception e) {
					e.printStackTrace();

				}

				try {
					// On the last page position + 1 is past the end of the list; the exception is
					// caught, so only the current item is updated.
					yuInterpolatorDatas.get(position + 1).input = positionOffset;
				} catch (Exception e) {
					e.printStackTrace();

				}

				for (int i = 0; i < yuInterpolatorDatas.size(); i++) {
					if (i != position && i != (position + 1)) {
						yuInterpolatorDatas.get(i).input = 0;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.e(TAG, "onPageScrollStateChanged arg0:" + state);

			}
		});

		bottom_linearlayout = (LinearLayout) findViewById(R.id.bottom_linearlayout);
	}

	private void setInitData() {
	}

	/**
	 * Returns a bitmap 1.5 times the source height: the source on top, a 4-pixel strip drawn with
	 * a default black paint, then the lower half of the source flipped vertically. A DST_IN
	 * gradient then fades the reflected part from alpha 0x70 down to 0. Example: a 200×100 source
	 * gives a 200×150 result, with the flipped 50-row half drawn starting at y = 104.
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);

		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
		return bitmapWithReflection;
	}

	/**
	 * Draws the drawable stretched into a square bitmap half the screen width on each side, e.g.
	 * 540×540 on a 1080-pixel-wide screen.
	 */
	public Bitmap loadBitmaps(Drawable d) {
		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(Variable.ScreenWidth / 2, Variable.ScreenWidth / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, Variable.ScreenWidth / 2, Variable.ScreenWidth / 2);
		d.draw(canvas);
		return bitmap;
	}
}
