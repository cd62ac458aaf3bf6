/*
 * Shows EmergencyBean entries as rows of message text and sender, inflating xunren_item once per
 * position and caching the row in convertViewlist. A cached row is returned as is, with only its
 * fade-in restarted. A new row gets its text once, when it is built, so later changes to
 * listxunren_data do not reach rows that already exist.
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

public class ListAdapterXunren extends BaseAdapter{
	 String TAG = "ListAdapterXunren";
	 LayoutInflater inflater;
	 Context context;
	 public List<EmergencyBean>listxunren_data;
	 List<View>convertViewlist=new ArrayList<View>();
	 public ListAdapterXunren(LayoutInflater inflater, Context context, List<EmergencyBean>listxunren_data) {
			this.inflater = inflater;
			this.context = context;
			this.listxunren_data = listxunren_data;
		}
	@Override
	public int getCount() {
		return listxunren_data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertViewlist.size() > position
				&& convertViewlist.get(position) != null) {
			convertView = convertViewlist.get(position);
			convertView.clearAnimation();
	        convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));
		} else {
			convertView = inflater.inflate(R.layout.xunren_item,
					null);
			while (convertViewlist.size() <= position) convertViewlist.add(null);
			// The row is stored before its text is filled in, which makes no difference because it
			// is the same View object either way.
			convertViewlist.set(position, convertView);
			TextView textview1=(TextView)convertView.findViewById(R.id.textview1);
			textview1.setText(listxunren_data.get(position).getMessage());
			TextView textview2=(TextView)convertView.findViewById(R.id.textview2);
			String sender=listxunren_data.get(position).getSender();
			// A null sender, an empty one or the literal text "null" all fall back to the fixed
			// anonymous label.
			if(sender==null||sender.equals("")||sender.equals("null"))sender="匿名用户";
			textview2.setText("作者："+sender);
			// Fresh rows at positions 0–5 appear without animation and only later ones fade in,
			// while any row returned from the cache fades in every time.
			if (position > 5) {convertView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fangdafadein));};
		}
		return convertView;
	}
	

}
