/*
 * Lays out five image strips side by side like an accordion: the strip at the static showIndex
 * takes the wide remaining width and each other strip is 50 px wide. The item count and items come
 * from the fixed five-entry image array, not from arbeans. The constructor resets showIndex to 0,
 * and every getView inflates a fresh view and sizes it through resetView.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.List;

public class Game_GalleryAdpater extends BaseAdapter {

	private Context context;
	private List<ARBean> arbeans;
	public static int showIndex = 0;
	
	
	private int image[]={1,2,3,4,5};
	public Game_GalleryAdpater(List<ARBean> arbeans, Context context)
	{
		this.arbeans = arbeans;
		this.context = context;
		// A single holder is shared by all rows and overwritten on each getView call.
		viewholder = new Viewholder();
		showIndex = 0;
	}

	
	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null; 
		// A new view is inflated on every call and convertView is not reused.
		view = View.inflate(context, R.layout.game_item,null);

		viewholder.imageview = (ImageView)view.findViewById(R.id.image);
		resetView(viewholder.imageview,position);
		
		
		return view;
	}
	
	private Viewholder viewholder;
	
	class Viewholder
	{
		ImageView imageview;
	}

	/**
	 * Height keeps the original aspect ratio. Width 300 with an original of 600 by 400 gives 300 *
	 * 400 / 600 = 200.
	 */
	public void resetImageSize(ImageView image, int width, int oriWidth, int oriHeight)
	{
		int height=(int) (1.0f*width*oriHeight/oriWidth);
		Log.i(getClass().getSimpleName(), "width:"+ width + " height:"+height);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
		image.setLayoutParams(params);
	}

	public  void resetView(View view, int postion)
	{
		LinearLayout.LayoutParams params;
		// The open strip gets what is left after four 50 px strips, so 1080 px gives 1080 - 200 =
		// 880.
		int width =Variable.ScreenWidth-(image.length - 1) * 50;
		if(showIndex == postion)
		{
			params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			// A left margin of showIndex * 50 leaves room for the narrow strips placed before the
			// open one.
			params.setMargins(showIndex * 50, 0, 0, 0);

		}
		else 
		{
			if(postion < showIndex)
			{
				System.out.println("小");
				 params = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			else 
			{
				System.out.println("大");
				params = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT);
				// Example with a 1080 px screen, showIndex 0 and position 1: the margin is -880 +
				// 2 * 50 = -780.
				params.setMargins(-(Variable.ScreenWidth-(image.length - 1) * 50)+(postion+1) * 50, 0, 0, 0);
			}
		}

		view.setLayoutParams(params);
	}

}
