/*
 * Builds the rows of a list of appointment messages, inflating each position once and keeping the
 * view in convertViewlist for later calls. Each row shows a collapsed title and a hidden detail
 * block, and a click toggles between them. The shared fields currentLayout0 and currentLayout1
 * remember the last toggled row, so opening another row closes it. Every call sets a status icon
 * by matching the row's message id against the static AppointmentsActivity.appointmentbeanlist.
 * The row's button hands its MessageBean to yuyue_layout and fades that overlay in.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

public class ListAdapterYuyueTuanti extends MyBaseAdapter {
	Context context;
	LayoutInflater inflater;
	RelativeLayout yuyue_layout;
	List<MessageBean> messageBeanList;
	TranslateTool translateTool;
	String TAG = "ListAdapterXunwu";
	ListView listview;
	/**
	 * Row views indexed by position; slots for positions not yet built hold null.
	 */
	List<View> convertViewlist = new ArrayList<View>();
	/**
	 * Title layout hidden by the latest toggle, shared by all rows so one row at a time is shown
	 * expanded; currentLayout1 is the detail layout paired with it.
	 */
	View currentLayout0;
	View currentLayout1;

	public ListAdapterYuyueTuanti(LayoutInflater inflater, Context context,
			ListView listview, RelativeLayout yuyue_layout,
			List<MessageBean> messageBeanList, TranslateTool translateTool) {
		this.inflater = inflater;
		this.context = context;
		this.listview = listview;
		this.yuyue_layout = yuyue_layout;
		this.messageBeanList = messageBeanList;
		this.translateTool = translateTool;
	}

	@Override
	public int getCount() {
		return messageBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view for the position, not the MessageBean from messageBeanList.
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row already built is reused as is, and only its status icon is set again, so the icon
		// follows the current contents of appointmentbeanlist.
		if (convertViewlist.size() > position
				&& convertViewlist.get(position) != null) {
			convertView = convertViewlist.get(position);
			ImageView imageview_status = (ImageView) convertView
					.findViewById(R.id.imageview_status);
			MessageBean messagebean = messageBeanList.get(position);
			// Each appointment with the same message id is applied in turn, so the last match
			// wins. Attend "1" shows appointment_2, "2" shows appointment_0, "0" shows
			// appointment_1, and any other value hides the icon. With no match the icon keeps what
			// it showed before.
			for (int i = 0; i < AppointmentsActivity.appointmentbeanlist
					.size(); i++) {
				AppointmentBean appointmentBean = AppointmentsActivity.appointmentbeanlist
						.get(i);
				if (messagebean.getMessageid().equals(
						appointmentBean.getMessagebean().getMessageid())) {
					if (appointmentBean.getAttend().equals("1")) {
						imageview_status
								.setImageResource(R.drawable.appointment_2);
						imageview_status.setVisibility(View.VISIBLE);
					} else if (appointmentBean.getAttend().equals("2")) {
						imageview_status
								.setImageResource(R.drawable.appointment_0);
						imageview_status.setVisibility(View.VISIBLE);
					} else if (appointmentBean.getAttend().equals("0")) {
						imageview_status
								.setImageResource(R.drawable.appointment_1);
						imageview_status.setVisibility(View.VISIBLE);
					} else {
						imageview_status.setVisibility(View.INVISIBLE);
					}
				}

			}
			Animation fangdafadein = AnimationUtils.loadAnimation(context,
					R.anim.fangdafadein);
			// The fangdafadein animation replays each time a cached row is handed back.
			convertView.startAnimation(fangdafadein);
			return convertView;
		} else {
			convertView = inflater.inflate(R.layout.yuyuegeren_item, null);
			while (convertViewlist.size() <= position) convertViewlist.add(null);
			convertViewlist.set(position, convertView);
			TextView item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			// The translated title goes into both the collapsed title and the detail header; the
			// message body is translated and then parsed as HTML.
			String titletext = translateTool.translate(messageBeanList.get(
					position).getTitle());
			item_title.setText(titletext);
			TextView detialtitle = (TextView) convertView
					.findViewById(R.id.detialtitle);
			detialtitle.setText(titletext);
			TextView detialcontent = (TextView) convertView
					.findViewById(R.id.detialcontent);
			detialcontent.setText(Html.fromHtml(translateTool
					.translate(messageBeanList.get(position).getMessage())));
			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			BelmerixAssetsLoader.loadImageAsset(context, imageview,
					messageBeanList.get(position).getImageid(), true);
			final RelativeLayout title_layout = (RelativeLayout) convertView
					.findViewById(R.id.title_layout);
			final LinearLayout detial_layout = (LinearLayout) convertView
					.findViewById(R.id.detial_layout);
			title_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// When expanding, the previously expanded row gets its title back and its
					// detail hidden; then this row's title is hidden and its detail is shown and
					// recorded.
					if (currentLayout0 != null) {
						currentLayout0.setVisibility(View.VISIBLE);
					}
					if (currentLayout1 != null) {
						currentLayout1.setVisibility(View.GONE);
					}
					view.setVisibility(View.GONE);
					currentLayout0 = view;
					detial_layout.setVisibility(View.VISIBLE);
					currentLayout1 = detial_layout;
					listview.invalidate();
				}
			});

			detial_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// When this row is the one recorded, the first two steps are undone by the
					// later ones. The row ends with its title visible and its detail gone, and
					// both fields then point at this row.
					if (currentLayout0 != null) {
						currentLayout0.setVisibility(View.GONE);
					}
					if (currentLayout1 != null) {
						currentLayout1.setVisibility(View.VISIBLE);
					}
					view.setVisibility(View.GONE);
					currentLayout0 = title_layout;
					title_layout.setVisibility(View.VISIBLE);
					currentLayout1 = view;
					listview.invalidate();
				}
			});
			// Same status-icon matching as the cached branch, run once for the fresh row.
			ImageView imageview_status = (ImageView) convertView
					.findViewById(R.id.imageview_status);
			MessageBean messagebean = messageBeanList.get(position);
			for (int i = 0; i < AppointmentsActivity.appointmentbeanlist.size(); i++) {
				AppointmentBean appointmentBean = AppointmentsActivity.appointmentbeanlist
						.get(i);
				if (messagebean.getMessageid().equals(
						appointmentBean.getMessagebean().getMessageid())) {
					if (appointmentBean.getAttend().equals("1")) {
						imageview_status
								.setImageResource(R.drawable.appointment_2);
						imageview_status.setVisibility(View.VISIBLE);
					} else if (appointmentBean.getAttend().equals("2")) {
						imageview_status
								.setImageResource(R.drawable.appointment_0);
						imageview_status.setVisibility(View.VISIBLE);
					} else if (appointmentBean.getAttend().equals("0")) {
						imageview_status
								.setImageResource(R.drawable.appointment_1);
						imageview_status.setVisibility(View.VISIBLE);
					} else {
						imageview_status.setVisibility(View.INVISIBLE);
					}
				}

			}
			Button btn_appointments = (Button) convertView
					.findViewById(R.id.btn_appointments);
			// The position is wrapped in a DataObject as the button's tag, while the click handler
			// uses the captured position directly.
			btn_appointments.setTag(new DataObject(position));
			btn_appointments.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Stores the selected MessageBean as the overlay's tag before showing it.
					yuyue_layout.setTag(messageBeanList.get(position));
					yuyue_layout.setVisibility(View.VISIBLE);
					Animation fadein_wuhan = AnimationUtils.loadAnimation(
							context, R.anim.fadein_wuhan);
					yuyue_layout.startAnimation(fadein_wuhan);
				}
			});
			// Rows at positions 0 to 5 appear without the animation; from position 6 on, each new
			// row plays it as it is first built.
			if (position > 5) {
				Animation fangdafadein = AnimationUtils.loadAnimation(context,
						R.anim.fangdafadein);
				convertView.startAnimation(fangdafadein);
			}
			return convertView;
		}
	}
}
