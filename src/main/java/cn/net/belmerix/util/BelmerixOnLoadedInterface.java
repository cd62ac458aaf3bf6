/*
 * Contract for loading url into image and reporting the result through loadedListener.
 */
package cn.net.belmerix.util;

import android.content.Context;

public interface BelmerixOnLoadedInterface
{
	public void	doLoadAction(Context context, BelmerixAsyncProgressImageView image,
			String url, BelmerixOnLoadedListener loadedListener);
}
