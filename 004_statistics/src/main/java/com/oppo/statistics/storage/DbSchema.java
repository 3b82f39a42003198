/*
 * Constants only: database file names, the schema version, table names and column names, with no
 * behavior. Some column constants are aliases of shared ones; shareTimeColumn and notifyTimeColumn
 * both equal timeColumn ("time"), and shareCidColumn equals cidColumn. Each of five data tables
 * has a "backup_"-prefixed counterpart name, and download and notify have none.
 */
package com.oppo.statistics.storage;

/**
 * 数据库表结构<br />
 */
public class DbSchema {
	
	// 数据库相关信息
	public static final String dbFileName = "NearMeFile.db";   //数据库文件名
	
	/**
	 * A second file name kept apart from dbFileName, so statistics data and the other data live in
	 * separate database files.
	 */
	public static final String statDbFileName = "NearMeSTAT.db";   //统计数据库文件名

	/**
	 * Plain int schema version, currently 2.
	 */
	public static final int dbVersion = 2;                     //数据库版本号
	
	public static final String tableActions = "actions";										//操作表
	
	public static final String tableActLocation = "act_location";								//操作坐标表
	
	public static final String tableAppStart = "app_start";									//启动方式表
	
	public static final String tableShare = "share"; 											//分享表
	
	public static final String tableSpecialClick = "special_click";							//特殊点击表
	
	public static final String tableDownload = "download";										//下载表
	
	/**
	 * Backup names are the data table names with "backup_" in front; actions becomes
	 * "backup_actions".
	 */
	public static final String tableBackupActions = "backup_actions";						//备份操作表
	
	public static final String tableBackupActLocation = "backup_act_location"; 				//备份操作坐标表
	
	public static final String tableBackupAppStart = "backup_app_start";						//备份启动方式表
	
	public static final String tableBackupShare = "backup_share";							//备份分享表
	
	public static final String tableBackupSpecialClick = "backup_special_click";				//备份特殊点击表
	
    public static final String tableNotify = "notify"; //通知表
    
    /**
     * "_id" is a single id column name shared by all tables.
     */
    public static final String idColumn = "_id";                    //id
    /* actions表的字段信息 */
    public static final String actionIdColumn = "action_id";                    //action id
    public static final String actionDateColumn = "action_date";                   //action date
    public static final String actionAmountColumn = "action_amount";                   //action amount
    /**
     * Holds the user id as a column, pairing with the ssoid kept in AppPrefs.
     */
    public static final String ssoidColumn = "ssoid";                    //ssoid
    /* act_location表的字段信息 */
    public static final String actLocationIdColumn = "act_location_id";                    //act_location id
    /**
     * Besides the usual id, date and amount, act_location rows carry a position and an extra
     * "other" field.
     */
    public static final String actLocationPositionColumn = "act_location_position";				//act_location position
    public static final String actLocationDateColumn = "act_location_date";                   //act_location date
    public static final String actLocationAmountColumn = "act_location_amount";                   //act_location amount
    public static final String actLocationOtherColumn = "act_location_other";					//act_location other
    /* share表的字段信息 */
    public static final String timeColumn = "time";                     //时间（公用）
    public static final String cidColumn = "cid";                      //cid（公用）
    public static final String sourceColumn = "source";                   //来源
    public static final String shareToColumn = "shareto";
    /**
     * Aliases, not new names: both resolve to "time" and "cid".
     */
    public static final String shareTimeColumn = timeColumn;
    public static final String shareCidColumn = cidColumn;
    public static final String descColumn = "desc";                         //描述
    /* notify表的字段信息 */
    public static final String typeColumn = "type";                         //类别
    /**
     * Also resolves to "time", the same column name as shareTimeColumn.
     */
    public static final String notifyTimeColumn = timeColumn;                     //时间
    /* 访问统计字段信息 */
    public static final String visitTimeColumn = "visitTime";                    //访问时间
    public static final String sourceCodeColumn = "sourceCode";
    public static final String productIdColumn = "productId";
    public static final String sourceVersionColumn = "sourceVersion";
    public static final String categoryIdColumn = "categoryId";
    public static final String chargeTypeColumn = "chargeType";
	
    public static final String productDescColumn = "productDesc";				//产品描述
	
	/**
	 * Another camelCase column name, spelled as stored.
	 */
	public static final String clickIndexColumn = "clickIndex";
	
}
