/*
 * Downloads every image listed in DownLoadImagesActivity.ImageBeans, in order, into
 * Variable.imagedownloadPath as "<imageid>.png". Progress is sent to the handler as a percentage,
 * counted with the static MConfig.downloadImages_index and downloadImages_sum. The caller sets
 * those counters before execute, and the sum must be nonzero because each step divides by it. The
 * loop stops between images once isGOonDownload turns false. The first network or file error
 * abandons the remaining images and sets MyConst.IS_ERRO.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.StreamTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.main.DownLoadImagesActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 在指定路径下载单个或多个图片(没有缓存)
 * 
 */
@SuppressLint("NewApi")
public class DownloadImagess extends AsyncTask<Object, String, Boolean> {

	private final String TAG = "AsyncImageLoader";
	File file;
	private Activity context;
	private SeekBar seekBar;
	private TextView textView;
	private Handler handler;

	public DownloadImagess(Activity activity, SeekBar seekBar,
			TextView textView, Handler handler) {
		this.context = activity;
		// Clears the shared error flag so only failures from this run produce the error toast.
		MyConst.IS_ERRO = false;
		this.seekBar = seekBar;
		this.textView = textView;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Object... parmas) {

		try {
			Log.e(TAG, "ImageBeans.size:" + DownLoadImagesActivity.ImageBeans.size());
			// The list size is read again on each pass, and the stop flag is checked before each
			// image, so a stop never interrupts an image mid-download.
			for (int i = 0; i < DownLoadImagesActivity.ImageBeans.size(); i++) {
				if (DownLoadImagesActivity.isGOonDownload == false) {
					break;
				}
				System.out.println("大小："+ DownLoadImagesActivity.ImageBeans.size());
				ImageBean bean = DownLoadImagesActivity.ImageBeans.get(i);
				// The token is read from the "sp" preferences for every image; a missing token
				// becomes an empty string in the URL.
				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
				String url = URLSet.getimagefile(Variable.Server,
						bean.getImageid()+"",sp.getString("token",""));

				String filePath = Variable.imagedownloadPath +bean.getImageid() + ".png";

				// url中含有token，不写入日志
				Log.i(TAG, "imageid: " + bean.getImageid());

				file = new File(filePath);
				if (file.exists()) {
					// An existing file counts as done. For example, index 3 of sum 10 becomes 4
					// and sends 40.
					MConfig.downloadImages_index++;
					int jindu = (MConfig.downloadImages_index * 100)
							/ MConfig.downloadImages_sum;
					Log.e(TAG, "file.exists 已下载" + MConfig.downloadImages_index
							+ "总共：" + MConfig.downloadImages_sum);
					// The message's what field carries the percentage, from 0 to 100.
					handler.sendEmptyMessage(jindu);
					// 文件存在,跳过下载
				} else {
					// 文件不存在,从网络加载
					HttpClient httpClient = MyHttpClient.getNewHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					File parentFile = file.getParentFile();// 获取上级文件目录
					if (!(parentFile == null)) {
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
					}
					// 使用HttpResponse来判断是否能从网络下载图片？
					String type = String.valueOf(response.getEntity()
							.getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "type:" + type + " length:" + length);

					InputStream inputStream = response.getEntity().getContent();

					Log.w(TAG, "imageid: " + filePath + " type:" + type
							+ " length:" + length);

					// An error status is no image either.
					if (response.getStatusLine().getStatusCode() != 200 || type.contains("text/html")) {
						// 不是正常的图片文件（空的）；
						file.delete();
						// Here the percentage is taken before the increment, so it trails by one
						// step: index 3 of 10 sends 30 while the counter becomes 4. A rejected
						// image still counts toward the total.
						int jindu = (MConfig.downloadImages_index * 100)
								/ MConfig.downloadImages_sum;
						Log.e(TAG, "file.delete:" + file.getPath());
						MConfig.downloadImages_index++;
						handler.sendEmptyMessage(jindu);
					} else {

						File parentfile = file.getParentFile();// 获取上级文件目录
						if (!(parentfile == null)) {
							if (!parentfile.exists()) {
								parentfile.mkdirs();
							}
						}
						byte[] buff = StreamTool.input2byte(inputStream);
						RandomAccessFile raf = new RandomAccessFile(file, "rw");
						raf.write(buff);
						raf.close();
						MConfig.downloadImages_index++;
						// After a successful write the counter moves first. For example, index 3
						// becomes 4 and 4*100/10 sends 40.
						int jindu = (MConfig.downloadImages_index * 100)
								/ MConfig.downloadImages_sum;
						try {
							// Reads the bean at the counter's new value. When that is past the end
							// of the list, the exception is caught and printed and the loop
							// continues.
							System.out.println("BEAN:"
									+ DownLoadImagesActivity.ImageBeans.get(
											MConfig.downloadImages_index)
											.getImageid());
						} catch (Exception e) {
							e.printStackTrace();
						}
						System.out
								.println("已下载" + MConfig.downloadImages_index
										+ "总共：" + MConfig.downloadImages_sum);
						System.out.println("进度：" + jindu);

						handler.sendEmptyMessage(jindu);
					}

				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			MyConst.IS_ERRO = true;
			// Returning false makes onPostExecute skip the completion branch even if the counters
			// happen to match.
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			MyConst.IS_ERRO = true;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			MyConst.IS_ERRO = true;
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean isDownFinished) {
		super.onPostExecute(isDownFinished);
		if (MyConst.IS_ERRO && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...",
					Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
		} else if (isDownFinished && MConfig.downloadImages_index == MConfig.downloadImages_sum) {
			Toast.makeText(context, "数据包下载完成...", Toast.LENGTH_SHORT).show();
			context.finish();
		}
	}
}
