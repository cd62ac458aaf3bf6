/*
 * Declares the column lists that the sync code uses to move server JSON into local SQLite tables.
 * tables gives the order in which table names are looked up in a server response. Each per-table
 * array names the columns copied for that table, and initHashMap links each name to its array in
 * the shared hashmap. DownloadDB calls initHashMap before each pass and then reads
 * hashmap.get(name). The entry at index 0 of each array is the column that the delete pass matches
 * on.
 */
package cn.net.belmerix.expo.db;

import java.util.HashMap;

public class DatabaseTable {
	
	/**
	 * Both sync passes walk these names in this order. Of the 23 names, placeapply and
	 * messageapply get no hashmap entry. For those two, the JSON array is read and logged, but the
	 * table is then skipped.
	 */
	public static final String tables[] = new String[]{
		"ar",
		"category",
		"server",
		"hotline",
		"file",
		"image",
		"map",
		"message",
		"panorama",
		"place",
		"placecategory",
		"placetype",
		"question",
		"tour",
		"tourstop",
		"translation",
		"mapslice",
		"beacon",
		"photowall",
		"emergency",
		"placeapply",
		"messageapply",
		"hotspot",
	};
	/**
	 * In every array the order of names does not matter for saving, because values are put by
	 * column name. Index 0 does matter: deleteDatabase removes rows whose index-0 column equals
	 * that field of each JSON object.
	 */
	public static final String photowall[] = new String[]{
		"photoid",
		"imageid",
		"width",
		"height"
	};
	public static final String category[] = new String[]{
		"categoryid",
		"category"	
	};
	public static final String translation[] = new String[]{
		"id",
		"original",
		"english",
		"chinese"	
	};
	public static final String file[] = new String[]{
		"fileid",
		"placeid",
		"title",		
		"file_type",
		"parameter",
	};
	public static final String hotline[] = new String[]{
		"hotlineid",
		"name",
		"phone1",
		"phone2",
		"email",
		"address",
		"website",
		"lat",
		"lon",
		"info",	
	};
	public static final String[] image = new String[]{
		"imageid",
		"size",
		"size_thumbnail",
		"image_type"
	};
	public static final String map[] = new String[]{
		"mapid",
		"buildingname",
		"width",
		"expoid",
		"map_imageid",
		"width_mobile",
		"angle",
		"bgcolor",
		"distance",
		"height",
		"floor",
		"floorname",
		"sequence",
		"height_mobile",		
	};
	public static final String message[] = new String[]{
		"messageid",
		"messagetype",
		"sender",
		"title",
		"message",
		"announce",
		"imageid",
	};
	public static final String panorama[] = new String[]{
		"panoramaid",
		"placeid",
		"title",
		"title_eng",
		"sequence",
		"imageid_equirect",
	};
	/**
	 * place has the most columns. Fields missing from a server object are left out of the row
	 * written, not set to NULL.
	 */
	public static final String place[] = new String[]{
		"placeid",
		"parentid",
		"placetypeid",
		"title",
		"subtitle",
		"description",
		"description2",		
		"icon_imageid",
		"imageid1",
		"imageid2",
		"imageid3",
		"imageid4",
		"imageid5",
		"provider",
		"simple_page",
		"vote",		
		"mapid",
		"x", 
		"y", 
		"r",
		"realx",
		"realy",
		"realx1",
		"realx2",
		"realy1",
		"realy2",
		"sequence",
		"symbol",
	};
	public static final String placecategory[] = new String[]{
		"placeid",
		"categoryid"		
	};
	public static final String placetype[] = new String[]{
		"placetypeid",
		"placetype",
		"mapicon_imageid"		
	};
	public static final String question[] = new String[]{
		"questionid",
		"placeid",
		"sequence",
		"question",
		"type",
		"questiontype",
		"imageid",
		"reply",
		"reply1",
		"reply2",
		"reply3",
		"reply4",
		"reply5",
		"reply6",
		"reply8",
		"reply7",
	};
	public static final String server[] = new String[]{
		"serverid",
		"servername",
		"hostname",
		"port",
		"ssl",
		"priority",
	};
	public static final String tour[] = new String[]{
		"tourid",
		"title",
		"description",
		"imageid"
	};
	public static final String tourstop[] = new String[]{
		"tourstopid",
		"tourid",
		"placeid",
		"sequence",
	};
	public static final String mapslice[] =  new String[]{
		"mapsliceid",
		"mapid",
		"imageid",
		"col",
		"row",
		"level",
		"width",
		"height"
	};
	public static final String ar[] = new String[]{
		"arid",
		"title",
		"hostplaceid",
		"targetplaceid",
		"tagimageid1",
		"tagimageid2",
		"tagimageid3",
		"tagimageid4",
		"showimageid",
		"showimageid2",
		"treasure",		
	};
	public static final String beacon[] = new String[]{
		"beaconid",
		"uuid",
		"placeid",
		"dbcorrection",
		"major",
		"minor",
		"mapid",
		"x",
		"y",
		"r",
	};
	/**
	 * These names match the emergency table that saveToDatabase creates when it is absent, with
	 * applyid as its autoincrement primary key.
	 */
	public static final String emergency[] = new String[]{
		"applyid",
		"title",
		"message",
		"sender"
	};
	public static final String hotspot[] = new String[]{
		"hotspotid",
		"mapid_from",
		"realx",
		"realy",
		"realr",
		"x",
		"y",
		"r",
		"mapid_to",
		"realx2",
		"realy2",
		"realr2",
		"x2",
		"y2",
		"r2",		
	};
	
	
	/**
	 * The map is static and shared, and stays empty until initHashMap runs. A lookup made before
	 * that returns null, and the sync loops then skip the table.
	 */
	public static HashMap<String, String[]> hashmap = new HashMap<String, String[]>();
	
	
	/**
	 * Each call puts the same 21 pairs. HashMap.put replaces an equal key, so calling this on
	 * every sync pass leaves the map at 21 entries.
	 */
	public static void initHashMap(){
		hashmap.put("hotline", hotline); 
		hashmap.put("category", category); 
		hashmap.put("translation", translation); 
		hashmap.put("file", file); 
		hashmap.put("image", image); 
		hashmap.put("message", message); 
		hashmap.put("panorama", panorama); 
		hashmap.put("place", place); 
		hashmap.put("placecategory", placecategory); 
		hashmap.put("placetype", placetype); 
		hashmap.put("question", question); 
		hashmap.put("server", server); 
		hashmap.put("tour", tour); 
		hashmap.put("tourstop", tourstop); 
		hashmap.put("map", map); 		
		hashmap.put("mapslice", mapslice); //地图切图信息
		hashmap.put("ar", ar); //AR数据
		hashmap.put("beacon", beacon); //beacon信标数据
		hashmap.put("photowall", photowall);
		hashmap.put("emergency", emergency);
		hashmap.put("hotspot", hotspot);
		
	}
}
