/*
 * Downloads a video with resume support and shows progress in a horizontal dialog. The constructor
 * reads the saved byte offset into total from the parameter column of the file row for fileid, and
 * shows the dialog at once. doInBackground requests the rest of the file with a Range header,
 * collects the body in memory and writes it into the file at that offset. onPostExecute dismisses
 * the dialog and, only on success, sends message 1 to the handler.
 */
package cn.net.belmerix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.https.MyHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class DownLoadVideo extends AsyncTask<String, Integer, Boolean>
{
	private Context	context;
	private File	file;
	private Handler	handler;

	private ProgressDialog mProgressDialog;    //对话框
	long 	total = 0;
	SQLiteDatabase db;
	public DownLoadVideo(Context context, Handler handler, int fileid)
	{
		this.context = context;
		this.handler = handler;

		//新建一个Dialog用于显示进度
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("正在下载视频，请勿关闭...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		db = MyDatabase.getInstance(context);
		String sql = "select * from file  where fileid = "+fileid;
		Cursor cursor = db.rawQuery(sql, null);
		// A row for fileid must exist; on an empty cursor, getLong has no row to read and throws.
		cursor.moveToFirst();
		total = cursor.getLong(cursor.getColumnIndexOrThrow("parameter"));
		System.out.println("进度"+total);
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		System.out.println("下载地址："+params[0]);
		HttpGet httpGet = new HttpGet(params[0]);
		// 从已保存的偏移位置起续传
		if(total > 0) httpGet.addHeader("Range", "bytes=" + total + "-");
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try
		{
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			if(code == 200 || code == 206)
			{
				// 200: the server sent the whole file, so it is written from the start.
				if(code == 200) total = 0;
				file = new File(Variable.imagedownloadPath + params[1]);
				if(!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
				InputStream	inputStream = response.getEntity().getContent();
				String	type = String.valueOf(response.getEntity().getContentType());
				// A 206 reply's content length counts only the remaining bytes, so the offset is
				// added. An offset of 1000 with 3000 bytes remaining gives 4000.
				long	length = response.getEntity().getContentLength() + total;
				// An HTML body is treated as an error page; returning false sends no message.
				if(type.contains("text/html"))
				{
					file.delete();
					return false;
				}
				File parent = file.getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				// Mode "rw" creates the file if it is absent, and the seek places the new bytes
				// after those already saved.
				RandomAccessFile	raf = new RandomAccessFile(file, "rw");
				//设置文件开始写入的位置(偏移位置From the beginning)
				raf.seek(total);
				int rc=0;
				byte[] buff=new byte[4096];
				// 获取一个输出流，暂存读出的数据
				ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
				// Each read asks for at most 100 bytes of the 4096-byte buffer; a read of 0 or -1
				// ends the loop.
				while ((rc = inputStream.read(buff, 0, 100)) > 0)
				{
					// total and length include the resume offset, e.g. offset 0, length 2000, 500 bytes
					// read gives 25.
					total += rc;
					swapStream.write(buff,0,rc);
					//通知显示进度
					publishProgress((int)(total * 100 / length));
				}
				// 从指定偏移位置起始，写入数据
				byte[] body = swapStream.toByteArray();
				// Nothing reaches the disk until the stream ends, because the whole body is
				// written in this single call.
				raf.write(body);
				raf.close();
				inputStream.close();
				return true;
			}
		} catch (ClientProtocolException e)
		{
			// A protocol error returns false without touching the file.
			return false;
		}
		catch(IOException e)
		{
			// An I/O failure deletes the partial file.
			if(file != null && file.exists()){
				file.delete();
			}
			return false;
		}
		// Any other status is no download.
		return false;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		// The message is sent only when the result is true.
		mProgressDialog.dismiss();
		if(result)
		{
			System.out.println("下载结束");
			// Message 1 is the only message this task sends.
			handler.sendEmptyMessage(1);
		}
	}
}
