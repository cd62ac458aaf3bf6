package cn.net.belmerix.expo.utils;

/**
 * 异步图片下载类
 */
public class ImageAsyncDownload  {
	
}
