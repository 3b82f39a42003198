/*
 * Defines the SQLite schema for locally stored statistics and hands out one shared writable
 * connection. getDatabase lazily builds a single helper and reopens the database whenever the
 * cached handle is null or closed. onCreate builds eight tables: six fixed-column event tables and
 * two log tables whose names and columns are exposed as constants. A version increase runs
 * onUpgrade, which drops every known table and recreates the schema, so stored rows do not survive
 * it.
 */
package com.oppo.statistics.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *@Package com.oppo.statistics.app
 *@Description: 统计SQLite数据库
 *@class StatDatabaseHelper.java
 */
public class StatDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "NearMeSTAT.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes and
	 * rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Both statics are touched only inside getDatabase under its class-level lock. One db handle
	 * is reused across all callers instead of being opened per call.
	 */
	private static StatDatabaseHelper instance;
	private static SQLiteDatabase db;

	public static final synchronized SQLiteDatabase getDatabase(Context context) {
		if (db == null || !db.isOpen()) {
			if (instance == null) {
				// Only the first caller's Context builds the helper; later calls reuse it whatever
				// Context they pass.
				instance = new StatDatabaseHelper(context);
			}
			// getWritableDatabase runs onCreate when the file is new, and onUpgrade when its
			// stored version is below DATABASE_VERSION.
			db = instance.getWritableDatabase();
		}

		return db;
	}

	public StatDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTables(db);
	}

	/**
	 * 创建表
	 */
	private void createTables(SQLiteDatabase db) {
		// AUTOINCREMENT on _id keeps row ids increasing and never reuses them, even after rows are
		// deleted.
		db.execSQL("CREATE TABLE "
				+ "actions"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,action_id INTEGER ,action_amount INTEGER ,action_date Text ,record_time INTEGER);");
		db.execSQL("CREATE TABLE "
				+ "act_location"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,act_location_id INTEGER ,act_location_position INTEGER ,act_location_amount INTEGER ,act_location_other Text ,act_location_date Text,record_time INTEGER);");
		db.execSQL("CREATE TABLE "
				+ "app_start"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,ssoid Text,time Text , record_time INTEGER);");
		db.execSQL("CREATE TABLE "
				+ "share"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,cid Text ,source Text,shareto Text,time INTEGER,record_time INTEGER);");
		db.execSQL("CREATE TABLE "
				+ "special_click"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,cid Text,desc Text,type Text,time Text,record_time INTEGER);");
		db.execSQL("CREATE TABLE "
				+ "download"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,productId Text,productDesc Text,sourceCode Text,sourceVersion Text,categoryId Text,chargeType INTEGER,clickIndex INTEGER,visitTime Text,record_time INTEGER);");
		// The last two tables share one layout (type, strategy, eventTime, body) and take their
		// names from the constants below. Those static final Strings are compile-time constants,
		// so using them above their declarations is valid.
		db.execSQL("CREATE TABLE "
				+ StatDatabaseHelper.TABLE_APP_LOG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,type Text,strategy Text,eventTime INTEGER,app_log_body Text);");
		db.execSQL("CREATE TABLE "
				+ StatDatabaseHelper.TABLE_PAGE_VISIT
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,type Text,strategy Text,eventTime INTEGER,page_visit_body Text);");
	}

	/**
	 * 删除表并重建
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + "actions");
		db.execSQL("DROP TABLE IF EXISTS " + "act_location");
		db.execSQL("DROP TABLE IF EXISTS " + "app_start");
		db.execSQL("DROP TABLE IF EXISTS " + "share");
		db.execSQL("DROP TABLE IF EXISTS " + "special_click");
		db.execSQL("DROP TABLE IF EXISTS " + "download");
		// onCreate never creates the backup_ tables; IF EXISTS lets these drops succeed whether or
		// not such tables are present.
		db.execSQL("DROP TABLE IF EXISTS " + "backup_actions");
		db.execSQL("DROP TABLE IF EXISTS " + "backup_act_location");
		db.execSQL("DROP TABLE IF EXISTS " + "backup_app_start");
		db.execSQL("DROP TABLE IF EXISTS " + "backup_share");
		db.execSQL("DROP TABLE IF EXISTS " + "backup_special_click");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE_VISIT);
		// Rebuilding through onCreate leaves the upgraded file with the same empty schema as a
		// fresh install.
		onCreate(db);
	}

	// APP日志表
	public static final String TABLE_APP_LOG = "table_app_log";
	// APP访问日志表
	public static final String TABLE_PAGE_VISIT = "table_page_visit";
	// 日志类型
	public static final String COLUMN_TYPE = "type";
	// 日志上传策略
	public static final String COLUMN_STRATEGY = "strategy";
	// 事件时间
	public static final String COLUMN_EVENT_TIME = "eventTime";
	// 日志内容
	public static final String COLUMN_APP_LOG_BODY = "app_log_body";
	// APP访问日志内容
	public static final String COLUMN_PAGE_VISIT_BODY = "page_visit_body";
}
