/*
 * Callback the AR tag image loader calls with true once every tag image is available.
 */
package cn.net.belmerix.museum.game;

public interface TreasureAROnLoadedInterface {
	public void OnLoaded(boolean loaded);
}
