/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework.Platform): one share target (a social
 * network) and the parameters of one share. Only the members the app calls are here.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	/**
	 * The platform's name, e.g. "SinaWeibo" or "Wechat".
	 */
	public abstract String getName();

	/**
	 * The content of one share, which a ShareContentCustomizeCallback may change per platform.
	 */
	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
