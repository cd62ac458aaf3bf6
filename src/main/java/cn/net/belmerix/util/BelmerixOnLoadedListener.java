/*
 * Callback that receives the Bitmap of an image once it is loaded.
 */
package cn.net.belmerix.util;

import android.graphics.Bitmap;

public interface	BelmerixOnLoadedListener
{
	public void	OnLoaded(Bitmap bitmap);
}
