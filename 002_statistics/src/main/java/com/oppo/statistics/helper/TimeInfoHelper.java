/*
 * Formats and parses wall-clock times in three fixed patterns and measures how long ago a stored
 * day-hour string lies. Each method builds a fresh SimpleDateFormat with the default time zone and
 * locale, so no formatter state is shared between calls. getGapTime and isInDeadline form a chain:
 * a yyyyMMddHH string is parsed by getCalendar, subtracted from the current time, then compared
 * with a window. A parse failure yields null, which ends in false.
 */
package com.oppo.statistics.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeInfoHelper {

	public static final String TIME_PATTERN_01 = "yyyy-MM-dd HH:mm:ss";

	public static final String TIME_PATTERN_02 = "yyyyMMddHH";

	public static final String TIME_PATTERN_03 = "yyyyMMdd";

	/**
	 * The product 86,400,000 fits in int range, so the int multiplication does not overflow before
	 * widening to long.
	 */
	public static final long MILLISECOND_OF_A_DAY = 1000 * 60 * 60 * 24;

	public static final long MILLISECOND_OF_A_WEEK = MILLISECOND_OF_A_DAY * 7;

	public static String getFormatTime() {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_01);
		Date date = new Date();
		return sdf.format(date);
	}

	public static String getFormatTime(long timeMills) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_01);
		Date date = new Date(timeMills);
		return sdf.format(date);
	}

	/**
	 * The yyyyMMddHH digits become a number whose order follows the order of the hours it encodes.
	 */
	public static int getIntFormatDayTime() {
		String time = getFormatDayTime();
		return StringUtil.parseInt(time);
	}

	public static String getFormatDayTime() {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_02);
		Date date = new Date();
		return sdf.format(date);
	}

	// Parses a day-hour string as produced by getFormatDayTime; returns null if it cannot be parsed.
	public static Calendar getCalendar(String str) {
		Date d = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_02);
			d = sdf.parse(str);
		} catch (ParseException e) {
			// On failure d stays null, so the method returns null instead of throwing.
			LogUtil.e("NearMeStatistics", e);
		}
		Calendar calendar = null;
		if (d != null) {
			calendar = Calendar.getInstance();
			calendar.setTime(d);
		}
		return calendar;
	}

	public static String getFormatDayTime(long timeMills) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_02);
		Date date = new Date(timeMills);
		return sdf.format(date);
	}

	public static String getFormatDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_03);
		Date date = new Date();
		return sdf.format(date);
	}

	public static String getFormatDate(long timeMills) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_03);
		Date date = new Date(timeMills);
		return sdf.format(date);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns milliseconds elapsed since the start of the stored hour, or null when the string is
	 * null or cannot be parsed.
	 */
	public static Long getGapTime(Context context, String calendarStr) {
		Long gap = null;
		if (calendarStr != null) {
			Calendar calendar = TimeInfoHelper.getCalendar(calendarStr);
			gap = getGapTime(context, calendar);
		}
		return gap;
	}

	private static Long getGapTime(Context context, Calendar oldTime) {
		Long gap = null;
		if (oldTime != null) {
			long currentTime = System.currentTimeMillis();
			// The result is negative for a future hour. Minutes are truncated by the pattern, so a
			// string naming the current hour gives 30 minutes at half past.
			gap = (currentTime - oldTime.getTimeInMillis());
		}
		return gap;
	}

	public static boolean isInDeadline(Context context, String calendarStr, long deadLineLenght) {
		Long gap = getGapTime(context, calendarStr);
		// Only a strictly positive gap below the window counts. A gap exactly equal to
		// deadLineLenght, a future time or a null gap all give false; with MILLISECOND_OF_A_DAY, a
		// string 25 hours old gives false.
		if (gap != null && gap > 0 && gap < deadLineLenght)
			return true;
		else
			return false;
	}

	/**
	 * The same check applied to a Calendar directly; a null Calendar gives false.
	 */
	public static boolean isInDeadline(Context context, Calendar oldTime, long deadLineLenght) {
		Long gap = getGapTime(context, oldTime);
		if (gap != null && gap > 0 && gap < deadLineLenght)
			return true;
		else
			return false;
	}

}
