/*
 * Global settings kept as public statics that any class can change: two SQLite database file
 * names, a schema version, and flags and counters.
 */
package cn.net.belmerix.expo.constant;

public class MyConst {
	/**
	 * database file property configuration
	 */
	public static String databaseName = "database.sqlite";
	public static String localdatabaseName = "database_local.sqlite";
	public static int DATABASE_VERSION = 1;

	public static Boolean IS_HINT = false;
	public static Boolean IS_ERRO = false;
	public static int DIALOG_SUM = 0;// dialog number
	public static int DIALOG_NUM = 0;// dialog count
}
