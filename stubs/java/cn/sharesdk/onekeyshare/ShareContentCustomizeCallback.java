/*
 * Stand-in for the ShareSDK library (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback): lets
 * the app change a share's content for one platform before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
