package cn.net.belmerix.expo.utils;

/**
 * The same client under the name ParentActivity and Map_coverView use.
 */
public class MyHttpClient extends cn.net.belmerix.https.MyHttpClient {
}
