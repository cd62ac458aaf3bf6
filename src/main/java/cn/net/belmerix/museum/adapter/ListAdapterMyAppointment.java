/*
 * Lists the user's appointments. Each row shows a translated title, an HTML message body, an image
 * and an attendance badge, and expands to a detail panel when tapped. Each row is inflated once
 * per position, kept in convertViewlist and returned unchanged on later calls. currentLayout0 and
 * currentLayout1 hold the title and detail panels of the last row toggled, so opening one row
 * collapses the previous one. The listview is invalidated after each toggle.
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
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppointmentBean;
import cn.net.belmerix.util.BelmerixAssetsLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的预约
 */

public class ListAdapterMyAppointment extends MyBaseAdapter {
	String TAG = "ListAdapterMyAppointment";
	LayoutInflater inflater;
	Context context;
	ListView listview;
	List<AppointmentBean> appointmentbeanlist;
	TranslateTool translateTool;
	/**
	 * Rows are appended as they are first built, so an index matches its position when positions
	 * are first requested in ascending order.
	 */
	List<View> convertViewlist = new ArrayList<View>();;
	/**
	 * Title panel (currentLayout0) and detail panel (currentLayout1) of the row last toggled; both
	 * are null until the first click.
	 */
	View currentLayout0;
	View currentLayout1;

	public ListAdapterMyAppointment(LayoutInflater inflater, Context context,
			ListView listview, List<AppointmentBean> appointmentbeanlist,
			TranslateTool translateTool) {
		this.inflater = inflater;
		this.context = context;
		this.listview = listview;
		this.appointmentbeanlist = appointmentbeanlist;
		this.translateTool = translateTool;
	}

	@Override
	public int getCount() {
		return appointmentbeanlist.size();
	}

	@Override
	public Object getItem(int position) { // 根据 条目的位置 获取 条目内容
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) { // id：条目的位置
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// A kept row only has its animation replayed; its text, images and listeners stay as first
		// bound.
		if (convertViewlist.size() > position&&convertViewlist.get(position)!=null) {
			itemView = convertViewlist.get(position);
			itemView.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fangdafadein));
		} else {
			itemView = inflater.inflate(R.layout.my_appointment_item, null);

			convertViewlist.add(itemView);
			TextView item_title = (TextView) itemView
					.findViewById(R.id.item_title);
			// The same translated title fills both the collapsed header and the detail header.
			String titletext 
			= translateTool.translate(appointmentbeanlist.get(position)
					.getMessagebean().getTitle());
			item_title.setText( titletext);
			TextView detialtitle = (TextView) itemView
					.findViewById(R.id.detialtitle);
			detialtitle.setText( titletext);
			TextView detialcontent = (TextView) itemView
					.findViewById(R.id.detialcontent);
			detialcontent.setText(Html.fromHtml(translateTool
					.translate(appointmentbeanlist.get(position)
							.getMessagebean().getMessage())));
			ImageView imageview = (ImageView) itemView
					.findViewById(R.id.imageview);
			BelmerixAssetsLoader.loadImageAsset(context, imageview,
					appointmentbeanlist.get(position).getMessagebean()
							.getImageid(), true);

			ImageView imageview_status = (ImageView) itemView
					.findViewById(R.id.imageview_status);
			// The attendance code picks the badge: "1" shows appointment_2, "2" shows
			// appointment_0, and any other value shows appointment_1. The badge is made visible in
			// every case.
			if (appointmentbeanlist.get(position).getAttend().equals("1")) {
				imageview_status.setImageResource(R.drawable.appointment_2);
				imageview_status.setVisibility(View.VISIBLE);
			} else if (appointmentbeanlist.get(position).getAttend().equals("2")) {
				imageview_status.setImageResource(R.drawable.appointment_0);
				imageview_status.setVisibility(View.VISIBLE);
			} else {
				imageview_status.setImageResource(R.drawable.appointment_1);
				imageview_status.setVisibility(View.VISIBLE);
			}

			final RelativeLayout title_layout = (RelativeLayout) itemView
					.findViewById(R.id.title_layout);
			final LinearLayout detial_layout = (LinearLayout) itemView
					.findViewById(R.id.detial_layout);
			title_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// First the previously toggled row is put back to collapsed (title shown,
					// detail hidden). If that row is this same row, the lines below expand it
					// again.
					if (currentLayout0 != null) {
						currentLayout0.setVisibility(View.VISIBLE);
					}
					if (currentLayout1 != null) {
						currentLayout1.setVisibility(View.GONE);
					}

					v.setVisibility(View.GONE);
					currentLayout0 = v;
					detial_layout.setVisibility(View.VISIBLE);
					currentLayout1 = detial_layout;
					
					listview.invalidate();
				}
			});
			detial_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the current panels belong to this row, the lines below undo these two
					// steps. The net effect collapses this row, which stays recorded as the
					// current one.
					if (currentLayout0 != null) {
						currentLayout0.setVisibility(View.GONE);
					}
					if (currentLayout1 != null) {
						currentLayout1.setVisibility(View.VISIBLE);
					}

					v.setVisibility(View.GONE);
					currentLayout0 = title_layout;
					title_layout.setVisibility(View.VISIBLE);
					currentLayout1 = v;
					
					listview.invalidate();
				}
			});
			Button btn_appointments = (Button) itemView
					.findViewById(R.id.btn_appointments);
			// The booking button is hidden for every row in this list.
			btn_appointments.setVisibility(View.GONE);
			// On first build, positions 0 to 5 appear without the zoom-fade; only later positions
			// animate.
			if (position > 5) {
				itemView.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fangdafadein));
			}
		}

		return itemView;
	}

}
