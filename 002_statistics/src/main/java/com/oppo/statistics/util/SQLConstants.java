/*
 * Names the SDK's SQLite storage: an old and a current database file name, a schema version, and
 * table and column names for user actions, click locations, app starts, shares, special clicks and
 * downloads, plus backup table names. Column names such as "record_time", "time" and "cid" repeat
 * across tables; each constant is scoped by its prefix to one table, even where the strings are
 * equal.
 */
package com.oppo.statistics.util;

public class SQLConstants {
    //数据库文件名称
    public static final String OLD_DB_NAME = "NearMeFile.db"; // 旧的数据库文件
    public static final String DB_NAME = "NearMeSTAT.db";
    /**
     * An integer schema version paired with DB_NAME.
     */
    public static final int DB_VERSION = 3;
    /**
     * Backup table names exist for actions, act locations, app starts, shares and special clicks.
     */
    public static final String TABLE_BACKUP_ACTION = "backup_actions";
    public static final String TABLE_BACKUP_ACT_LOCATION = "backup_act_location";
    public static final String TABLE_BACKUP_APP_START = "backup_app_start";
    public static final String TABLE_BACKUP_SHARE = "backup_share";
    public static final String TABLE_BACKUP_SPECIALCLICK = "backup_special_click";
    /**
     * A parameter name, not a table or column.
     */
    public static final String PARAMETER_NOTIFY = "notify";

    // 公共部分
    public static final String COL_ID = "_id";// 作为主键

    /**
     * 用户行为表信息
     */
    public static final String TABLE_ACTION = "actions";
    // 表的列信息
    public static final String ACTION_COL_ACTION_ID = "action_id";
    /**
     * The actions table stores an id, a date, an amount and a record time per row.
     */
    public static final String ACTION_COL_ACTION_DATE = "action_date";
    public static final String ACTION_COL_ACTION_AMOUNT = "action_amount";
    public static final String ACTION_COL_ACTION_RECORD_TIME = "record_time";

    /**
     * 点击位置记录信息
     */
    public static final String TABLE_ACT_LOCATION = "act_location";
    /**
     * Click-location rows add a position and a free-form "other" value to the action-style id,
     * date and amount.
     */
    public static final String ACTION_COL_ACT_LOCATION_ID = "act_location_id";
    public static final String ACTION_COL_ACT_LOCATION_POSITION = "act_location_position";
    public static final String ACTION_COL_ACT_LOCATION_DATE = "act_location_date";
    public static final String ACTION_COL_ACT_LOCATION_AMOUNT = "act_location_amount";
    public static final String ACTION_COL_ACT_LOCATION_OTHER = "act_location_other";
    /**
     * Equal to ACTION_COL_ACTION_RECORD_TIME; both name "record_time" in their own tables.
     */
    public static final String ACTION_COL_ACT_RECORD_TIME = "record_time";

    /**
     * AppStart表信息
     */
    public static final String TABLE_APP_START = "app_start";
    /**
     * App-start rows keep the account id under "ssoid" next to the event time.
     */
    public static final String ACTION_APP_START_SSOID = "ssoid";
    public static final String ACTION_APP_START_TIME = "time";
    public static final String ACTION_APP_START_RECORD_TIME = "record_time";

    /**
     * 分享记录信息
     */
    public static final String TABLE_SHARE = "share";
    /**
     * The share table keeps cid, source and shareto columns.
     */
    public static final String ACTION_SHARE_CID = "cid";
    public static final String ACTION_SHARE_SOURCE = "source";
    public static final String ACTION_SHARE_SHARETO = "shareto";
    public static final String ACTION_SHARE_TIME = "time";
    public static final String ACTION_SHARE_RECORD_TIME = "record_time";

    /**
     * 专题点击记录
     */
    public static final String TABLE_SPECIALCLICK = "special_click";
    /**
     * Special-click rows have cid, desc and type columns, the same set of values RecordThread's
     * special-click branch passes.
     */
    public static final String ACTION_SPECIALCLICK_CID = "cid";
    public static final String ACTION_SPECIALCLICK_DESC = "desc";
    public static final String ACTION_SPECIALCLICK_TYPE = "type";
    public static final String ACTION_SPECIALCLICK_TIME = "time";
    public static final String ACTION_SPECIALCLICK_RECORD_TIME = "record_time";

    /**
     * 下载记录
     */
    public static final String TABLE_DOWNLOAD = "download";
    /**
     * Download column names match RecordThread's download field names letter for letter, camelCase
     * included.
     */
    public static final String ACTION_DOWNLOAD_VISITTIME = "visitTime";
    public static final String ACTION_DOWNLOAD_SOURCECODE = "sourceCode";
    public static final String ACTION_DOWNLOAD_PRODUCTID = "productId";
    public static final String ACTION_DOWNLOAD_SOURCEVERSION = "sourceVersion";
    public static final String ACTION_DOWNLOAD_CATEGORYID = "categoryId";
    public static final String ACTION_DOWNLOAD_CHARGETYPE = "chargeType";
    public static final String ACTION_DOWNLOAD_PRODUCTDESC = "productDesc";
    public static final String ACTION_DOWNLOAD_CLICKINDEX = "clickIndex";
    /**
     * Every table defined here includes a "record_time" column.
     */
    public static final String ACTION_DOWNLOAD_RECORD_TIME = "record_time";
}
