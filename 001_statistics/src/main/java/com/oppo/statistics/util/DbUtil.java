/*
 * Stores statistics events in eight tables and reads or prunes them. Every table has a record
 * method that adds a row or raises a stored count, a query method returning an open cursor over
 * recent rows in ascending _id order, a clearInvalid method deleting rows outside that recent
 * range, and an _id-bounded delete. Six tables judge recency by record_time within one week ending
 * now. table_app_log and table_page_visit use the caller's eventTime with only a lower bound, and
 * their queries filter by strategy. Failures are logged and swallowed, and returned cursors are
 * the caller's to close.
 */
package com.oppo.statistics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.statistics.app.StatDatabaseHelper;
import com.oppo.statistics.model.AppLogRecord;
import com.oppo.statistics.model.PageVisitRecord;

public class DbUtil {

    /**
     * Each table's writes take their own monitor. actionsLock guards actions, actLocationLock
     * guards act_location, appStartLock guards app_start, shareLock guards share, specialClickLock
     * guards special_click, downloadLock guards download, appLogLock guards table_app_log and
     * pageVisitLock guards table_page_visit. The zero-length arrays serve only as monitors. The
     * query methods that return a cursor take no lock. The counting methods also hold the class
     * monitor, so their lookup and write run as one step.
     */
    public static final byte[] appLogLock = new byte[0];
    public static final byte[] pageVisitLock = new byte[0];
    public static final byte[] appStartLock = new byte[0];
    public static final byte[] actionsLock = new byte[0];
    public static final byte[] specialClickLock = new byte[0];
    public static final byte[] actLocationLock = new byte[0];
    public static final byte[] shareLock = new byte[0];
    public static final byte[] downloadLock = new byte[0];

    /**
     * 1000*60*60*24*7 = 604,800,000, which is below Integer.MAX_VALUE (2,147,483,647), so the int
     * product does not overflow before it widens to long. The recency window of every query and
     * clearInvalid method is built from it.
     */
    private static final long WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;   // 1 week in milliseconds

    /**
     * The write and delete methods call this in their finally blocks, so the shared handle from
     * StatDatabaseHelper stays open across calls. The query methods do not call it, because their
     * returned cursor still reads from that database.
     */
    public static void releaseDatabase(SQLiteDatabase db) {
        // Intentionally does nothing; the database is not closed here.
    }

    /**
     * Does nothing for null or an already closed cursor, so a caller can pass whatever a query
     * method returned, including null after a failure, or call it twice.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Used by the counting methods, which hold both a lookup cursor and the database. The cursor
     * is closed first.
     */
    public static void releaseResources(SQLiteDatabase db, Cursor cursor) {
        closeCursor(cursor);
        releaseDatabase(db);
    }

