/*
 * Shows one place passed in by a list screen: its title in the title bar and its description as
 * HTML-formatted text, both run through TranslateTool. init must run before setinitdate because
 * setinitdate reads placeBean and the views that init looks up. The image is loaded from assets
 * only when the bean has a first image id; otherwise the image view is hidden.
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.MConfig;

public class RimMuseumDetailActivity extends ParentActivity {
	private TextView title_text, title, time;
	private TextView mytext;
	private Intent intent;
	private ImageView imageview;
	private PlaceBean placeBean;
	private TranslateTool translateTooll;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_herita_detail);
		init();
		setinitdate();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		translateTooll = new TranslateTool(this);
		intent = getIntent();
		// The extra is required, since setinitdate dereferences placeBean.
		placeBean = (PlaceBean) intent.getSerializableExtra("placebean");
		mytext = (TextView) findViewById(R.id.mytext);
		mytext.setTypeface(MConfig.fontFace_fzlthj);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		imageview = (ImageView) findViewById(R.id.imageview);
		// The layout's own title and time rows are hidden; the place title appears in the title
		// bar instead.
		title.setVisibility(View.GONE);
		time.setVisibility(View.GONE);
	}

	private void setinitdate() {

		// With no image id the view is set to GONE, so the text moves up into the image's space.
		if (placeBean.getImageid1() != null) {
			BelmerixAssetsLoader.loadImageAsset(context, imageview,
					placeBean.getImageid1());
			resetImageSize(imageview, Variable.ScreenWidth, 620, 244);
		} else {
			imageview.setVisibility(View.GONE);
		}
		// Translation happens first and HTML parsing second, so markup in the translated text is
		// rendered, not shown as tags.
		title_text.setText(Html.fromHtml(translateTooll.translate(placeBean.getTitle())));
		mytext.setText(Html.fromHtml(translateTooll.translate(placeBean.getDescription())));
	}
}
