/*
 * Defines and opens the app's local SQLite database through Android's SQLiteOpenHelper, taking the
 * file name and schema version from MyConst. The framework calls onCreate when it opens a new file
 * and onUpgrade when the stored version is lower than VERSION. Both route to createTables, which
 * calls one private helper per table, and each helper runs a single inline CREATE TABLE string.
 * getMyWritableDatabase and getMyReadableDatabase return the static db connection when it is set
 * and open. Otherwise they fall back to the helper's own getWritableDatabase or
 * getReadableDatabase, which is where creation or upgrade actually runs.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.net.belmerix.expo.constant.MyConst;

public class DBLocalOpenHelper extends SQLiteOpenHelper {


    /**
     * Read only when the constructor runs, so assigning another name affects helpers built
     * afterwards; helpers already built keep the file they were given.
     */
    public static String dbName= MyConst.localdatabaseName;
    /**
     * Raising this makes the next open of an existing file run onUpgrade, which re-runs
     * createTables; a lower number than the stored one goes to onDowngrade instead.
     */
    private static int VERSION = MyConst.DATABASE_VERSION;
    /**
     * Tag for the Log.i calls in createTables and createMapSlice.
     */
    private final String TAG = "DBOpenHelper";
    Context context;
    /**
     * Static, so one value is shared by every helper instance; the two getMy methods only read it,
     * and they prefer it over the helper's own connection whenever it is non-null and still open.
     */
    public static SQLiteDatabase db;

    /**
     * Constructing the helper neither opens nor creates the file; that happens on the first
     * getWritableDatabase or getReadableDatabase call, and the null factory selects the default
     * cursor type.
     */
    public DBLocalOpenHelper(Context context) {
        super(context, dbName, null, VERSION);
        this.context = context;
    }


    /**
     * Locks on this helper instance rather than the class, so it serialises callers of one helper
     * only. If db is null or was closed, the helper's own writable connection is returned, and
     * that connection is not stored back into db.
     */
    public synchronized SQLiteDatabase getMyWritableDatabase(){
        if (db != null && db.isOpen()){
            return db;
        }
        return this.getWritableDatabase();
    }

    /**
     * Uses the same check as the writable getter, so an open db is returned even if it is
     * writable; otherwise getReadableDatabase tries a writable open first and drops to read-only
     * only when writing is impossible, for example on a full disk.
     */
    public synchronized SQLiteDatabase getMyReadableDatabase(){
        if (db != null && db.isOpen()){
            return db;
        }
        return this.getReadableDatabase();
    }

    /**
     * The framework runs this inside a transaction on the first open of a file with no schema
     * version, so one failing statement in createTables rolls back every table and the file is
     * treated as new again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
       createTables(db);

    }

    /**
     * Every statement here is CREATE TABLE IF NOT EXISTS, so a table that already exists, as in a
     * database that onUpgrade sends here, is kept with its rows and only missing tables are made.
     * No statement declares REFERENCES, so the call order creates no foreign-key dependency
     * between tables.
     */
    public void createTables(SQLiteDatabase db){
        // Logged on both creation and upgrade, since both paths arrive here.
        Log.i(TAG,"create tables");


        // Twenty-two tables are created, one helper call each; a table only becomes part of new or
        // upgraded files once its helper is called from this list.
        createServerTable(db);
        createImageTable(db);
        createCategoryTable(db);
        createFeedBack(db);
        createFileTable(db);
        createHotline(db);
        createMapTable(db);
        createMessageTable(db);
        createPanorama(db);
        createPlaceTable(db);
        createPlaceCategory(db);
        createPlaceType(db);
        createQuestion(db);
        createTour(db);
        createTourStop(db);
        createTranslateTable(db);
        createUploadQuestion(db);
        createMapSlice(db);
        createAR(db);
        createBeacon(db);
        createBeaconPosition(db);
        createPhotoWall(db);
    }

    /**
     * No primary key or unique constraint, so identical rows can be stored repeatedly and are told
     * apart only by SQLite's hidden rowid; INT(11) gets INTEGER affinity and the 11 is ignored.
     */
    private void createPhotoWall(SQLiteDatabase db) {
        String TABLE_PHOTOWALL = "CREATE TABLE IF NOT EXISTS `photowall` (`photoid` INT(11) NOT NULL," +
                "`imageid` INT(11)," +
                "`width` INT(11)," +
                "`height` INT(11))";
        db.execSQL(TABLE_PHOTOWALL);
        // Prints to standard output, which Android sends to logcat under the System.out tag rather
        // than under TAG.
        System.out.println("建表："+TABLE_PHOTOWALL);
    }

    /**
     * id is AUTOINCREMENT, so ids of deleted rows are never handed out again. Both time columns
     * default to CURRENT_TIMESTAMP, the UTC insert time as 'YYYY-MM-DD HH:MM:SS' text, so an
     * insert that sets only uuid and meter fills both with the same value.
     */
    private void createBeaconPosition(SQLiteDatabase db){
        String TABLE_BEACON_POSITION= "CREATE TABLE IF NOT EXISTS 'beacon_postion' ('id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'uuid' TEXT," +
                "'meter' DOUBLE, " +
                "'timestamp' DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                "'lasttime' DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(TABLE_BEACON_POSITION);
    }

    /**
     * beaconid is an INTEGER PRIMARY KEY and so aliases the rowid: an insert with beaconid NULL
     * gets the next free id, and a repeated beaconid fails. SQLite has no boolean type, so
     * dbcorrection gets NUMERIC affinity and true or false land as integers.
     */
    private void createBeacon(SQLiteDatabase db) {
        String TABLE_BEACON= "CREATE TABLE IF NOT EXISTS 'beacon' ('beaconid' INTEGER PRIMARY KEY  NOT NULL , 'uuid' TEXT," +
                " 'placeid' INTEGER," +
                " 'dbcorrection' BOOL," +
                "'major' INTEGER," +
                "'minor' INTEGER," +
                "'mapid' INTEGER, " +
                "'x' INTEGER," +
                "'y' INTEGER," +
                "'r' INTEGER)";

        db.execSQL(TABLE_BEACON);

    }

    /**
     * The key spans four columns, so one arid may occur many times: (7, 1, 2, 0) and (7, 1, 3, 0)
     * can both be stored, while a second (7, 1, 2, 0) fails. This is not an INTEGER PRIMARY KEY,
     * so SQLite still accepts NULL in hostplaceid and targetplaceid, and rows holding NULL there
     * never clash. The '0' defaults are converted to integer 0 by NUMERIC affinity.
     */
    private void createAR(SQLiteDatabase db) {
        String TABLE_AR = "CREATE TABLE IF NOT EXISTS `ar` (`arid` INT(11) NOT NULL," +
                "`title` VARCHAR(255)," +
                "`hostplaceid` INT(11)," +
                "`targetplaceid` INT(11)," +
                "`tagimageid1` INT(11)," +
                "`tagimageid2` INT(11)," +
                "`tagimageid3` INT(11)," +
                "`tagimageid4` INT(11)," +
                "`showimageid` INT(11)," +
                "`showimageid2` INT(11)," +
                "`sequence` INT(11)," +
                "`treasure` BOOLEAN NOT NULL DEFAULT '0'," +
                " `use` BOOLEAN NOT NULL DEFAULT '0'," +
                "`success` BOOLEAN NOT NULL DEFAULT '0'," +
                " `upload_success` BOOLEAN NOT NULL DEFAULT '0', " +
                "PRIMARY KEY (`arid`,`hostplaceid`,`targetplaceid`,`treasure`))";
        db.execSQL(TABLE_AR);
    }


    /**
     * Unless the insert supplies questionid, AUTOINCREMENT picks a value larger than any used
     * before, even after deletes; created has no default and stays NULL unless set.
     */
    private void createUploadQuestion(SQLiteDatabase db){
        String TABLE_UPLOAD_QUESTION="CREATE TABLE IF NOT EXISTS `upload_question` (`questionid` INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, `reply` TEXT, `correct` TEXT, `created` DATETIME)";
        db.execSQL(TABLE_UPLOAD_QUESTION);
    }

    /**
     * The composite key lets one tourstopid appear with different sequence values, so (4, 1) and
     * (4, 2) both fit, while tourid and placeid may repeat freely.
     */
    private void createTourStop(SQLiteDatabase db){
        String TABLE_TourStop="CREATE TABLE IF NOT EXISTS `tourstop` (`tourstopid` INT(11) NOT NULL," +
                "`tourid` INT(11)," +
                "`placeid` INT(11)," +
                "`sequence` INT(11)," +
                "PRIMARY KEY (`tourstopid`,`sequence`))";
        db.execSQL(TABLE_TourStop);
    }


    /**
     * Declaring the key as PRIMARY KEY(tourid) on an INT(11) column does not alias the rowid, so
     * SQLite never fills tourid in, and the NOT NULL makes an insert without it fail.
     */
    private void createTour(SQLiteDatabase db){
        String TABLE_Tour="CREATE TABLE IF NOT EXISTS `tour` (`tourid` INT(11) NOT NULL," +
                "`title` VARCHAR(255)," +
                "`description` TEXT," +
                "`imageid` INT(11)," +
                "PRIMARY KEY (`tourid`))";
        db.execSQL(TABLE_Tour);
    }

    /**
     * VARCHAR(255) gives TEXT affinity, and SQLite does not enforce the length, so longer strings
     * are stored whole; placetypeid aliases the rowid.
     */
    private void createPlaceType(SQLiteDatabase db){
        String TABLE_PlaceType="CREATE TABLE IF NOT EXISTS `placetype` (`placetypeid` INTEGER PRIMARY KEY NOT NULL," +
                "`placetype` VARCHAR(255)," +
                "`mapicon_imageid` INT(11))";
        db.execSQL(TABLE_PlaceType);
    }



    /**
     * No key, so the same pair can be stored more than once; one placeid with three categoryid
     * values takes three rows.
     */
    private void createPlaceCategory(SQLiteDatabase db){
        String TABLE_PlaceCategory= "CREATE TABLE IF NOT EXISTS `placecategory`(`placeid` int(11) NOT NULL, `categoryid` INT(11))";
        db.execSQL(TABLE_PlaceCategory);
    }


    /**
     * These column names are left unquoted, which parses only while none of them is an SQL
     * keyword. panoramaid is not a rowid alias, so every insert must give it.
     */
    private void createPanorama(SQLiteDatabase db){
        String TABLE_PANORAMA="CREATE TABLE IF NOT EXISTS `panorama` (panoramaid int(11) NOT NULL, placeid INT(11), " +
                "title VARCHAR(255) ," +
                      "title_eng VARCHAR(255) ," +
                "imageid_equirect INT(11), " +
                "`sequence` INT(11), " +
                "PRIMARY KEY(panoramaid))";
        db.execSQL(TABLE_PANORAMA);
    }

    /**
     * lat and lon have TEXT affinity, so numbers are stored as strings and compare as strings, for
     * example '9.5' sorts after '10.2'; cast them before any numeric ordering or range test.
     */
    private void createHotline(SQLiteDatabase db){
        String TABLE_HOTLINE="CREATE TABLE IF NOT EXISTS `hotline` (" +
                "`hotlineid` INTEGER PRIMARY KEY NOT NULL," +
                "`name` VARCHAR(255)," +
                "`phone1` VARCHAR(50)," +
                "`phone2` VARCHAR(50)," +
                "`email` VARCHAR(255)," +
                "`address` VARCHAR(255)," +
                "`website` VARCHAR(255)," +
                " lat varchar(30)," +
                " lon varchar(30),'info' TEXT)";
        db.execSQL(TABLE_HOTLINE);
    }


    /**
     * feedbackid is AUTOINCREMENT, and placeid has no NOT NULL, so a feedback row can be stored
     * with placeid NULL.
     */
    private void createFeedBack(SQLiteDatabase db){
        String TABLE_FEEDBACK="CREATE TABLE IF NOT EXISTS `feedback` (" +
                "`feedbackid` INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, " +
                "`placeid` INT(11), " +
                "`feedback` TEXT, " +
                "`created` DATETIME)";
        db.execSQL(TABLE_FEEDBACK);
    }

    /**
     * UNIQUE(type,typeid) allows one row per pair. A second plain INSERT of ('a', 5) fails, while
     * INSERT OR REPLACE deletes the old row and writes one with a new collect_id. Rows with typeid
     * NULL never conflict.
     */
    void createUploadCollect(SQLiteDatabase db){
        String TABLE_UPLOAD_COLLECT="CREATE TABLE IF NOT EXISTS 'upload_collect' ('collect_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
                " 'timestamp' TEXT," +
                " 'collect' INTEGER," +
                " 'type' TEXT," +
                " 'typeid' INTEGER," +
                " UNIQUE(type,typeid))";
        db.execSQL(TABLE_UPLOAD_COLLECT);
    }


    /**
     * begin_time and end_time are stored exactly as given, so ordering rows by time works only if
     * every writer uses one fixed-width format.
     */
    void createUploadUserAction(SQLiteDatabase db){
        String TABLE_UPLOAD_USER_ACTION="CREATE TABLE IF NOT EXISTS 'upload_user_action' ('user_action_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "'page_name' TEXT," +
                " 'begin_time' TEXT," +
                " 'end_time' TEXT)";
        db.execSQL(TABLE_UPLOAD_USER_ACTION);
    }


    /**
     * No IF NOT EXISTS here, so running this on a database that already holds upload_share throws
     * SQLiteException; the same is true of each helper below that uses plain CREATE TABLE.
     */
    private void createUploadShare(SQLiteDatabase db){
        String TABLE_UPLOAD_SHARE="CREATE TABLE 'upload_share' ('share_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "'title' TEXT," +
                " 'content' TEXT, " +
                "'receiver' TEXT," +
                " 'timestamp' TEXT, " +
                "'pin' TEXT)";
        db.execSQL(TABLE_UPLOAD_SHARE);
    }

    /**
     * Every column except versionid is TEXT, so even numeric values such as icon_imageid are kept
     * as strings.
     */
    private void createVersion(SQLiteDatabase db){
        String TABLE_VERSION="CREATE  TABLE 'version' (" +
                "'versionid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'title' TEXT," +
                " 'description' TEXT," +
                " 'icon_imageid' TEXT," +
                " 'os' TEXT," +
                " 'versiontype' TEXT," +
                " 'friendlyname' TEXT," +
                "'appstorelink' TEXT," +
                "'playlink' TEXT" +
                ")";
        db.execSQL(TABLE_VERSION);
    }

    /**
     * All columns but cardid are TEXT, so sequence, width and height compare as strings: '10'
     * sorts before '9' unless cast, as in ORDER BY CAST(sequence AS INTEGER).
     */
    private void createCard(SQLiteDatabase db){
        String TABLE_CARD="CREATE  TABLE 'card' (" +
                "'cardid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'imageid' TEXT," +
                " 'cardtext' TEXT," +
                " 'cardtype' TEXT," +
                " 'position' TEXT," +
                " 'sequence' TEXT," +
                " 'expoid' TEXT," +
                "'width' TEXT," +
                "'height' TEXT," +
                "'language' TEXT," +
                "'versionid' TEXT" +
                ")";
        db.execSQL(TABLE_CARD);
    }




    /**
     * The backticks let `right` parse as a column name even though RIGHT is an SQL keyword; the
     * answers sit in nine fixed columns, reply to reply8.
     */
    private void createQuestion(SQLiteDatabase db) {
        String TABLE_QUESTION = "CREATE TABLE IF NOT EXISTS `question` (`questionid` INTEGER PRIMARY KEY NOT NULL ," +
                "`placeid` INT(11)," +
                "`sequence` INT(11)," +
                "`show` INT(11)," +
                "`right` INT(11)," +
                "`question` TEXT," +
                "`type` VARCHAR(255)," +
                "`reply` VARCHAR(255)," +
                "`reply1` VARCHAR(255)," +
                "`reply2` VARCHAR(255)," +
                "`reply3` VARCHAR(255)," +
                "`reply4` VARCHAR(255)," +
                " `reply5` VARCHAR(255)," +
                "`reply6` VARCHAR(255)," +
                "`reply7` VARCHAR(255)," +
                "`reply8` VARCHAR(255))";

        db.execSQL(TABLE_QUESTION);
    }


    /**
     * No key, so one exhibitorid may map to several boothid values and the same pair may be stored
     * twice.
     */
    private void createExhibitorBooth(SQLiteDatabase db){
        String TABLE_EXHIBITORBOOTH="CREATE TABLE 'exhibitorbooth' (" +
                "'exhibitorid' INTEGER," +
                " 'boothid' INTEGER" +
                ")";
        db.execSQL(TABLE_EXHIBITORBOOTH);
    }

    /**
     * boothid aliases the rowid; the two coordinate pairs are plain INTEGER columns with no check
     * on their order or range.
     */
    private void createBooth(SQLiteDatabase db){
        String TABLE_BOOTH="CREATE TABLE 'booth' (" +
                "'boothid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'mapid' INTEGER," +
                " 'x1' INTEGER," +
                " 'y1' INTEGER," +
                " 'x2' INTEGER," +
                " 'y2' INTEGER," +
                "'label' TEXT" +
                ")";
        db.execSQL(TABLE_BOOTH);
    }

    /**
     * fined starts at 0 for any insert that leaves it out.
     */
    private void createTreasure(SQLiteDatabase db){
        String TABLE_TREASURE="CREATE TABLE 'treasure' (" +
                "'treasureid' INTEGER PRIMARY KEY  NOT NULL ," +
                "'title' TEXT," +
                " 'showimageid' INTEGER," +
                " 'code' TEXT," +
                " 'expoid' INTEGER," +
                "'fined' INTEGER DEFAULT 0" +
                ")";
        db.execSQL(TABLE_TREASURE);
    }


    /**
     * expobannerid aliases the rowid; position, language and type are TEXT and match only exact
     * strings.
     */
    private void createBanner(SQLiteDatabase db){
        String TABLE_BANNER="CREATE TABLE 'banner' (" +
                "'expobannerid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'expoid' INTEGER ," +
                "'title' TEXT," +
                " 'imageid' INTEGER," +

                " 'language' TEXT," +
                "'position' TEXT," +
                "'exhibitorid' INTEGER, " +
                "'type' TEXT" +
                ")";
        db.execSQL(TABLE_BANNER);
    }


    /**
     * No key or uniqueness, so repeated productid/categoryid pairs are kept as separate rows.
     */
    private void createProductCategory(SQLiteDatabase db){
        String TABLE_PRODUCTCATEGORY="CREATE TABLE 'productcategory' (" +
                "'productid' INTEGER  ," +
                " 'categoryid' INTEGER" +
                ")";
        db.execSQL(TABLE_PRODUCTCATEGORY);
    }



    /**
     * Quoting lets 'end', an SQL keyword, serve as a column name. DATETIME gives NUMERIC affinity,
     * so an ISO date string stays text while a numeric value is kept as a number.
     */
    private void createExpo(SQLiteDatabase db){
        String TABLE_EXPO="CREATE TABLE 'expo' (" +
                "'expoid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'exponame' TEXT," +
                " 'start' DATETIME," +
                " 'end' DATETIME," +

                " 'websiteurl' TEXT," +
                "'about_int' TEXT," +

                "'logo_imageid' TEXT," +
                "'mobile_sharing' TEXT," +
                "'mobile_sharing_code' TEXT" +
                ")";
        db.execSQL(TABLE_EXPO);
    }


    /**
     * Two rows clash only when all five UNIQUE columns match. SQLite treats NULLs as distinct
     * there, so two rows ('Hall', 1, NULL, 0, NULL) both insert. The '0' defaults on simple_page
     * and collect become integer 0 under NUMERIC affinity.
     */
    private void createPlaceTable(SQLiteDatabase db){
        String TABLE_PLACE="CREATE TABLE IF NOT EXISTS `place` (" +
                "`placeid` INTEGER PRIMARY KEY NOT NULL," +
                "`parentid` INT(11)," +
                "`placetypeid` INT(11)," +
                "`title` VARCHAR(255)," +
                "`subtitle` VARCHAR(255)," +
                "`description` TEXT," +
                "`description2` TEXT," +
                "`icon_imageid` INT(11)," +
                "`imageid1` INT(11)," +
                "`imageid2` INT(11), " +
                "`imageid3` INT(11), " +
                "`imageid4` INT(11), " +
                "`imageid5` INT(11), " +
                "`imageid6` INT(11), " +

                "`provider` VARCHAR( 255 )," +
                "`simple_page` BOOLEAN NOT NULL DEFAULT '0' ," +
                "`vote` FLOAT," +
                "`mapid` INT(11)," +
                "`x` INT(11)," +
                "`y` INT(11)," +
                "`r` INT(11)," +
                "'realx' INTEGER," +
                "'realy' INTEGER," +
                "'realx1' INTEGER," +
                "'realx2' INTEGER," +
                "'realy1' INTEGER," +
                "'realy2' INTEGER, " +


                "`collect` BOOLEAN NOT NULL DEFAULT '0', " +
                "`sequence` INT(11), " +
                "`symbol` VARCHAR( 255 ), " +
                "UNIQUE(`title`,`mapid`,`vote`,`simple_page`,`provider`))";
        db.execSQL(TABLE_PLACE);
    }

    /**
     * noteid is AUTOINCREMENT, so a deleted note's id is never reused.
     */
    private void createNote(SQLiteDatabase db){
        String TABLE_NOTE="CREATE TABLE 'note' (" +
                "'noteid' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ," +
                " 'expoid' INTEGER," +
                "'exhibitorid' INTEGER," +
                " 'note' TEXT" +
                ")";
        db.execSQL(TABLE_NOTE);
    }

    /**
     * UNIQUE(mapid,col,row,level) allows one row per position and level, so writing the same four
     * values again with INSERT OR REPLACE replaces the earlier row.
     */
    private void createMapSlice(SQLiteDatabase db){
        String TABLE_MAP_SLICE="CREATE TABLE IF NOT EXISTS 'mapslice' (" +
                "'mapid' INTEGER  NOT NULL ," +
                " 'imageid' INTEGER," +
                " 'col' INTEGER," +
                " 'row' INTEGER," +
                " 'level' INTEGER," +
                "'width' INTEGER," +
                "'height' INTEGER," +
                "UNIQUE(mapid,col,row,level)" +
                ")";
        // Logs the whole statement under TAG before it runs.
        Log.i(TAG,TABLE_MAP_SLICE);
        db.execSQL(TABLE_MAP_SLICE);
    }



    /**
     * VARCHAR without a length still gets TEXT affinity; personid aliases the rowid.
     */
    private void createPersonTable(SQLiteDatabase db){
        String TABLE_PERSON="CREATE TABLE 'person' (" +
                "'personid' INTEGER PRIMARY KEY    NOT NULL ," +
                " 'title' VARCHAR," +
                " 'familyname' VARCHAR," +
                " 'firstname' VARCHAR," +
                " 'organization' VARCHAR," +
                " 'occupation' VARCHAR," +
                " 'note' VARCHAR," +
                "'mobile' TEXT," +
                "'email' TEXT," +
                "'imageid' TEXT," +
                "'expoid' INTEGER,"+
                "'pinyinFamilyname' TEXT,"+
                "'pinyinFirstname' TEXT" +
                ")";
        db.execSQL(TABLE_PERSON);
    }

    /**
     * An insert with imageid NULL gets the next rowid; otherwise the caller's id is used, and a
     * duplicate fails.
     */
    private void createImageTable(SQLiteDatabase db) {
        String TABLE_IMAGE="CREATE TABLE IF NOT EXISTS 'image' (" +
                "'imageid' INTEGER PRIMARY KEY    NOT NULL ," +
                " 'width' INTEGER," +
                "   'size' INTEGER," +
                " 'size_thumbnail' INTEGER, 'image_type' TEXT)";
        db.execSQL(TABLE_IMAGE);
    }




    /**
     * categoryid aliases the rowid; created has no default and stays NULL unless set.
     */
    private void createCategoryTable(SQLiteDatabase db){
        String TABLE_CATEGORY="CREATE TABLE IF NOT EXISTS 'category' (" +
                "'categoryid' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'category' VARCHAR," +
                " 'created' DATETIME" +
                ")";
        db.execSQL(TABLE_CATEGORY);
    }


    /**
     * exhibitorid is NOT NULL but not unique, so one exhibitorid may appear with many categoryid
     * values.
     */
    private void createExhibitorCategoryTable(SQLiteDatabase db){
        String TABLE_EXHIBITORCATEGORY="CREATE TABLE 'exhibitorcategory' (" +
                "'exhibitorid' INTEGER    NOT NULL ," +
                " 'categoryid' INTEGER," +
                " 'created' DATETIME" +
                ")";
        db.execSQL(TABLE_EXHIBITORCATEGORY);
    }


    /**
     * 'liked' has no declared type, so it keeps whatever type is inserted and defaults to integer
     * 0. updatetime is filled with the UTC time only at insert; a later UPDATE leaves it unchanged
     * unless it sets the column.
     */
    private void createProductTable(SQLiteDatabase db){
        String TABLE_PRODUCT="CREATE TABLE 'product' (" +
                "'productid' INTEGER PRIMARY KEY    NOT NULL ," +
                " 'liked' DEFAULT 0," +
                "'product' VARCHAR," +
                " 'description' TEXT check(typeof('description') = 'text') ," +
                "'producttype' VARCHAR," +
                " 'imageid' INTEGER," +
                " 'exhibitorid' INTEGER," +
                " 'created' DATETIME," +
                "'titlePinyin' VARCHAR," +
                "'updatetime' datetime default CURRENT_TIMESTAMP" +
                ")";
        db.execSQL(TABLE_PRODUCT);
    }


    private void createEventCategoryTable(SQLiteDatabase db){
        String TABLE_EVENTCATEGORIES="CREATE TABLE 'eventcategory' (" +
                "'eventcategoryid' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'eventcategory' VARCHAR," +
                " 'created' DATETIME" +
                ")";
        db.execSQL(TABLE_EVENTCATEGORIES);
    }



    /**
     * As in product, liked defaults to 0 and updatetime is filled only at insert time.
     */
    private void createEventTable(SQLiteDatabase db){
        String TABLE_EVENT="CREATE TABLE 'event' (" +
                "'eventid' INTEGER PRIMARY KEY   NOT NULL," +
                " 'expoid' INTEGER," +
                "'event' VARCHAR," +
                " 'description' TEXT check(typeof('description') = 'text') ," +
                " 'eventtype' VARCHAR," +
                " 'eventcategoryid' INTEGER," +
                " 'start' DATETIME," +
                " 'end' DATETIME," +
                " 'location' VARCHAR," +
                " 'imageid' INTEGER," +
                " 'placeid' INTEGER," +
                "'liked' INTEGER DEFAULT 0," +
                " 'created' DATETIME," +
                "'updatetime' datetime default CURRENT_TIMESTAMP " +
                ")";
        db.execSQL(TABLE_EVENT);
    }


    private void createEventContactTable(SQLiteDatabase db){
        String TABLE_EVENTCONTACT="CREATE TABLE 'eventcontact' (" +
                "'contactid' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'eventid' INTEGER," +
                " 'created' DATETIME,'expoid' INTEGER" +
                ")";
        db.execSQL(TABLE_EVENTCONTACT);
    }


    /**
     * Each id column is a separate nullable integer, and nothing limits how many of them one row
     * sets.
     */
    private void createAttachmentTable(SQLiteDatabase db){
        String TABLE_ATTACHMENTTABLE="CREATE TABLE 'attachment' (" +
                "'attachmentid' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'messageid' INTEGER," +
                " 'placeid' INTEGER," +
                " 'eventid' INTEGER," +
                " 'contactid' INTEGER," +
                " 'productid' INTEGER," +
                " 'fileid' INTEGER," +
                " 'created' DATETIME" +
                ")";
        db.execSQL(TABLE_ATTACHMENTTABLE);
    }



    private void createSocialTable(SQLiteDatabase db){
        String TABLE_SOCIALTABLE="CREATE TABLE 'social' (" +
                "'socialid' INTEGER PRIMARY KEY  NOT NULL ," +
                "'expoid' INTEGER , " +
                "'social' VARCHAR," +

                " 'link' VARCHAR," +
                " 'imageid' INTEGER," +
                " 'buildingid' INTEGER," +
                " 'created' DATETIME" +

                ")";
        db.execSQL(TABLE_SOCIALTABLE);
    }


    /**
     * 'read' has no declared type and defaults to integer 0, so a new message row starts at 0
     * unless the insert sets it.
     */
    private void createMessageTable(SQLiteDatabase db){
        String TABLE_MESSAGE="CREATE TABLE IF NOT EXISTS 'message' (" +
                "'messageid' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'read' DEFAULT 0," +
                "'messagetype' VARCHAR," +
                " 'sender' VARCHAR," +
                " 'title' VARCHAR," +
                " 'message' TEXT check(typeof('message') = 'text') ," +
                " 'created' DATETIME," +
                "'expoid' INTEGER," +
                "'imageid' TEXT," +
                " 'announce' DATETIME," +
                " 'domainid' INTEGER," +
                "'sequence' TEXT," +
                "'updatetime' datetime default CURRENT_TIMESTAMP " +


                ")";
        db.execSQL(TABLE_MESSAGE);
    }



    /**
     * Built on both the create and the upgrade path; id aliases the rowid.
     */
    private void createTranslateTable(SQLiteDatabase db){
        String TABLE_TRANSLATE="CREATE TABLE IF NOT EXISTS 'translation' (" +
                "'id' INTEGER PRIMARY KEY   NOT NULL ," +
                " 'original' VARCHAR," +
                " 'english' TEXT check(typeof('english') = 'text') ," +
                " 'chinese' TEXT check(typeof('chinese') = 'text') ," +
                " 'hungarian' TEXT check(typeof('hungarian') = 'text') " +
                ")";
        db.execSQL(TABLE_TRANSLATE);
    }


    /**
     * fileid aliases the rowid, and placeid may be NULL.
     */
    private void createFileTable(SQLiteDatabase db){
        String TABLE_FILE="CREATE TABLE IF NOT EXISTS `file` (" +
                "`fileid` INTEGER PRIMARY KEY NOT NULL," +
                "`placeid` INT(11)," +
                "`title` VARCHAR(255)," +
                "`file_type` VARCHAR( 255 )," +
                "`parameter` VARCHAR( 255 ))";
        db.execSQL(TABLE_FILE);
    }

    /**
     * 'parent_mapid' is declared without a type, so it has no affinity: the string '3' is stored
     * as text, while an INTEGER column would convert it to 3.
     */
    private void createMapTable(SQLiteDatabase db){
        String TABLE_MAP="CREATE TABLE IF NOT EXISTS 'map' (" +
                "'mapid' INTEGER PRIMARY KEY  NOT NULL ," +
                "'bgcolor' TEXT," +
                " 'parent_mapid' ," +
                " 'floorid' INTEGER," +
                " 'map_imageid' INTEGER," +
                " 'heatmap_imageid' INTEGER," +

                " 'angle' FLOAT, " +
                "'width' INTEGER,'height' INTEGER, " +
                "'width_mobile' INTEGER, 'height_mobile' INTEGER, 'distance' DOUBLE, " +
                "'shrinktimes' double," +
                "'created' DATETIME," +
                "'floorname' TEXT," +
                "'floor' TEXT," +
                "'expoid' TEXT," +
                "'buildingname' TEXT," +
                "'sequence' Integer" +



                ")";

        db.execSQL(TABLE_MAP);
    }

    /**
     * 创建展商
     * @param db
     */
    private void createExhibitorTable(SQLiteDatabase db){
        // postcode has INTEGER affinity, so a code such as '01234' inserted as text is converted
        // to 1234 and loses its leading zero.
        String TABLE_EXHIBITOR="CREATE TABLE 'exhibitor' (" +
                "'exhibitorid' INTEGER PRIMARY KEY  NOT NULL ," +
                 "'expoid' INTEGER , " +
                "'featured' BOOL," +
                " 'exhibitorname' TEXT," +
                 " 'titlePinyin' TEXT," +
                "'booth' TEXT," +
                "'liked' INTEGER DEFAULT 0," +
                "'imageid' INTEGER," +
                " 'address1' TEXT," +
                " 'address2' TEXT," +
               " 'address3' TEXT," +
               " 'postcode' INTEGER," +
               " 'subregion' TEXT," +
               " 'city' TEXT," +
               " 'country_name' TEXT," +
                " 'companyname' TEXT," +
                " 'description' TEXT," +
                " 'email' TEXT," +
                " 'websiteurl' TEXT," +
                " 'fax' TEXT," +
                " 'phone' TEXT," +
                " 'mobile' TEXT," +
                " 'placeid' INTEGER," +
                 "'updatetime' datetime default CURRENT_TIMESTAMP " +
                ")";
        db.execSQL(TABLE_EXHIBITOR);
    }

    /**
     * The framework calls this only when the stored version is below VERSION, so the check always
     * passes there. createTables then adds only the missing tables, and an existing table keeps
     * its old column list, so a column added to one of the statements reaches only newly created
     * files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion){
            this.onCreate(db);
        }
    }


    /**
     * port defaults to 443 and ssl to 1; the explicit DEFAULT null on servername, hostname and
     * priority behaves the same as giving no default.
     */
    private void createServerTable(SQLiteDatabase db){
        String TABLE_SERVER="CREATE TABLE IF NOT EXISTS 'server' (" +
                "'serverid' INTEGER PRIMARY KEY  NOT NULL ," +
                " 'servername' VARCHAR DEFAULT null," +
                " 'hostname' VARCHAR DEFAULT null," +
                " 'port' INTEGER DEFAULT 443," +
                " 'ssl' BOOL NOT NULL  DEFAULT 1," +
                "'timestampdelete' VARCHAR DEFAULT 1000000000," +
                " 'timestamp_upload_collect' VARCHAR DEFAULT 1000000000," +
                "'timestampupdate' VARCHAR DEFAULT 1000000000," +
                "'timestampupload' VARCHAR DEFAULT 1000000000," +

                "'priority' INTEGER DEFAULT null" +
                ")";
        db.execSQL(TABLE_SERVER);
    }

}
