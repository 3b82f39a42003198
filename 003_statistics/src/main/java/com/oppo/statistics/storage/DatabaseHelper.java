/*
 * Opens one shared writable SQLite database for the statistics store and defines its schema.
 * Callers use the static getSQLiteDatabase, which lazily builds a single helper and reopens the
 * connection if it was closed. The first open of an empty database runs onCreate, which creates
 * eight tables from the DBConstants names. Any version mismatch, up or down, runs deleteTables,
 * which drops current and older tables and then calls onCreate again, so a schema change discards
 * every stored row instead of migrating it.
 */
package com.oppo.statistics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Cached connection handed to every caller; it is replaced only when it is null or has been
     * closed.
     */
    private static SQLiteDatabase mSQLiteDatabase;
    /**
     * Created at most once, from the application context, and then reused for every later reopen.
     */
    private static DatabaseHelper mDatabaseHelper;

    /**
     * Zero-length array used only as a monitor, so all reads and writes of the two static fields
     * above happen under one lock.
     */
    private static final byte[] sGetInstanceLock = new byte[0];

    /**
     * The context is read only while no helper exists yet, so it must be non-null on that first
     * call. Any exception from getWritableDatabase propagates and leaves the cached connection
     * unchanged.
     */
    public static SQLiteDatabase getSQLiteDatabase(final Context context) {
        synchronized (sGetInstanceLock) {
            if (null == mSQLiteDatabase || (!mSQLiteDatabase.isOpen())) {
                if (null == mDatabaseHelper) {
                    // The helper is held in a static field, so it takes the application-wide
                    // context rather than a shorter-lived one.
                    final Context c = context.getApplicationContext();
                    mDatabaseHelper = new DatabaseHelper(c);
                }

                // Opening the database is what triggers onCreate, onUpgrade or onDowngrade when
                // the file is new or its stored version differs from DBConstants.DB_VERSION.
                mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            }

            return mSQLiteDatabase;
        }

    }

    public DatabaseHelper(Context context) {
        // A null cursor factory means queries return the default cursor type.
        super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no schema yet; deleteTables also
     * calls it directly after dropping everything.
     */
    public void onCreate(SQLiteDatabase db) {
        excuteSQL(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped and rebuilt rather than migrated, so rows stored before an upgrade
        // are lost.
        deleteTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
        // downgrade resets the store the same way an upgrade does.
        deleteTables(db);
    }

    /**
     * Gives the base event table the same type, event time and body shape as the app log and page
     * visit tables.
     */
    private void createBaseEventTable(SQLiteDatabase db) {
        String createBaseEventSql = "CREATE TABLE " + DBConstants.TABLE_BASE_EVENT + " (" + DBConstants.COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DBConstants.BASE_EVENT_TYPE + " Text,"
                + DBConstants.BASE_EVENT_EVENT_TIME + " INTEGER," + DBConstants.BASE_EVENT_BODY + " Text);";

        db.execSQL(createBaseEventSql);
    }

    private void createSpecialAppStartTable(SQLiteDatabase db) {
        String createSpecialAppStartSql = "CREATE TABLE " + DBConstants.TABLE_SPECIAL_APP_START + " (" + DBConstants.COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DBConstants.SPECIAL_APP_START_APPID + " INTEGER,"
                + DBConstants.SPECIAL_APP_START_SSOID + " Text," + DBConstants.SPECIAL_APP_START_TIME + " Text,"
                + DBConstants.SPECIAL_APP_START_RECORD_TIME + " INTEGER);";
        db.execSQL(createSpecialAppStartSql);
    }

    /**
     * Produces 21 columns counting _id; the column order written here, not the order in
     * DBConstants, decides the table layout.
     */
    private void createDownloadActionTable(SQLiteDatabase db) {
        String createDownloadActionSql = "CREATE TABLE " + DBConstants.TABLE_DOWNLOAD_ACTION + " (" + DBConstants.COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DBConstants.DOWNLOAD_ACTION_NETWORK + " Text,"
                + DBConstants.DOWNLOAD_ACTION_APPVERSION + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_EVENTID + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_EVENTTIME + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_DOWNSEQID + " Text," + DBConstants.DOWNLOAD_ACTION_DOWNSTATUS
                + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_PREDOWNSTATUS + " INTEGER," + DBConstants.DOWNLOAD_ACTION_DOWNTYPE
                + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_VIPOPEN + " INTEGER," + DBConstants.DOWNLOAD_ACTION_SOURCENAME
                + " Text,"
                + DBConstants.DOWNLOAD_ACTION_SOURCEVERSION + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_FILEURL + " Text," + DBConstants.DOWNLOAD_ACTION_FILESIZE
                + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_FILENAME + " Text," + DBConstants.DOWNLOAD_ACTION_FILETYPE
                + " Text,"
                + DBConstants.DOWNLOAD_ACTION_DOWNTIME + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_DOWNSIZE + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_DURATION + " INTEGER," + DBConstants.DOWNLOAD_ACTION_REASON + " INTEGER,"
                + DBConstants.DOWNLOAD_ACTION_ISSTART + " INTEGER" +
                ");";
        db.execSQL(createDownloadActionSql);
    }

    /**
     * None of these CREATE statements uses IF NOT EXISTS, so running this on a database that still
     * holds any of the eight tables throws. That is why deleteTables drops all of them before
     * calling onCreate.
     */
    private void excuteSQL(SQLiteDatabase db) {
        String createUserActionSql = "CREATE TABLE " + DBConstants.TABLE_USER_ACTION
                + " (" + DBConstants.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT "
                + "," + DBConstants.ACTION_ID + " INTEGER "
                + "," + DBConstants.ACTION_AMOUNT + " INTEGER "
                + "," + DBConstants.ACTION_DATE + " Text "
                + "," + DBConstants.ACTION_RECORD_TIME + " INTEGER" + ");";
        db.execSQL(createUserActionSql);

        String createAppStartSql = "CREATE TABLE " + DBConstants.TABLE_APP_START
                + " (" + DBConstants.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT "
                + "," + DBConstants.APP_START_SSOID + " Text"
                + "," + DBConstants.APP_START_TIME + " Text "
                + ", " + DBConstants.APP_START_RECORD_TIME + " INTEGER" + ");";
        db.execSQL(createAppStartSql);

        String createAppLogSql = "CREATE TABLE " + DBConstants.TABLE_APP_LOG
                + " (" + DBConstants.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.APP_LOG_TYPE + " Text,"
                + DBConstants.APP_LOG_EVENT_TIME + " INTEGER,"
                + DBConstants.APP_LOG_BODY + " Text);";
        db.execSQL(createAppLogSql);

        String createPageVisitSql = "CREATE TABLE " + DBConstants.TABLE_PAGE_VISIT
                + " (" + DBConstants.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.PAGE_VISIT_TYPE + " Text,"
                + DBConstants.PAGE_VISIT_EVENT_TIME + " INTEGER,"
                + DBConstants.PAGE_VISIT_BODY + " Text);";
        db.execSQL(createPageVisitSql);

        // The remaining four tables come from helper methods; their order does not matter because
        // no table references another.
        createExceptionTables(db);
        createSpecialAppStartTable(db);
        createDownloadActionTable(db);
        createBaseEventTable(db);
    }

    private void deleteTables(SQLiteDatabase db) {
        // excuteSQL never creates these first six tables; DROP TABLE IF EXISTS makes each drop a
        // no-op when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_CLIENT_START);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_SPECIALCLICK);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_SHARE);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_ACTION);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_ACT_LOCATION);
        // Drops each of the eight tables excuteSQL creates, so the onCreate call below never meets
        // an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_USER_ACTION);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_APP_START);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_APP_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_PAGE_VISIT);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_EXCEPTION);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_SPECIAL_APP_START);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_DOWNLOAD_ACTION);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_BASE_EVENT);
        // Rebuilds the schema, so an upgraded or downgraded database ends with the same empty
        // tables as a fresh install.
        onCreate(db);
    }

    private void deleteExceptionTables(SQLiteDatabase db) {
        // Drops only the exception table and does not recreate it; the table stays absent until
        // createExceptionTables runs.
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_EXCEPTION);
    }

    /**
     * Count and event time are INTEGER columns; app version, MD5 and body are Text.
     */
    private void createExceptionTables(SQLiteDatabase db) {
        String createSql = "CREATE TABLE " + DBConstants.TABLE_EXCEPTION
                + " (" + DBConstants.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.EXCEPTION_COUNT + " INTEGER,"
                + DBConstants.EXCEPTION_EVENT_TIME + " INTEGER,"
                + DBConstants.EXCEPTION_APP_VERSION + " Text,"
                + DBConstants.EXCEPTION_MD5 + " Text,"
                + DBConstants.EXCEPTION_BODY + " Text);";
        db.execSQL(createSql);
    }
}
