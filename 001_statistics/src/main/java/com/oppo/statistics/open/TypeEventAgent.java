package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;

/**
 * recordTypeEvent goes through a thread with code 10 and the current hour string. The labeled
 * variant writes to the database directly.
 */
public class TypeEventAgent {

	/**
	 * Statistics by outside type way 
	 * @param context
	 * @param type
	 */
	public static void recordTypeEvent(Context context, int type){
		//Obtain the current hour
		new StatisticsTaskThread(context, type, DateUtil.getCurrentHourString(), 10).start();
	}
	
	/**
	 * There is internal statistics,
	 * @param context
	 * @param type
	 * @param date
	 */
	public static void recordTypeEventWithLabel(Context context, int type, String date){
		//Store information in the database
		DbUtil.recordAction(context, type, date);
	}
	
	/**
	 * Data refresh
	 */
	public static void flushData(Context context){
		// This deletes the rows written by recordTypeEventWithLabel.
		DbUtil.clearActions(context);
	}
}
