/*
 * Stand-in for the ShareSDK library (cn.sharesdk.onekeyshare.OnekeyShareTheme): the look of the
 * share dialog. Only the value the app uses is here.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
