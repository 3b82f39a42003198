/*
 * Stores statistics events in six SQLite tables: actions, act_location, app_start, share,
 * special_click and download. The actions and act_location tables keep one counted row per key and
 * add 1 on each save, while the other four add a new row for every event. Each table also has a
 * load method that reads all its rows into a list of record objects and a clear method that
 * deletes them all. The methods keep no state between calls: each gets a helper from
 * StatisticsDbHelper.recreate, opens the writable database and closes it itself. Rows added
 * between a load and the following clear are deleted without being returned.
 */
package com.oppo.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.statistics.data.StatisticsDbHelper;
import com.oppo.statistics.model.ActLocationRecord;
import com.oppo.statistics.model.ActionRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.model.ProductRecord;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.SsoRecord;

import java.util.ArrayList;
import java.util.List;

/*
 * 统计数据访问类
 * 通过本类实现统计数据的增、删、修改和查询
 */
public class StatisticsDao {
	//保存 actions 表统计数据，同一动作同一日期的记录累加次数
	public static void incrementAction(Context context, int actionId, String date) {
		// Counts by the key (actionId, date). If a row matches, action_amount becomes the stored
		// value plus 1; otherwise a new row starts at 1. For example, two calls for action 3 on
		// the same date leave one row with amount 2.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("action_id", actionId);
		values.put("action_date", date);
		values.put("action_amount", 1);
		
		String condition = "action_id = ? and action_date = ?";
		// With a null date the argument becomes the text "null", which does not equal a stored
		// NULL, so each such call inserts a new row with amount 1.
		String[] conditionArgs = new String[] { String.valueOf(actionId), String.valueOf(date) };
		
		Cursor vCursor = db.query("actions", null, condition, conditionArgs, null, null, null);
		try {
			if (vCursor != null && vCursor.moveToFirst()) {
				// The column is looked up by name, so its position in the table does not matter.
				// The new amount replaces the 1 put above, and the update writes these values to
				// every row that matches the key.
				values.put("action_amount", vCursor.getInt(vCursor.getColumnIndex("action_amount")) + 1);
				db.update("actions", values, condition, conditionArgs);	
			} else {
				db.insert("actions", null, values);
			}
		} catch (Exception e) {
			StatisticsLog.logException(StatisticsConstants.TAG, e);
		} finally {
			// Closing in finally releases the database whether or not the write threw.
			db.close();
			vCursor.close();
		}
	}
	public static void saveAction(Context context, ActionRecord actionRecord) {
		// Uses the same counting as incrementAction. Only the record's action id and date are
		// read, and each call adds exactly 1 to the count.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("action_id", actionRecord.getActionId());
		values.put("action_date", actionRecord.getDate());
		values.put("action_amount", 1);		

		String condition = "action_id = ? and action_date = ?";
		String[] conditionArgs = new String[] { String.valueOf(actionRecord.getActionId()), String.valueOf(actionRecord.getDate()) };

		Cursor vCursor = db.query("actions", null, condition, conditionArgs, null, null, null);
		try {
			if (vCursor != null && vCursor.moveToFirst()) {
				values.put("action_amount", vCursor.getInt(vCursor.getColumnIndex("action_amount")) + 1);
				db.update("actions", values, condition, conditionArgs);	
			} else {
				db.insert("actions", null, values);
			}
		} catch (Exception e) {
			StatisticsLog.logException(StatisticsConstants.TAG, e);
		} finally {
			db.close();
			vCursor.close();
		}
	}
	public static List loadActions(Context context) {
		// Converts each row with ActionRecord.fromCursor, in the order the cursor returns them. An
		// empty table gives an empty list, not null.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("actions", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					// moveToFirst already sits on the first row, so do-while handles it before
					// moveToNext moves on. The loop ends when moveToNext returns false after the
					// last row.
					do {
						ActionRecord item = ActionRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearActions(Context context) {
		// Deletes every row in actions, because the delete has no condition, so the counts start
		// again from zero.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("actions", null, null);
		db.close();		
	}
	//保存 act_location 表统计数据，相同条件的记录累加次数
	public static void incrementLocation(Context context, int locationId, int position, String other, String date) {
		// The key is four columns: id, position, other and date. A match adds 1 to
		// act_location_amount and a miss inserts a row with amount 1. For example, location 5 at
		// position 2 with other "x" saved twice on one date gives one row with amount 2, while
		// position 3 starts a separate row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("act_location_id", locationId);
		values.put("act_location_date", date);
		values.put("act_location_position", position);
		values.put("act_location_amount", 1);
		values.put("act_location_other", other);
		
		String condition = "act_location_id = ? and act_location_position = ? and act_location_other = ? and act_location_date = ?";
		// A null other or date becomes the text "null" here, which does not match a stored NULL,
		// so each such call inserts a fresh row.
		String[] conditionArgs = new String[] { String.valueOf(locationId), String.valueOf(position),
				String.valueOf(other), String.valueOf(date) };

		Cursor vCursor = db.query("act_location", null, condition, conditionArgs, null, null, null);
		try {
			if (vCursor != null && vCursor.moveToFirst()) {
				values.put("act_location_amount", vCursor.getInt(vCursor.getColumnIndex("act_location_amount")) + 1);
				db.update("act_location", values, condition, conditionArgs);	
			} else {
				db.insert("act_location", null, values);
			}
		} catch (Exception e) {
			StatisticsLog.logException(StatisticsConstants.TAG, e);
		} finally {
			db.close();
			vCursor.close();
		}
	}
	public static void saveLocation(Context context, ActLocationRecord actLocationRecord) {
		// Uses the same four-column counting as incrementLocation, with the key taken from the
		// record's id, position, other and date.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();	
		
		ContentValues values = new ContentValues();
		values.put("act_location_id", actLocationRecord.getId());
		values.put("act_location_date", actLocationRecord.getDate());
		values.put("act_location_position", actLocationRecord.getPosition());
		values.put("act_location_amount", 1);
		values.put("act_location_other", actLocationRecord.getOther());
		
		String condition = "act_location_id = ? and act_location_position = ? and act_location_other = ? and act_location_date = ?";
		String[] conditionArgs = new String[] { String.valueOf(actLocationRecord.getId()), String.valueOf(actLocationRecord.getPosition()),
				String.valueOf(actLocationRecord.getOther()), String.valueOf(actLocationRecord.getDate()) };

		Cursor vCursor = db.query("act_location", null, condition, conditionArgs, null, null, null);
		try {
			if (vCursor != null && vCursor.moveToFirst()) {
				values.put("act_location_amount", vCursor.getInt(vCursor.getColumnIndex("act_location_amount")) + 1);
				db.update("act_location", values, condition, conditionArgs);	
			} else {
				db.insert("act_location", null, values);
			}
		} catch (Exception e) {
			StatisticsLog.logException(StatisticsConstants.TAG, e);
		} finally {
			db.close();
			vCursor.close();
		}
	}
	public static List loadLocations(Context context) {
		// Builds one ActLocationRecord for each act_location row and returns an empty list when
		// the table has no rows.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("act_location", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					do {
						ActLocationRecord item = ActLocationRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearLocations(Context context) {
		// Deletes every row in act_location, so all location counts are reset.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("act_location", null, null);
		db.close();		
	}
	
	//保存 app_start 表统计数据
	public static void saveAppStartRaw(Context context, String ssoid, String time) {
		// Adds one row per call with no check for duplicates, so saving the same ssoid and time
		// twice leaves two rows.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("ssoid", ssoid);
		values.put("time", time);
		
		db.insert("app_start", null, values);	
		db.close();
	}
	public static void saveAppStart(Context context, SsoRecord ssoRecord) {
		// Does the same as saveAppStartRaw, with the ssoid and time taken from the record.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("ssoid", ssoRecord.getSsoid());
		values.put("time", ssoRecord.getTime());		

		db.insert("app_start", null, values);
		db.close();
	}
	public static List loadAppStarts(Context context) {
		// Builds one SsoRecord for each app_start row, in cursor order.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("app_start", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					do {
						SsoRecord item = SsoRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearAppStarts(Context context) {
		// Deletes every app_start row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("app_start", null, null);
		db.close();		
	}
	
	//保存 share 表统计数据
	public static void saveShareRaw(Context context, int source, int cid, int shareto, String time) {
		// Adds one share row per call; source, cid and shareto are stored as integers and time as
		// text.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("source", source);
		values.put("cid", cid);
		values.put("shareto", shareto);
		values.put("time", time);
		
		db.insert("share", null, values);	
		db.close();
	}
	public static void saveShare(Context context, ShareRecord shareStatusRecord) {
		// The record's pid is written to the source column, the same column that saveShareRaw
		// fills from its source parameter.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("source", shareStatusRecord.getPid());
		values.put("cid", shareStatusRecord.getCid());
		values.put("shareto", shareStatusRecord.getShareto());
		values.put("time", shareStatusRecord.getTime());	
		
		db.insert("share", null, values);
		db.close();
	}
	public static List loadShares(Context context) {
		// Builds one ShareRecord for each share row; an empty table gives an empty list.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("share", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					do {
						ShareRecord item = ShareRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearShares(Context context) {
		// Deletes every share row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("share", null, null);
		db.close();		
	}
	
	//保存 special_click 表统计数据
	public static void saveSpecialClickRaw(Context context, String cid, String desc, String type, String time) {
		// Adds one special_click row per call with all four values stored as text; nothing is
		// counted or merged.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("cid", cid);
		values.put("desc", desc);
		values.put("type", type);
		values.put("time", time);
		
		db.insert("special_click", null, values);	
		db.close();
	}
	public static void saveSpecialClick(Context context, CategoryRecord specialClickRecord) {
		// Writes the CategoryRecord's cid, desc, type and time to the same columns that
		// saveSpecialClickRaw uses.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("cid", specialClickRecord.getCid());
		values.put("desc", specialClickRecord.getDesc());
		values.put("type", specialClickRecord.getType());
		values.put("time", specialClickRecord.getTime());

		db.insert("special_click", null, values);
		db.close();
	}
	public static List loadSpecialClicks(Context context) {
		// Builds one CategoryRecord for each special_click row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("special_click", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					do {
						CategoryRecord item = CategoryRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearSpecialClicks(Context context) {
		// Deletes every special_click row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("special_click", null, null);
		db.close();		
	}
	
	//保存 download 表统计数据
	public static void saveDownloadRaw(Context context, String productId, String productDesc,
			String sourceCode, String sourceVersion, String categoryId, int chargeType, int clickIndex, String visitTime) {
		// Adds one download row per call with eight columns; chargeType and clickIndex are
		// integers and the other six are strings.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("productId", productId);
		values.put("productDesc", productDesc);
		values.put("sourceCode", sourceCode);
		values.put("sourceVersion", sourceVersion);
		values.put("categoryId", categoryId);
		values.put("chargeType", chargeType);
		values.put("clickIndex", clickIndex);
		values.put("visitTime", visitTime);
		
		db.insert("download", null, values);	
		db.close();
	}
	public static void saveDownload(Context context, ProductRecord downloadRecord) {
		// Copies the eight ProductRecord fields into the same columns that saveDownloadRaw uses,
		// so rows saved either way read back the same.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("productId", downloadRecord.getProductId());
		values.put("productDesc", downloadRecord.getProductDesc());
		values.put("sourceCode", downloadRecord.getSourceCode());
		values.put("sourceVersion", downloadRecord.getSourceVersion());
		values.put("categoryId", downloadRecord.getCategoryId());
		values.put("chargeType", downloadRecord.getChargeType());
		values.put("clickIndex", downloadRecord.getClickIndex());
		values.put("visitTime", downloadRecord.getVisitTime());	

		db.insert("download", null, values);
		db.close();
	}
	public static List loadDownloads(Context context) {
		// Builds one ProductRecord for each download row, in cursor order.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		List records = new ArrayList();
		Cursor vCursor = db.query("download", null, null, null, null, null, null);
		if (vCursor != null) {
			if(vCursor.getCount() > 0) {
				if(vCursor.moveToFirst()) {
					do {
						ProductRecord item = ProductRecord.fromCursor(vCursor);
						records.add(item);
					} while (vCursor.moveToNext());
				}
			}
			vCursor.close();
		}
		db.close();	
		return records;
	}
	public static void clearDownloads(Context context) {
		// Deletes every download row.
		StatisticsDbHelper sDbHelper = StatisticsDbHelper.recreate(context);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.delete("download", null, null);
		db.close();		
	}
}
