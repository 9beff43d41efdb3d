package db.config;

/* This class represents static DB specific information. */
public final class DbConfig {

	/**
	 * DB name.
	 */
	public static String databaseName = "id3.db";

	/**
	 * Schema version number. It is not final, so any code may reassign it.
	 */
	public static int schemaVersion = 3;
}
