/*
 * Shows a study sheet as four tab buttons across the top, each bound to a list adapter over the
 * questions of one place in the local database. init loads the question lists first, because each
 * adapter is built from questions.get(i), and tab i shows list i. Tapping a tab calls
 * showmustbuttoncontext, which swaps the ListView adapter and keeps the shown tab disabled.
 * current_show_index_button is the one shared piece of state that marks the shown tab.
 */
package cn.net.belmerix.museum.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.QuestionBean;
import cn.net.belmerix.museum.adapter.ListAdapterStudy;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends ParentActivity {
	ListView listview;
	RelativeLayout btns_layout;
	View current_show_index_button;
	ListAdapterStudy adapter_study0, adapter_study1, adapter_study2,
			adapter_study3;
	private DBSearch dbSearch;
	/**
	 * Holds one list per tab, in tab order; initQuestionData fills it and the four adapters read
	 * it.
	 */
	private List<List<QuestionBean>> questions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		initMuseumTitle(null);
		initOtherActivityTitle();
		init();
	}

	public void init() {
		dbSearch = new DBSearch(this);
		initQuestionData();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("电子学习单");
		// Four equal buttons span the screen width; for example, on a 1080 px screen each is 270
		// px wide and 270*8/21 ≈ 102.86 px tall, which becomes 102 after the int cast below.
		float btn_w = Variable.ScreenWidth / 4.0F;
		float btn_h = btn_w * 8 / 21;
		btns_layout = (RelativeLayout) findViewById(R.id.btns_layout);
		listview = (ListView) findViewById(R.id.listview);
		adapter_study0 = new ListAdapterStudy(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, questions.get(0), dbSearch);
		adapter_study1 = new ListAdapterStudy(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, questions.get(1), dbSearch);
		adapter_study2 = new ListAdapterStudy(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, questions.get(2), dbSearch);
		adapter_study3 = new ListAdapterStudy(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				context, questions.get(3), dbSearch);
		int btndraw[] = { R.drawable.btnstudy0, R.drawable.btnstudy1,
				R.drawable.btnstudy2, R.drawable.btnstudy3 };
		// A single listener serves all four tabs; tapping the tab already shown does nothing, so
		// the adapter is not reset.
		OnClickListener btn_onclicklistener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == current_show_index_button) {

				} else {
					showmustbuttoncontext(v);
				}
			}
		};
		int marginleft = 0;
		for (int index = 0; index < 4; index++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (btn_w), (int) (btn_h));
			Button btn = new Button(this);
			params.alignWithParent = true;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Buttons are placed by left margin alone, so with 270 px widths they start at 0, 270,
			// 540 and 810.
			params.setMargins((int) marginleft, 0, 0, 0);
			btn.setLayoutParams(params);
			// The id is the tab index, and showmustbuttoncontext switches on it to pick the
			// adapter.
			btn.setId(index);
			btn.setBackgroundResource(btndraw[index]);
			btn.setOnClickListener(btn_onclicklistener);
			btns_layout.addView(btn);
			marginleft = (int) (marginleft + btn_w);
			// Selecting the first tab during setup means the list shows the first place's
			// questions when the screen opens.
			if (index == 0) {
				showmustbuttoncontext(btn);
			}
		}

	}

	/**
	 * Lists are added in tab order; a place without questions gives an empty list.
	 */
	private List<List<QuestionBean>> initQuestionData() {
		questions = new ArrayList<List<QuestionBean>>();
		String sql = "SELECT distinct * FROM question where placeid=3916 order by sequence";
		List<QuestionBean> placequestions = dbSearch.getQuestionBeans(sql);
		// Logs the row count for each place so an empty tab can be traced to its query.
		Log.e(TAG, "SELECT placequestions 3916:" + placequestions.size());
		questions.add(placequestions);
		sql = "SELECT distinct * FROM question where placeid=3931 order by sequence";
		placequestions = dbSearch.getQuestionBeans(sql);
		Log.e(TAG, "SELECT placequestions 3931:" + placequestions.size());
		questions.add(placequestions);
		sql = "SELECT distinct * FROM question where placeid=3938 order by sequence";
		placequestions = dbSearch.getQuestionBeans(sql);
		Log.e(TAG, "SELECT placequestions 3938:" + placequestions.size());
		questions.add(placequestions);
		sql = "SELECT distinct * FROM question where placeid=3932 order by sequence";
		placequestions = dbSearch.getQuestionBeans(sql);
		Log.e(TAG, "SELECT placequestions 3932:" + placequestions.size());
		questions.add(placequestions);
		return questions;
	}

	/**
	 * Re-enables the previous tab, then disables v, so only one tab is disabled at a time; an id
	 * outside 0..3 changes the disabled tab but leaves the adapter as it was.
	 */
	public void showmustbuttoncontext(View v) {
		if (current_show_index_button != null) {
			current_show_index_button.setEnabled(true);
		}
		current_show_index_button = v;
		v.setEnabled(false);
		switch (v.getId()) {
		case 0:
			showstudy0(v);
			break;
		case 1:
			showstudy1(v);
			break;
		case 2:
			showstudy2(v);
			break;
		case 3:
			showstudy3(v);
			break;
		}
	}

	/**
	 * Each showstudyN only swaps in an adapter that was built in init, so the lists are not
	 * queried again when the user switches tabs.
	 */
	public void showstudy0(View v) {
		listview.setAdapter(adapter_study0);
	}

	public void showstudy1(View v) {
		listview.setAdapter(adapter_study1);
	}

	public void showstudy2(View v) {
		listview.setAdapter(adapter_study2);
	}

	public void showstudy3(View v) {
		listview.setAdapter(adapter_study3);
	}
}
