/*
 * Sends logging through android.util.Log and printStackTrace. Each method first checks isDebug and
 * does nothing when it is false. The numeric helpers log the value's string form at info level.
 */
package com.oppo.statistics.storage;

import android.util.Log;

import com.oppo.common.EnvConstants;

/*
 * 统计日志类
 * 根据全局 DEBUG 常量值，统一管理统计模块的日志输出
 */
public class StatisticsLog {
	/**
	 * Reads EnvConstants.DEBUG, not StatisticsConstants.DEBUG, so only the former turns logging on
	 * or off.
	 */
	public static boolean isDebug() {
		return EnvConstants.DEBUG;
	}

	public static void info(String tag, String text) {
		if (isDebug()) {
			Log.i(tag, text);
		}
	}

	public static void warn(String tag, String text) {
		if (isDebug()) {
			Log.w(tag, text);
		}
	}

	public static void error(String tag, String text) {
		if (isDebug()) {
			Log.e(tag, text);
		}
	}

	/**
	 * The tag is ignored here, and the stack trace goes to System.err rather than through Log.
	 */
	public static void logException(String tag, Exception e) {
		if (isDebug()) {
			e.printStackTrace();
		}
	}

	public static void logInt(String tag, int value) {
		if (isDebug()) {
			Log.i(tag, String.valueOf(value));
		}
	}

	public static void logDouble(String tag, double value) {
		if (isDebug()) {
			Log.i(tag, String.valueOf(value));
		}
	}

	public static void logLong(String tag, long value) {
		if (isDebug()) {
			Log.i(tag, String.valueOf(value));
		}
	}

	public static void logFloat(String tag, float value) {
		if (isDebug()) {
			Log.i(tag, String.valueOf(value));
		}
	}
	
	/**
	 * Logs the exception's class at error level under StatisticsConstants.TAG, then prints its
	 * stack trace.
	 */
	public static void logError(Exception e) {
		if (isDebug()) {
			Log.e(StatisticsConstants.TAG, "Error occurred with " + e.getClass());
			e.printStackTrace();
		}
	}	
}
