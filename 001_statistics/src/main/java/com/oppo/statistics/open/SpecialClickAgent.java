package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;

/**
 * Specialized functional analysis
 */
public class SpecialClickAgent {
	
	/**
	 * Record a page event
	 * @param context
	 * @param pgName The name of jump interface
	 * @param eventId Personal Number, user-defined by yourself
	 * @param label Additional information, non-essentials
	 */
	public static void recordPageEvent(Context context, String pgName, String eventId, String label){
		// The page event is sent through a thread with code 12 and the current date-time.
		new StatisticsTaskThread(context, pgName, eventId, label, DateUtil.getCurrentDateTime(), 12).start();
	}
	
	/**
	 * Record other page events, such as dialog jumps count
	 * @param context
	 * @param pgName The name of jump interface
	 * @param eventId Personal Number, user-defined by yourself
	 * @param label Additional information, non-essentials
	 * @param time The time of the click
	 */
	public static void recordSpecialClick(Context context, String pgName, String eventId, String label, String time){
		//You need to save to the database
		DbUtil.recordSpecialClick(context, pgName, eventId, label, time);
		// The click is written to the database on the caller's thread before uploadSpecialClick
		// runs, so that call has this click available.
		MobileClickAgent.uploadSpecialClick(context);
	}
	
	/**
	 * Clean up the stored special clicks
	 * @param context
	 */
	public static void flushRecords(Context context){
		// This deletes the clicks written by recordSpecialClick.
		DbUtil.clearSpecialClicks(context);
	}
}
