/*
 * Builds every request URL as a string and sends nothing itself. Each public method joins an
 * action and its parameters, passes user values through enc, adds the device block where needed
 * and hands the query to api, which prefixes the server. Nothing is checked, so a null server
 * becomes the text "null" at the front of the URL.
 */
package cn.net.belmerix.expo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器接口地址。server 以 "/tess/" 结尾，每个接口都是 server+"api/ips.php?<动作>=<值>&<参数>=<值>...&token=<token>"，
 * 参数值按 UTF-8 做 URL 编码。
 */
public class URLSet {

	public URLSet() {
	}

	/** URL 编码 (UTF-8)，null 作为 "" */
	private static String enc(String value) {
		if (value == null) {
			// Null becomes an empty value, so the key is still sent, for example "&mac=".
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback is not expected to run.
			return value;
		}
	}

	private static String api(String server, String query) {
		// enc already turns spaces into '+', so this only reaches spaces in server or in text not
		// passed through enc, such as encodedAnswers; a single space has no special meaning in the
		// regular expression.
		return (server + "api/ips.php?" + query).replaceAll(" ", "%20");
	}

	/** 设备信息参数 */
	private static String device(String mac, String brand, String model, String host, String user, String device) {
		// Fixed key order, mac, brand, model, host, user, device, each value encoded on its own.
		return "&mac=" + enc(mac) + "&brand=" + enc(brand) + "&model=" + enc(model) + "&host=" + enc(host)
				+ "&user=" + enc(user) + "&device=" + enc(device);
	}

	/** 注册设备 */
	public static String RegisterURL(String server, String authcode, String versiontype, String mac, String brand,
			String model, String host, String user, String device) {
		// Example: authcode "a b" and versiontype "2" give server +
		// "api/ips.php?register=a+b&vi=2&mac=" followed by the rest of the device block.
		return api(server, "register=" + enc(authcode) + "&vi=" + enc(versiontype)
				+ device(mac, brand, model, host, user, device));
	}

	/** 登录，取得token；密码不在地址里，以 LoginForm 放在 POST 请求体中 */
	public static String LoginURL(String server, String authcode, String versiontype, String username,
			String mac, String brand, String model, String host, String user, String device) {
		return api(server, "login=" + enc(authcode) + "&vi=" + enc(versiontype) + "&username=" + enc(username)
				+ device(mac, brand, model, host, user, device));
	}

	/** 登录请求体的表单字段 */
	public static List<NameValuePair> LoginForm(String password) {
		// The form holds only the password; PostResponse encodes it into the request body.
		return Arrays.<NameValuePair> asList(new BasicNameValuePair("password", password));
	}

	/** 时间戳之后删除的数据 */
	public static String getDelete(String server, String versiontype, Long timestamp, String token) {
		// The timestamp is not encoded; a null Long becomes the text "null" in the URL.
		return api(server, "getdelete=" + timestamp + "&vi=" + enc(versiontype) + "&token=" + enc(token));
	}

	/** 时间戳之后更新的数据 */
	public static String getUpdate(String server, String versiontype, Long timestamp, String token) {
		return api(server, "getupdate=" + timestamp + "&vi=" + enc(versiontype) + "&token=" + enc(token));
	}

	/** 用户中心登录；密码不在地址里，以 LoginForm 放在 POST 请求体中 */
	public static String userCenterLogin(String server, String token, String authcode, String mac, String uname,
			String brand, String model, String host, String user, String device) {
		return api(server, "userlogin=" + enc(authcode) + "&uname=" + enc(uname)
				+ device(mac, brand, model, host, user, device) + "&token=" + enc(token));
	}

	/** 用户中心注册，回复与登录相同 */
	public static String userCenterRegister(String server, String token, String authcode, String mac, String uname,
			String password, String phone, String brand, String model, String host, String user, String device) {
		return api(server, "userregister=" + enc(authcode) + "&uname=" + enc(uname) + "&password=" + enc(password)
				+ "&phone=" + enc(phone) + device(mac, brand, model, host, user, device) + "&token=" + enc(token));
	}

	/** 原图 */
	public static String getimagefile(String server, String imageid, String token) {
		return api(server, "getimagefile=" + enc(imageid) + "&token=" + enc(token));
	}

	/** 缩略图 */
	public static String getimageth(String server, String imageid, String token) {
		return api(server, "getimageth=" + enc(imageid) + "&token=" + enc(token));
	}

	/** 文件 (音频) */
	public static String getfile(String server, String fileid, String token) {
		return api(server, "getfile=" + enc(fileid) + "&token=" + enc(token));
	}

	/** 全部图片的压缩包 */
	public static String getimagezip(String server, String token) {
		// This action has no value: the query is a bare key followed by the token.
		return api(server, "getimagezip&token=" + enc(token));
	}

	/** 条码图片 */
	public static String getBarCodeImage(String server, String token, String code) {
		return api(server, "getbarcode=" + enc(code) + "&token=" + enc(token));
	}

	/** 意见反馈 */
	public static String submitFeedback(String server, String token, String feedback, String time) {
		return api(server, "feedback=" + enc(feedback) + "&time=" + enc(time) + "&token=" + enc(token));
	}

	/** 紧急求助，type 为 PERSON 或 GOODS */
	public static String sendEmergency(String server, String token, String type, String sender, String message) {
		return api(server, "emergency=" + enc(type) + "&sender=" + enc(sender) + "&message=" + enc(message)
				+ "&token=" + enc(token));
	}

	/** 问卷，答案已由调用者做过 URL 编码 */
	public static String submitQuestion(String server, String token, String encodedAnswers) {
		// encodedAnswers is used as given; passing it through enc again would turn each '%' into
		// "%25".
		return api(server, "question=" + encodedAnswers + "&token=" + enc(token));
	}

	/** 评分 */
	public static String userVote(String server, String token, String level) {
		return api(server, "vote=" + enc(level) + "&token=" + enc(token));
	}

	/** 预约状态 */
	public static String getbookingstatus(String server, String token) {
		return api(server, "getbookingstatus&token=" + enc(token));
	}

	/** 预约 */
	public static String addContactURl(String server, JSONObject contact, String token) {
		// The JSON text is encoded as one value: {"a":1} becomes %7B%22a%22%3A1%7D, and a null
		// object becomes "null".
		return api(server, "addcontact=" + enc(String.valueOf(contact)) + "&token=" + enc(token));
	}

	/** 收藏上传 */
	public static String upload_like(String server, JSONArray likes, String token) {
		return api(server, "upload_like=" + enc(String.valueOf(likes)) + "&token=" + enc(token));
	}

	/** 数据上传 */
	public static String submitdata(String server, String datatype, JSONArray data, String token) {
		return api(server, "submitdata=" + enc(datatype) + "&data=" + enc(String.valueOf(data)) + "&token="
				+ enc(token));
	}
}
