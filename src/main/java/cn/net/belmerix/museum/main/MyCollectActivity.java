/*
 * Shows the collected exhibits (collect=1, in sequence order) as image tiles in two columns and
 * opens the detail screen on a tap. showCollection clears both columns, reloads the rows and calls
 * addItem per row; it runs again in onRestart, so the tiles are rebuilt after returning from the
 * detail screen. Each tile's height is set for a square first and set again with the image's real
 * size once the asset has loaded.
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;
import cn.net.belmerix.util.MConfig;

import com.yu.tools.ActivityStartManager;

import java.util.List;

/**
 * 我的收藏：详情页收藏的展品 (place.collect=1)，与展品列表一样排成两列图片，点击打开详情。
 */
public class MyCollectActivity extends ParentActivity {

	private LinearLayout myLinearLayout1, myLinearLayout2;
	/**
	 * Replaced on every showCollection; the tile click handlers read it by position.
	 */
	private List<PlaceBean> placebeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitor_products);
		initMuseumTitle(null);
		initOtherActivityTitle();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("我的收藏");
		myLinearLayout1 = (LinearLayout) findViewById(R.id.myLinearLayout1);
		myLinearLayout2 = (LinearLayout) findViewById(R.id.myLinearLayout2);
		showCollection();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 详情页里可能取消了收藏
		showCollection();
	}

	private void showCollection() {
		// Both columns are emptied first, or a rerun would add every tile a second time.
		myLinearLayout1.removeAllViews();
		myLinearLayout2.removeAllViews();
		placebeans = dbSearch.getPlaceBeans("select * from place where collect=1 order by sequence");
		if (placebeans.size() == 0) {
			Toast.makeText(context, "还没有收藏的展品", Toast.LENGTH_SHORT).show();
		}
		for (int i = 0; i < placebeans.size(); i++) {
			addItem(i);
		}
	}

	private void addItem(final int position) {
		PlaceBean placeBean = placebeans.get(position);
		View view = View.inflate(context, R.layout.exhibitor_products_item, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.ExhibitorProducts_item_image);
		// Column width is half the screen less 7dp in pixels; on a 1080px screen that is 540 minus
		// the pixel value of 7dp.
		final int width = Variable.ScreenWidth / 2 - DensityUtil.DipToPixels(getApplicationContext(), 7);
		// 图片载入前按正方形占位
		resetImageHeight(imageView, width, 620, 620);
		BelmerixAssetsLoader.loadImageAsset(context, imageView, placeBean.getImageid1(), new BelmerixOnLoadedListener() {
			@Override
			public void OnLoaded(Bitmap bitmap) {
				// Runs when the asset arrives and passes the real bitmap size in place of the 620
				// by 620 placeholder.
				resetImageHeight(imageView, width, bitmap.getWidth(), bitmap.getHeight());
			}
		}, true);
		Button button = (Button) view.findViewById(R.id.ExhibitorProducts_item_text);
		button.setText(translateTool.translate(placeBean.getTitle()));
		button.setTypeface(MConfig.fontFace_fzlthj);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again at click time from the current list.
				PlaceBean placeBean = placebeans.get(position);
				Intent intent = new Intent(MyCollectActivity.this, ExhibitorProductDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("placebean", placeBean);
				// The detail screen's static placeid is set as well as the serialized bean and the
				// "flg" extra that names this screen as the caller.
				ExhibitorProductDetailActivity.placeid = placeBean.getPlaceid();
				intent.putExtras(b);
				intent.putExtra("flg", "MyCollectActivity");
				ActivityStartManager.startActivity(MyCollectActivity.this, ExhibitorProductDetailActivity.class, intent);
			}
		};
		view.setOnClickListener(listener);
		button.setOnClickListener(listener);
		// 两列交替
		if (position % 2 == 0) {
			myLinearLayout1.addView(view);
		} else {
			myLinearLayout2.addView(view);
		}
	}
}
