/*
 * An AlertDialog that shows one Drawable as the background of the ImageView in the
 * dialog_showimage layout, resized by ViewSizeTool to a width target of four fifths of
 * Variable.ScreenWidth.
 */
package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.ViewSizeTool;
import cn.net.belmerix.libs.R;

public class ShowImageDialog extends AlertDialog{

	ImageView imageView;
	Drawable drawable;
	Context context;
	public ShowImageDialog(Context context, Drawable drawable) {
		super(context);
		this.drawable = drawable;
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_showimage);
		imageView = (ImageView)findViewById(R.id.imageView);
		imageView.setBackgroundDrawable(drawable);
		// Integer math multiplies first: a ScreenWidth of 1080 gives 4320 / 5 = 864.
		ViewSizeTool.resetImageViewSize(imageView, drawable, Variable.ScreenWidth*4/5);	

	}
	
	
}
