/*
 * Names the SQLite database file, its schema version and every table and column name that
 * DatabaseHelper uses to build and drop the statistics store. Each group of column constants
 * belongs to the table constant just above it. DatabaseHelper concatenates these values straight
 * into CREATE TABLE and DROP TABLE statements, so renaming a constant renames the real table or
 * column the next time the schema is created.
 */
package com.oppo.statistics.storage;

/**
 * Holds only static constants, and each value is written unquoted into SQL, so it must stay a
 * valid SQLite identifier.
 */
public class DBConstants {
	/**
	 * db name
	 */
	public static final String DB_NAME = "NearMeSTAT.db";
	/**
	 * db version
	 */
	public static final int DB_VERSION = 8;

	/**
	 * Shared key column: every table DatabaseHelper creates declares it as INTEGER PRIMARY KEY
	 * AUTOINCREMENT, so row ids keep increasing and are not reused after rows are deleted.
	 */
	public static final String COL_ID = "_id";

	// ============ for user action table ================
	public static final String TABLE_USER_ACTION = "table_action";
	/**
	 * In table_action, the action id and amount become INTEGER columns, the date a Text column and
	 * the record time an INTEGER column.
	 */
	public static final String ACTION_ID = "action_id";
	public static final String ACTION_DATE = "action_date";
	public static final String ACTION_AMOUNT = "action_amount";
	public static final String ACTION_RECORD_TIME = "action_record_time";

	// ============ for app start table ================
	public static final String TABLE_APP_START = "table_app_start";
	/**
	 * The SSOID and start time are created as Text and only the record time as INTEGER, so
	 * ordering by start time in SQL is textual, not numeric.
	 */
	public static final String APP_START_SSOID = "app_start_ssoid";
	public static final String APP_START_TIME = "app_start_time";
	public static final String APP_START_RECORD_TIME = "app_start_record_time";

	// ============ for app log table ================
	public static final String TABLE_APP_LOG = "table_app_log";
	/**
	 * The app log, base event and page visit tables share one shape: a Text type, an INTEGER event
	 * time and a Text body.
	 */
	public static final String APP_LOG_TYPE = "app_log_type";
	public static final String APP_LOG_BODY = "app_log_body";
	public static final String APP_LOG_EVENT_TIME = "app_log_event_time";

	// ============ for base event table ===================
	public static final String TABLE_BASE_EVENT = "table_base_event";
	public static final String BASE_EVENT_TYPE = "base_event_type";
	public static final String BASE_EVENT_BODY = "base_event_body";
	public static final String BASE_EVENT_EVENT_TIME = "base_event_event_time";

	// ============ for page visit table ================
	public static final String TABLE_PAGE_VISIT = "table_page_visit";
	public static final String PAGE_VISIT_TYPE = "page_visit_type";
	public static final String PAGE_VISIT_BODY = "page_visit_body";
	public static final String PAGE_VISIT_EVENT_TIME = "page_visit_event_time";

	// ============ for exception table ================
	public static final String TABLE_EXCEPTION = "table_exception";
	/**
	 * Besides body and event time, the exception table keeps an INTEGER count and Text columns for
	 * the MD5 value and the app version.
	 */
	public static final String EXCEPTION_BODY = "exception_body";
	public static final String EXCEPTION_EVENT_TIME = "exception_event_time";
	public static final String EXCEPTION_MD5 = "exception_md5";
	public static final String EXCEPTION_COUNT = "exception_count";
	public static final String EXCEPTION_APP_VERSION = "exception_app_version";

	// ============ for special app start table ================
	public static final String TABLE_SPECIAL_APP_START = "table_special_app_start";
	public static final String SPECIAL_APP_START_SSOID = "special_app_start_ssoid";
	/**
	 * The app id is the one INTEGER column besides the record time; SSOID and start time are Text,
	 * as in table_app_start.
	 */
	public static final String SPECIAL_APP_START_APPID = "special_app_start_appId";
	public static final String SPECIAL_APP_START_TIME = "special_app_start_time";
	public static final String SPECIAL_APP_START_RECORD_TIME = "special_app_start_record_time";


	/**
	 * 列信息
	 */

	public static final String TABLE_DOWNLOAD_ACTION = "table_download_action_app";

	/**
	 * Column order in the created table follows DatabaseHelper's CREATE statement rather than this
	 * list, so the file name column sits right after the file size there. Network, sequence id,
	 * source name, file URL, file name and file type are Text; all the rest are INTEGER.
	 */
	public static final String DOWNLOAD_ACTION_NETWORK = "download_action_network";
	public static final String DOWNLOAD_ACTION_APPVERSION = "download_action_appversion";
	public static final String DOWNLOAD_ACTION_EVENTID = "download_action_eventid";
	public static final String DOWNLOAD_ACTION_EVENTTIME = "download_action_eventtime";
	public static final String DOWNLOAD_ACTION_DOWNSEQID = "download_action_downseqid";
	public static final String DOWNLOAD_ACTION_PREDOWNSTATUS = "download_action_predownstatus";
	public static final String DOWNLOAD_ACTION_DOWNSTATUS = "download_action_downstatus";
	public static final String DOWNLOAD_ACTION_DOWNTYPE = "download_action_downtype";
	public static final String DOWNLOAD_ACTION_VIPOPEN = "download_action_vipopen";
	public static final String DOWNLOAD_ACTION_SOURCENAME = "download_action_sourcename";
	public static final String DOWNLOAD_ACTION_SOURCEVERSION = "download_action_sourceversion";
	public static final String DOWNLOAD_ACTION_FILEURL = "download_action_fileurl";
	public static final String DOWNLOAD_ACTION_FILESIZE = "download_action_filesize";
	public static final String DOWNLOAD_ACTION_FILETYPE = "download_action_filetype";
	public static final String DOWNLOAD_ACTION_DOWNTIME = "download_action_downtime";
	public static final String DOWNLOAD_ACTION_DOWNSIZE = "download_action_downsize";
	public static final String DOWNLOAD_ACTION_DURATION = "download_action_duration";
	public static final String DOWNLOAD_ACTION_REASON = "download_action_reason";
	public static final String DOWNLOAD_ACTION_ISSTART = "download_action_isstart";
	public static final String DOWNLOAD_ACTION_FILENAME = "download_action_filename";

	/**
	 * DatabaseHelper.excuteSQL creates none of these six tables; they appear only in deleteTables,
	 * which drops them if present. app_start is a different name from table_app_start, so dropping
	 * one leaves the other untouched.
	 */
	public static final String TABLE_SPECIALCLICK = "special_click";
	public static final String TABLE_SHARE = "share";
	public static final String TABLE_CLIENT_START = "app_start";
	public static final String TABLE_ACT_LOCATION = "act_location";
	public static final String TABLE_ACTION = "actions";
	public static final String TABLE_DOWNLOAD = "download";

}
