/*
 * Reads rows from the app's SQLite tables and turns each row into a bean. Methods covering several
 * rows return lists; id lookups return a single bean. Each method runs one rawQuery, walks the
 * Cursor row by row, and copies named columns into setters through getColumnIndexOrThrow. The
 * database handle comes from MyDatabase.getInstance(context): the constructor calls it, many
 * methods call it again before querying, and the rest use whatever handle the db field already
 * holds. Methods that take a whole SQL string leave filtering and ordering to the caller, but the
 * caller's rows must still carry every column they read. When nothing matches, most methods return
 * an empty list, while the tour, map and place id lookups and getQuestionBeansbyPlaceid return
 * null.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.utils.EmergencyBean;

import java.util.ArrayList;
import java.util.List;

public class DBSearch {
    private static String TAG = "DBSearch";
    /**
     * Kept so that methods can ask MyDatabase.getInstance for the handle again just before they
     * query.
     */
    Context context;
    /**
     * Shared handle. Many methods reassign it before querying. The category-place, caller-SQL
     * place, map-place, category, panorama, AR and hotspot queries read it as it stands, so they
     * use the handle set by the constructor or by the latest reassignment.
     */
    SQLiteDatabase db;

    /**
     * Gets the handle once at construction, so methods that never reassign db can query straight
     * away.
     */
    public DBSearch(Context context) {
        super();
        this.context = context;
        db = MyDatabase.getInstance(context);
    }

    /**
     * Rows of emergency whose title is PERSON, sorted by applyid descending. No matching row gives
     * an empty list.
     */
    public List<EmergencyBean> getEmergencyPerson() {
        List<EmergencyBean> list = new ArrayList<EmergencyBean>();

        // SQLite reads the double-quoted "PERSON" as a column name if the table has such a column,
        // and as a string literal otherwise.
        String sql = "select * from emergency where title = \"PERSON\" order by applyid desc";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);
        // The cursor starts before the first row, so moveToNext both reaches row 0 and ends the
        // loop after the last row.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                EmergencyBean bean = new EmergencyBean();
                // All four fields are read as strings, applyid included.
                bean.setApplyid(c.getString(c.getColumnIndexOrThrow("applyid")));
                bean.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                bean.setSender(c.getString(c.getColumnIndexOrThrow("sender")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                list.add(bean);
            }
        }
        // The beans hold only the String values already read, so the returned list stays usable
        // after the cursor is closed.
        c.close();

        return list;
    }

    /**
     * Same as getEmergencyPerson, but selects title GOODS and maps the same four columns.
     */
    public List<EmergencyBean> getEmergencyGood() {
        List<EmergencyBean> list = new ArrayList<EmergencyBean>();

        String sql = "select * from emergency where title = \"GOODS\" order by applyid desc";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                EmergencyBean bean = new EmergencyBean();
                bean.setApplyid(c.getString(c.getColumnIndexOrThrow("applyid")));
                bean.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                bean.setSender(c.getString(c.getColumnIndexOrThrow("sender")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                list.add(bean);
            }
        }
        c.close();

        return list;
    }

    /**
     * All tours sorted by tourid. Each TourBean gets id, title, description and image id, all read
     * as strings.
     */
    public List<TourBean> getTourBeans() {
        List<TourBean> beanList = new ArrayList<TourBean>();
        String sql = "select * from tour order by tourid";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {

                TourBean bean = new TourBean();
                bean.setTourid(c.getString(c.getColumnIndexOrThrow("tourid")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                bean.setImageid(c.getString(c.getColumnIndexOrThrow("imageid")));
                beanList.add(bean);
            }
        }
        c.close();

        return beanList;

    }

    /**
     * Looks up one tour by id, bound to the ? parameter. Returns null when no row matches.
     */
    public TourBean getTourBeanbyId(String tourid) {
        db = MyDatabase.getInstance(context);
        String sql = "SELECT * FROM tour where tourid=?";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { tourid });
        // The bean is built before the count is known and is replaced by null when the count is
        // zero.
        TourBean bean = new TourBean();
        if (c.getCount() == 0) {
            bean = null;
        } else {
            c.moveToFirst();
            // The body ends in break, so only the first matching row is copied even if several
            // rows share the id.
            while (!c.isAfterLast()) {
                bean.setTourid(c.getString(c.getColumnIndexOrThrow("tourid")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                bean.setImageid(c.getString(c.getColumnIndexOrThrow("imageid")));
                break;
            }
            c.close();

        }
        return bean;

    }

    /**
     * Stops of one tour sorted by tourstopid. getTourStopBeanbyTourId returns the same rows sorted
     * by sequence instead.
     */
    public List<TourStopBean> getTourStopBeanbyTourIdOrderTourstopid(String tourid) {
        List<TourStopBean> list = new ArrayList<TourStopBean>();
        String sql = "select * from tourstop where tourid= ?  order by tourstopid";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, new String[] { tourid });
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                TourStopBean bean = new TourStopBean();
                bean.setTourid(c.getString(c.getColumnIndexOrThrow("tourid")));
                bean.setTourstopid(c.getString(c.getColumnIndexOrThrow("tourstopid")));
                bean.setPlaceid(c.getString(c.getColumnIndexOrThrow("placeid")));
                // sequence is read back as a string, though the next method sorts on it inside
                // SQLite.
                bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
                list.add(bean);
            }
        }
        c.close();

        return list;
    }

    /**
     * Same columns as the method above, but sorted by sequence. An unknown tourid gives an empty
     * list.
     */
    public List<TourStopBean> getTourStopBeanbyTourId(String tourid) {
        List<TourStopBean> list = new ArrayList<TourStopBean>();
        String sql = "select * from tourstop where tourid= ?  order by sequence";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, new String[] { tourid });
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                TourStopBean bean = new TourStopBean();
                bean.setTourid(c.getString(c.getColumnIndexOrThrow("tourid")));
                bean.setTourstopid(c.getString(c.getColumnIndexOrThrow("tourstopid")));
                bean.setPlaceid(c.getString(c.getColumnIndexOrThrow("placeid")));
                bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
                list.add(bean);
            }
        }

        c.close();
        return list;
    }

    /**
     * Runs caller-supplied SQL, so row order and filtering come from the caller. Each row must
     * include hotlineid, name, address, email, lat, lon, phone1, phone2 and website, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public List<HotlineBean> getHotlineBeans(String sql) {

        List<HotlineBean> list = new ArrayList<HotlineBean>();
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                HotlineBean bean = new HotlineBean();
                // hotlineid is read as an int, lat and lon as doubles, and every other column as a
                // string.
                bean.setId(c.getInt(c.getColumnIndexOrThrow("hotlineid")));
                bean.setName(c.getString(c.getColumnIndexOrThrow("name")));

                bean.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                bean.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
                bean.setLat(c.getDouble(c.getColumnIndexOrThrow("lat")));
                bean.setLon(c.getDouble(c.getColumnIndexOrThrow("lon")));
                bean.setPhone1(c.getString(c.getColumnIndexOrThrow("phone1")));
                bean.setPhone2(c.getString(c.getColumnIndexOrThrow("phone2")));
                bean.setWebsite(c.getString(c.getColumnIndexOrThrow("website")));

                list.add(bean);
            }
        }

        return list;
    }

    /**
     * All maps sorted by mapid, each copied with its size, floor, building and sequence fields.
     */
    public List<MapBean> getMapBeans() {
        List<MapBean> beans = new ArrayList<MapBean>();
        String sql = "select * from map order by mapid";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                MapBean bean = new MapBean();
                bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
                bean.setBgcolor(c.getString(c.getColumnIndexOrThrow("bgcolor")));
                bean.setFloor(c.getString(c.getColumnIndexOrThrow("floor")));
                bean.setMap_imageid(c.getInt(c.getColumnIndexOrThrow("map_imageid")));
                bean.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                // The mobile width and height come from columns named width_mobile and
                // height_mobile, which differ from the setter names.
                bean.setMobile_width(c.getInt(c.getColumnIndexOrThrow("width_mobile")));
                bean.setMobile_height(c.getInt(c.getColumnIndexOrThrow("height_mobile")));

                // shrinktimes is read as a double and is the only fractional map value here.
                bean.setShrinkTimes(c.getDouble(c.getColumnIndexOrThrow("shrinktimes")));

                bean.setFloorName(c.getString(c.getColumnIndexOrThrow("floorname")));
                bean.setBuildingName(c.getString(c.getColumnIndexOrThrow("buildingname")));
                // Unlike in tourstop, sequence is read here as an int.
                bean.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));

                beans.add(bean);
            }
        }
        c.close();

        return beans;
    }

    /**
     * Looks up one map by an id passed as a string and bound to ?. Returns null when absent,
     * otherwise a bean filled with the same columns as getMapBeans.
     */
    public MapBean getMapBeanByMapid(String mapid_from) {

        String sql = "select * from map where mapid=?";
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, new String[] { mapid_from });
        MapBean bean = new MapBean();
        if (c.getCount() == 0) {
            bean = null;
        } else {
            c.moveToFirst();
            // The break at the end of the body limits the copy to the first matching row.
            while (!c.isAfterLast()) {

                bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
                bean.setBgcolor(c.getString(c.getColumnIndexOrThrow("bgcolor")));
                bean.setFloor(c.getString(c.getColumnIndexOrThrow("floor")));
                bean.setMap_imageid(c.getInt(c.getColumnIndexOrThrow("map_imageid")));
                bean.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                bean.setMobile_width(c.getInt(c.getColumnIndexOrThrow("width_mobile")));
                bean.setMobile_height(c.getInt(c.getColumnIndexOrThrow("height_mobile")));
                bean.setShrinkTimes(c.getDouble(c.getColumnIndexOrThrow("shrinktimes")));
                bean.setFloorName(c.getString(c.getColumnIndexOrThrow("floorname")));
                bean.setBuildingName(c.getString(c.getColumnIndexOrThrow("buildingname")));
                bean.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));
                break;
            }
            c.close();

        }

        return bean;

    }

    /**
     * Runs caller SQL whose rows must carry messageid, message, messagetype, title, read,
     * announce, sender and imageid. Rows are kept in the order the SQL returns them.
     */
    public List<MessageBean> getMessageBeans(String sql) {

        List<MessageBean> list = new ArrayList<MessageBean>();
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, null);

        Log.d(TAG, sql);
        // Zero rows skip the loop and leave the list empty.
        if (c == null || c.getCount() == 0) {
        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {

                MessageBean bean = new MessageBean();
                bean.setMessageid(c.getString(c.getColumnIndexOrThrow("messageid")));
                bean.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                bean.setMessagetype(c.getString(c.getColumnIndexOrThrow("messagetype")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                // The column named read is stored as an int flag through setHasRead.
                bean.setHasRead(c.getInt(c.getColumnIndexOrThrow("read")));

                String announce = c.getString(c.getColumnIndexOrThrow("announce"));
                // When announce is NULL, setAnnounce is not called and the bean keeps whatever
                // default it has.
                if (announce != null) {
                    // Only a value ending in " 00:00:00" is cut, by its last 8 characters. For a
                    // 19-character value the first 11 characters remain, so the separating space
                    // stays at the end. Any other time of day is kept.
                    if ((announce.endsWith(" 00:00:00"))) {
                        // strip the trailing midnight time part
                        announce = announce.substring(0, announce.length() - 8);
                    }
                    bean.setAnnounce(announce);
                }
                bean.setSender(c.getString(c.getColumnIndexOrThrow("sender")));
                bean.setImageid(c.getString(c.getColumnIndexOrThrow("imageid")));

                list.add(bean);
                // The cursor advances at the end of the body. isAfterLast ends the loop once it
                // passes the last row.
                c.moveToNext();
            }

        }// else

        c.close();
        return list;
    }

    /**
     * Places linked to one category through placecategory, sorted by sequence. The WHERE on
     * categoryid removes places with no link row, so the left join returns only linked places.
     */
    public List<PlaceBean> getPlaceBeansByCategoryid(String categoryid) {
        List<PlaceBean> placelist = new ArrayList<PlaceBean>();

        String sql = "SELECT * FROM place left join placecategory using (placeid) where categoryid=?"
                + " order by sequence";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { categoryid });

        while (c.moveToNext()) {
            // Only imageid1 is read here. The other image ids and description2 stay unset.
            PlaceBean bean = new PlaceBean();
            bean.setPlaceid(c.getInt(c.getColumnIndexOrThrow("placeid")));
            bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
            bean.setPlacetypeid(c.getString(c.getColumnIndexOrThrow("placetypeid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

            bean.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
            bean.setIcon_imageid(c.getString(c.getColumnIndexOrThrow("icon_imageid")));
            bean.setImageid1(c.getString(c.getColumnIndexOrThrow("imageid1")));

            bean.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
            bean.setSimple_page(c.getString(c.getColumnIndexOrThrow("simple_page")));
            bean.setMapid(c.getString(c.getColumnIndexOrThrow("mapid")));
            // Positions come from the realx and realy columns and are stored through setX and
            // setY.
            bean.setX(c.getInt(c.getColumnIndexOrThrow("realx")));
            bean.setY(c.getInt(c.getColumnIndexOrThrow("realy")));
            bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));
            bean.setCollect(c.getInt(c.getColumnIndexOrThrow("collect")));
            bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
            bean.setSymbol(c.getString(c.getColumnIndexOrThrow("symbol")));
            placelist.add(bean);
        }

        return placelist;
    }

    /**
     * Caller SQL must return every column read below. That includes imageid2 to imageid5 and
     * description2, and no other place query here reads description2.
     */
    public List<PlaceBean> getPlaceBeans(String sql) {
        List<PlaceBean> beans = new ArrayList<PlaceBean>();
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);

        while (c.moveToNext()) {
            PlaceBean bean = new PlaceBean();
            bean.setPlaceid(c.getInt(c.getColumnIndexOrThrow("placeid")));
            bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
            bean.setPlacetypeid(c.getString(c.getColumnIndexOrThrow("placetypeid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

            bean.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
            bean.setIcon_imageid(c.getString(c.getColumnIndexOrThrow("icon_imageid")));
            bean.setImageid1(c.getString(c.getColumnIndexOrThrow("imageid1")));
            bean.setImageid2(c.getString(c.getColumnIndexOrThrow("imageid2")));
            bean.setImageid3(c.getString(c.getColumnIndexOrThrow("imageid3")));
            bean.setImageid4(c.getString(c.getColumnIndexOrThrow("imageid4")));
            bean.setImageid5(c.getString(c.getColumnIndexOrThrow("imageid5")));
            bean.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
            bean.setSimple_page(c.getString(c.getColumnIndexOrThrow("simple_page")));
            bean.setMapid(c.getString(c.getColumnIndexOrThrow("mapid")));
            bean.setX(c.getInt(c.getColumnIndexOrThrow("realx")));
            bean.setY(c.getInt(c.getColumnIndexOrThrow("realy")));
            bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));
            bean.setCollect(c.getInt(c.getColumnIndexOrThrow("collect")));
            bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
            bean.setSymbol(c.getString(c.getColumnIndexOrThrow("symbol")));
            bean.setDescription2(c.getString(c.getColumnIndexOrThrow("description2")));
            beans.add(bean);
        }

        return beans;
    }

    /**
     * Single place by id. Returns null when absent, otherwise the first matching row with all five
     * image ids but without description2.
     */
    public PlaceBean getPlaceBeanbyId(String placeid) {
        db = MyDatabase.getInstance(context);
        String sql = "SELECT * FROM place where placeid=?";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { placeid });
        PlaceBean bean = new PlaceBean();
        if (c.getCount() == 0) {
            bean = null;
        } else {
            c.moveToFirst();
            // The break at the end of the body means only the first row is copied.
            while (!c.isAfterLast()) {

                bean.setPlaceid(c.getInt(c.getColumnIndexOrThrow("placeid")));
                bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
                bean.setPlacetypeid(c.getString(c.getColumnIndexOrThrow("placetypeid")));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

                bean.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
                bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                bean.setIcon_imageid(c.getString(c.getColumnIndexOrThrow("icon_imageid")));
                bean.setImageid1(c.getString(c.getColumnIndexOrThrow("imageid1")));
                bean.setImageid2(c.getString(c.getColumnIndexOrThrow("imageid2")));
                bean.setImageid3(c.getString(c.getColumnIndexOrThrow("imageid3")));
                bean.setImageid4(c.getString(c.getColumnIndexOrThrow("imageid4")));
                bean.setImageid5(c.getString(c.getColumnIndexOrThrow("imageid5")));
                bean.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
                bean.setSimple_page(c.getString(c.getColumnIndexOrThrow("simple_page")));
                bean.setMapid(c.getString(c.getColumnIndexOrThrow("mapid")));
                bean.setX(c.getInt(c.getColumnIndexOrThrow("realx")));
                bean.setY(c.getInt(c.getColumnIndexOrThrow("realy")));
                bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));
                bean.setCollect(c.getInt(c.getColumnIndexOrThrow("collect")));
                bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
                bean.setSymbol(c.getString(c.getColumnIndexOrThrow("symbol")));

                break;
            }
            c.close();
        }

        return bean;

    }

    /**
     * Places on one map whose x and y are both non-null, sorted by sequence. The filter tests x
     * and y, but the bean's coordinates come from realx and realy.
     */
    public List<PlaceBean> getPlaceBeansByMapid(String mapid_from) {
        List<PlaceBean> list = new ArrayList<PlaceBean>();

        String sql = "SELECT * FROM place where mapid=? and x not null and y not null order by sequence";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { mapid_from });

        while (c.moveToNext()) {
            PlaceBean bean = new PlaceBean();
            bean.setPlaceid(c.getInt(c.getColumnIndexOrThrow("placeid")));
            bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
            bean.setPlacetypeid(c.getString(c.getColumnIndexOrThrow("placetypeid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

            bean.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
            bean.setIcon_imageid(c.getString(c.getColumnIndexOrThrow("icon_imageid")));
            bean.setImageid1(c.getString(c.getColumnIndexOrThrow("imageid1")));

            bean.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
            bean.setSimple_page(c.getString(c.getColumnIndexOrThrow("simple_page")));
            bean.setMapid(c.getString(c.getColumnIndexOrThrow("mapid")));
            bean.setX(c.getInt(c.getColumnIndexOrThrow("realx")));
            bean.setY(c.getInt(c.getColumnIndexOrThrow("realy")));
            bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));
            bean.setCollect(c.getInt(c.getColumnIndexOrThrow("collect")));
            bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
            bean.setSymbol(c.getString(c.getColumnIndexOrThrow("symbol")));
            list.add(bean);
        }
        c.close();

        return list;
    }

    /**
     * Returns PlaceBeans, with all five image ids, for places two levels below placeid. An unknown
     * id, or a place without grandchildren, gives an empty list.
     */
    public List<PlaceBean> getPlaceBeansById(String placeid) {
        List<PlaceBean> list = new ArrayList<PlaceBean>();

        // Selects grandchildren: places whose parent is itself a child of placeid. Direct children
        // are not returned. For example, if place 5 has child 7 and 7 has child 9, passing "5"
        // yields only place 9. There is no ORDER BY, so row order is whatever SQLite yields.
        String sql = "select * from place where parentid in (select placeid from place where parentid=?)";

        Log.i(TAG, sql);
        Log.i(TAG, "placeid:" + placeid);
        db = MyDatabase.getInstance(context);
        Cursor c = db.rawQuery(sql, new String[] { placeid });

        while (c.moveToNext()) {
            PlaceBean bean = new PlaceBean();
            bean.setPlaceid(c.getInt(c.getColumnIndexOrThrow("placeid")));
            bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
            bean.setPlacetypeid(c.getString(c.getColumnIndexOrThrow("placetypeid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

            bean.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            bean.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
            bean.setIcon_imageid(c.getString(c.getColumnIndexOrThrow("icon_imageid")));
            bean.setImageid1(c.getString(c.getColumnIndexOrThrow("imageid1")));
            bean.setImageid2(c.getString(c.getColumnIndexOrThrow("imageid2")));
            bean.setImageid3(c.getString(c.getColumnIndexOrThrow("imageid3")));
            bean.setImageid4(c.getString(c.getColumnIndexOrThrow("imageid4")));
            bean.setImageid5(c.getString(c.getColumnIndexOrThrow("imageid5")));
            bean.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
            bean.setSimple_page(c.getString(c.getColumnIndexOrThrow("simple_page")));
            bean.setMapid(c.getString(c.getColumnIndexOrThrow("mapid")));
            bean.setX(c.getInt(c.getColumnIndexOrThrow("realx")));
            bean.setY(c.getInt(c.getColumnIndexOrThrow("realy")));
            bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));
            bean.setCollect(c.getInt(c.getColumnIndexOrThrow("collect")));
            bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
            bean.setSymbol(c.getString(c.getColumnIndexOrThrow("symbol")));

            list.add(bean);
        }

        return list;
    }

    /**
     * The first file row for a place fills fileid, title and file_type, and placeid is taken from
     * the argument. With no row the bean is still returned, not null, and none of these fields is
     * set.
     */
    public FileBean getFileByPlaceid(String placeid) {

        db = MyDatabase.getInstance(context);
        FileBean bean = new FileBean();
        String sql = "SELECT  * from file where placeid=?";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { placeid });
        c.moveToFirst();
        if (!c.isAfterLast()) {
            bean.setFileid(c.getInt(c.getColumnIndexOrThrow("fileid")));
            bean.setPlaceid(placeid);
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            bean.setFile_type(c.getString(c.getColumnIndexOrThrow("file_type")));
            c.moveToNext();
        }

        return bean;
    }

    /**
     * Questions for one place sorted by sequence. DISTINCT drops rows that are identical in every
     * column.
     */
    public List<QuestionBean> getQuestionBeansbyPlaceid(String placeid) {
        List<QuestionBean> questionlist = new ArrayList<QuestionBean>();

        db = MyDatabase.getInstance(context);
        String sql = "SELECT distinct * FROM question where placeid=? order by sequence";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, new String[] { placeid });

        // Returns null, not an empty list, when the place has no questions, so callers must check
        // for null before iterating.
        if (c.getCount() == 0) {
            questionlist = null;
        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                QuestionBean bean = new QuestionBean();
                bean.setQuestionid(c.getString(c.getColumnIndexOrThrow("questionid")));
                bean.setQuestion(c.getString(c.getColumnIndexOrThrow("question")));
                bean.setQuestiontype(c.getString(c.getColumnIndexOrThrow("questiontype")));
                bean.setImageid(c.getString(c.getColumnIndexOrThrow("imageid")));
                bean.setPlaceid(c.getString(c.getColumnIndexOrThrow("placeid")));
                bean.setReply(c.getString(c.getColumnIndexOrThrow("reply")));
                bean.setReply1(c.getString(c.getColumnIndexOrThrow("reply1")));
                bean.setReply2(c.getString(c.getColumnIndexOrThrow("reply2")));
                bean.setReply3(c.getString(c.getColumnIndexOrThrow("reply3")));
                bean.setReply4(c.getString(c.getColumnIndexOrThrow("reply4")));
                bean.setReply5(c.getString(c.getColumnIndexOrThrow("reply5")));
                bean.setReply6(c.getString(c.getColumnIndexOrThrow("reply6")));
                bean.setReply7(c.getString(c.getColumnIndexOrThrow("reply7")));
                bean.setReply8(c.getString(c.getColumnIndexOrThrow("reply8")));
                questionlist.add(bean);
                c.moveToNext();

            }
        }

        return questionlist;
    }

    /**
     * One bean per category, holding the number of joined placecategory rows, largest count first.
     * For example, a category linked to 3 places gets count 3 and sorts ahead of one linked to 2.
     */
    public List<CategoryBean> getExhibitCategoryBeans() {
        List<CategoryBean> beans = new ArrayList<CategoryBean>();
        String sql =
                "SELECT  categoryid,category,count(categoryid) as count FROM category left join placecategory using(categoryid) group by categoryid order by count desc";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        // On an empty cursor moveToFirst fails and isAfterLast reports true, so the loop is
        // skipped and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            CategoryBean bean = new CategoryBean();
            bean.setCategoryid(c.getString(c.getColumnIndexOrThrow("categoryid")));
            bean.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
            bean.setCount(c.getInt(c.getColumnIndexOrThrow("count")));
            beans.add(bean);
            c.moveToNext();
        }
        return beans;
    }

    /**
     * All panorama rows in sequence order. panoramaid is read as an int, the image id, placeid and
     * sequence as strings.
     */
    public List<PanoramaBean> getPanoramaBeans() {

        List<PanoramaBean> list = new ArrayList<PanoramaBean>();

        String sql = "SELECT * FROM panorama order by sequence";

        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PanoramaBean bean = new PanoramaBean();
            bean.setPanoramaid(c.getInt(c.getColumnIndexOrThrow("panoramaid")));
            bean.setImageid_equirect(c.getString(c.getColumnIndexOrThrow("imageid_equirect")));
            bean.setPlaceid(c.getString(c.getColumnIndexOrThrow("placeid")));
            bean.setSequence(c.getString(c.getColumnIndexOrThrow("sequence")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

            list.add(bean);
            c.moveToNext();
        }

        return list;
    }

    /**
     * Treasure AR entries joined to the place they target, so title is that place's title.
     * DISTINCT collapses duplicate joined rows.
     */
    public List<ARBean> getTreasureARBeans() {

        List<ARBean> list = new ArrayList<ARBean>();
        String sql = " select DISTINCT ar.arid,place.title,ar.tagimageid1,ar.showimageid,ar.targetplaceid from ar join place on place.placeid=ar.targetplaceid where ar.treasure='1' \t  ";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ARBean bean = new ARBean();
            bean.setArid(c.getInt(c.getColumnIndexOrThrow("arid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            // The targetplaceid column is stored through setHostplaceid, since this query selects
            // no hostplaceid column.
            bean.setHostplaceid(c.getString(c.getColumnIndexOrThrow("targetplaceid")));
            bean.setTagimageid1(c.getString(c.getColumnIndexOrThrow("tagimageid1")));
            bean.setShowimageid(c.getString(c.getColumnIndexOrThrow("showimageid")));
            list.add(bean);
            c.moveToNext();
        }

        return list;
    }

    /**
     * Caller SQL must supply arid, title, targetplaceid, tagimageid1 to tagimageid4, showimageid,
     * showimageid2, use and success. As in the fixed treasure query, targetplaceid goes into
     * setHostplaceid.
     */
    public List<ARBean> getTreasureARBeans(String sql) {

        List<ARBean> list = new ArrayList<ARBean>();

        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ARBean bean = new ARBean();
            bean.setArid(c.getInt(c.getColumnIndexOrThrow("arid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            bean.setHostplaceid(c.getString(c.getColumnIndexOrThrow("targetplaceid")));
            bean.setTagimageid1(c.getString(c.getColumnIndexOrThrow("tagimageid1")));
            bean.setTagimageid2(c.getString(c.getColumnIndexOrThrow("tagimageid2")));
            bean.setTagimageid3(c.getString(c.getColumnIndexOrThrow("tagimageid3")));
            bean.setTagimageid4(c.getString(c.getColumnIndexOrThrow("tagimageid4")));
            bean.setShowimageid(c.getString(c.getColumnIndexOrThrow("showimageid")));
            bean.setShowimageid2(c.getString(c.getColumnIndexOrThrow("showimageid2")));
            // The column named use is stored through setUsed.
            bean.setUsed(c.getInt(c.getColumnIndexOrThrow("use")));
            bean.setSuccess(c.getInt(c.getColumnIndexOrThrow("success")));
            list.add(bean);
            c.moveToNext();
        }

        return list;
    }

    /**
     * Non-treasure AR entries that have both a show image and a first tag image. Unlike the
     * treasure queries, this one stores hostplaceid and targetplaceid in separate fields.
     */
    public List<ARBean> getARBeans() {

        List<ARBean> list = new ArrayList<ARBean>();

        String sql = "SELECT * FROM ar where showimageid is not null and tagimageid1 is not null and treasure=0";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ARBean bean = new ARBean();
            bean.setArid(c.getInt(c.getColumnIndexOrThrow("arid")));
            bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            bean.setHostplaceid(c.getString(c.getColumnIndexOrThrow("hostplaceid")));
            bean.setTargetplaceid(c.getString(c.getColumnIndexOrThrow("targetplaceid")));
            bean.setTagimageid1(c.getString(c.getColumnIndexOrThrow("tagimageid1")));
            bean.setTagimageid2(c.getString(c.getColumnIndexOrThrow("tagimageid2")));
            bean.setTagimageid3(c.getString(c.getColumnIndexOrThrow("tagimageid3")));
            bean.setTagimageid4(c.getString(c.getColumnIndexOrThrow("tagimageid4")));
            bean.setShowimageid(c.getString(c.getColumnIndexOrThrow("showimageid")));
            bean.setTreasure(c.getInt(c.getColumnIndexOrThrow("treasure")));
            bean.setSuccess(c.getInt(c.getColumnIndexOrThrow("success")));
            list.add(bean);
            c.moveToNext();
        }

        return list;
    }

    /**
     * Caller SQL must return hotspotid, mapid_from, realx, realy, realr, x, y, r and mapid_to,
     * plus the same six position columns suffixed 2. All are read as ints.
     */
    public List<HotspotBean> getHotspotBeans(String sql) {

        List<HotspotBean> list = new ArrayList<HotspotBean>();
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            HotspotBean bean = new HotspotBean();

            bean.setHotspotid(c.getInt(c.getColumnIndexOrThrow("hotspotid")));
            bean.setMapid_from(c.getInt(c.getColumnIndexOrThrow("mapid_from")));
            bean.setRealx(c.getInt(c.getColumnIndexOrThrow("realx")));
            bean.setRealy(c.getInt(c.getColumnIndexOrThrow("realy")));
            bean.setRealr(c.getInt(c.getColumnIndexOrThrow("realr")));

            bean.setX(c.getInt(c.getColumnIndexOrThrow("x")));
            bean.setY(c.getInt(c.getColumnIndexOrThrow("y")));
            bean.setR(c.getInt(c.getColumnIndexOrThrow("r")));

            // mapid_to names a second map, and the position fields suffixed 2 are read right after
            // it.
            bean.setMapid_to(c.getInt(c.getColumnIndexOrThrow("mapid_to")));

            bean.setRealx2(c.getInt(c.getColumnIndexOrThrow("realx2")));
            bean.setRealy2(c.getInt(c.getColumnIndexOrThrow("realy2")));
            bean.setRealr2(c.getInt(c.getColumnIndexOrThrow("realr2")));
            bean.setX2(c.getInt(c.getColumnIndexOrThrow("x2")));
            bean.setY2(c.getInt(c.getColumnIndexOrThrow("y2")));
            bean.setR2(c.getInt(c.getColumnIndexOrThrow("r2")));

            list.add(bean);
            c.moveToNext();
        }

        return list;
    }

    /**
     * Tiles of one map and level inside a row and column range. BETWEEN includes both ends, so
     * minRow 2, maxRow 3, minCol 0 and maxCol 1 select up to four tiles: (2,0), (2,1), (3,0) and
     * (3,1). No ORDER BY is given.
     */
    public List<MapSliceBean> searchFromMapslice(int mapid, int minRow, int minCol, int maxRow, int maxCol, int level) {
        List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
        db = MyDatabase.getInstance(context);
        // A minimum greater than its maximum makes BETWEEN match nothing, which yields an empty
        // list.
        String sql = "SELECT * FROM mapslice where mapid=" + mapid + " and (row between " + minRow + " and " + maxRow
                + ") and (col between " + minCol + " and " + maxCol + ") " + "and level =" + level;
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        if (c == null || c.getCount() == 0) {
        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MapSliceBean bean = new MapSliceBean();
                bean.setMapsliceid(c.getInt(c.getColumnIndexOrThrow("mapsliceid")));
                bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
                bean.setImageid(c.getInt(c.getColumnIndexOrThrow("imageid")));
                bean.setCol(c.getInt(c.getColumnIndexOrThrow("col")));
                bean.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
                bean.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                bean.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                bean.setRow(c.getInt(c.getColumnIndexOrThrow("row")));
                beans.add(bean);
                c.moveToNext();
            }
        }
        c.close();
        return beans;
    }

    /**
     * Tiles of the given level are sorted by row, then col, giving a
     * row-major list; with the level fixed, sorting on level has no effect.
     */
    public List<MapSliceBean> searchFromMapslice(int level, int mapid_from) {
        List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
        db = MyDatabase.getInstance(context);
        // The arguments come as level, then map id, the reverse of the six-argument overload,
        // which takes the map id first.
        String sql = "SELECT * FROM  mapslice where mapid=" + mapid_from + " and level=" + level
                + "  order by  level,row,col";
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        if (c == null || c.getCount() == 0) {
        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MapSliceBean bean = new MapSliceBean();
                bean.setMapsliceid(c.getInt(c.getColumnIndexOrThrow("mapsliceid")));
                bean.setMapid(c.getInt(c.getColumnIndexOrThrow("mapid")));
                bean.setImageid(c.getInt(c.getColumnIndexOrThrow("imageid")));
                bean.setCol(c.getInt(c.getColumnIndexOrThrow("col")));
                bean.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
                bean.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                bean.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                bean.setRow(c.getInt(c.getColumnIndexOrThrow("row")));
                beans.add(bean);
                c.moveToNext();
            }
        }
        c.close();
        return beans;
    }

    /**
     * Caller SQL must return photoid, imageid, width and height, all read as ints. Zero rows give
     * an empty list.
     */
    public List<PhotoWallBean> getPhotoWallBeans(String sql) {
        List<PhotoWallBean> list = new ArrayList<PhotoWallBean>();
        db = MyDatabase.getInstance(context);
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);
        if (c == null || c.getCount() == 0) {

        } else {

            while (c.moveToNext()) {
                PhotoWallBean bean = new PhotoWallBean();

                bean.setPhotoid(c.getInt(c.getColumnIndexOrThrow("photoid")));
                bean.setImageid(c.getInt(c.getColumnIndexOrThrow("imageid")));
                bean.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                bean.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));

                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Maps the same columns as getQuestionBeansbyPlaceid, but takes caller SQL and returns an
     * empty list instead of null when nothing matches.
     */
    public List<QuestionBean> getQuestionBeans(String sql) {
        List<QuestionBean> questionlist = new ArrayList<QuestionBean>();
        db = MyDatabase.getInstance(context);
        Log.i(TAG, sql);
        Cursor c = db.rawQuery(sql, null);

        // Zero rows give an empty list (a study place without questions shows an empty tab).
        if (c.getCount() == 0) {
        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                QuestionBean bean = new QuestionBean();
                bean.setQuestionid(c.getString(c.getColumnIndexOrThrow("questionid")));
                bean.setQuestion(c.getString(c.getColumnIndexOrThrow("question")));
                bean.setQuestiontype(c.getString(c.getColumnIndexOrThrow("questiontype")));
                bean.setImageid(c.getString(c.getColumnIndexOrThrow("imageid")));
                bean.setPlaceid(c.getString(c.getColumnIndexOrThrow("placeid")));
                bean.setReply(c.getString(c.getColumnIndexOrThrow("reply")));
                bean.setReply1(c.getString(c.getColumnIndexOrThrow("reply1")));
                bean.setReply2(c.getString(c.getColumnIndexOrThrow("reply2")));
                bean.setReply3(c.getString(c.getColumnIndexOrThrow("reply3")));
                bean.setReply4(c.getString(c.getColumnIndexOrThrow("reply4")));
                bean.setReply5(c.getString(c.getColumnIndexOrThrow("reply5")));
                bean.setReply6(c.getString(c.getColumnIndexOrThrow("reply6")));
                bean.setReply7(c.getString(c.getColumnIndexOrThrow("reply7")));
                bean.setReply8(c.getString(c.getColumnIndexOrThrow("reply8")));
                questionlist.add(bean);
                c.moveToNext();

            }
        }

        return questionlist;
    }
}
