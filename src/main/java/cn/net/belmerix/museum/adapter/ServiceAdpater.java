/*
 * Feeds a list of fixed strings whose rows together share half of the screen height left after a
 * 45 dp strip. Each getView inflates a new service_item view, sets its text and gives the TextView
 * a fixed width and height.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;

public class ServiceAdpater extends MyBaseAdapter {
	private viewholder viewholder;
	private Context context;
	private String[] item_string;
	private int height;

	// 定义viewholde类 得到view的控件
	class viewholder {
		TextView textView;
	}

	// 构造方法：保存条目文字和上下文
	public ServiceAdpater(String[] item_string, Context context) {

		this.item_string = item_string;
		this.context = context;
		viewholder = new viewholder();
		// Computed once: with a 1920 px screen and 45 dp as 135 px, (1920 - 135) / 2 = 892 by
		// integer division.
		height = (Variable.ScreenHeight - DensityUtil.DipToPixels(context, 45))/2;

	}

	// listview需要显示的条目数
	@Override
	public int getCount() {
		return item_string.length;
	}

	// 指定条目对象
	@Override
	public Object getItem(int position) {
		return item_string[position];
	}

	// 指定条目id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 返回值为当前view要显示的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(context, R.layout.service_item, null);
			viewholder.textView = (TextView) convertView.findViewById(R.id.textview);
		viewholder.textView.setText(item_string[position]);
		// Each row gets the height divided by the item count, so four items give 892 / 4 = 223 px;
		// the list only asks for rows while the count is above zero.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Variable.ScreenWidth, height/item_string.length);
		viewholder.textView.setLayoutParams(params);
		return convertView;
	}
}
