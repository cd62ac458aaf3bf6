/*
 * Lists places of type 'object' in category 314, reusing the layout and adapter of
 * RimMuseumActivity. Tapping a row opens RimMuseumDetailActivity with the tapped PlaceBean as
 * "placebean" and its translated title as "title". Unlike the other screens, onCreate does not
 * call initMuseumTitle or initOtherActivityTitle.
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

public class RimProductActivity extends ParentActivity {
	private ListView listview;
	private List<PlaceBean> placeBeans;
	private DBSearch dbSearch;
	TranslateTool translateTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rim_museum);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("文化周边产品");
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);
		// Alpha 150 of 255 gives the same partly transparent gray bar as the service list.
		title_bg.getBackground().setAlpha(150);
		translateTool = new TranslateTool(this);
		dbSearch = new DBSearch(this);
		placeBeans = new ArrayList<PlaceBean>();
		listview = (ListView) findViewById(R.id.listview);
		// The inner joins keep only places that have a translation row and a placecategory row
		// with id 314. Without ORDER BY, the rows come in whatever order the database returns.
		String sql = "select place.*, english, chinese from place join placetype on placetype.placetypeid = place.placetypeid join translation on original = title  join placecategory on placecategory.placeid = place.placeid  where placetype = 'object' and placecategory.categoryid = 314";
		placeBeans = dbSearch.getPlaceBeans(sql);
		listview.setAdapter(new RimMuseumListViewAdpater(placeBeans, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RimProductActivity.this,
						RimMuseumDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes placeBeans directly because the adapter was built from this
				// same list.
				bundle.putSerializable("placebean",
						placeBeans.get(position));
				intent.putExtras(bundle);
				intent.putExtra("title", translateTool.translate(placeBeans.get(position).getTitle()));
				startActivity(intent);
			}
		});
	}
}
