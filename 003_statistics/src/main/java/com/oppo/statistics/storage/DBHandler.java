/*
 * Keeps statistics records of several kinds in SQLite tables, hands them out in upload-sized
 * batches, and deletes them once they are uploaded or stale. The add methods write one row per
 * call, except user actions and exceptions, which merge into an existing row by adding to its
 * count. The read methods return the oldest rows by ascending _id, up to a cap per kind. The
 * clearUploaded methods then remove what was read: by count and lowest ids for most tables, or by
 * subtracting uploaded amounts for actions and exceptions. The clearInvalid methods prune rows
 * older than seven days. Each method gets the database from DatabaseHelper and runs its work in
 * its own transaction; errors inside the try blocks are logged rather than rethrown.
 */
package com.oppo.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.BaseEventBean;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.ExceptionBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.MD5Util;
import com.oppo.statistics.data.DateUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据访问类，用于操作数据库的表
 */
public class DBHandler {

	/**
	 * Upload batch caps: each read method stops after this many rows of its table, so one read
	 * gives at most one batch.
	 */
	private static final int MAXIMUM_SPECIAL_APP_START_IN_HTTP_PACKAGE = 500;
	private static final int MAXIMUM_APP_START_IN_HTTP_PACKAGE = 500;
	private static final int MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE = 500;
	private static final int MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE = 100;
	private static final int MAXIMUM_APP_LOG_IN_HTTP_PACKAGE = 100;
	private static final int MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE = 100;
	/**
	 * Exceptions go out five per batch, against 100 or 500 for the other kinds.
	 */
	private static final int MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE = 5;

	/**
	 * Each deadline is 7 * 24 * 3600 * 1000 = 604,800,000 ms, seven days; the int product fits
	 * below Integer.MAX_VALUE, so it is exact before it widens to long.
	 */
	private static final long DEADLINE_OF_SPECIAL_APP_START = 7 * 24 * 3600 * 1000;
	private static final long DEADLINE_OF_EXCEPTION = 7 * 24 * 3600 * 1000;
	private static final long DEADLINE_OF_ACTION = 7 * 24 * 3600 * 1000;
	private static final long DEADLINE_OF_APP_START_TIME = 7 * 24 * 3600 * 1000;
	private static final long DEADLINE_OF_PAGE_VISTE = 7 * 24 * 3600 * 1000;
	private static final long DEADLINE_OF_APP_LOG = 7 * 24 * 3600 * 1000;

