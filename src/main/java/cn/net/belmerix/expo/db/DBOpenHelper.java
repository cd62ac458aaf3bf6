/*
 * Opens the online database and, when the file is first created, builds its tables. The shared
 * tables come from DBLocalOpenHelper's create methods, and the emergency and hotspot tables are
 * added here. A higher version number runs the same creation again on the existing file.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.net.belmerix.expo.constant.MyConst;

/**
 * 线上数据库 (MyConst.databaseName)。表与离线数据库相同，另有上传、紧急求助和热点的表。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public static String dbName = MyConst.databaseName;
    private static int VERSION = MyConst.DATABASE_VERSION;
    private final String TAG = "DBOpenHelper";
    Context context;
    public static SQLiteDatabase db;

    public DBOpenHelper(Context context) {
        super(context, dbName, null, VERSION);
        this.context = context;
    }

    /**
     * Returns the static db when it is open; otherwise it falls back to SQLiteOpenHelper's
     * getWritableDatabase. synchronized makes calls through one helper instance run one at a time.
     */
    public synchronized SQLiteDatabase getMyWritableDatabase(){
        if (db != null && db.isOpen()){
            return db;
        }
        return this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "create tables");
        DBLocalOpenHelper local = new DBLocalOpenHelper(context);
        local.createTables(db);
        local.createUploadCollect(db);
        local.createUploadUserAction(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS emergency (applyid INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,message TEXT,sender TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS hotspot (hotspotid INTEGER PRIMARY KEY NOT NULL, mapid_from INTEGER, realx INTEGER," +
                " realy INTEGER, realr INTEGER, x INTEGER, y INTEGER, r INTEGER, mapid_to INTEGER, realx2 INTEGER," +
                " realy2 INTEGER, realr2 INTEGER, x2 INTEGER, y2 INTEGER, r2 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion){
            // The emergency and hotspot statements use IF NOT EXISTS, so those tables and their
            // rows survive an upgrade, but a new column is not added to a table that already
            // exists.
            this.onCreate(db);
        }
    }
}
