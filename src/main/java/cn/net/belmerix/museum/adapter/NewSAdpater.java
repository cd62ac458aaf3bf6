/*
 * Shows news items from a MessageBean list, each row holding an image, a shortened announce string
 * and a translated title. getView first looks in ViewHolderlist for a holder at the position and
 * returns its root view untouched. Otherwise it inflates adpater_news and binds it. Once its
 * bitmap has loaded, the image is cropped to fill and resized to the screen width less 20 dp. The
 * constructor also obtains the MyDatabase instance and a TranslateTool.
 */
package cn.net.belmerix.museum.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.BelmerixAssetsLoader;
import cn.net.belmerix.util.BelmerixOnLoadedListener;
import cn.net.belmerix.util.BelmerixViewTools;

import java.util.ArrayList;
import java.util.List;

public class NewSAdpater extends MyBaseAdapter {
	private List<MessageBean> list;
	private Context context;
	/**
	 * Holders indexed by position; a non-null entry skips inflation and binding in getView.
	 */
	private List<ViewHolder> ViewHolderlist;
	private SQLiteDatabase db;
	private TranslateTool translateTool;
	private Typeface fontFace;

	public NewSAdpater(Context context, List<MessageBean> list,
			Typeface fontFace) {
		super();
		this.context = context;
		this.list = list;
		ViewHolderlist = new ArrayList<ViewHolder>();
		db = MyDatabase.getInstance(context);
		translateTool = new TranslateTool(context);
		this.fontFace = fontFace;
	}

	@Override
	public int getCount() {
		return list.size();// 要显示几条条目view
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);// 返回指定条目
	}

	@Override
	public long getItemId(int position) {

		return position;// 返回指定条目id
	}

	// 有多少条目，等于getview方法执行多少次
	// 返回值:返回当前条目要展示的布局
	// 参数position:代表当前是第几条条目
	// 参数convertView：代表缓存view，之前展示过的条目的view

	class ViewHolder {
		TextView time, title;
		ImageView image;
		View rootview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stored root view is returned without binding it again, so its text and image stay as
		// first set.
		if (ViewHolderlist.size() > position && ViewHolderlist.get(position) != null) {
			convertView = ViewHolderlist.get(position).rootview;
		} else {
			final MessageBean messageBean = list.get(position);
			convertView = View.inflate(context, R.layout.adpater_news, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.rootview = convertView;
			// 获取控件
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			final int pic_img_height = 300;
			final int pic_img_padding = 100;
			// 加载图片资源
			if (messageBean.getImageid() != null) {

				// The resize runs in the load callback, once the bitmap exists; with no image id
				// the ImageView is left as the layout defines it.
				BelmerixAssetsLoader.loadImageAsset(context, viewHolder.image,
						messageBean.getImageid(), new BelmerixOnLoadedListener() {

							@Override
							public void OnLoaded(Bitmap bitmap) {

								viewHolder.image
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								// Width is the screen width in pixels less 20 dp converted for
								// this device, passed with the fixed 300 and 100.
								BelmerixViewTools
										.resetViewSizeLinearLayoutParent(
												viewHolder.image,
												Variable.ScreenWidth
														- DensityUtil.DipToPixels(context, 20),
												pic_img_height, pic_img_padding);

							}
						});
			}
			String announce = messageBean.getAnnounce();
			// A null announce is shown as is. One longer than ten characters is cut to its first
			// nine, so an 11-character string shows 9 and a 10-character string shows all 10.
			if (announce != null && announce.length() > 10) {
				announce = announce.substring(0, 9);// 取前9位
			}
			viewHolder.time.setText(announce);
			viewHolder.title.setText(translateTool.translate(messageBean
					.getTitle()));
		}

		return convertView;
	}
}