	/**
	 * Null-safe and idempotent: a null or already-closed cursor is skipped, and any close error is
	 * printed rather than thrown, so callers can call this from finally blocks without hiding the
	 * first exception.
	 */
	public static void closeCursor(Cursor c) {
		try {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将UserAction插入到表中
	 * 
	 * <li>首先，查询一下是否已经存在这样的一条记录。如果已经存在，则读取这条记录，并更新该条记录 <li>
	 * 如果不存在，则插入到表中
	 * 
	 * @param context app上下文
	 * @param actionCode action 编号
	 * @param dateTime action 时间
	 * @param actionCount action 次数
	 */
	public static void addUserAction(Context context, int actionCode,
			String dateTime, int actionCount) {
		LogUtil.d("com.android.statistics", "addUserAction start.");
		LogUtil.i("com.android.statistics", "actionId,dateTime,actionCount is: \n"
				+ actionCode + " " + dateTime + " " + actionCount);
		Cursor c = null;
		SQLiteDatabase db = null;
		try {

			ContentValues initialValues = new ContentValues();
			db = DatabaseHelper.getSQLiteDatabase(context);
			initialValues.put("action_id", actionCode);
			initialValues.put("action_date", dateTime);
			// The record time is put on both paths, so a merged row gets a fresh stamp on every
			// add; this moves the seven-day cut-off in clearInvalidUserAction forward from the
			// latest add.
			initialValues.put("action_record_time",
					DateUtil.currentTimeMillis());

			String whereClause = "action_id = ? AND action_date = ? ";
			String[] selectionArgs = new String[] { String.valueOf(actionCode),
					String.valueOf(dateTime) };

			// The lookup and the following update or insert run in one transaction, so they commit
			// or roll back together.
			db.beginTransaction();

			c = db.query("table_action", null, whereClause, selectionArgs,
					null, null, null);

			// 判断Cursor是否为空。如果不为空，则读取当前的次数
			if (c != null && c.moveToFirst()) {
				// Merge case, e.g. a stored action_amount of 3 with actionCount 2 is rewritten as
				// 5 for the same action_id and action_date.
				int tempCount = c.getInt(c.getColumnIndex("action_amount"));
				initialValues.put("action_amount", tempCount + actionCount);
				db.update("table_action", initialValues, whereClause,
						selectionArgs);

			} else { // 相应的条件没有数据，需要重新创建一行
				// No row matched the id and date pair, so a new row starts at the given count.
				initialValues.put("action_amount", actionCount);
				db.insert("table_action", null, initialValues);
			}
			// Reached only when nothing above threw; otherwise endTransaction rolls the work back,
			// so neither the update nor the insert is kept.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			// The cursor is closed before the transaction ends, and the end itself is guarded so a
			// failure there is only printed.
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addUserAciton is finish.");
		}
	}

	/**
	 * 清除数据库中无效的Action
	 * 
	 * @param context
	 */
	public static void clearInvalidUserAction(Context context) throws Exception {
		LogUtil.d("com.android.statistics", "clearInvalidUserAction start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。2. 时间被调乱，造成存入的时间比系统当前时间还大
			String whereClause = "action_record_time < ? OR action_record_time > ?";
			// curTime is read once and used for both bounds; e.g. curTime 1,700,000,000,000 gives
			// a deadline of 1,699,395,200,000. Rows stamped before the deadline or after curTime
			// are removed.
			long curTime = System.currentTimeMillis();
			long deadline = curTime - DEADLINE_OF_ACTION;
			String[] selectionArgs = new String[] {
					String.valueOf(deadline),
					String.valueOf(curTime) };

			db.beginTransaction();
			db.delete("table_action", whereClause, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "clearInvalidUserAction finish.");
		}
	}

	/**
	 * 将AppStart插入到表中
	 * 
	 * @param context app上下文
	 * @param ssoid ssoid
	 * @param time app启动的时间
	 */
	public static void addAppStart(Context context, String ssoid, String time)
			throws Exception {
		LogUtil.i("DCS", "====DB-addAppStart====" + "ssoid:" + ssoid + " "
				+ "time:" + time);
		LogUtil.d("com.android.statistics", "addAppStart start.");
		LogUtil.i("com.android.statistics", "ssiod,time is: \n" + ssoid + " " + time);
		SQLiteDatabase db = null;
		try {
			// Plain insert: each call adds a new row, so repeated starts for one ssoid stay as
			// separate rows.
			db = DatabaseHelper.getSQLiteDatabase(context);
			ContentValues initialValues = new ContentValues();
			initialValues.put("app_start_ssoid", ssoid);
			initialValues.put("app_start_time", time);

			initialValues.put("app_start_record_time",
					DateUtil.currentTimeMillis());

			db.beginTransaction();
			db.insert("table_app_start", null, initialValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addAppStart finish.");
			LogUtil.i("DCS", "====DB-addAppStart===" + "finish====");
		}
	}

	/**
	 * 删除无效的app start 数据。
	 * 
	 * @param context
	 */
	public static void clearInvalidAppStart(Context context) throws Exception {
		LogUtil.d("com.android.statistics", "clearInvalidAppStart start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。
			// 不判断 存入的时间比系统当前时间还大，原因是如果存入的时间比当前时间大，那么必须保存，等系统时间正常了再给出使用时间。
			String whereClause = "app_start_record_time < ? ";
			long curTime = System.currentTimeMillis();
			// Only the lower bound applies here; e.g. curTime 1,700,000,000,000 deletes rows with
			// app_start_record_time below 1,699,395,200,000.
			long deadline = curTime - DEADLINE_OF_APP_START_TIME;
			String[] selectionArgs = new String[] { String.valueOf(deadline) };

			db.beginTransaction();
			db.delete("table_app_start", whereClause, selectionArgs);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "clearInvalidAppStart finish.");
		}
	}

	/**
	 * 添加一条AppLog, 首先将bean 中的对象中的每个字段抽取出来，然后插入到日志表中
	 * 
	 * @param context app上下文
	 * @param appLogBean app日志对象
	 */
	public static void addAppLog(Context context, AppLogBean appLogBean) {
		// This log call runs before the try, so a null bean or null body throws here and reaches
		// the caller instead of being logged.
		LogUtil.i("com.android.statistics", "addAppLog type,body is: \n "
				+ appLogBean.getType() + " " + appLogBean.getBody().toString());
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			ContentValues initialValues = new ContentValues();
			// Type, event time and the body's string form go to their own columns; no record time
			// is stored for logs.
			initialValues.put("app_log_type", appLogBean.getType());
			initialValues.put("app_log_event_time", appLogBean.getEventTime());
			initialValues.put("app_log_body", appLogBean.getBody().toString());

			db.beginTransaction();
			db.insert("table_app_log", null, initialValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addAppLog finish.");
		}
	}

	/**
	 * 添加一条BaseEvent, 首先将bean 中的对象中的每个字段抽取出来，然后插入到事件表中
	 * 
	 * @param context app上下文
	 * @param bean 事件对象
	 */
	public static void addBaseEvent(Context context, BaseEventBean bean) {
		// As in addAppLog, this log runs outside the try, so a null bean or body propagates to the
		// caller.
		LogUtil.i("com.android.statistics", "addBaseEvent type,body is: \n "
				+ bean.getType() + " " + bean.getBody().toString());
		SQLiteDatabase db = null;

		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			ContentValues initialValues = new ContentValues();
			initialValues.put("base_event_type", bean.getType());
			initialValues.put("base_event_event_time", bean.getEventTime());
			initialValues.put("base_event_body", bean.getBody().toString());

			db.beginTransaction();
			db.insert("table_base_event", null, initialValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			db.endTransaction();
			LogUtil.d("com.android.statistics", "addBaseEvent finish.");
		}
	}

	/**
	 * 删除无效的AppLog数据
	 * 
	 * @param context
	 */
	public static void clearInvalidAppLog(Context context) {
		LogUtil.d("com.android.statistics", "clearInvalidAppLog start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。
			// 不判断 存入的时间比系统当前时间还大，原因是如果存入的时间比当前时间大，那么必须保存，等系统时间正常了再给出使用时间。
			String whereClause = "app_log_event_time < ? ";
			// The cut-off is compared with app_log_event_time, the time the bean supplied, since
			// this table keeps no separate record time.
			long curTime = System.currentTimeMillis();
			long deadline = curTime - DEADLINE_OF_APP_LOG;
			String[] selectionArgs = new String[] { String.valueOf(deadline) };

			db.beginTransaction();
			db.delete("table_app_log", whereClause, selectionArgs);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "clearInvalidAppLog finish.");
		}
	}

	/**
	 * 添加一条PageVisit
	 * 
	 * @param context app上下文
	 * @param pageVisitBean 页面访问对象
	 */
	public static void addPageVisit(Context context, PageVisitBean pageVisitBean) {
		// A null bean or body throws at this log call, outside the try.
		LogUtil.i("com.android.statistics", "addPageVisit start type,body is: \n "
				+ pageVisitBean.getType() + " " + pageVisitBean.getBody().toString());
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			ContentValues initialValues = new ContentValues();
			initialValues.put("page_visit_type", pageVisitBean.getType());
			initialValues.put("page_visit_event_time",
					pageVisitBean.getEventTime());
			initialValues.put("page_visit_body", pageVisitBean
					.getBody().toString());

			db.beginTransaction();
			db.insert("table_page_visit", null, initialValues);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addPageVisit finish.");
		}
	}

