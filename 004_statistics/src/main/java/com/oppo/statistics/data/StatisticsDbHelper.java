/*
 * SQLite helper for the statistics database NearMeSTAT.db, which holds six event tables: actions,
 * act_location, app_start, share, special_click and download. recreate removes the file
 * NearMeFile.db, builds a new helper and keeps it as the shared instance, and getDatabase opens
 * that instance for writing, so recreate has to run first or getDatabase throws
 * NullPointerException. On a version change every known table is dropped and the schema rebuilt,
 * so stored rows are lost.
 */
package com.oppo.statistics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Provide help methods operate data base.
 * 
 */

public class StatisticsDbHelper extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "NearMeSTAT.db";
	/**
	 * Raising this value makes onUpgrade run on an existing database, which empties all tables.
	 */
	private static final int DATABASE_VERSION = 2;

    private static StatisticsDbHelper instance = null;

    public static final  StatisticsDbHelper recreate(Context context){
        // 先删除再创建
        context.deleteDatabase("NearMeFile.db");

        instance = new StatisticsDbHelper(context);

        return instance;
    }

    public static final SQLiteDatabase getDatabase(Context context) {
        // The context argument is unused; the first call creates the schema through onCreate, or
        // rebuilds it through onUpgrade when the version differs.
        return instance.getWritableDatabase();
    }

	public StatisticsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: the tables are dropped, then dropTables calls onCreate to rebuild
		// them.
		dropTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE actions ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "action_id INTEGER ," + "action_amount INTEGER ,"
				+ "action_date Text);");

		db.execSQL("CREATE TABLE act_location ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "act_location_id INTEGER ," + "act_location_position INTEGER ,"
				+ "act_location_amount INTEGER ," + "act_location_other Text ,"
				+ "act_location_date Text);");

		db.execSQL("CREATE TABLE app_start ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "ssoid Text," + "time Text);");

		db.execSQL("CREATE TABLE share ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "cid Text ," + "source Text,"
				+ "shareto Text," + "time INTEGER);");

		db.execSQL("CREATE TABLE special_click ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "cid Text," + "desc Text,"
				+ "type Text," + "time Text);");

        db.execSQL("CREATE TABLE download ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "productId Text," + "productDesc Text,"
                + "sourceCode Text," + "sourceVersion Text,"
                + "categoryId Text," + "chargeType INTEGER,"
                + "clickIndex INTEGER," + "visitTime Text);");

	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS actions");
		db.execSQL("DROP TABLE IF EXISTS act_location");
		db.execSQL("DROP TABLE IF EXISTS app_start");
		db.execSQL("DROP TABLE IF EXISTS share");
		db.execSQL("DROP TABLE IF EXISTS special_click");
        db.execSQL("DROP TABLE IF EXISTS download");
		// The five backup_ tables are never created by createTables; IF EXISTS makes each of these
		// drops a no-op when the table is absent.
		db.execSQL("DROP TABLE IF EXISTS backup_actions");
		db.execSQL("DROP TABLE IF EXISTS backup_act_location");
		db.execSQL("DROP TABLE IF EXISTS backup_app_start");
		db.execSQL("DROP TABLE IF EXISTS backup_share");
		db.execSQL("DROP TABLE IF EXISTS backup_special_click");
		// Rebuilds the six tables, so an upgrade ends with the current schema and no rows.
		onCreate(db);
	}
}
