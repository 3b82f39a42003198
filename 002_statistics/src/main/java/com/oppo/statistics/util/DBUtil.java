/*
 * Stores, reads and prunes statistics events in SQLite tables obtained from DatabaseHelper: user
 * actions, card or banner clicks, app starts, shares, special clicks, downloads, app logs and page
 * visits. For each table, an add method inserts a row, or for actions and card clicks raises a
 * counter on a matching row; a readAvail method returns a Cursor over recent rows in _id order; a
 * clearInvalid method deletes rows outside the seven-day window; and clear methods delete all rows
 * or those up to a given _id. Most writes and deletes hold a per-table lock object, and the read
 * methods take no lock. The add, read and clear methods catch and log exceptions through LogUtil
 * instead of rethrowing, so a read that fails returns null.
 */
package com.oppo.statistics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.statistics.helper.DatabaseHelper;
import com.oppo.statistics.model.AppLogBean;
import com.oppo.statistics.model.PageVisitBean;

public class DBUtil {
	/**
	 * Empty byte arrays serve only as monitors for synchronized blocks; LOCK_APPLOG guards
	 * table_app_log and LOCK_PAGEVISIT guards table_page_visit, so inserts and deletes on the same
	 * table cannot interleave.
	 */
	public static final byte[]	LOCK_APPLOG	      = new byte[0];
	public static final byte[]	LOCK_PAGEVISIT	  = new byte[0];
	
	/**
	 * One monitor per table: app_start, actions, special_click, act_location, share and download,
	 * in that order. The add and clear methods for a table must lock the same object, or the
	 * read-then-update counters below could double-insert.
	 */
	public static final byte[] LOCK_APP_START = new byte[0];
	public static final byte[] LOCK_USER_ACTION = new byte[0];
	public static final byte[] LOCK_SPECIALCLICK = new byte[0];
	public static final byte[] LOCK_ACTIONLOC_CLICK = new byte[0];
	public static final byte[] LOCK_SHARED = new byte[0];
	public static final byte[] LOCK_DOWNLOAD = new byte[0];
	
	/**
	 * Every retention window is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, so the read and
	 * clearInvalid methods keep rows from the last seven days. App log and page visit compare it
	 * against eventTime, while the other tables compare it against record_time.
	 */
	private static final long DEADLINE_OF_APP_LOG		= 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_PAGE_VISTE	= 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_APP_START_TIME = 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_ACTION = 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_SHARED = 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_SPECIAL_CLICK = 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_ACT_LOCATION = 7 * 24 * 60 * 60 * 1000L;
	private static final long DEADLINE_OF_DOWNLOAD = 7 * 24 * 60 * 60 * 1000L;
	
	/**
	 * The empty body means that the finally blocks calling this leave the handle from
	 * DatabaseHelper open; only cursors are ever released by this class.
	 */
	public static void closeDatabase(SQLiteDatabase db) {
		// 不关闭数据库
	}

