package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;

/**
 * recordIntEvent goes through a thread with code 11. recordIntEventWithLabel writes to the
 * database on the caller's thread.
 */
public class IntEventAgent {

	/**
	 * Statistics by outside type way 
	 * @param context
	 * @param type
	 * @param value
	 */
	public static void recordIntEvent(Context context, int type, int value, int count){
		new StatisticsTaskThread(context, type, value, count, DateUtil.getCurrentDateTime(), 11).start();
	}
	
	/**
	 * There is internal statistics,
	 * @param context 
	 * @param type
	 * @param value
	 * @param count
	 * @param time
	 */
	public static void recordIntEventWithLabel(Context context, int type, int value, int count, String time){
		//Store information in the database
		DbUtil.recordShare(context, type, value, count, time);
	}
	
	public static void flush(Context context){
		// This deletes the rows written by recordIntEventWithLabel through DbUtil.
		DbUtil.clearShares(context);
	}
}