	/**
	 * 删除无效的页面访问信息
	 * 
	 * @param context
	 */
	public static void clearInvalidPageVisit(Context context) {
		LogUtil.d("com.android.statistics", "clearInvalidPageVisit start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。
			// 不判断 存入的时间比系统当前时间还大，原因是如果存入的时间比当前时间大，那么必须保存，等系统时间正常了再给出使用时间。
			String whereClause = "page_visit_event_time < ? ";
			// Page visits expire by page_visit_event_time, the time the bean supplied, e.g.
			// curTime 1,700,000,000,000 removes rows with event time below 1,699,395,200,000.
			long curTime = System.currentTimeMillis();
			long deadline = curTime - DEADLINE_OF_PAGE_VISTE;
			String[] selectionArgs = new String[] { String.valueOf(deadline) };

			db.beginTransaction();
			db.delete("table_page_visit", whereClause, selectionArgs);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {

			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "clearInvalidPageVisit finish.");
		}
	}

	/**
	 * 将ExceptionBean插入到表中
	 * 
	 * <li>首先，查询一下是否已经存在这样的一条记录。如果已经存在，则读取这条记录，并更新该条记录 <li>
	 * 如果不存在，则插入到表中
	 * 
	 * @param context app上下文
	 * @param exceptionBean 异常日志对象
	 */
	public static void addExcepiton(Context context, ExceptionBean exceptionBean) {
		LogUtil.d("com.android.statistics", "addException start.");
		LogUtil.i("com.android.statistics", "exception is: \n"
				+ exceptionBean.getException());
		SQLiteDatabase db = null;

		int tempCount = 0;
		// A new row counts as one occurrence; a merge adds the stored count to this 1.
		int exceptionCount = 1;
		Cursor c = null;
		String exception = exceptionBean.getException();
		// The MD5 of the exception text serves as the lookup key, so identical text maps to the
		// same row without matching on the full body.
		String exceptionMd5 = MD5Util.getMD5String(exception);
		long eventTime = exceptionBean.getEventTime();
		String appVersion = exceptionBean.getAppVersion();

		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			ContentValues initialValues = new ContentValues();
			initialValues.put("exception_body", exception);
			initialValues.put("exception_event_time", eventTime);
			initialValues.put("exception_md5", exceptionMd5);
			initialValues.put("exception_app_version", appVersion);

			// The key is the MD5 plus the app version, so the same text reported from two app
			// versions is counted in two separate rows.
			String whereClause = "exception_md5 =? AND exception_app_version =? ";
			String[] selectionArgs = new String[] { exceptionMd5, appVersion };

			db.beginTransaction();
			c = db.query("table_exception", null, whereClause, selectionArgs,
					null, null, null);

			// 判断Cursor是否为空。如果不为空，则读取当前的异常次数
			if (null != c && c.moveToFirst()) {
				// E.g. a stored exception_count of 4 becomes 1 + 4 = 5.
				tempCount = c.getInt(c.getColumnIndex("exception_count"));
				exceptionCount += tempCount;
				initialValues.put("exception_count", exceptionCount);
				// The update also rewrites body and event time, so exception_event_time holds the
				// latest occurrence and the seven-day cleanup counts from it.
				db.update("table_exception", initialValues, whereClause,
						selectionArgs);
			} else { // 相应的条件没有数据，需要重新创建一行
				initialValues.put("exception_count", exceptionCount);
				db.insert("table_exception", null, initialValues);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			LogUtil.d("com.android.statistics", "addException finish.");
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除无用的Exception信息。
	 * 
	 * @param context app上下文
	 */
	public static void clearInvalidException(Context context) {
		LogUtil.d("com.android.statistics", "clearInvalidException start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。
			// 不判断 存入的时间比系统当前时间还大，原因是如果存入的时间比当前时间大，那么必须保存，等系统时间正常了再给出使用时间。
			String whereClause = "exception_event_time < ? ";
			// Compared with exception_event_time, which each merge advances, so a recurring
			// exception keeps its row alive.
			long curTime = System.currentTimeMillis();
			long deadline = curTime - DEADLINE_OF_EXCEPTION;
			String[] selectionArgs = new String[] { String.valueOf(deadline) };

			db.beginTransaction();
			db.delete("table_exception", whereClause, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			db.endTransaction();
			LogUtil.d("com.android.statistics", "clearInvalidException finish.");
		}
	}

	/**
	 * 读取exception bean
	 * 
	 * @param context app上下文
	 * @return ExceptionBean list
	 */
	public static LinkedList<ExceptionBean> readException(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<ExceptionBean> exceptionBeanList = null;

		// Ascending _id returns the oldest rows first.
		String sortOrder = "_id asc";

		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			// The query runs inside a transaction that writes nothing; setTransactionSuccessful
			// below only closes it normally.
			db.beginTransaction();
			c = db.query("table_exception", null, null, null, null, null,
					sortOrder);
			// The loop checks moveToNext before the cap; e.g. with a cap of 5, after the fifth row
			// beanCount is 5 and 5 < 5 ends the loop with five beans.
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				// The list is created only when a first row exists, so an empty table returns null
				// rather than an empty list.
				exceptionBeanList = new LinkedList<ExceptionBean>();
				do {
					ExceptionBean exceptionBean = ExceptionBean
							.switchCursor2Bean(c);
					exceptionBeanList.add(exceptionBean);
					beanCount++;
				} while (c.moveToNext()
						&& (beanCount < MAXIMUM_EXCEPTION_IN_HTTP_PACKAGE));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when the table is empty or the query failed; if a row fails to convert, the beans
		// added before it are still returned.
		return exceptionBeanList;
	}

	/**
	 * 读取user Action
	 * 
	 * @param context app上下文
	 * @return UserActionBean list
	 */
	public static LinkedList<UserActionBean> readUserAction(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<UserActionBean> userActionBeanList = null;
		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			db.beginTransaction();
			// Same batching as readException with a cap of 500, oldest rows first.
			c = db.query("table_action", null, null, null, null, null,
					sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				userActionBeanList = new LinkedList<UserActionBean>();
				do {
					UserActionBean userActionBean = UserActionBean
							.switchCursor2Bean(c);
					userActionBeanList.add(userActionBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userActionBeanList;
	}

	/**
	 * 读取下载行为（从数据库）
	 * 
	 * @param context app上下文
	 * @return DownloadActionBean list
	 */
	public static LinkedList<DownloadActionBean> readDownloadAction(
			Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<DownloadActionBean> downloadActionBeanList = null;

		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			db.beginTransaction();
			// Capped at 500 rows, using the same limit as the user action read.
			c = db.query("table_download_action_app", null, null, null,
					null, null, sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				downloadActionBeanList = new LinkedList<DownloadActionBean>();
				do {
					DownloadActionBean downloadActionBean = DownloadActionBean
							.switchCursor2Bean(c);
					downloadActionBeanList.add(downloadActionBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_USER_ACTION_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return downloadActionBeanList;
	}

	/**
	 * 读取app start
	 * 
	 * @param context app上下文
	 * @return AppStartBean list
	 */
	public static LinkedList<AppStartBean> readAppStart(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<AppStartBean> appStartBeanList = null;
		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// Up to 500 rows, oldest first; null if the table is empty.
			c = db.query("table_app_start", null, null, null, null, null,
					sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				appStartBeanList = new LinkedList<AppStartBean>();
				do {
					AppStartBean appStartBean = AppStartBean
							.switchCursor2Bean(c);
					appStartBeanList.add(appStartBean);
					beanCount++;
				} while (c.moveToNext()
						&& (beanCount < MAXIMUM_APP_START_IN_HTTP_PACKAGE));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {

			closeCursor(c);
			db.endTransaction();
		}
		return appStartBeanList;
	}

	/**
	 * 读取appLog
	 * 
	 * @param context app上下文
	 * @return AppLogBean list
	 */
	public static LinkedList<AppLogBean> readAppLog(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<AppLogBean> appLogBeanList = null;
		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			db.beginTransaction();
			// Up to 100 rows per batch, oldest first.
			c = db.query("table_app_log", null, null, null, null, null,
					sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				appLogBeanList = new LinkedList<AppLogBean>();
				do {
					AppLogBean appLogBean = AppLogBean.switchCursor2Bean(c);
					appLogBeanList.add(appLogBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_APP_LOG_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {

			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return appLogBeanList;
	}

	/**
	 * 读取base event
	 * 
	 * @param context app上下文
	 * @return BaseEventBean list
	 */
	public static LinkedList<BaseEventBean> readBaseEvent(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<BaseEventBean> baseEventBeanList = null;
		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// Up to 100 rows per batch, oldest first.
			c = db.query("table_base_event", null, null, null, null, null,
					sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				baseEventBeanList = new LinkedList<BaseEventBean>();
				do {
					BaseEventBean baseEventBean = BaseEventBean
							.switchCursor2Bean(c);
					baseEventBeanList.add(baseEventBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {

			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return baseEventBeanList;
	}

	/**
	 * 读取page visit
	 * 
	 * @param context app上下文
	 * @return PageVisitBean list
	 */
	public static LinkedList<PageVisitBean> readPageVisit(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<PageVisitBean> pageVisitBeanList = null;
		String sortOrder = "_id asc";
		try {

			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// Up to 100 rows per batch, oldest first.
			c = db.query("table_page_visit", null, null, null, null, null,
					sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				pageVisitBeanList = new LinkedList<PageVisitBean>();
				do {
					PageVisitBean pageVisitBean = PageVisitBean
							.switchCursor2Bean(c);
					pageVisitBeanList.add(pageVisitBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_PAGE_VISIT_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			db.endTransaction();
		}
		return pageVisitBeanList;
	}

	/**
	 * 从指定的表名中清除infoCount条信息，这些条信息是已经上传的
	 * 
	 * @param context app上下文
	 * @param tableName 表名
	 * @param infoCount 需要删除的条数
	 */
	public static void clearUploadedInfoOfTable(Context context,
			String tableName, int infoCount) {
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			// Stays 0 when the table is empty, so the delete below then targets _id <= 0.
			int toBeDeleteId = 0;
			int count = 0;
			String[] columns = { "_id" };
			final String sortOrder = "_id asc";

			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// Only _id is fetched, in the same ascending order the read methods use, so the first
			// infoCount ids here are the ones a read would have returned.
			c = db.query(tableName, columns, null, null, null, null,
					sortOrder);
			if (null != c && c.moveToFirst()) {

				// The do-while takes at least one row, so an infoCount of 0 or less still removes
				// the oldest row of a non-empty table; a count above the row total ends at the
				// last id and removes every row.
				do {
					count++;
					toBeDeleteId = c.getInt(c.getColumnIndex("_id"));
				} while (c.moveToNext() && count < infoCount);

			}
			// 删除前infoCount条记录中_id不大于最后一条的所有记录
			String whereClause = "_id <= ? ";
			// E.g. ids 3, 5, 8, 9 with infoCount 2: the loop stops at id 5, and the delete removes
			// ids 3 and 5 and keeps 8 and 9.
			String[] selectionArgs = { String.valueOf(toBeDeleteId) };

			db.delete(tableName, whereClause, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 从数据库中清除已经上传的信息中的AppStart 表中的指定条数记录
	 * 
	 * @param infoCount 需要删除的记录条数
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfAppStart(Context context,
			int infoCount) {
		LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. start");
		// Removes the infoCount oldest rows of the app start table through
		// clearUploadedInfoOfTable.
		clearUploadedInfoOfTable(context, "table_app_start", infoCount);
		LogUtil.d("com.android.statistics", "clear uploaded info of AppStart. end");
	}

	/**
	 * 清除已上传的Action
	 * 
	 * @param uploaded 已上传的Action（readUserAction 的结果）
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfUserAction(Context context, List<UserActionBean> uploaded) {
		LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. start");
		// Each uploaded amount is taken off its row and only rows left at 0 or less are deleted,
		// so amounts merged in after readUserAction stay for the next upload.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// Each bean's amount is subtracted from its row: e.g. 7 was read, then addUserAction
			// added 2 to make 9, so 9 - 7 leaves 2 and the row stays.
			for (UserActionBean bean : uploaded) {
				// IS is used for the date so a NULL action_date still matches its row, which =
				// would never do.
				db.execSQL("UPDATE table_action SET action_amount = action_amount - ? WHERE action_id = ? AND action_date IS ?",
						new Object[] { bean.getActionAmount(), bean.getActionCode(), bean.getActionDate() });
				// Runs after the subtraction in the same transaction, removing only rows the
				// upload fully used up.
				db.execSQL("DELETE FROM table_action WHERE action_id = ? AND action_date IS ? AND action_amount <= 0",
						new Object[] { bean.getActionCode(), bean.getActionDate() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.d("com.android.statistics", "clear uploaded info of UserAction. end");
	}

	/**
	 * 清除指定条数的下载行为信息
	 * 
	 * @param context app上下文
	 * @param count 需要删除的条数
	 */
	public static void clearUploadedInfoOfDownloadAction(Context context,
			int count) {
		LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. start");
		// Removes the oldest count rows of the download action table.
		clearUploadedInfoOfTable(context, "table_download_action_app", count);
		LogUtil.d("com.android.statistics", "clear uploaded info of DownloadAction. end");
	}

	/**
	 * 清除指定条数的AppLog
	 * 
	 * @param count 需要删除的条数
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfAppLog(Context context, int count) {
		LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. start");
		// Removes the oldest count rows of the app log table.
		clearUploadedInfoOfTable(context, "table_app_log", count);
		LogUtil.d("com.android.statistics", "clear uploaded info of AppLog. end");
	}

	/**
	 * 清除指定的BaseEvent
	 * 
	 * @param context app上下文
	 * @param count 需要删除的条数
	 */
	public static void clearUploadedInfoOfBaseEvent(Context context, int count) {
		LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. start");
		// Removes the oldest count rows of the base event table.
		clearUploadedInfoOfTable(context, "table_base_event", count);
		LogUtil.d("com.android.statistics", "clear uploaded info of BaseEvent. end");
	}

	/**
	 * 删除指定条数的pageVisit
	 * 
	 * @param count 需要删除的个数
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfPageVisit(Context context, int count) {
		LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. start");
		// Removes the oldest count rows of the page visit table.
		clearUploadedInfoOfTable(context, "table_page_visit", count);
		LogUtil.d("com.android.statistics", "clear uploaded info of PageVisit. end");
	}

	/**
	 * 删除已上传的exception
	 * 
	 * @param uploaded 已上传的exception（readException 的结果）
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfException(Context context, List<ExceptionBean> uploaded) {
		LogUtil.d("com.android.statistics", "clear uploaded info of Exception. start");
		// Each uploaded count is taken off its row and only rows left at 0 or less are deleted,
		// so repeats counted after readException stay for the next upload.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			for (ExceptionBean bean : uploaded) {
				// The key is recomputed from the bean's text in the same way as addExcepiton, so
				// it finds the row only when that text equals the text used to build the stored
				// MD5.
				String exceptionMd5 = MD5Util.getMD5String(bean.getException());
				// The version is matched with =, which never matches a NULL exception_app_version,
				// so such rows are neither decremented nor deleted here.
				db.execSQL("UPDATE table_exception SET exception_count = exception_count - ? WHERE exception_md5 = ? AND exception_app_version = ?",
						new Object[] { bean.getCount(), exceptionMd5, bean.getAppVersion() });
				// E.g. a stored count of 5 with 5 uploaded drops to 0 and the row goes; with 6
				// stored, 1 remains.
				db.execSQL("DELETE FROM table_exception WHERE exception_md5 = ? AND exception_app_version = ? AND exception_count <= 0",
						new Object[] { exceptionMd5, bean.getAppVersion() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.d("com.android.statistics", "clear uploaded info of Exception. end");
	}

	/**
	 * Inserts one row per call with ssoid, time, appId and a record time from DateUtil; nothing is
	 * merged.
	 */
	public static void addSpecialAppStart(Context context,
			SpecialAppStartBean specialAppStartBean) {

		String ssoid = specialAppStartBean.getSsoid();
		String time = specialAppStartBean.getTime();
		int appId = specialAppStartBean.getAppId();
		LogUtil.d("com.android.statistics", "addSpecialAppStart start.");
		LogUtil.i("com.android.statistics", "ssiod,time,appCode is: \n" + ssoid + " "
				+ time + " " + appId);
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			ContentValues initialValues = new ContentValues();
			initialValues.put("special_app_start_ssoid", ssoid);
			initialValues.put("special_app_start_time", time);

			initialValues.put("special_app_start_record_time",
					DateUtil.currentTimeMillis());

			initialValues.put("special_app_start_appId", appId);

			db.beginTransaction();
			db.insert("table_special_app_start", null, initialValues);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addSpecialAppStart finish.");
		}

	}

	/**
	 * Copies each of the bean's 20 download fields into its own column and inserts one row; no
	 * existing row is looked up or merged.
	 */
	public static void addDownloadAction(Context context,
			DownloadActionBean downloadActionBean) {
		String network = downloadActionBean.getNetwork();
		int appVersion = downloadActionBean.getAppVersion();
		int eventId = downloadActionBean.getEventId();
		long eventTime = downloadActionBean.getEventTime();
		String downSeqId = downloadActionBean.getDownSeqId();
		int downStatus = downloadActionBean.getDownStatus();
		int predownStatus = downloadActionBean.getPreDownStatus();
		int downType = downloadActionBean.getDownType();
		int vipOpen = downloadActionBean.getVipOpen();
		String sourceName = downloadActionBean.getSourceName();
		int sourceVersion = downloadActionBean.getSourceVersion();
		String fileUrl = downloadActionBean.getFileUrl();
		long fileSize = downloadActionBean.getFileSize();
		String fileType = downloadActionBean.getFileType();
		long downTime = downloadActionBean.getDownTime();
		long downSize = downloadActionBean.getDownSize();
		long duration = downloadActionBean.getDuration();
		int reason = downloadActionBean.getReason();
		String filename = downloadActionBean.getFileName();
		int isStart = downloadActionBean.getIsStart();

		LogUtil.d("com.android.statistics", "addSpecialAppStart start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			ContentValues initialValues = new ContentValues();
			initialValues.put("download_action_network", network);
			initialValues.put("download_action_appversion", appVersion);
			initialValues.put("download_action_eventid", eventId);
			initialValues.put("download_action_eventtime", eventTime);
			initialValues.put("download_action_downseqid", downSeqId);
			initialValues.put("download_action_downstatus", downStatus);
			initialValues.put("download_action_predownstatus", predownStatus);
			initialValues.put("download_action_downtype", downType);
			initialValues.put("download_action_vipopen", vipOpen);
			initialValues.put("download_action_sourcename", sourceName);
			initialValues.put("download_action_sourceversion", sourceVersion);
			initialValues.put("download_action_fileurl", fileUrl);
			initialValues.put("download_action_filesize", fileSize);
			initialValues.put("download_action_filetype", fileType);
			initialValues.put("download_action_downtime", downTime);
			initialValues.put("download_action_downsize", downSize);
			initialValues.put("download_action_duration", duration);
			initialValues.put("download_action_reason", reason);
			initialValues.put("download_action_filename", filename);
			initialValues.put("download_action_isstart", isStart);

			db.beginTransaction();
			db.insert("table_download_action_app", null, initialValues);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "addSpecialAppStart finish.");
		}

	}

	/**
	 * Like clearInvalidUserAction: rows stamped more than seven days ago or after the current time
	 * are deleted, e.g. curTime 1,700,000,000,000 keeps stamps from 1,699,395,200,000 through
	 * 1,700,000,000,000.
	 */
	public static void clearInvalidSpecialAppStart(Context context) {

		LogUtil.d("com.android.statistics", "clearInvalidSpecialAppStart start.");
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			// 两种情况：1. 该无效数据一周之内都没有能够上传成功。2. 时间被调乱，造成存入的时间比系统当前时间还大
			String whereClause = "special_app_start_record_time < ? OR special_app_start_record_time > ?";
			long curTime = System.currentTimeMillis();
			long deadline = curTime - DEADLINE_OF_SPECIAL_APP_START;
			String[] selectionArgs = new String[] { String.valueOf(deadline),
					String.valueOf(curTime) };

			db.beginTransaction();
			db.delete("table_special_app_start", whereClause, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {

			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
			LogUtil.d("com.android.statistics", "clearInvalidSpecialAppStart finish.");
		}

	}

	/**
	 * Up to 500 rows, oldest first, returned as a LinkedList typed as List; null when the table is
	 * empty.
	 */
	public static List<SpecialAppStartBean> readSpecialAppStart(Context context) {
		Cursor c = null;
		SQLiteDatabase db = null;
		LinkedList<SpecialAppStartBean> specialAppStartBeanList = null;
		String sortOrder = "_id asc";
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);

			db.beginTransaction();
			c = db.query("table_special_app_start", null, null, null, null,
					null, sortOrder);
			int beanCount = 0;
			if (null != c && c.moveToFirst()) {
				specialAppStartBeanList = new LinkedList<SpecialAppStartBean>();
				do {
					SpecialAppStartBean specialAppStartBean = SpecialAppStartBean
							.switchCursor2Bean(c);
					specialAppStartBeanList.add(specialAppStartBean);
					beanCount++;
				} while (c.moveToNext()
						&& beanCount < MAXIMUM_SPECIAL_APP_START_IN_HTTP_PACKAGE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("com.android.statistics", e);
		} finally {
			closeCursor(c);
			try {
				db.endTransaction();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return specialAppStartBeanList;
	}

	/**
	 * 删除一条已上传的special app start
	 * 
	 * @param context app上下文
	 */
	public static void clearUploadedInfoOfSpecialAppStart(Context context) {
		LogUtil.d("com.android.statistics",
				"clear uploaded info of SpecialAppStart. start");
		// Fixed count of 1: only the row with the lowest _id is deleted, whatever the last read
		// returned.
		clearUploadedInfoOfTable(context, "table_special_app_start", 1);
		LogUtil.d("com.android.statistics", "clear uploaded info of SpecialAppStart. end");
	}
}
