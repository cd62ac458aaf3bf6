/*
 * Uncaught-exception handler that writes the crashing throwable's stack trace to a timestamped
 * file under /mnt/sdcard/dumps and then kills the process. getInstance returns one shared
 * instance, created on the first call.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
/**
 * @brief 程序Crush日志记录
 * @details 当程序产生Crush时,按照给定格式记录日志文件的本地存储
 * */
public class BelmerixCrashHandler implements Thread.UncaughtExceptionHandler
{
	//日期类型转换
	private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static BelmerixCrashHandler crashHandler;
	private Context context;

	private BelmerixCrashHandler()
	{
	}

	// Synchronized so that two threads calling at once cannot create two instances.
	public static synchronized BelmerixCrashHandler getInstance()
	{
		if (crashHandler != null)
		{
			return crashHandler;
		}
		else
		{
			crashHandler = new BelmerixCrashHandler();
			return crashHandler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		//uncaughtException方法会在程序出现未被捕获异常时调用  
		//系统捕获了一个未处理了异常后,将其传递到此处处理
		String errorinfo = this.getErrorInfo(ex);
		// The name has one-second resolution, so two crashes within the same second write to the
		// same file, and the second replaces the first.
		String fileName = "/mnt/sdcard/dumps/" + dataFormat.format(new Date());
		File fileparent = new File(fileName).getParentFile();
		if (!fileparent.exists())
		{
			fileparent.mkdirs();
		}
		// Write errors are only printed, so the process is still killed below.
		writeFileData(fileName, errorinfo);

		//结束当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	//将记录写入某文件
	public void writeFileData(String fileName, String message)
	{
		try
		{
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = message.getBytes();

			fout.write(bytes);
			fout.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//打印程序错误日志文件
	private String getErrorInfo(Throwable ex)
	{
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// printStackTrace also prints any chained causes, so the file holds the whole chain.
		ex.printStackTrace(pw);

		pw.close();
		return writer.toString();
	}
}
