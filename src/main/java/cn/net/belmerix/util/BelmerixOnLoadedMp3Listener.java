/*
 * Callback that receives a local MP3 path, or null, when loading ends.
 */
package cn.net.belmerix.util;

public interface	BelmerixOnLoadedMp3Listener
{
	public void	OnLoaded(String path);
}
