/*
 * Keeps a local SQLite database of statistics tables and hands out one process-wide writable
 * handle through a synchronized static getter. The getter creates the helper lazily and reopens
 * the database if it has been closed. On first creation onCreate builds eight tables. On any
 * version change onUpgrade drops those tables plus five backup_ tables, then rebuilds the schema.
 * The column-name constants are public so other code can build queries against the app log and
 * page visit tables, which share one column layout.
 */
package com.oppo.statistics.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * every table dropped in deleteTables.
     */
    private static final int VERSION = 3;

    private static final String DATABASE_NAME = "NearMeSTAT.db";

    /**
     * The app log and page visit tables share the TYPE, STRATEGY and EVENT_TIME columns and differ
     * only in their body column.
     */
    public static final String TABLE_APP_LOG = "table_app_log";
    public static final String TYPE = "type";
    public static final String EVENT_TIME = "eventTime";
    public static final String LOG_BODY = "app_log_body";
    public static final String STRATEGY = "strategy";
    public static final String TABLE_PAGE_VISIT = "table_page_visit";
    public static final String PAGE_VISIT_BODY = "page_visit_body";

    /**
     * Both statics are guarded by the synchronized getter. The helper is built once with the
     * Context of the first caller, and contexts passed later are ignored.
     */
    private static SQLiteDatabase mSQLiteDatabase;
    private static DatabaseHelper mDatabaseHelper;

    // Reuses the shared writable database, reopening it if it was closed.
    public static final synchronized SQLiteDatabase getSQLiteDatabase(Context context) {
        // Checking isOpen as well as null means a handle closed elsewhere is replaced with a fresh
        // one rather than returned.
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(context);
            }
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

        }
        return mSQLiteDatabase;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet; deleteTables
        // also calls it after dropping everything.
        excuteSQL(db);
    }

    // Upgrades discard all stored data and recreate the schema.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteTables(db);
    }

    /**
     * Creates all eight tables, each with an autoincrement _id. The last two are built from the
     * public constants, so their names match what callers pass in queries.
     */
    private void excuteSQL(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE actions (_id INTEGER PRIMARY KEY AUTOINCREMENT ,action_id INTEGER ,action_amount INTEGER ,action_date Text ,record_time INTEGER);");
        db.execSQL("CREATE TABLE act_location (_id INTEGER PRIMARY KEY AUTOINCREMENT ,act_location_id INTEGER "
                + ",act_location_position INTEGER ,act_location_amount INTEGER " + ",act_location_other Text "
                + ",act_location_date Text,record_time INTEGER);");
        db.execSQL("CREATE TABLE app_start (_id INTEGER PRIMARY KEY AUTOINCREMENT ,ssoid Text,time Text , record_time INTEGER);");
        db.execSQL("CREATE TABLE share (_id INTEGER PRIMARY KEY AUTOINCREMENT ,cid Text ,source Text"
                + ",shareto Text,time INTEGER,record_time INTEGER);");
        db.execSQL("CREATE TABLE special_click (_id INTEGER PRIMARY KEY AUTOINCREMENT ,cid Text"
                + ",desc Text,type Text,time Text,record_time INTEGER);");
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT ,productId Text"
                + ",productDesc Text,sourceCode Text,sourceVersion Text,categoryId Text"
                + ",chargeType INTEGER,clickIndex INTEGER,visitTime Text,record_time INTEGER);");
        // EVENT_TIME is the only INTEGER column in this table and in the page visit table, so
        // stored event times compare numerically rather than as text.
        db.execSQL("CREATE TABLE " + TABLE_APP_LOG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + TYPE
                + " Text," + STRATEGY + " Text," + EVENT_TIME + " INTEGER," + LOG_BODY + " Text);");
        db.execSQL("CREATE TABLE " + TABLE_PAGE_VISIT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + TYPE + " Text," + STRATEGY
                + " Text," + EVENT_TIME + " INTEGER," + PAGE_VISIT_BODY + " Text);");
    }

    /**
     * IF EXISTS lets an upgrade from any older schema succeed even when some tables are absent;
     * excuteSQL never creates the backup_ tables, for example.
     */
    private void deleteTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS actions");
        db.execSQL("DROP TABLE IF EXISTS act_location");
        db.execSQL("DROP TABLE IF EXISTS app_start");
        db.execSQL("DROP TABLE IF EXISTS share");
        db.execSQL("DROP TABLE IF EXISTS special_click");
        db.execSQL("DROP TABLE IF EXISTS download");

        db.execSQL("DROP TABLE IF EXISTS backup_actions");
        db.execSQL("DROP TABLE IF EXISTS backup_act_location");
        db.execSQL("DROP TABLE IF EXISTS backup_app_start");
        db.execSQL("DROP TABLE IF EXISTS backup_share");
        db.execSQL("DROP TABLE IF EXISTS backup_special_click");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE_VISIT);
        // This must come after every drop, or CREATE TABLE would fail on a name that still exists.
        onCreate(db);
    }

}
