/*
 * Holds static values shared by the statistics module: six zero-length lock arrays, a reassignable
 * flush interval, fixed string labels, runs of consecutive integer codes and a compiled id
 * pattern.
 */
package com.oppo.statistics.storage;

import java.util.regex.Pattern;

public class StatisticsConstants {
	/**
	 * Each array is a distinct zero-length object that holds no data, so only its identity
	 * matters, and code that synchronizes on the same array shares its monitor.
	 */
	public final static byte[] APP_START_LOCK = new byte[0];
	public final static byte[] ACTION_LOCK = new byte[0];
	public final static byte[] SPECIAL_CLICK_LOCK = new byte[0];
	public final static byte[] ACT_LOCATION_LOCK = new byte[0];
	public final static byte[] SHARE_LOCK = new byte[0];
	public final static byte[] DOWNLOAD_LOCK = new byte[0];
	
	/**
	 * Unlike the other values here this is not final, so it can be reassigned at run time.
	 */
	public static int FLUSH_INTERVAL_SECONDS = 30;
	public final static int MAX_BATCH_SIZE = 240;
	public final static String SDK_VERSION_NAME = "V2.4_20121015";
	
	/**
	 * StatisticsLog checks EnvConstants.DEBUG rather than this flag, so changing this one leaves
	 * that logging as it is.
	 */
	public final static boolean DEBUG = true;
	public final static String TAG = "NearMeStatistics";
	public final static String APP_NAME = "NearMeStatistics";
	public final static String NETWORK_WIFI = "WIFI";
	public final static String NETWORK_2G = "2G";
	public final static String NETWORK_3G = "3G";
	public final static String REPORT_TIMELY = "TIMELY";
	public final static String REPORT_START = "START";
	public final static String REPORT_DAILY = "DAILY";
	/**
	 * Each ACTION_KIND_n and SOURCE_KIND_n equals its suffix n, so the codes run from 0 to 14 and
	 * from 0 to 8.
	 */
	public static final int ACTION_KIND_0 = 0;
	public static final int ACTION_KIND_1 = 1;
	public static final int ACTION_KIND_2 = 2;
	public static final int ACTION_KIND_3 = 3;
	public static final int ACTION_KIND_4 = 4;
	public static final int ACTION_KIND_5 = 5;
	public static final int ACTION_KIND_6 = 6;
	public static final int ACTION_KIND_7 = 7;
	public static final int ACTION_KIND_8 = 8;
	public static final int ACTION_KIND_9 = 9;
	public static final int ACTION_KIND_10 = 10;
	public static final int ACTION_KIND_11 = 11;
	public static final int ACTION_KIND_12 = 12;
	public static final int ACTION_KIND_13 = 13;
	public static final int ACTION_KIND_14 = 14;
	
	public static final int SOURCE_KIND_0 = 0;
	public static final int SOURCE_KIND_1 = 1;
	public static final int SOURCE_KIND_2 = 2;
	public static final int SOURCE_KIND_3 = 3;
	public static final int SOURCE_KIND_4 = 4;
	public static final int SOURCE_KIND_5 = 5;
	public static final int SOURCE_KIND_6 = 6;
	public static final int SOURCE_KIND_7 = 7;
	public static final int SOURCE_KIND_8 = 8;
	
	public static final int LEVEL_PRIMARY = 1;
	public static final int LEVEL_SECONDARY = 2;
	
	public static final int RESULT_CODE_FIRST = 1001;
	public static final int RESULT_CODE_SECOND = 1002;
	
	/**
	 * The pattern is anchored at both ends, so the whole id must be 1 to 64 letters, digits,
	 * underscores or hyphens: "user_01-A" matches, while "a.b", "" and a 65-character id do not.
	 */
	public final static Pattern VALID_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_\\-]{1,64}$");
}
