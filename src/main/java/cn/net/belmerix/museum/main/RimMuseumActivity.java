/*
 * Lists the places whose place type is 'service' and opens RimMuseumDetailActivity for the tapped
 * row. The rows come from one SQL query run in init and are kept in placeBeans, so list positions
 * index that list directly. The tapped PlaceBean is passed as the serializable extra "placebean",
 * along with its translated title as "title".
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.adapter.RimMuseumListViewAdpater;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class RimMuseumActivity extends ParentActivity {
	private ListView listview;
	private List<PlaceBean> placeBeans;
	private DBSearch dbSearch;
	TranslateTool translateTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rim_museum);
		init();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("周边信息");
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);
		// Alpha 150 of 255 makes the gray title bar partly transparent.
		title_bg.getBackground().setAlpha(150);
		translateTool = new TranslateTool(this);
		dbSearch = new DBSearch(this);
		placeBeans = new ArrayList<PlaceBean>();
		listview = (ListView) findViewById(R.id.listview);
		// The inner join on translation drops places whose title has no translation row. "sequence
		// IS NULL" sorts to 0 for set values and 1 for nulls, so unsequenced places come last,
		// ordered by placeid.
		String sql = "select place.* from place join translation on original = title join placetype on placetype.placetypeid = place.placetypeid where placetype.placetype = 'service' ORDER BY place.sequence IS NULL,sequence,placeid";
		placeBeans = dbSearch.getPlaceBeans(sql);
		listview.setAdapter(new RimMuseumListViewAdpater(placeBeans, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RimMuseumActivity.this,
						RimMuseumDetailActivity.class);
				Bundle bundle = new Bundle();
				// RimMuseumDetailActivity requires this extra to render the page.
				bundle.putSerializable("placebean",
						placeBeans.get(position));
				intent.putExtras(bundle);
				intent.putExtra("title", translateTool.translate(placeBeans.get(position).getTitle()));
				startActivity(intent);
			}
		});
	}
}
