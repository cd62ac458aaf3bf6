/*
 * Displays one news item that NewActivity passes in under the extra "newsbean": its date, title,
 * HTML body and optional image. init reads the bean first, since every later step depends on it,
 * then fills the views. The title and body go through TranslateTool before display. The body is
 * rendered in a WebView with a transparent background, so the white text styled inline sits over
 * the screen's own background.
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

public class NewsDetailActivity extends ParentActivity{
	private WebView myWebview;
	private Intent intent;
	private TextView title;
	private ImageButton title_share;
	private MessageBean messageBean;
	private ImageView imageview;
	private TextView time;
	private TranslateTool translateTooll;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.title_bg);
		init();
		initMuseumTitle(null);
	}

	private void init() {
		translateTooll = new TranslateTool(this);
		intent = getIntent();
		messageBean = (MessageBean) intent.getSerializableExtra("newsbean");
		myWebview = (WebView) findViewById(R.id.myWebview);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		imageview = (ImageView) findViewById(R.id.imageview);
		myWebview.setBackgroundColor(0);//透明背景
		String time_str = "";
		// Only the part of announce before the first space is shown, so a value of the form "DATE
		// TIME" shows just DATE; a null announce shows nothing.
		if(messageBean.getAnnounce()==null){
			time_str = "";
		}else{
			String[] time_strs = messageBean.getAnnounce().split(" ");
			// split drops trailing empty strings, so an announce made only of spaces gives an
			// empty array; the length check keeps time_str empty in that case.
			if(time_strs.length>0){
				time_str = time_strs[0];
			}
		}
		time.setText(time_str);
		
		title.setText(translateTooll.translate(messageBean.getTitle()));
		String content = translateTooll.translate(messageBean.getMessage());
		// The inline style sets white 18px text with a 140% line height around the translated
		// message, which is inserted as HTML.
		content = "<span style=\"color:#ffffff;font-size:18px;line-height:140%\">"+content+"</span>";
		myWebview.getSettings().setDefaultTextEncodingName("UTF -8");
		myWebview.loadDataWithBaseURL(null, content,
				"text/html", "UTF-8", null);
		if (messageBean.getImageid() != null) {		
			BelmerixAssetsLoader.loadImageAsset(this, imageview, messageBean.getImageid());
		} else {
			// Without an image id, the ImageView is removed from the layout.
			imageview.setVisibility(View.GONE);
		}
		// Runs whether or not the image is shown, passing the screen width and the 700 by 500
		// reference size.
		resetImageSize(imageview, Variable.ScreenWidth, 700, 500);
	}
}
