/*
 * Formats epoch milliseconds as local-time strings with the default Calendar: a readable
 * yyyy-MM-dd HH:mm:ss form and a compact yyyyMMddHH form, each for now or for a given instant.
 * Both forms pad the month, day and time fields to two digits through the private helpers, and
 * currentTimeMillis is the clock behind the "current" variants.
 */
package com.oppo.statistics.data;

import java.util.Calendar;

public class DateUtil {

	public static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimeMillis());
		return new StringBuilder()
				.append(calendar.get(Calendar.YEAR)).append("-")
				.append(formatMonth(calendar.get(Calendar.MONTH))).append("-")
				.append(formatDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH))).append(" ")
				.append(formatTimeField(calendar.get(Calendar.HOUR_OF_DAY))).append(":")
				.append(formatTimeField(calendar.get(Calendar.MINUTE))).append(":")
				.append(formatTimeField(calendar.get(Calendar.SECOND))).toString();
	}
	
	public static String formatTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new StringBuilder()
				.append(calendar.get(Calendar.YEAR)).append("-")
				.append(formatMonth(calendar.get(Calendar.MONTH))).append("-")
				.append(formatDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH))).append(" ")
				.append(formatTimeField(calendar.get(Calendar.HOUR_OF_DAY))).append(":")
				.append(formatTimeField(calendar.get(Calendar.MINUTE))).append(":")
				.append(formatTimeField(calendar.get(Calendar.SECOND))).toString();
	}

	public static String getCurrentCompactDateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimeMillis());
		// Minutes and seconds are left out, so every instant within one hour yields the same
		// value; hour 14 on day 5 of March gives the year followed by 030514.
		return new StringBuilder()
				.append(calendar.get(Calendar.YEAR)) 
				.append(formatMonth(calendar.get(Calendar.MONTH)))
				.append(formatDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH)))
				.append(formatTimeField(calendar.get(Calendar.HOUR_OF_DAY))).toString();
	}
	
	public static String formatCompactDateTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new StringBuilder()
				.append(calendar.get(Calendar.YEAR)) 
				.append(formatMonth(calendar.get(Calendar.MONTH)))
				.append(formatDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH)))
				.append(formatTimeField(calendar.get(Calendar.HOUR_OF_DAY))).toString();
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	private static String formatMonth(int month) {
		// Calendar months count from 0, so one is added first: March is 2 and becomes "03", while
		// December is 11 and becomes "12".
		if (month + 1 > 0 && month + 1 < 10) {
			return new StringBuilder().append("0").append(month + 1).toString();
		}

		return new StringBuilder().append(month + 1).toString();
	}

	private static String formatDayOfMonth(int dayOfMonth) {
		// Days start at 1, so only 1 to 9 gain a leading zero: day 7 gives "07".
		if (dayOfMonth > 0 && dayOfMonth < 10) {
			return new StringBuilder().append("0").append(dayOfMonth).toString();
		}

		return new StringBuilder().append(dayOfMonth).toString();
	}

	private static String formatTimeField(int timeField) {
		// Hours, minutes and seconds can be 0, so the lower bound is inclusive: 0 gives "00", 9
		// gives "09", and 45 stays "45".
		if (timeField >= 0 && timeField < 10) {
			return new StringBuilder().append("0").append(timeField).toString();
		}

		return new StringBuilder().append(timeField).toString();
	}
}
