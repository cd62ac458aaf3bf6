/*
 * Holds two process-wide SQLite handles: one for the net database that sync writes, and one for a
 * local database copied from a raw resource. getInstance chooses between them using AppState
 * flags. Both getters reopen their handle when the static is null or closed, so code that closes a
 * handle, as the copy methods do, relies on the next getter call to reopen it. initDataBase
 * recopies the local file on every call but copies the net file only when it is absent.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.util.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDatabase {
	
	public static SQLiteDatabase db;

	public static SQLiteDatabase db_local;
	
	static String TAG="MyDatabase";
	
	
	Context context;
    /**
     * 根据当前状态返回线上或离线数据库
     * @param context
     * 
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getInstance(Context context)
    {
        // For example, initnet_db false gives local. initnet_db true with refresh_db true, as
        // during a delete pass, also gives local. Only initnet_db true with both other flags false
        // gives net.
        if(!AppState.initnet_db){
            return getLocalInstance(context);        	
        }
        else{
        	if(AppState.run_offline || AppState.refresh_db)
        		return getLocalInstance(context);
        	else
        		return getNetInstance(context);
        	
        }
    }
    
    

    /**
     * 返回线上数据库，未打开时重新打开
     * @param context
     * 
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getNetInstance(Context context)
    {
        if (db!=null && db.isOpen()) 
        {
            return db;
        }
        else
        {
            // The new handle is kept in the static field, so every caller shares it until someone
            // closes it.
            db = new DBOpenHelper(context).getMyWritableDatabase();
            return db;           
        }
        
    }
    
    /**
     * 返回离线数据库，未打开时重新打开
     * @param context
     * 
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getLocalInstance(Context context)
    {
        if (db_local!=null && db_local.isOpen()) 
        {
            return db_local;
        }
        else
        {
            db_local = new DBLocalOpenHelper(context).getMyWritableDatabase();
            return db_local;
           
        }
    }
    
    public MyDatabase(Context context) {
        this.context = context;
	}
    
    public void initDataBase(boolean isCopyDatabase,int databaseRawID){                
		// The local file is overwritten on every call, before the net file is checked.
		CopyAndLoadDB_local(getLocalInstance(context), databaseRawID);
        String dPath = context.getDatabasePath(MyConst.databaseName).getPath();
        if(isCopyDatabase){
	        File file = new File(dPath);
			// The net copy happens only when isCopyDatabase is true and the file is missing, so
			// synced data in an existing net file is kept.
			if (!file.exists()){
				CopyAndLoadDB(databaseRawID);
			}	
        }
    }
    
    /**
	 * 复制并加载本地数据库
	 */
	public void CopyAndLoadDB_local(SQLiteDatabase db, int databaseRawID) {
		Log.i(TAG, "CopyAndLoadDB_local copy dataBase");

		String dPath_local = context.getDatabasePath(MyConst.localdatabaseName).getPath();
		File file_local = new File(dPath_local);
		file_local.getParentFile().mkdirs();
		// The handle is closed before the file is deleted and rewritten. The next getLocalInstance
		// call then opens a fresh handle on the copied file.
		db.close();
		if (file_local.exists()){
			file_local.delete();
		}
		
		InputStream is = context.getResources().openRawResource(databaseRawID);
		try { 
			FileOutputStream os = new FileOutputStream(dPath_local);
			byte[] buffer = new byte[1024];
			int count;
			// Moves at most 1024 bytes per pass and stops when read returns -1.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}

			is.close();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			db.close();
		}
	}
       
	
	/**
	 * 复制并加载数据库
	 */
	public void CopyAndLoadDB(int databaseRawID) {
		Log.i(TAG, "CopyAndLoadDB copy dataBase");
		// The net handle is opened, then closed before the file is replaced, so the next
		// getNetInstance reopens the copied file.
		SQLiteDatabase db = MyDatabase.getNetInstance(context);
		String dPath = context.getDatabasePath(MyConst.databaseName).getPath();
		Log.i(TAG, "copy dataBase");
		File file = new File(dPath);
		file.getParentFile().mkdirs();
		db.close();
		if (file.exists()){
			file.delete();
		}
		
		InputStream is = context.getResources().openRawResource(databaseRawID);
		try { 
			// The copy loop is the same as in CopyAndLoadDB_local, but it targets
			// MyConst.databaseName.
			FileOutputStream os = new FileOutputStream(dPath);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}

			is.close();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written copy is not left in place as if it were the database.
			file.delete();
		} finally{
			db.close();
		}
	}
}
