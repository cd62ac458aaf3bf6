/*
 * Callbacks receiving a platform login result map and registration user info.
 */
package cn.net.belmerix.util.platformlogin;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onLogin(String platform, HashMap<String, Object> res);

	boolean onRegister(UserInfo info);
}
