/*
 * Copies a database bundled as a raw resource over the app's database.db file, deleting any
 * existing copy first, so the file can then be opened with SQLite.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseTool {
	final String TAG = "DatabaseTool";
	Context context;  
	public DatabaseTool(Context context){  
		this.context = context;  
	} 
	/**
	 * 复制数据库
	 */
	public void CopyAndLoadDB(int databaseRawID) {  		
		Log.i(TAG, "start copy a database...");
		// The target is always database.db under the app's database directory. mkdirs creates that
		// directory on first run and does nothing when it already exists.
		String dPath = context.getDatabasePath("database.db").getPath();
		File file = new File(dPath);
		file.getParentFile().mkdirs();		 
		if (file.exists()){
			file.delete();
		}
		InputStream is = context.getResources().openRawResource(databaseRawID);
		try {     
			FileOutputStream os = new FileOutputStream(dPath);
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at end of stream, which ends the loop. Each pass moves at most 1024
			// bytes, and write uses count so a short last read adds no stale bytes.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}  
			is.close();
			os.close();		 
		} catch (FileNotFoundException e) {
			// Failures are only printed, and the caller gets no result to check.
			e.printStackTrace();   
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
