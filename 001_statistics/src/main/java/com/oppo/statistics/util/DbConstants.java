/*
 * Holds only constants: two database file names, one schema version, and the table and column
 * names for a notify table, six report tables and five backup tables. Each backup table name is
 * "backup_" plus its report table's name; there is none for download. A value here is the literal
 * name looked up in the database, so changing it points code at a different table or column than
 * one already created.
 */
package com.oppo.statistics.util;

public class DbConstants {
	// 数据库名
	public static final String STAT_DB_NAME = "NearMeSTAT.db";

	/**
	 * A second database file name beside STAT_DB_NAME; nothing in this class ties any table below
	 * to either file.
	 */
	public static final String FILE_DB_NAME = "NearMeFile.db";

	// 数据库版本
	public static final int DB_VERSION = 3;

	// 通用列
	public static final String COLUMN_ID = "_id";

	public static final String TABLE_NOTIFY = "notify";

	/********** 上报表 ***********/
	// 用户活跃度上报表名及列名
	public static final String TABLE_ACTIONS = "actions";
	public static final String COLUMN_ACTION_ID = "action_id";
	public static final String COLUMN_ACTION_DATE = "action_date";
	public static final String COLUMN_ACTION_AMOUNT = "action_amount";
	/**
	 * The column text record_time appears under a different constant in each report table, so SQL
	 * that joins two of these tables must qualify record_time with its table name.
	 */
	public static final String COLUMN_RECORD_TIME_ACTIONS = "record_time";

	// 页面切换上报表名及列名
	public static final String TABLE_ACT_LOCATION = "act_location";
	public static final String COLUMN_ACT_LOCATION_ID = "act_location_id";
	public static final String COLUMN_ACT_LOCATION_POSITION = "act_location_position";
	public static final String COLUMN_ACT_LOCATION_DATE = "act_location_date";
	public static final String COLUMN_ACT_LOCATION_AMOUNT = "act_location_amount";
	public static final String COLUMN_ACT_LOCATION_OTHER = "act_location_other";
	public static final String COLUMN_RECORD_TIME_ACT_LOCATION = "record_time";

	// 启动数上报表名及列名
	public static final String TABLE_APP_START = "app_start";
	public static final String COLUMN_SSOID = "ssoid";
	/**
	 * "time" is also the column text in share and special_click; only the constant names differ.
	 */
	public static final String COLUMN_TIME_APP_START = "time";
	public static final String COLUMN_RECORD_TIME_APP_START = "record_time";

	// 分享表名及列名
	public static final String TABLE_SHARE = "share";
	/**
	 * Both share and special_click use the same column text "cid".
	 */
	public static final String COLUMN_CID_SHARE = "cid";
	public static final String COLUMN_SOURCE = "source";
	public static final String COLUMN_SHARE_TO = "shareto";
	public static final String COLUMN_TIME_SHARE = "time";
	public static final String COLUMN_RECORD_TIME_SHARE = "record_time";

	// 特殊点击表名及列名
	public static final String TABLE_SPECIAL_CLICK = "special_click";
	public static final String COLUMN_CID_SPECIAL_CLICK = "cid";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_TIME_SPECIAL_CLICK = "time";
	public static final String COLUMN_RECORD_TIME_SPECIAL_CLICK = "record_time";

	// 下载安装表名及列名
	public static final String TABLE_DOWNLOAD = "download";
	/**
	 * The download columns use camelCase text such as visitTime, while the other tables use
	 * underscores, so the exact spelling matters when writing SQL by hand.
	 */
	public static final String COLUMN_VISIT_TIME = "visitTime";
	public static final String COLUMN_SOURCE_CODE = "sourceCode";
	public static final String COLUMN_PRODUCT_ID = "productId";
	public static final String COLUMN_SOURCE_VERSION = "sourceVersion";
	public static final String COLUMN_CATEGORY_ID = "categoryId";
	public static final String COLUMN_CHARGE_TYPE = "chargeType";
	public static final String COLUMN_PRODUCT_DESC = "productDesc";
	public static final String COLUMN_CLICK_INDEX = "clickIndex";
	public static final String COLUMN_RECORD_TIME_DOWNLOAD = "record_time";

	/********** 备份表 ***********/
	// 用户活跃度备份表名
	public static final String TABLE_BACKUP_ACTIONS = "backup_actions";
	// 页面切换备份表名
	public static final String TABLE_BACKUP_ACT_LOCATION = "backup_act_location";
	// 启动数备份表名
	public static final String TABLE_BACKUP_APP_START = "backup_app_start";
	// 分享备份表名
	public static final String TABLE_BACKUP_SHARE = "backup_share";
	// 特殊点击备份表名
	public static final String TABLE_BACKUP_SPECIAL_CLICK = "backup_special_click";
}
