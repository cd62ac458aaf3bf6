/*
 * Turns a list of EmergencyBean into rows from xunwu_item, showing each message with its sender.
 * Each position is inflated once and then cached in convertViewlist, and scrolling back to it only
 * replays the fade-in. Text is copied into a row only when it is built, so edits to listxunwu_data
 * after that do not show in rows that already exist.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.belmerix.expo.utils.EmergencyBean;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterXunwu extends BaseAdapter{
	 String TAG = "ListAdapterXunwu";
	 LayoutInflater inflater;
	 Context context;
	 public List<EmergencyBean>listxunwu_data;
	 List<View>convertViewlist=new ArrayList<View>();
	 public ListAdapterXunwu(LayoutInflater inflater, Context context, List<EmergencyBean>listxunwu_data) {
			this.inflater = inflater;
			this.context = context;
			this.listxunwu_data = listxunwu_data;
		}
	@Override
	public int getCount() {
		return listxunwu_data.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the cached View, not the EmergencyBean, and fails for a position not yet
		// built.
		return convertViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are kept at their position, whatever the order they are first built in.
		if (convertViewlist.size() > position
				&& convertViewlist.get(position) != null) {
			convertView = convertViewlist.get(position);
			// The running animation is cleared first so the fade-in plays again from the start.
			convertView.clearAnimation();
	        convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));
		} else {
			convertView = inflater.inflate(R.layout.xunwu_item,
					null);
			TextView textview1=(TextView)convertView.findViewById(R.id.textview1);
			textview1.setText(listxunwu_data.get(position).getMessage());
			TextView textview2=(TextView)convertView.findViewById(R.id.textview2);
			String sender=listxunwu_data.get(position).getSender();
			// The sender is replaced by the anonymous label when it is missing, blank, or the
			// string "null".
			if(sender==null||sender.equals("")||sender.equals("null"))sender="匿名用户";
			textview2.setText("作者："+sender);
			while (convertViewlist.size() <= position) convertViewlist.add(null);
			convertViewlist.set(position, convertView);
			// On first build only positions above 5 animate, so the first six rows (0–5) come up
			// still; rows returned from the cache always animate.
			if (position > 5) {convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));};
		}
		return convertView;
	}
	

}
