package cn.net.belmerix.museum.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.museum.neimenggu.R;

/** 更新日志的点击查看页面 */
public class UpdateLogActivity extends ParentActivity {

	ImageView btnBack;
	UpdateLog myLog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_log);
		
		System.out.println("进入UpdateLogActivity");
		
		findViewById(R.id.title_menu).setVisibility(View.GONE);
		
		TextView textView = (TextView) findViewById(R.id.log);
		
		// The "bean" extra must hold an UpdateLog. Without it, the next lines throw a
		// NullPointerException.
		myLog = (UpdateLog) this.getIntent().getSerializableExtra("bean");
		
		// The language the app set (BaseActivity.initLanguage): only the exact value "chinese"
		// selects the Chinese text. Every other language shows English.
		if(Variable.Language.equals("chinese")){
			textView.setText(myLog.toChineseString());
		}else
			textView.setText(myLog.toEnglishString());
		
		
	}
}
