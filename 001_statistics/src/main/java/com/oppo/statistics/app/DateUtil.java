/*
 * Formats and parses timestamps in three fixed patterns: full date-time, the hour key yyyyMMddHH
 * and the day key yyyyMMdd. It also measures how long ago an hour key was. Each call builds its
 * own SimpleDateFormat in the default time zone, so no formatter instance is shared between
 * threads. The hour-key path runs parseHourToCalendar, then the private getElapsedMillis, then
 * isOlderThan, and a parse failure travels along it as null.
 */
package com.oppo.statistics.app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *@Package com.oppo.statistics.app
 *@Description: 日期工具类
 *@class DateUtil.java
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	/**
	 * 86,400,000 ms, computed in int arithmetic.
	 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	/**
	 * 604,800,000 ms, still below Integer.MAX_VALUE, so the int product does not overflow before
	 * widening to long.
	 */
	public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String HOUR_FORMAT = "yyyyMMddHH";
	public static final String DAY_FORMAT = "yyyyMMdd";

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
	}

	public static String formatDateTime(long millis) {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date(millis));
	}

	public static int getCurrentHour() {
		// The key runs from year down to hour, so the resulting number orders like time.
		return StringUtil.parseInt(getCurrentHourString());
	}

	public static String getCurrentHourString() {
		return new SimpleDateFormat(HOUR_FORMAT).format(new Date());
	}

	public static Calendar parseHourToCalendar(String hour) {
		Date date = null;
		try {
			// Only fields down to the hour are parsed, so the Calendar lands at minute zero of
			// that hour. A malformed key is logged and the method returns null.
			date = new SimpleDateFormat(HOUR_FORMAT).parse(hour);
		} catch (ParseException e) {
			LogUtil.logException("NearMeStatistics", e);
		}

		Calendar calendar = null;
		if (date != null) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		}

		return calendar;
	}

	public static String formatHour(long millis) {
		return new SimpleDateFormat(HOUR_FORMAT).format(new Date(millis));
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat(DAY_FORMAT).format(new Date());
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat(DAY_FORMAT).format(new Date(millis));
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static Long getElapsedMillis(Context context, String hour) {
		Long diffMillis = null;
		if (hour != null) {
			Calendar calendar = parseHourToCalendar(hour);
			diffMillis = getElapsedMillis(context, calendar);
		}

		return diffMillis;
	}

	private static Long getElapsedMillis(Context context, Calendar calendar) {
		Long diffMillis = null;
		if (calendar != null) {
			// This is now minus the start of the parsed hour. For example, 90 minutes after that
			// hour began it gives 5,400,000.
			diffMillis = System.currentTimeMillis() - calendar.getTimeInMillis();
		}

		return diffMillis;
	}

	// true when the elapsed time is positive and shorter than duration
	public static boolean isOlderThan(Context context, String hour, long duration) {
		Long diffMillis = getElapsedMillis(context, hour);
		// With duration ONE_DAY_MILLIS, a diff of 5,400,000 returns true. A future hour (diff of
		// zero or less), a diff of a day or more, or an unparsable key returns false.
		if (diffMillis != null && diffMillis > 0 && diffMillis < duration) {
			return true;
		}

		return false;
	}

	public static boolean isOlderThan(Context context, Calendar calendar, long duration) {
		// Same test as the String overload but for a Calendar already in hand; a null Calendar
		// gives false.
		Long diffMillis = getElapsedMillis(context, calendar);
		if (diffMillis != null && diffMillis > 0 && diffMillis < duration) {
			return true;
		}

		return false;
	}
}
