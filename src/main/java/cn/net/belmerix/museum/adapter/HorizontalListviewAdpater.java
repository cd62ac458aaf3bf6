/*
 * Shows a horizontal row of category titles read once from the local database in the constructor.
 * The static index, reset to 2 on construction, marks the item drawn in its expanded layout: its
 * first text is hidden and the linear block is shown. Every call inflates a fresh view into one
 * shared holder.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListviewAdpater extends MyBaseAdapter{

	private List<String> list;
	private Context context;
	public static int index;
	private SQLiteDatabase db;
	private ViewHolder viewHolder;
	public HorizontalListviewAdpater(Context context)
	{
		index =2;
		this.context = context;
		viewHolder = new ViewHolder();
		db = MyDatabase.getInstance(context);
		list = new ArrayList<String>();
		gettitle();
	}
	
	/**
	 * The five category ids the query asks for. The query has no ORDER BY, so the title order
	 * follows whatever order the database returns.
	 */
	private int[] categoryid = {237,239,240,241,242};
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		view = View.inflate(context, R.layout.horizontal_item, null);
		viewHolder.textView1 = (TextView)view.findViewById(R.id.text1);
		viewHolder.textView2 = (TextView)view.findViewById(R.id.text2);
		viewHolder.linearLayout = (LinearLayout)view.findViewById(R.id.linear);
		viewHolder.textView1.setText(list.get(position));
		viewHolder.textView2.setText(list.get(position));
		
		
		// Only the selected row changes its visibility here; the others keep the layout's
		// defaults. Both texts carry the same title.
		if(index == position)
		{
			viewHolder.textView1.setVisibility(View.GONE);
			viewHolder.linearLayout.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	

	class ViewHolder{

		TextView textView1;
		TextView textView2;
		LinearLayout linearLayout;
	}
	
	private void gettitle() {

		// Joins each category to its translation row by the category's name and keeps the chinese
		// column. A category with no match is left out, and one with several matches appears
		// several times.
		String sql = "select ca.categoryid, t.[chinese] from category ca,translation t where ca.category = t.original and" + 
				" (ca.[categoryid]= "+categoryid[0]+" or ca.[categoryid]="+categoryid[1]+" or ca.[categoryid]="+categoryid[2]+" or"+
				" ca.[categoryid]="+categoryid[3]+" or ca.[categoryid]="+categoryid[4]+")";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String st = c.getString(c.getColumnIndexOrThrow("chinese"));
				System.out.println(st);
				list.add(st);
			}
			c.close();
	}
}
