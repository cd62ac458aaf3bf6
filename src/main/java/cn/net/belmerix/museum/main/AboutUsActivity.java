/*
 * Builds the developer information screen in code, sizing every view from the screen width in
 * pixels. A logo, a text image and three buttons are stacked by giving each view a top margin
 * equal to the heights placed above it. The buttons open a website, ask for confirmation before
 * placing a phone call, and open an email composer.
 */
package cn.net.belmerix.museum.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.museum.neimenggu.R;

public class AboutUsActivity extends ParentActivity {
	RelativeLayout main_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = getWindowManager();
		float width = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_aboutus);
		// 设置标题
		initMuseumTitle(null);
		// 设置标题按钮事件
		initOtherActivityTitle();

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("开发商信息");

		// With width 1080 this gives btn_w about 674.2, btn_h about 129.3, logo_h 340, text_offset
		// 54, text_w 972 and text_h about 691.4.
		float btn_w = width * 216 / 346;
		float btn_h = btn_w * 0.19178082f;

		float logo_w = width;
		float logo_h = width * 0.3148148f;

		float text_offset = width * 0.05f;
		float text_w = width - text_offset - text_offset;
		float text_h = width * 0.6401961f;

		main_layout = (RelativeLayout) findViewById(R.id.main_layout);

		{

			RelativeLayout.LayoutParams lp_logo = new RelativeLayout.LayoutParams((int) logo_w, (int) logo_h);
			ImageView img = new ImageView(this);
			lp_logo.alignWithParent = true;
			lp_logo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp_logo.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_logo.setMargins(0, 0, 0, 0);

			img.setLayoutParams(lp_logo);
			img.setBackgroundResource(R.drawable.about_belmerix_logo);
			main_layout.addView(img);

		}
		// Enlarged only after the logo is placed, so the text image starts 10% below the logo's
		// real bottom, e.g. at 374 instead of 340.
		logo_h *= 1.1;
		{
			RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams((int) text_w, (int) text_h);
			ImageView img = new ImageView(this);

			lp_text.alignWithParent = true;
			lp_text.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Equal left and right offsets keep the text image inside the screen width.
			lp_text.setMargins((int) text_offset, (int) logo_h, (int) text_offset, 0);

			img.setLayoutParams(lp_text);
			img.setBackgroundResource(R.drawable.abouttext);
			main_layout.addView(img);

		}
		// Like logo_h, this adds a 10% gap, here between the text image and the first button, e.g.
		// 691.4 becomes about 760.5.
		text_h *= 1.1;

		{

			Button btn1 = new Button(this);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) btn_w, (int) btn_h);
			lp1.alignWithParent = true;
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The first button starts right under the padded logo and text, e.g. at 374 + 760.5,
			// truncated to 1134.
			lp1.setMargins(0, (int) (logo_h + text_h), 0, 0);

			btn1.setLayoutParams(lp1);
			btn1.setBackgroundResource(R.drawable.about1);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://www.developer.example/");
					// ACTION_VIEW with an http URI hands the page to a browser.
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
			main_layout.addView(btn1);
		}
		{

			Button btn1 = new Button(this);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) btn_w, (int) btn_h);
			lp1.alignWithParent = true;
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Each later button is offset by 1.2 button heights, which leaves a gap of 0.2 btn_h,
			// e.g. the second starts at about 1289.7.
			lp1.setMargins(0, (int) (logo_h + text_h + 1.2 * btn_h), 0, 0);

			btn1.setLayoutParams(lp1);
			btn1.setBackgroundResource(R.drawable.about2);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_dialphone();
				}
			});
			main_layout.addView(btn1);
		}
		{

			Button btn1 = new Button(this);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) btn_w, (int) btn_h);
			lp1.alignWithParent = true;
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The third button is two steps down, e.g. at about 1444.9.
			lp1.setMargins(0, (int) (logo_h + text_h + 1.2 * btn_h * 2), 0, 0);

			btn1.setLayoutParams(lp1);
			btn1.setBackgroundResource(R.drawable.about3);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("mailto:info@developer.example");
					// ACTION_SENDTO with a mailto URI is resolved only by email apps.
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);
				}
			});
			main_layout.addView(btn1);
		}
	}

	/**
	 * The call is placed only when the positive button is pressed, and the negative button just
	 * closes the dialog. ACTION_CALL dials directly, so it needs the CALL_PHONE permission.
	 */
	protected void dialog_dialphone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打电话" + "021-55501234" + "吗？");
		builder.setTitle("联系开发商");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "02155501234"));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
