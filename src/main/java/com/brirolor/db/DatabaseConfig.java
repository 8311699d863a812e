/*
 * Holds the settings used to open a database: a directory path, a file name, a schema version and
 * an optional upgrade callback. Each setter returns the same instance, so calls can be chained
 * after builder(), which only constructs a new object.
 */
package com.brirolor.db;

public class DatabaseConfig {
	private String dbPath;
	private String dbName;
	private int dbVersion;
	private OnSQLiteUpgradeListener onSQLiteUpgradeListener;
	
	public static DatabaseConfig builder() {
		return new DatabaseConfig();
	}
	
	/**
	 * The path and listener stay null until set, and the version defaults to 1.
	 */
	public DatabaseConfig() {
		this.dbName = "";
		this.dbVersion = 1;
	}

	public String getDbPath() {
		return dbPath;
	}

	public DatabaseConfig setDbPath(String dbPath) {
		this.dbPath = dbPath;
		return this;
	}

	public String getDbName() {
		return dbName;
	}

	public DatabaseConfig setDbName(String dbName) {
		this.dbName = dbName;
		return this;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public DatabaseConfig setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
		return this;
	}

	public OnSQLiteUpgradeListener getOnSQLiteUpgradeListener() {
		return onSQLiteUpgradeListener;
	}

	public DatabaseConfig setOnSQLiteUpgradeListener(OnSQLiteUpgradeListener onSQLiteUpgradeListener) {
		this.onSQLiteUpgradeListener = onSQLiteUpgradeListener;
		return this;
	}

	public interface OnSQLiteUpgradeListener {
		void onUpgrade(BaseDatabase database, int oldVersion, int newVersion);
	}
}