	/**
	 * Checks for null and isClosed first, so it can be called from a finally block even when the
	 * query never ran or the cursor was already closed.
	 */
	public static void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * Closes the cursor before the database, the order a cursor needs because it reads through its
	 * database.
	 */
	public static void closeSource(SQLiteDatabase db, Cursor c) {
		closeCursor(c);
		closeDatabase(db);
	}

	
	
	
	
	
	/**
	 * 添加用户行为
	 * @param context
	 * @param actionId  用户行为id
	 * @param dateTime  行为发生时间
	 * @throws Exception
	 */
	public static void addActions(Context context,int actionId,String dateTime) throws Exception{
		// Upserts a per-day counter: the key is (action_id, action_date), and repeated calls for
		// the same pair raise action_amount instead of adding rows.
		SQLiteDatabase db = null;
		Cursor c = null;
		ContentValues cv = new ContentValues();
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);	
			cv.put("action_id", actionId);
			cv.put("action_date", dateTime);
			cv.put("action_amount", 1);
			// record_time is the insertion clock in milliseconds, the value the seven-day read and
			// clearInvalid windows test.
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
			String wherClause = "action_id = ? and action_date = ?";
			// With a null dateTime, String.valueOf yields the text "null", which a stored NULL
			// never equals, so each such call inserts a new row.
			String[] whereArgs = new String[] {String.valueOf(actionId), String.valueOf(dateTime)};
			// The query and the update or insert run under one lock so that two concurrent calls
			// cannot both see no row and insert two rows for the same key.
			synchronized (DBUtil.LOCK_USER_ACTION) {
				c = db.query("actions", null, wherClause,whereArgs, null, null, null);
				if (c != null && c.moveToFirst()) {
					// Example: the first call inserts amount 1; a second call for the same action
					// and date reads 1 and writes 2. The update also rewrites record_time to now,
					// which keeps an active counter inside the seven-day window.
					int amount = c.getInt(c.getColumnIndex("action_amount"));
					cv.put("action_amount", amount + 1);
					db.update("actions", cv,wherClause, whereArgs);
				}else{
					db.insert("actions", null, cv);
				}
			}
		} catch (Exception e) {
			// The exception is logged and dropped, so the declared throws clause never fires for
			// database errors and callers get no signal that the count was lost.
			LogUtil.e("NearMeStatistics", e);
		}finally {
			DBUtil.closeSource(db, c);
		}	
	}
	
	/**
	 * Same upsert as addActions, except that the caller supplies record_time instead of the
	 * current clock, which lets rows be placed inside or outside the seven-day window
	 * deliberately.
	 */
	public static void addActionsTest(Context context,int actionId,String dateTime,long recordTime) throws Exception{
		SQLiteDatabase db = null;
		Cursor c = null;
		ContentValues cv = new ContentValues();
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);	
			cv.put("action_id", actionId);
			cv.put("action_date", dateTime);
			cv.put("action_amount", 1);
			cv.put("record_time",recordTime);
			String wherClause = "action_id = ? and action_date = ?";
			String[] whereArgs = new String[] {String.valueOf(actionId), String.valueOf(dateTime)};
			synchronized (DBUtil.LOCK_USER_ACTION) {
				c = db.query("actions", null, wherClause,whereArgs, null, null, null);
				if (c != null && c.moveToFirst()) {
					int amount = c.getInt(c.getColumnIndex("action_amount"));
					cv.put("action_amount", amount + 1);
					db.update("actions", cv,wherClause, whereArgs);
				}else{
					db.insert("actions", null, cv);
				}
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}finally {
			DBUtil.closeSource(db, c);
		}	
	}
	
	/**
	 * 获取有效的用户行为数据
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static Cursor readAvailActionLog(Context context) throws Exception{
		// The returned Cursor is left open for the caller, which must close it, for example with
		// closeCursor. It is null if opening the database or running the query threw.
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			// Example: with now = 1,000,000,000 ms, begin = 395,200,000, and only rows whose
			// record_time falls in that closed range are returned.
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_ACTION;
			String[] selectionArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };
			// Rows come back in ascending _id order, so the last row read has the highest _id;
			// passing that id to clearActionLog(context, id) deletes exactly the rows read plus
			// any earlier ones.
			String orderBy = "_id asc";

			c = db.query("actions", null,
					selection, selectionArgs, null, null, orderBy);
			
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		
		return c;
	}
	
	/**
	 * 清理过期无效数据
	 * @param context
	 * @throws Exception
	 */
	public static void clearInvalidActionLog(Context context) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// This is the exact complement of the readAvailActionLog range taken at the same
			// moment: rows older than seven days and rows with a record_time later than now, such
			// as after a clock change, are both removed.
			String whereClause = "record_time < ? OR record_time > ?";

			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_ACTION;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_USER_ACTION) {
				db.delete("actions", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * 清理用户行为信息
	 * @param context
	 * @throws Exception
	 */
	public static void clearActionLog(Context context) throws Exception {
		// An id of -1 fails the id > 0 test below, so the delete has no where clause and empties
		// the whole actions table.
		clearActionLog(context, -1);
	}

	/**
	 * 清理用户行为数据
	 * @param context
	 * @param id
	 * @throws Exception
	 */
	public static void clearActionLog(Context context, int id) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			String whereClause = null;
			String[] whereArgs = null;
			// Example: id = 5 gives "_id < 6", which deletes rows 1 to 5 and keeps 6 onward. Any
			// id of zero or below leaves the clause null, which makes SQLiteDatabase.delete remove
			// every row.
			if (id > 0) {
				whereClause ="_id < ?";
				whereArgs = new String[] { String.valueOf(id + 1)};
			}
			synchronized (DBUtil.LOCK_USER_ACTION) {
				db.delete("actions", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}

	

	

	/**
	 * 添加卡片/banner点击数
	 * @param context
	 * @param actId
	 * @param actLocation 卡片/banner位置
	 * @param actOther 具体为哪个卡片/banner
	 * @param dateTime 具体日期
	 * @throws Exception
	 */
	public static void addActLocations(Context context,int actId,int actLocation,String actOther,String dateTime) throws Exception{
		// Upserts a click counter keyed on four columns (id, position, other, date), so the same
		// card clicked at two positions on one day gives two rows.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {			
			db = DatabaseHelper.getSQLiteDatabase(context);
		
			ContentValues cv = new ContentValues();
			cv.put("act_location_id", actId);
			cv.put("act_location_date", dateTime);
			cv.put("act_location_position", actLocation);	
			cv.put("act_location_amount", 1);
			cv.put("act_location_other", actOther);	
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
			String where = "act_location_id = ? and "
										+ "act_location_position = ? and "
										+ "act_location_other = ? and "
										+ "act_location_date = ?";
			// The argument order must match the placeholders in where: id, position, other, date.
			// A null actOther becomes the text "null" and never matches a stored NULL, so each
			// such click inserts a fresh row.
			String[] whereArgs = new String[] {String.valueOf(actId), String.valueOf(actLocation),
					String.valueOf(actOther), String.valueOf(dateTime)};
										
			// The act_location lock keeps the lookup and the write atomic with respect to the
			// other add and clear calls on this table.
			synchronized (DBUtil.LOCK_ACTIONLOC_CLICK) {
				c = db.query("act_location", null, where,whereArgs, null, null, null);
				if (c != null && c.moveToFirst()) {
					// The update rewrites every column in cv, including a new record_time, and
					// only act_location_amount differs from the insert values: it is the stored
					// count plus one.
					int amount = c.getInt(c.getColumnIndex("act_location_amount"));
					cv.put("act_location_amount", amount + 1);
					db.update("act_location", cv,where, whereArgs);
				}else{
					db.insert("act_location",null, cv);
				}
			}
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}finally {					
			DBUtil.closeSource(db, c);
		}	
	}
	
	
	/**
	 * 获取有效的卡片/banner 点击信息
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static Cursor readAvailActLocationsLog(Context context) throws Exception{
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			// The window is [now - 604,800,000, now] on record_time, and the rows come back by
			// ascending _id so that the last _id can be passed to clearActLocationsLog(context,
			// id).
			long recordTimeBegin = recordTimeEnd -DEADLINE_OF_ACT_LOCATION;
			String[] selectionArgs = new String[] {String.valueOf(recordTimeBegin),String.valueOf(recordTimeEnd) };
			
			String orderBy = "_id asc";

			c = db.query("act_location", null,
					selection, selectionArgs, null, null, orderBy);
			
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		
		// The caller owns the returned Cursor and must close it; it is null when an exception was
		// caught above.
		return c;
	}
	
	/**
	 * 清理过期的无效的卡片/banner 点击信息
	 * @param context
	 * @throws Exception
	 */
	public static void clearInvalidActLocationsLog(Context context) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// Deletes rows outside [now - 7 days, now], the complement of what
			// readAvailActLocationsLog returns at the same moment.
			String whereClause = "record_time < ? OR record_time > ?";
			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd -DEADLINE_OF_ACT_LOCATION;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_ACTIONLOC_CLICK) {
				db.delete("act_location", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);		
		}
	}
	
	/**
	 * 清理卡片/banner 点击信息
	 * @param context
	 * @throws Exception
	 */
	public static void clearActLocationsLog(Context context) throws Exception {
		// Passes -1, so no where clause is built and every act_location row is deleted.
		clearActLocationsLog(context, -1);
	}
	/**
	 * 清理卡片/banner 点击信息
	 * @param context
	 * @param id
	 * @throws Exception
	 */
	public static void clearActLocationsLog(Context context,int id) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			String whereClause = null;
			String[] whereArgs = null;
			// For a positive id the clause "_id < id + 1" keeps rows above id; otherwise the null
			// clause deletes the whole table.
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] { String.valueOf(id + 1)};
			}
			synchronized (DBUtil.LOCK_ACTIONLOC_CLICK) {
				db.delete("act_location", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	

	/**
	 * 插入应用的启动周期时间
	 * @param context
	 * @param SSOID
	 * @param startTime
	 * @throws Exception
	 */
	public static void addAppStart(Context context, String SSOID, String startTime) throws Exception {
		// Unlike actions, every call appends a new row with no lookup, so repeated starts with the
		// same ssoid and time are stored as duplicates.
		LogUtil.d("NearMeStatistics","DBUitl-addAppStart enter");
		SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
			
			ContentValues cv = new ContentValues();
			cv.put("ssoid", SSOID);
			cv.put("time",startTime);
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
				
			// The insert holds LOCK_APP_START so that it cannot run during a clear on app_start.
			synchronized (DBUtil.LOCK_APP_START) {
				db.insert("app_start",null,cv);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics",e);
		} finally {
			closeDatabase(db);
		}
	}
	


	
	/**
	 * Returns an open Cursor over app_start rows whose record_time lies within the last seven
	 * days, by ascending _id. The caller closes it, and it is null when an exception is caught.
	 */
	public static Cursor readAvailAppStartLog(Context context) throws Exception{
		LogUtil.d("NearMeStatistics", "DBUtil-readAvailAppStartLog enter.");
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_APP_START_TIME;
			String[] selectionArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };
			String orderBy = "_id asc";

			c = db.query("app_start", null,
					selection, selectionArgs, null, null, orderBy);
			
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		
		return c;
	}
	
	public static void clearInvalidAppStartLog(Context context) throws Exception {
		LogUtil.d("NearMeStatistics", "DBUtil-clearInvalidAppStartLog enter");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// Removes rows stamped before now - 604,800,000 ms or after now, so only rows that
			// readAvailAppStartLog would return survive.
			String whereClause = "record_time < ? OR record_time > ?";

			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_APP_START_TIME;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_APP_START) {
				db.delete("app_start", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	

	

	/**
	 * The -1 argument means the delete gets a null where clause and clears all of app_start.
	 */
	public static void clearAppStartLog(Context context) throws Exception {
		clearAppStartLog(context, -1);
	}

	public static void clearAppStartLog(Context context, int id) throws Exception {
		LogUtil.d("NearMeStatistics","DBUtil-clearAppStartLog enter");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			String whereClause = null;
			String[] whereArgs = null;
			// Example: id = 12 deletes _id 1 to 12. Zero or negative ids delete every row.
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] { String.valueOf(id + 1)};
			}
			synchronized (DBUtil.LOCK_APP_START) {
				db.delete("app_start", whereClause, whereArgs);
			}			
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	

	/**
	 * 记录分享信息
	 * @param context
	 * @param page--source
	 * @param cid--cid
	 * @param shareTo--shareto
	 * @param startTime
	 * @throws Exception
	 */
	public static void addSharedLog(Context context, int page, int cid,int shareTo, String startTime) throws Exception {
		// Each call inserts one share row with no aggregation. page goes into the source column
		// and shareTo into shareto.
		SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);

			ContentValues cv = new ContentValues();
			cv.put("source", page);
			cv.put("cid", cid);
			cv.put("shareto", shareTo);
			cv.put("time",startTime);
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
				
			// The insert holds LOCK_SHARED, the same lock taken by clearInvalidSharedLog and
			// clearSharedLog.
			synchronized (DBUtil.LOCK_SHARED) {
				db.insert("share", null,cv);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics",e);
		} finally {
			closeDatabase(db);
		}
	}

	

	/**
	 * The window matches the other record_time tables: [now - 7 days, now], with ascending _id so
	 * that the last row's id can feed clearSharedLog(context, id). The Cursor stays open for the
	 * caller and is null on error.
	 */
	public static Cursor readAvailSharedLog(Context context) throws Exception{
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_SHARED;
			String[] selectionArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };
			String orderBy = "_id asc";
			
			c = db.query("share", null,
					selection, selectionArgs, null, null, orderBy);
		}  catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		
		return c;
	}
	
	

	/**
	 * 清理掉无效的分享信息
	 * @param context
	 * @throws Exception
	 */
	public static void clearInvalidSharedLog(Context context) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// The delete condition is the negation of the read selection, so a row is either
			// readable or removable at any given instant.
			String whereClause = "record_time < ? OR record_time > ?";

			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_SHARED;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_SHARED) {
				db.delete("share", whereClause, whereArgs);
			}	
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);		
		}
	}

	/**
	 * 清理所有的分享信息
	 * @param context
	 * @throws Exception
	 */
	public static void clearSharedLog(Context context) throws Exception {
		// Passes -1, so every row in share is deleted.
		clearSharedLog(context, -1);
	}

	/**
	 * 清理掉无效的行
	 * @param context
	 * @param id 行号
	 * @throws Exception
	 */
	public static void clearSharedLog(Context context, int id) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			
			String whereClause = null;
			String[] whereArgs = null;
			// A positive id turns into "_id < id + 1", so id itself is included; for example, id =
			// 3 removes rows 1 to 3.
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] { String.valueOf(id + 1)};
			}
			synchronized (DBUtil.LOCK_SHARED) {
				db.delete("share", whereClause, whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	

	/**
	 * 添加特殊事件
	 * @param context
	 * @param cid
	 * @param desc
	 * @param type
	 * @param startTime
	 * @throws Exception
	 */
	public static void addSpecialClickLog(Context context,String cid,String desc,String type, String startTime) throws Exception{
		SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
			
			// Each call appends one special_click row; cid, desc and type are stored as the caller
			// gives them, with record_time set to the current clock.
			ContentValues cv = new ContentValues();
			cv.put("cid", cid);
			cv.put("desc", desc);
			cv.put("type",type);
			cv.put("time", startTime);
			
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
	
			synchronized (DBUtil.LOCK_SPECIALCLICK) {
				db.insert("special_click",null, cv);
			}
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}finally {
			closeDatabase(db);
		}	
	}
	
	/**
	 * Returns special_click rows whose record_time lies in the last seven days, ordered by _id.
	 * The caller owns the Cursor, which is null if the query threw.
	 */
	public static Cursor readAvailSpecialClickLog(Context context) throws Exception{
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_SPECIAL_CLICK;
			String[] selectionArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };
			String orderBy = "_id asc";
			
			c = db.query("special_click", null,
					selection, selectionArgs, null, null, orderBy);
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return c;
	}
	

	public static void clearInvalidSpecialClickLog(Context context) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// This holds rows older than now - 604,800,000 ms or stamped later than now, the
			// complement of readAvailSpecialClickLog.
			String whereClause = "record_time < ? OR record_time > ?";

			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_SPECIAL_CLICK;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_SPECIALCLICK) {
				db.delete("special_click", whereClause, whereArgs);
			}	
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}


	
	/**
	 * 清理掉数据库所有的特殊事件
	 * @param context
	 * @throws Exception
	 */
	public static void clearSpecialClickLog(Context context) throws Exception {
		// The -1 argument leaves the where clause null, so the whole special_click table is
		// emptied.
		clearSpecialClickLog(context, -1);
	}

	public static void clearSpecialClickLog(Context context, int id) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			
			String whereClause = null;
			String[] whereArgs = null;
			// Example: id = 8 deletes _id 1 to 8; an id of zero or less deletes everything.
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] {String.valueOf(id + 1)};
			}
			db.delete("special_click", whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	

	/**
	 * Appends one download row per call. The camel-case column names here differ from the
	 * underscore style of the other tables, and visitTime receives visitTime4Download.
	 */
	public static void addDownloadLog(Context context,String productId,String productDesc,
									 String sourceCode,String sourceVersion,String categoryId,int chargeType,int clickIndex, String visitTime4Download) throws Exception {
		SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);

			ContentValues cv = new ContentValues();
			cv.put("productId", productId);
			cv.put("productDesc", productDesc);
			cv.put("sourceCode",sourceCode);
			cv.put("sourceVersion",sourceVersion);
			cv.put("categoryId",categoryId);
			cv.put("chargeType",chargeType);
			cv.put("clickIndex",clickIndex);
			cv.put("visitTime",visitTime4Download);
			long recordTime = System.currentTimeMillis();
			cv.put("record_time",recordTime);
				
			// The insert holds LOCK_DOWNLOAD, which is also taken by both clear paths for this
			// table.
			synchronized (DBUtil.LOCK_DOWNLOAD) {
				db.insert("download", null,cv);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics",e);
		} finally {
			closeDatabase(db);
		}
	}
	

	

	/**
	 * Returns download rows whose record_time is within the last seven days, by ascending _id. The
	 * Cursor is open, must be closed by the caller, and is null on error.
	 */
	public static Cursor readAvailDownloadLog(Context context) throws Exception{
		SQLiteDatabase db = null;
		Cursor c=null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String selection = "record_time >= ? AND record_time <= ?";
			
			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_DOWNLOAD;
			String[] selectionArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };
			String orderBy = "_id asc";
			
			c = db.query("download", null, selection, selectionArgs, null, null, orderBy);
		}catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return c;
	}
	
	

	public static void clearInvalidDownloadLog(Context context) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// Deletes rows outside the seven-day record_time window, including any stamped after
			// the current time.
			String whereClause = "record_time < ? OR record_time > ?";

			long recordTimeEnd = System.currentTimeMillis();
			long recordTimeBegin = recordTimeEnd - DEADLINE_OF_DOWNLOAD;
			String[] whereArgs = new String[] {
					String.valueOf(recordTimeBegin),
					String.valueOf(recordTimeEnd) };

			synchronized (DBUtil.LOCK_DOWNLOAD) {
				db.delete("download", whereClause, whereArgs);
			}	
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	

	

	/**
	 * Passes -1 to the overload, which then deletes every download row.
	 */
	public static void clearDownloadLog(Context context) throws Exception {
		clearDownloadLog(context, -1);
	}

	public static void clearDownloadLog(Context context, int id) throws Exception {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			
			String whereClause = null;
			String[] whereArgs = null;
			// For a positive id the clause is "_id < id + 1", so rows up to and including id go;
			// otherwise the null clause clears the table.
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] {String.valueOf(id + 1) };
			}
			synchronized (DBUtil.LOCK_DOWNLOAD) {
				db.delete("download", whereClause, whereArgs);	
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}

	
	
	
	
	
	/**
	 * The bean's eventTime, not a fresh clock reading, is stored, and the read and prune methods
	 * for this table use it. A null bean or body throws inside the try and is only logged, so no
	 * row is written.
	 */
	public static void addAppLog(Context context, AppLogBean bean) {
		SQLiteDatabase db = null;
		ContentValues cv = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			cv = new ContentValues();
			cv.put("type", bean.getType());
			cv.put("strategy", bean.getStrategy());
			cv.put("eventTime", bean.getEventTime());
			// The body is stored as its toString() text in app_log_body, so readers get a string
			// back, not the original object.
			cv.put("app_log_body",bean.getBody().toString());

			synchronized (DBUtil.LOCK_APPLOG) {
				db.insert("table_app_log", null, cv);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}

	public static Cursor readAvailAppLog(Context context, String strategy) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// Only a lower bound is applied: rows with eventTime at or after now - 604,800,000 ms
			// and the given strategy are returned, including any eventTime later than now.
			long eventTimeBegin = System.currentTimeMillis() - DEADLINE_OF_APP_LOG;
			String selection = "strategy = ? AND eventTime >= ? ";
			// strategy is bound as the first argument, so rows are split by strategy and each
			// strategy is read and cleared on its own. The Cursor is left open for the caller and
			// is null on error.
			String[] selectionArgs = new String[] {strategy,String.valueOf(eventTimeBegin) };
			String orderBy = "_id asc";

			c = db.query("table_app_log", null, selection,selectionArgs, null, null, orderBy);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return c;
	}
	
	

	public static void clearInvalidAppLog(Context context){
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// Deletes rows with eventTime before now - 7 days across all strategies; rows in the
			// future are kept, which matches the lower-bound-only read.
			String whereClause = "eventTime < ? ";

			long eventTimeEnd = System.currentTimeMillis() - DEADLINE_OF_APP_LOG;
			String[] whereArgs = new String[] {String.valueOf(eventTimeEnd)};

			synchronized (DBUtil.LOCK_APPLOG) {
				db.delete("table_app_log", whereClause,whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	public static void clearAppLog(Context context,String strategy, int id) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String whereClause = null;
			String[] whereArgs = null;
			// Example: strategy "a" with id = 20 deletes rows of strategy "a" with _id up to 20,
			// and rows of other strategies are untouched. With id zero or below, every row of that
			// strategy is deleted.
			if (id > 0) {
				whereClause = "strategy =? AND _id < ?";
				whereArgs = new String[] {strategy,String.valueOf(id + 1) };
			}else{
				whereClause = "strategy =? ";
				whereArgs = new String[] {strategy };
			}
			synchronized (DBUtil.LOCK_APPLOG) {
				db.delete("table_app_log", whereClause, whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	/**
	 * Like clearAppLog but ignoring strategy: a positive id removes every row with _id up to id,
	 * and any other id empties table_app_log.
	 */
	public static void clearAllAppLog(Context context,int id) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String whereClause = null;
			String[] whereArgs =  null;
			if (id > 0) {
				whereClause =  "_id < ?";
				whereArgs = new String[] {String.valueOf(id + 1) };
			}
			synchronized (DBUtil.LOCK_APPLOG) {
				db.delete("table_app_log", whereClause, whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	
	/**
	 * Mirrors addAppLog for table_page_visit: it stores the bean's eventTime and the body's
	 * toString() text, and a failure such as a null body is logged with no row written.
	 */
	public static void addPageVisit(Context context, PageVisitBean bean)  {
		SQLiteDatabase db = null;
		ContentValues cv = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			cv = new ContentValues();
			cv.put("type", bean.getType());
			cv.put("strategy", bean.getStrategy());
			cv.put("eventTime", bean.getEventTime());
			cv.put("page_visit_body",bean.getBody().toString());

			// The insert holds LOCK_PAGEVISIT, the monitor also taken by the three page visit
			// clear methods.
			synchronized (DBUtil.LOCK_PAGEVISIT) {
				db.insert("table_page_visit", null, cv);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	public static Cursor readAvailPageVisit(Context context,String strategy) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// Rows of the given strategy with eventTime at or after now - 604,800,000 ms are
			// returned by ascending _id, with no upper bound. The caller closes the Cursor, which
			// is null if an exception was caught.
			long eventTimeBegin = System.currentTimeMillis() - DEADLINE_OF_PAGE_VISTE;
			String selection = "strategy = ? AND eventTime >= ? ";
			String[] selectionArgs = new String[] {strategy,String.valueOf(eventTimeBegin) };
			String orderBy = "_id asc";

			c = db.query("table_page_visit", null, selection,selectionArgs, null, null, orderBy);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return c;
	}
	
	

	public static void clearInvalidPageVisit(Context context) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String whereClause = "eventTime < ? ";
			// The cutoff is the same now - 7 days used by readAvailPageVisit, so this removes
			// exactly the rows, of any strategy, that the read would skip for being old.
			long eventTimeEnd = System.currentTimeMillis() - DEADLINE_OF_PAGE_VISTE;
			String[] whereArgs = new String[] {String.valueOf(eventTimeEnd)};

			synchronized (DBUtil.LOCK_PAGEVISIT) {
				db.delete("table_page_visit", whereClause,whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	public static void clearPageVisit(Context context,String strategy, int id) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String whereClause = null;
			String[] whereArgs = null;
			// A positive id limits the delete to the strategy's rows with _id up to id; otherwise
			// all rows of that strategy go. Example: id = 4 with strategy "b" deletes the "b" rows
			// numbered 1 to 4.
			if (id > 0) {
				whereClause = "strategy =? AND _id < ?";
				whereArgs = new String[] {strategy,String.valueOf(id + 1) };
			}else{
				whereClause = "strategy =? ";
				whereArgs = new String[] {strategy };
			}
			synchronized (DBUtil.LOCK_PAGEVISIT) {
				db.delete("table_page_visit", whereClause,whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}
	
	
	/**
	 * For a positive id this deletes every page visit row with _id up to id, whatever its
	 * strategy; an id of zero or less clears table_page_visit entirely.
	 */
	public static void clearAllPageVisit(Context context, int id) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			String whereClause = null;
			String[] whereArgs = null;
			if (id > 0) {
				whereClause = "_id < ?";
				whereArgs = new String[] {String.valueOf(id + 1) };
			}
			synchronized (DBUtil.LOCK_PAGEVISIT) {
				db.delete("table_page_visit", whereClause,whereArgs);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		} finally {
			closeDatabase(db);
		}
	}

}
