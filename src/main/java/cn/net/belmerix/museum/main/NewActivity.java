/*
 * Shows a list of news items read from the local database and opens a detail screen for the tapped
 * item. onCreate sets the layout, then init queries the message table, binds the rows to
 * NewSAdpater and registers the click handler; the title helpers run after init. The tapped
 * MessageBean goes to NewsDetailActivity as a serializable extra under the key "newsbean".
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.museum.adapter.NewSAdpater;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.List;

public class NewActivity extends ParentActivity {
	private ListView mylistview;
	private List<MessageBean> newsbean;
	DBSearch dbSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heritage);
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getResColor(R.color.app_bg));
		init();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}
	private void init(){
		mylistview = (ListView) findViewById(R.id.mylistview);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getString(R.string.news));
		dbSearch = new DBSearch(this);
		newsbean = new ArrayList<MessageBean>();
		// Only rows with messagetype 'info' are taken. datetime() parses the announce text, so
		// rows sort by time with the newest first.
		String sql = "select * from message where messagetype = 'info' order by datetime(announce) desc";
		newsbean  = dbSearch.getMessageBeans(sql);
		mylistview.setAdapter(new NewSAdpater(this, newsbean,MConfig.fontFace_fzlthj));
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes newsbean directly, which works because the adapter was built
				// over this same list in the same order.
				bundle.putSerializable("newsbean", newsbean.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
