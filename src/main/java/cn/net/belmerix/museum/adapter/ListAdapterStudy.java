/*
 * Builds one list row per QuestionBean and keeps each built row in convertViewlist at its
 * position, so a later getView for that position returns the same View with its fade-in replayed
 * rather than a recycled one. A new row stacks three views in layout_main: the question image
 * filling the left two thirds of the screen width, a status badge laid over the image, and a
 * numbered label on the remaining third. The badge comes from the SharedPreferences file "sp"
 * under "questionid" plus the question id. A click copies this row's badge view, question and
 * title into static fields of StudyDetailActivity and then starts it.
 */
package cn.net.belmerix.museum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.QuestionBean;
import cn.net.belmerix.museum.main.StudyDetailActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import com.yu.tools.ActivityStartManager;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterStudy extends BaseAdapter{
	 String TAG = "ListAdapterStudy0";
	 LayoutInflater inflater;
	 Context context;
	 List<QuestionBean>questions;
	 /**
	  * Built rows by position; slots for positions not built yet hold null, and getItem returns
	  * these views, not the beans.
	  */
	 List<View>convertViewlist=new ArrayList<View>();
	 float img_w;
	 float text_w;
	 float img_h;
	 float text_h;
	 DBSearch dbSearch;
	 public SharedPreferences sp;
	 public ListAdapterStudy(LayoutInflater inflater, Context context, List<QuestionBean>questions,DBSearch dbSearch) {
			this.inflater = inflater;
			this.context = context;
			this.dbSearch=dbSearch;
			sp=context.getSharedPreferences("sp",Context.MODE_PRIVATE);
			this.questions = questions;
			// Sizes are fixed here from Variable.ScreenWidth; with a width of 1080 the image is
			// 720 by 270 and the label 360 by 270, so a row is a quarter of the width tall.
			this.img_w= Variable.ScreenWidth /3.0f*2;
			this.text_w= Variable.ScreenWidth /3.0f;
			this.img_h= Variable.ScreenWidth /4.0f;
			this.text_h= Variable.ScreenWidth /4.0f;
		}
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view, so it only works for positions getView has already built.
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are kept at their position, whatever the order they are first built in.
		if (convertViewlist.size() > position
				&& convertViewlist.get(position) != null) {
			// The convertView passed in by the list is ignored; clearing the old animation first
			// lets the fade-in start over each time the row comes back.
			convertView = convertViewlist.get(position);
		       convertView.clearAnimation();
		       convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));
		} else {
			convertView = inflater
					.inflate(R.layout.study_item0, null);
			RelativeLayout layout_main=(RelativeLayout)convertView.findViewById(R.id.layout_main);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)img_w,(int)img_h);
    		ImageView img = new ImageView(context);
    		try {
    			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			// If loading fails the error is logged with the position and place id, and the row
    			// is still built without its picture.
    			BelmerixAssetsLoader.loadImageAsset(context, img, questions.get(position).getImageid(), true);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"position:"+position+"   questions.get(position).getPlaceid():"+questions.get(position).getPlaceid());
			}
    		params.alignWithParent=true;
			params.setMargins(0,0,0, 0);
			img.setLayoutParams(params);
			layout_main.addView(img);
				
			// 判断答题状态;
			int finish_status = sp.getInt("questionid" + questions.get(position).getQuestionid(), 0);
			// Same size and zero margins as the image, so the badge sits exactly on top of it.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)img_w,(int)img_h);
    		ImageView img_finish = new ImageView(context);
    		img_finish.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		params1.alignWithParent=true;
			params1.setMargins(0,0,0, 0);
			img_finish.setLayoutParams(params1);
			layout_main.addView(img_finish);
			// Hidden by default: status 1 shows study_1, 2 shows study_2, and any other value,
			// including the default 0, leaves no badge.
			img_finish.setVisibility(View.INVISIBLE);
			if (finish_status == 1) {
				img_finish.setImageResource(R.drawable.study_1);
				img_finish.setVisibility(View.VISIBLE);
			} else if (finish_status == 2) {
				img_finish.setImageResource(R.drawable.study_2);
				img_finish.setVisibility(View.VISIBLE);
			}
			
			TextView textview=new TextView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)text_w,(int)text_h);
			params2.alignWithParent=true;
			// A left margin equal to the image width puts the label right of the image, 720 px in
			// at a screen width of 1080.
			params2.setMargins((int)img_w,0,0, 0);
			textview.setGravity(Gravity.CENTER);
			// Labels count from 1, so position 0 reads as question 1.
			textview.setText("选择题"+(position+1));
			textview.setTextColor(Color.WHITE);
			textview.setLayoutParams(params2);
			layout_main.addView(textview);
			
			while (convertViewlist.size() <= position) convertViewlist.add(null);
			// The loop above pads with nulls, so a row first built at position 4 before 0–3 still
			// lands in slot 4.
			convertViewlist.set(position, convertView);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null question makes the click do nothing.
					if (questions.get(position) == null) {
					} else {// 点击事件
						// All three statics are assigned before the start call, so they are
						// already in place when the activity is launched; the badge passed is the
						// one in this row.
						StudyDetailActivity.img_finish=img_finish;
						StudyDetailActivity.question=questions.get(position);
						StudyDetailActivity.title="选择题"+(position+1);
						ActivityStartManager.startActivity((Activity) context, StudyDetailActivity.class);
					}
				}});
			convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));
		}
		
		
		return convertView;
	}
}