    /**
     * Actions: action_id, action_date, action_amount, record_time
     **/
    public static synchronized void recordAction(Context context, int action_id, String action_date) {
        // Counts one occurrence of action_id on action_date. It looks up the row for that pair,
        // then either rewrites it with action_amount raised by one or inserts a new row. Because
        // the method is static synchronized, it shares the class monitor with recordActionAt, so
        // two calls of these cannot both find no row and insert the same pair twice.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        try {
            db = StatDatabaseHelper.getDatabase(context);
            values.put("action_id", action_id);
            values.put("action_date", action_date);
            // This starting count of 1 is kept only when no row matches. Otherwise it is replaced
            // below.
            values.put("action_amount", 1);
            values.put("record_time", System.currentTimeMillis());

            // The same clause and arguments serve the lookup and the update, so the update targets
            // exactly the rows the lookup matched.
            String whereClause = "action_id = ? and action_date = ?";
            String[] whereArgs = {String.valueOf(action_id), String.valueOf(action_date)};
            synchronized (actionsLock) {
                cursor = db.query("actions", null, whereClause, whereArgs,
                        null, null, null);
            }
            //不为空，说明表里面已经有这条记录了，需要新的值改变次数重新写回表内
            if (cursor != null && cursor.moveToFirst()) {
                int amount = cursor.getInt(cursor.getColumnIndex("action_amount"));
                // Example: a stored action_amount of 3 becomes 4. Since values also holds
                // record_time set to now, the update moves the row's record_time forward, which
                // keeps a regularly counted pair inside the week window of queryRecentActions.
                values.put("action_amount", amount + 1);
                synchronized (actionsLock) {
                    // Only the first matching row was read. If several rows share the pair, all of
                    // them are set to that row's count plus one.
                    db.update("actions", values, whereClause, whereArgs);
                }
            } else {
                // 第一次插入此action_id
                synchronized (actionsLock) {
                    // Reached when the query returned no cursor or an empty one, so the row is
                    // stored with action_amount 1.
                    db.insert("actions", null, values);
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller cannot tell a lost count
            // from a recorded one.
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            // Closes the lookup cursor even when the query or the write threw.
            releaseResources(db, cursor);
        }
    }

    /**
     * Counts like recordAction, but record_time comes from the caller. A time more than a week
     * before now is still stored, yet queryRecentActions will not return that row and the next
     * clearInvalidActions deletes it. A time after now falls outside the window too. When the pair
     * already exists, its record_time is overwritten with the given time, which can move the row
     * out of the window.
     */
    public static synchronized void recordActionAt(Context context, int action_id, String action_date, long time) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        try {
            db = StatDatabaseHelper.getDatabase(context);
            values.put("action_id", action_id);
            values.put("action_date", action_date);
            values.put("action_amount", 1);
            values.put("record_time", time);

            String whereClause = "action_id = ? and action_date = ?";
            String[] whereArgs = {String.valueOf(action_id), String.valueOf(action_date)};
            synchronized (actionsLock) {
                cursor = db.query("actions", null, whereClause, whereArgs,
                        null, null, null);
            }
            //不为空，说明表里面已经有这条记录了，需要新的值改变次数重新写回表内
            if (cursor != null && cursor.moveToFirst()) {
                int amount = cursor.getInt(cursor.getColumnIndex("action_amount"));
                values.put("action_amount", amount + 1);
                synchronized (actionsLock) {
                    db.update("actions", values, whereClause, whereArgs);
                }
            } else {
                // 第一次插入此action_id
                synchronized (actionsLock) {
                    db.insert("actions", null, values);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseResources(db, cursor);
        }
    }

    /**
     * Returns every actions row whose record_time lies in the inclusive range from one week ago to
     * now. The caller owns the cursor and must close it. The database is not released here because
     * the cursor reads from it. If the query throws, the exception is logged and null is returned,
     * so callers must check for null.
     */
    public static Cursor queryRecentActions(Context context) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = StatDatabaseHelper.getDatabase(context);

            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            // Example: with now = 1,000,000,000,000 ms, left = 1,000,000,000,000 − 604,800,000 =
            // 999,395,200,000. Rows stamped from 999,395,200,000 to 1,000,000,000,000 inclusive
            // are returned.
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            // Ascending _id means the last row read carries the largest _id. Passing that value to
            // deleteActionsBefore removes all rows with _id up to it and keeps rows inserted after
            // the read.
            String orderBy = "_id" + " asc";

            cursor = db.query("actions", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return cursor;
    }


    /**
     * 删除无效的log*/
    public static void clearInvalidActions(Context context) {

        // Deletes the complement of queryRecentActions' window at the moment of the call. That
        // covers rows stamped more than a week ago and rows stamped after now, such as rows given
        // a future time through recordActionAt or written before the clock was set back.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(context);

            // Strict comparisons keep the boundary rows, matching the inclusive bounds of the
            // query. At a single instant, every row is either returned by the query or deleted
            // here.
            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            synchronized (actionsLock) {
                db.delete("actions", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的log清除*/
    public static void clearActions(Context context) {
        // -1 fails the _id > 0 test in deleteActionsBefore, so the delete runs with no where
        // clause and empties the table.
        deleteActionsBefore(context, -1);
    }


    /**
     * Deletes actions rows with _id up to and including the given value. Any value of 0 or below
     * deletes all rows.
     */
    public static void deleteActionsBefore(Context context, int _id) {
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(context);
            String whereClause = null;
            String[] whereArgs = null;
            //-1全删,否则按id删
            if (_id > 0) {
                whereClause = "_id < ?";
                // Adding one turns the strict "<" into "up to and including": _id = 5 gives "_id <
                // 6", which removes rows 1 through 5. At Integer.MAX_VALUE the int addition wraps
                // to Integer.MIN_VALUE, giving the bound -2147483648.
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (actionsLock) {
                // With whereClause and whereArgs both null, SQLiteDatabase.delete removes every
                // row.
                db.delete("actions", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * Actions
     * 记录AID、位置、其他信息、操作日期、操作次数
     */
    public static synchronized void recordActLocation(Context context, int aid, int pos, String other, String date) {

        // Counts occurrences keyed by aid, pos, other and date, using the same
        // lookup-then-update-or-insert steps as recordAction. Being static synchronized, it holds
        // the same class monitor as the two action counters, so only one of the three runs at a
        // time.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = StatDatabaseHelper.getDatabase(context);
            ContentValues values = new ContentValues();
            values.put("act_location_id", aid);
            values.put("act_location_date", date);
            values.put("act_location_position", pos);
            values.put("act_location_amount", 1);
            values.put("act_location_other", other);
            values.put("record_time", System.currentTimeMillis());

            // All four columns must match, so the same aid at a different position or with
            // different other text gets its own row and count.
            String whereClause = "act_location_id = ? and act_location_position = ? and "
                    + "act_location_other = ? and act_location_date = ?";
            String[] whereArgs = {String.valueOf(aid), String.valueOf(pos),
                    String.valueOf(other), String.valueOf(date)};
            synchronized (actLocationLock) {
                cursor = db.query("act_location", null, whereClause, whereArgs,
                        null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                int amount = cursor.getInt(cursor.getColumnIndex("act_location_amount"));
                // Example: a stored amount of 7 becomes 8. As in recordAction, record_time is
                // refreshed to now by the same update.
                values.put("act_location_amount", amount + 1);
                synchronized (actLocationLock) {
                    db.update("act_location", values, whereClause, whereArgs);
                }
            } else {
                synchronized (actLocationLock) {
                    db.insert("act_location", null, values);
                }
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            // Closes the lookup cursor on both the success and the failure path.
            releaseResources(db, cursor);
        }
    }

    /**
     * 查询最近一周的位置记录
     */
    public static Cursor queryRecentActLocations(Context context) {

        // Uses the same inclusive one-week record_time window and ascending _id order as
        // queryRecentActions, over act_location. It returns null after a logged failure, and the
        // caller closes the cursor.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = StatDatabaseHelper.getDatabase(context);

            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            String orderBy = "_id" + " asc";

            cursor = db.query("act_location", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return cursor;
    }

    /**
     * Removes act_location rows outside the window that queryRecentActLocations reads, including
     * rows stamped after now.
     */
    public static void clearInvalidActLocations(Context context) {

        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(context);

            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            synchronized (actLocationLock) {
                db.delete("act_location", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的log清除*/
    public static void clearActLocations(Context context) {
        // -1 makes deleteActLocationsBefore delete with no where clause, which empties
        // act_location.
        deleteActLocationsBefore(context, -1);
    }

    /**
     * 指定id之前的log清除*/
    public static void deleteActLocationsBefore(Context context, int _id) {
        // Deletes act_location rows with _id at most the given value, sent as value + 1 under a
        // strict bound. A value of 0 or below deletes all rows.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(context);
            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (actLocationLock) {
                db.delete("act_location", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }

    }


    /**
     * 添加启动日志
     */
    public static void recordAppStart(Context ctx, String ssoid, String time) {

        // Only logs entry at debug level.
        LogUtil.debug("NearMeStatistics", "DBUitl-addAppStart enter");

        SQLiteDatabase db = null;
        try {
            // Unlike the counting methods, this neither looks up existing rows nor holds the class
            // monitor. Each successful call adds a new row, so repeated starts with the same ssoid
            // and time each get their own row.
            db = StatDatabaseHelper.getDatabase(ctx);
            ContentValues values = new ContentValues();
            values.put("ssoid", ssoid);
            // The caller's time text is stored as it is. Pruning and the recent query rely only on
            // record_time, which is stamped here from the clock.
            values.put("time", time);
            values.put("record_time", System.currentTimeMillis());
            synchronized (appStartLock) {
                db.insert("app_start", null, values);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 读取最近一周的启动日志*
     */
    public static Cursor queryRecentAppStarts(Context ctx) {
        // Reads app_start rows stamped between one week ago and now, oldest _id first. It returns
        // null if the query throws and leaves closing the cursor to the caller.
        LogUtil.debug("NearMeStatistics", "DBUtil-readAvailAppStartLog enter.");

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            String orderBy = "_id" + " asc";

            cursor = db.query("app_start", null, whereClause, whereArgs,
                    null, null, orderBy);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        return cursor;
    }

    /**
     * 删除无效的启动日志*
     */
    public static void clearInvalidAppStarts(Context ctx) {
        // Deletes app_start rows whose record_time falls before one week ago or after now, the
        // exact complement of queryRecentAppStarts at that instant.
        LogUtil.debug("NearMeStatistics", "DBUtil-clearInvalidAppStartLog enter");
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            synchronized (appStartLock) {
                db.delete("app_start", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的启动日志清除
     */
    public static void clearAppStarts(Context ctx) {
        // Passes -1, which skips the _id clause and deletes all app_start rows.
        deleteAppStartsBefore(ctx, -1);
    }

    /**
     * 指定id之前的启动日志清除
     */
    public static void deleteAppStartsBefore(Context ctx, int _id) {
        // A positive _id removes rows with _id up to and including it; for 10 the clause is "_id <
        // 11". Zero or a negative value removes every row.
        LogUtil.debug("NearMeStatistics", "DBUtil-clearAppStartLog enter");
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }

            synchronized (appStartLock) {
                db.delete("app_start", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 添加分享日志
     */
    public static void recordShare(Context ctx, int source, int cid, int shareto, String time) {
        // Inserts one share row per call without checking for duplicates. source, cid and shareto
        // are stored as integers and time as caller text, while record_time from the clock drives
        // the weekly window.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            ContentValues values = new ContentValues();
            values.put("source", source);
            values.put("cid", cid);
            values.put("shareto", shareto);
            values.put("time", time);
            values.put("record_time", System.currentTimeMillis());
            synchronized (shareLock) {
                db.insert("share", null, values);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 查询最近一周的分享日志
     */
    public static Cursor queryRecentShares(Context ctx) {

        // Returns share rows in the inclusive one-week record_time window in ascending _id order,
        // or null after a logged failure. The caller closes the cursor.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            String orderBy = "_id" + " asc";

            cursor = db.query("share", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        return cursor;
    }

    /**
     * 删除无效的分享日志
     */
    public static void clearInvalidShares(Context ctx) {
        // Removes share rows outside the window that queryRecentShares returns, so rows with
        // record_time later than now are removed too.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            synchronized (shareLock) {
                db.delete("share", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的分享日志清除
     */
    public static void clearShares(Context ctx) {
        // Delegates with -1, so no where clause is built and all share rows are deleted.
        deleteSharesBefore(ctx, -1);
    }

    /**
     * 指定id之前的分享日志清除
     */
    public static void deleteSharesBefore(Context ctx, int _id) {
        // Removes share rows up to and including _id when it is positive, otherwise all of them.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (shareLock) {
                db.delete("share", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 添加自定义日志
     */
    public static void recordSpecialClick(Context ctx, String cid, String desc, String type, String time) {
        // Appends one special_click row per call with no duplicate check. The four descriptive
        // fields are stored as text, and only record_time decides recency.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            ContentValues values = new ContentValues();
            values.put("cid", cid);
            values.put("desc", desc);
            values.put("type", type);
            values.put("time", time);
            values.put("record_time", System.currentTimeMillis());
            synchronized (specialClickLock) {
                db.insert("special_click", null, values);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 查询最近的自定义日志
     */
    public static Cursor queryRecentSpecialClicks(Context ctx) {
        // Uses the same inclusive one-week record_time window and ascending _id order as the other
        // recent queries. Returns null if the query throws.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = StatDatabaseHelper.getDatabase(ctx);

            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            String orderBy = "_id" + " asc";

            cursor = db.query("special_click", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        return cursor;
    }

    /**
     * 删除无效的自定义日志
     */
    public static void clearInvalidSpecialClicks(Context ctx) {
        // Deletes special_click rows stamped before one week ago or after now.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            synchronized (specialClickLock) {
                db.delete("special_click", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的自定义日志清除
     */
    public static void clearSpecialClicks(Context ctx) {
        // -1 makes deleteSpecialClicksBefore delete without a where clause, so the table is
        // emptied.
        deleteSpecialClicksBefore(ctx, -1);
    }

    /**
     * 指定id之前的自定义日志清除
     */
    public static void deleteSpecialClicksBefore(Context ctx, int _id) {
        // A positive _id deletes rows with _id up to and including it. A value of 0 or below
        // deletes all rows.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            db.delete("special_click", whereClause, whereArgs);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 下载日志的记录
     */
    public static void recordDownload(Context ctx, String productId, String productDesc, String sourceCode,
                                      String sourceVersion, String categoryId, int chargeType, int clickIndex, String visittime) {
        // Inserts one download row per call with no duplicate check. chargeType and clickIndex are
        // stored as integers and the other fields as text.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            ContentValues values = new ContentValues();
            values.put("productId", productId);
            values.put("productDesc", productDesc);
            values.put("sourceCode", sourceCode);
            values.put("sourceVersion", sourceVersion);
            values.put("categoryId", categoryId);
            values.put("chargeType", chargeType);
            values.put("clickIndex", clickIndex);
            // The column is spelled visitTime, while the parameter is visittime. No filter in this
            // class uses it, because recency comes from record_time.
            values.put("visitTime", visittime);
            values.put("record_time", System.currentTimeMillis());
            synchronized (downloadLock) {
                db.insert("download", null, values);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 查询最近的下载日志
     */
    public static Cursor queryRecentDownloads(Context ctx) {
        // Returns download rows with record_time from one week ago through now in ascending _id
        // order, or null after a logged failure. Closing the cursor is the caller's job.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = StatDatabaseHelper.getDatabase(ctx);

            long recordTime = System.currentTimeMillis();
            String whereClause = "record_time >= ? AND record_time <= ?";
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};
            String orderBy = "_id" + " asc";

            cursor = db.query("download", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        return cursor;
    }

    /**
     * 删除无效的下载日志
     */
    public static void clearInvalidDownloads(Context ctx) {
        // Deletes download rows whose record_time lies outside that window on either side.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);
            String whereClause = "record_time < ? OR record_time > ?";
            long recordTime = System.currentTimeMillis();
            long left = recordTime - WEEK_MILLIS;
            long right = recordTime;
            String whereArgs[] = {String.valueOf(left), String.valueOf(right)};

            synchronized (downloadLock) {
                db.delete("download", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的下载日志清除
     */
    public static void clearDownloads(Context ctx) {
        // -1 selects the branch with no where clause, deleting every download row.
        deleteDownloadsBefore(ctx, -1);
    }

    /**
     * 指定id之前的下载日志清除
     */
    public static void deleteDownloadsBefore(Context ctx, int _id) {
        // A positive _id deletes rows with _id at most that value. Otherwise all rows are deleted.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (downloadLock) {
                db.delete("download", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * app 日志增删查
     */
    public static void recordAppLog(Context context, AppLogRecord log) {
        // Inserts one row per call. Unlike the six tables above, no record_time is written;
        // recency for this table is the record's own eventTime. A null log or a null body raises a
        // NullPointerException inside the try, which is logged, and nothing is inserted.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(context);
            ContentValues values = new ContentValues();
            values.put("type", log.getType());
            values.put("strategy", log.getStrategy());
            values.put("eventTime", log.getEventTime());
            // The body is stored as the text its toString produces.
            values.put("app_log_body", log.getBody().toString());
            synchronized (appLogLock) {
                db.insert("table_app_log", null, values);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * Returns rows of one strategy whose eventTime is no earlier than one week before now, in
     * ascending _id order. There is no upper bound, so rows with an eventTime later than now are
     * included. The caller closes the cursor, and null comes back after a logged failure.
     */
    public static Cursor queryAppLogs(Context context, String strategy) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = StatDatabaseHelper.getDatabase(context);

            String whereClause = "strategy = ? AND eventTime >= ? ";
            // Example: now = 1,000,000,000,000 gives a lower bound of 999,395,200,000, which is
            // passed as text.
            String whereArgs[] = {strategy, String.valueOf((System.currentTimeMillis() - WEEK_MILLIS))};
            String orderBy = "_id" + " asc";

            cursor = db.query("table_app_log", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return cursor;
    }

    // 清除无效的app日志
    public static void clearInvalidAppLogs(Context context) {

        // Deletes rows of every strategy whose eventTime is more than a week old. Rows dated after
        // now are kept, matching queryAppLogs, which also has no upper bound.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(context);
            String whereClause = "eventTime < ? ";
            String whereArgs[] = {String.valueOf(System.currentTimeMillis() - WEEK_MILLIS)};
            synchronized (appLogLock) {
                db.delete("table_app_log", whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有指定strategy的log清除
     */
    public static void deleteAppLogsByStrategy(Context ctx, String strategy, int _id) {
        // Deletes rows of the given strategy only. With a positive _id it removes those with _id
        // up to and including it; otherwise it removes all rows of that strategy. Other strategies
        // are left untouched, unlike in deleteAppLogsBefore.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "strategy =? AND _id < ?";
                // Example: _id 20 gives "strategy =? AND _id < ?" with arguments strategy and
                // "21".
                whereArgs = new String[]{strategy, String.valueOf(_id + 1)};
            } else {

                whereClause = "strategy =? ";
                whereArgs = new String[]{strategy};
            }
            synchronized (appLogLock) {
                db.delete("table_app_log", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的log清除
     */
    public static void deleteAppLogsBefore(Context ctx, int _id) {
        // Deletes across all strategies. A positive _id removes rows with _id up to and including
        // it, and 0 or below empties the whole table.
        SQLiteDatabase db = null;
        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (appLogLock) {
                db.delete("table_app_log", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * pageVisit
     */
    public static void recordPageVisit(Context context, PageVisitRecord pageVisit) {
        // Mirrors recordAppLog for table_page_visit: one row per call, eventTime taken from the
        // record, and the body stored via toString. A null record or body ends in a logged
        // NullPointerException with no insert.
        SQLiteDatabase db = null;

        try {

            db = StatDatabaseHelper.getDatabase(context);
            ContentValues values = new ContentValues();
            values.put("type", pageVisit.getType());
            values.put("strategy", pageVisit.getStrategy());
            values.put("eventTime", pageVisit.getEventTime());
            values.put("page_visit_body", pageVisit.getBody().toString());
            synchronized (pageVisitLock) {
                db.insert("table_page_visit", null, values);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /*
     * queryPageVisits
     */
    public static Cursor queryPageVisits(Context context, String strategy) {

        // Applies the same filter as queryAppLogs to table_page_visit: the given strategy,
        // eventTime no older than one week, no upper bound, and ascending _id order. Returns null
        // after a logged failure.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = StatDatabaseHelper.getDatabase(context);

            String whereClause = "strategy = ? AND eventTime >= ? ";
            String whereArgs[] = {strategy, String.valueOf((System.currentTimeMillis() - WEEK_MILLIS))};
            String orderBy = "_id" + " asc";

            cursor = db.query("table_page_visit", null, whereClause, whereArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return cursor;
    }

    // clear Invalid PageVisits
    public static void clearInvalidPageVisits(Context context) {

        // Removes page visits of any strategy with an eventTime more than one week before now.
        // Rows with an eventTime in the future stay.
        SQLiteDatabase db = null;

        try {

            db = StatDatabaseHelper.getDatabase(context);
            String whereClause = "eventTime < ? ";
            String whereArgs[] = {String.valueOf((System.currentTimeMillis() - WEEK_MILLIS))};
            synchronized (pageVisitLock) {
                db.delete("table_page_visit", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {

            releaseDatabase(db);
        }
    }

    /**
     * 所有指定strategy的 PageVisit清除
     */
    public static void deletePageVisitsByStrategy(Context ctx, String strategy, int _id) {
        // Limits the delete to one strategy. When _id is positive the delete is bounded by it (for
        // 8, "_id < 9"); otherwise all rows of that strategy are removed.
        SQLiteDatabase db = null;

        try {
            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "strategy =? AND _id < ?";
                whereArgs = new String[]{strategy, String.valueOf(_id + 1)};
            } else {

                whereClause = "strategy =? ";
                whereArgs = new String[]{strategy};
            }
            synchronized (pageVisitLock) {
                db.delete("table_page_visit", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * 所有的 deletePageVisitBefore清除
     */
    public static void deletePageVisitsBefore(Context ctx, int _id) {
        // Removes page visits of all strategies with _id up to and including a positive _id, or
        // all rows for 0 or below.
        SQLiteDatabase db = null;
        try {

            db = StatDatabaseHelper.getDatabase(ctx);

            String whereClause = null;
            String[] whereArgs = null;
            if (_id > 0) {
                whereClause = "_id < ?";
                whereArgs = new String[]{String.valueOf(_id + 1)};
            }
            synchronized (pageVisitLock) {
                db.delete("table_page_visit", whereClause, whereArgs);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        } finally {
            releaseDatabase(db);
        }
    }
}
