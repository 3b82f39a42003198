/*
 * Converts strings to and from Base64 with Android's Base64 in DEFAULT mode, which wraps encoded
 * output with newlines. Any failure, such as null or malformed input, is logged and yields an
 * empty string.
 */
package com.oppo.statistics.data;

import android.util.Base64;

import com.oppo.statistics.storage.StatisticsLog;

public class Base64Util {

	public static String encode(String str) {

		try {

			return new String(Base64.encode(str.getBytes(), Base64.DEFAULT),
					"UTF-8");
		} catch (Exception e) {
			StatisticsLog.logException("NearMeStatistics", e);
		}

		return "";
	}

	public static String decode(String str) {

		try {

			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			StatisticsLog.logException("NearMeStatistics", e);
		}

		return "";
	}
}
