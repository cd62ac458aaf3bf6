/*
 * Share-content callback that acts only when the target platform is named SinaWeibo: it replaces
 * the share text with CutString.sinaweiboString, an ellipsis and a download link ending in
 * Variable.urlflag. Other platforms keep their parameters unchanged.
 */
package cn.net.belmerix.util;

import cn.net.belmerix.expo.constant.Variable;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/** 演示分享内容定制回调 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public ShareContentCustomizeDemo() {
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams sp) {
		if ("SinaWeibo".equals(platform.getName())) {
			sp.setText(CutString.sinaweiboString+"..."+"博物馆下载链接：http://download.example/tess/ips.php?dl="+Variable.urlflag);
			System.out.println(CutString.sinaweiboString+"博物馆下载链接：http://download.example/tess/ips.php?dl="+Variable.urlflag);
		}
	}
}
