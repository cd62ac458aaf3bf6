/*
 * Lists MessageBean entries, inflating one yuyuegeren_item per position and caching it in
 * convertViewlist for reuse. Each row has a title part and a detail part with translated text, an
 * image and an appointment status icon. Clicking either part toggles it, and the fields
 * currentLayout0 and currentLayout1, shared by all rows, collapse the previously opened row so at
 * most one detail shows. The status icon is worked out again on every getView, for cached and new
 * rows alike, from the static AppointmentsActivity.appointmentbeanlist. The button opens the one
 * yuyue_layout overlay shared by all rows, after tagging it with this row's message.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.main.AppointmentsActivity;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppointmentBean;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.DataObject;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterYuyueGeren extends MyBaseAdapter{
	 String TAG = "ListAdapterXunwu";
	 LayoutInflater inflater;
	 Context context;
	 List<MessageBean>messageBeanList;
	 TranslateTool translateTool;
	 List<View>convertViewlist=new ArrayList<View>();
	 ListView listview;
	 /**
	  * Together with currentLayout1, points at the title and detail views of the row last toggled;
	  * both are null until the first click.
	  */
	 View currentLayout0;
	 View currentLayout1;
	 RelativeLayout yuyue_layout;
	 public ListAdapterYuyueGeren(LayoutInflater inflater, Context context,ListView listview,RelativeLayout yuyue_layout, List<MessageBean>messageBeanList,TranslateTool translateTool) {
			this.inflater = inflater;
			this.context = context;
			this.listview=listview;
			this.yuyue_layout=yuyue_layout;
			this.messageBeanList = messageBeanList;
			this.translateTool=translateTool;
		}
	@Override
	public int getCount() {
		return messageBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertViewlist.size() > position
				&& convertViewlist.get(position) != null) {
			convertView = convertViewlist.get(position);
	      //显示预约状态合并功能
	        ImageView imageview_status=(ImageView)convertView.findViewById(R.id.imageview_status);
    		MessageBean messagebean=messageBeanList.get(position);
    		// Every appointment is checked: a match on message id sets the icon, so with several
    		// matches the last one wins, and with none the icon keeps its current state.
    		for (AppointmentBean appointmentBean:AppointmentsActivity.appointmentbeanlist) {
    			if (messagebean.getMessageid().equals(appointmentBean.getMessagebean().getMessageid())) {
    				// Attend "1" shows appointment_2, "2" shows appointment_0, "0" shows
    				// appointment_1, and any other value hides the icon.
    				if(appointmentBean.getAttend().equals("1")){
    					imageview_status.setImageResource(R.drawable.appointment_2);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else if(appointmentBean.getAttend().equals("2")){
    					imageview_status.setImageResource(R.drawable.appointment_0);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else if(appointmentBean.getAttend().equals("0")){
    					imageview_status.setImageResource(R.drawable.appointment_1);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else{
    					imageview_status.setVisibility(View.INVISIBLE);
    				}
    			}
    		}
	        convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));
		} else {
			convertView = inflater.inflate(R.layout.yuyuegeren_item,
					null);
			while (convertViewlist.size() <= position) convertViewlist.add(null);
			convertViewlist.set(position, convertView);
//			像条目一样显示
			TextView item_title =(TextView) convertView.findViewById(R.id.item_title);
			// Translated once and used for both the collapsed title and the detail heading.
			final String titletext=translateTool.translate(messageBeanList.get(position).getTitle());
			item_title.setText(titletext);
			TextView detialtitle =(TextView) convertView.findViewById(R.id.detialtitle);
			detialtitle.setText(titletext);
			TextView detialcontent =(TextView) convertView.findViewById(R.id.detialcontent);
			// The message is translated first and then parsed as HTML, so markup in it is rendered
			// as formatting.
			detialcontent.setText(Html.fromHtml(translateTool.translate(messageBeanList.get(position).getMessage())));
//			设置图片
			ImageView imageview =(ImageView) convertView.findViewById(R.id.imageview);
			BelmerixAssetsLoader.loadImageAsset(context, imageview, messageBeanList.get(position).getImageid(), true);
			final RelativeLayout title_layout =(RelativeLayout) convertView.findViewById(R.id.title_layout);
			final LinearLayout detial_layout =(LinearLayout) convertView.findViewById(R.id.detial_layout);
			title_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Opens this row: say row A is open and B's title is clicked; A's title shows
					// again and its detail hides, B's title hides, B's detail shows, and the
					// fields now point at B.
					if(currentLayout0!=null)currentLayout0.setVisibility(View.VISIBLE);
					if(currentLayout1!=null)currentLayout1.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					currentLayout0=view;
					detial_layout.setVisibility(View.VISIBLE);
					currentLayout1=detial_layout;
					// Asks the ListView to redraw after the visibility change.
					listview.invalidate();
				}
			});
			detial_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Closes this row; the field-based changes run first, so when the fields point
					// at this same row, the lines after them still leave its title visible and its
					// detail gone.
					if(currentLayout0!=null)currentLayout0.setVisibility(View.GONE);
					if(currentLayout1!=null)currentLayout1.setVisibility(View.VISIBLE);
					view.setVisibility(View.GONE);
					// After closing, the fields point at this row's visible title and hidden
					// detail, so the next title click elsewhere reapplies the same visibilities to
					// this row without changing it.
					currentLayout0=title_layout;
					title_layout.setVisibility(View.VISIBLE);
					currentLayout1=view;
					listview.invalidate();
				}
			});
			//显示预约状态合并功能
	        ImageView imageview_status=(ImageView)convertView.findViewById(R.id.imageview_status);
    		MessageBean messagebean=messageBeanList.get(position);
    		for (AppointmentBean appointmentBean:AppointmentsActivity.appointmentbeanlist) {
    			if (messagebean.getMessageid().equals(appointmentBean.getMessagebean().getMessageid())) {
    				if(appointmentBean.getAttend().equals("1")){
    					imageview_status.setImageResource(R.drawable.appointment_2);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else if(appointmentBean.getAttend().equals("2")){
    					imageview_status.setImageResource(R.drawable.appointment_0);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else if(appointmentBean.getAttend().equals("0")){
    					imageview_status.setImageResource(R.drawable.appointment_1);
    					imageview_status.setVisibility(View.VISIBLE);
    				}else{
    					imageview_status.setVisibility(View.INVISIBLE);
    				}
    			}
    		}
//			点预约
			Button btn_appointments =(Button) convertView.findViewById(R.id.btn_appointments);
			// The tag carries the row position wrapped in a DataObject.
			btn_appointments.setTag(new DataObject(position));
			btn_appointments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// There is a single overlay for the whole list, and its tag is overwritten
					// with this row's MessageBean every time it is opened.
					yuyue_layout.setTag(messageBeanList.get(position));
					yuyue_layout.setVisibility(View.VISIBLE);
		        	yuyue_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fadein_wuhan));
				}});
			
			// A new row animates only when its position is above 5, so the first six rows
			// (positions 0–5) appear still.
			if (position > 5) {convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));};
		}
		return convertView;
	}
	

}
