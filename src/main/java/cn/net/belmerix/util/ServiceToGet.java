/*
 * The single static helper, save, puts title into a local map under the key "feedback" and returns
 * false.
 */
package cn.net.belmerix.util;

import java.util.HashMap;
import java.util.Map;

public class ServiceToGet {
	public static boolean save( String title, String path) {
		boolean flag = false;

		// 反馈功能
		Map<String, String> feedback_params = new HashMap<String, String>();
		feedback_params.put("feedback", title);
		return flag;

	}
}
