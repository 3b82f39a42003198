/*
 * Numeric application identifiers used by the statistics code. The fields are public static int
 * without final, so any code can reassign them at run time, and they are not compile-time
 * constants that could serve as switch case labels.
 */
package com.oppo.statistics.model;

public class ConstantEntity {
    
	/**
	 * The values are sparse (0, 2, 3, 4, 6, then blocks starting at 1000, 2000, 3000 and 10000),
	 * so they cannot be used as array indices.
	 */
	public static int STATISTICS_APPLICATION_DEFAULT = 0;
	/**应用：OPPO软件商店*/
	public static int STATISTICS_APPLICATION_MARKET = 2;
	/**应用：阅读*/
	public static int STATISTICS_APPLICATION_READER = 3;
	/**应用：音乐*/
	public static int STATISTICS_APPLICATION_MUSIC = 4;
	/**应用：阅读在线*/
	public static int STATISTICS_APPLICATION_READER_ONLINE = 6;
	/**应用：游戏中心*/
	public static int STATISTICS_APPLICATION_GAMECENTER = 1000;
	public static int STATISTICS_APPLICATION_GAMECENTER_SDK = 1001;
	public static int STATISTICS_APPLICATION_ANYPHOTO = 1002;
	public static int STATISTICS_APPLICATION_SYNC = 2000;
	public static int STATISTICS_APPLICATION_NOTE = 2001;
	public static int STATISTICS_APPLICATION_OTA = 2002;
	public static int STATISTICS_APPLICATION_FINDPHONE = 2003;
	public static int STATISTICS_APPLICATION_IM = 2004;
	/**应用：用户中心*/
	public static int STATISTICS_APPLICATION_USERCENTER = 3000;
	/**应用：支付中心*/
	public static int STATISTICS_APPLICATION_PAY = 3001;
	/**应用：天气*/
	public static int STATISTICS_APPLICATION_WEATHER = 10000;
	/**应用：论坛*/
	public static int STATISTICS_APPLICATION_TRIBUNE = 10001;
}
