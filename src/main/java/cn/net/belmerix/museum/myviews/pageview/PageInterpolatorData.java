/*
 * Holds the mutable offsets a page shares with its interpolators: input drives getInterpolation,
 * and currentinput is its base.
 */
package cn.net.belmerix.museum.myviews.pageview;

public class PageInterpolatorData {

	public float input = 0;
	public float currentinput = 0;

	public PageInterpolatorData() {
	}

}
