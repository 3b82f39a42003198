/*
 * Records user action locations. startUserActLocation stamps the time and hands type, code and
 * location to a new StatisticsTaskThread tagged 13. recordUserActLocation stores one row, and init
 * clears them.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;

/**
 * 收集用户行为位置
 */
public class LocationAgent {
	/**
	 * 收集用户行为位置
	 * 
	 * @param context
	 * @param type
	 * @param code
	 * @param location
	 */
	public static void startUserActLocation(Context context, int type,
			int code, String location) {
		// The stamp comes from getCurrentHourString, not the getCurrentDateTime used by the
		// app-start and download agents.
		String currentDateTime = DateUtil.getCurrentHourString();
		new StatisticsTaskThread(context, type, code, location,
				currentDateTime, 13).start();
	}

	public static void recordUserActLocation(Context c, int type, int code,
			String location, String currentDate) {
		// No upload is queued here, unlike app starts and downloads. Kind-7 uploads come from
		// uploadUserActLocation or uploadAll.
		DbUtil.recordActLocation(c, type, code, location, currentDate);

	}

	public static void init(Context c) {
		DbUtil.clearActLocations(c);
	}
}
