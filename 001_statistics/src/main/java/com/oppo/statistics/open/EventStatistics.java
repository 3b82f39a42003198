package com.oppo.statistics.open;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.model.AppLogRecord;
import com.oppo.statistics.model.IdNamePair;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.upload3.UploadThread;
import com.oppo.statistics.util.DbUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.upload2.JsonPayloads;

import java.util.Map;

import org.json.JSONObject;

/**
 * Each public record method starts a new StatisticsTaskThread and returns without waiting. The int
 * passed just before the strategy differs by method: 3 for plain, label, type and duration events,
 * 4 for event starts, 5 for event ends, 6 for key-value, 7 and 8 for key-value starts and ends.
 */
public class EventStatistics {
	/**
	 * Statistical count of Type event, without label 
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The id of the event to be counted
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordEvent(Context context, String eventId, String strategy){
		 // Without a label an empty string is passed, not null. The count is 1 and the duration is
		 // 0.
		 new StatisticsTaskThread(context, eventId, "", 1 , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), 0, 3,strategy).start();
	}
	
	/**
	 * Statistical count of Type event, with label
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param label String type Label information
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordEventWithLabel(Context context, String eventId, String label, String strategy){
		 new StatisticsTaskThread(context, eventId, label, 1 , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), 0, 3,strategy).start();
	}
	
	/**
	 * Statistical Counts with Event Types
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param type int type Statistics types
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordEventWithType(Context context, String eventId, int type, String strategy){
		 new StatisticsTaskThread(context, eventId, "", type , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), 0, 3,strategy).start();
	}
	
	/**
	 * Statistics Counts with label, label can be specified
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param label String type Label information
	 * @param type int type Statistics types
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordEventWithTypeAndLabel(Context context, String eventId, String label, int type, String strategy){
		 new StatisticsTaskThread(context, eventId, label, type , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), 0, 3,strategy).start();
	}
	
	/**
	 * The length of time the reserve time element event,
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param duration  long type Duration Millisecond
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	
	public static void recordEventWithDuration(Context context, String eventId,long duration, String strategy){
		 new StatisticsTaskThread(context, eventId, "", 1 , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), duration, 3,strategy).start();
	}
	
	/**
	 * The length of time the reserve time element event, with label
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param label  String type Label Information
	 * @param duration  long type Duration Millisecond
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordEventWithLabelAndDuration(Context context, String eventId,String label, long duration, String strategy){
		 new StatisticsTaskThread(context, eventId,label, 1 , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), duration, 3,strategy).start();
	}
	
	/**
	 * Record an event start
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void startEvent(Context context, String eventId, String strategy){
		// Start and end events put the current time in millis in the duration slot, where plain
		// events pass 0 or a real duration.
		new StatisticsTaskThread(context, eventId, "", 1 , NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), DateUtil.getCurrentTimeMillis(), 4,strategy).start();
	}
	
	/**
	 * Record an event start with label
	 * Set the strategy by code
	 * @param context
	 * @param eventId String type The event id of the statistics
	 * @param label String type Label Information
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void startEventWithLabel(Context context, String eventId, String label, String strategy){
		new StatisticsTaskThread(context, eventId, label, 1, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), DateUtil.getCurrentTimeMillis(), 4,strategy).start();
	}
	
	/**
	 * Record an event end
	 * @param context
	 * @param eventId
	 * @param strategy
	 */
	public static void endEvent(Context context, String eventId, String strategy){
		new StatisticsTaskThread(context, eventId, "", 1, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), DateUtil.getCurrentTimeMillis(), 5,strategy).start();
	}
	
	/**
	 * Record an event end with label
	 * @param context
	 * @param eventId
	 * @param label
	 * @param strategy
	 */
	public static void endEventWithLabel(Context context, String eventId, String label, String strategy){
		new StatisticsTaskThread(context, eventId, label, 1, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), DateUtil.getCurrentTimeMillis(), 5,strategy).start();
	}

	/**
	 * Record key value event
	 * Set the strategy by code
	 * @param context
	 * @param eventId
	 * @param mapKv
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordKeyValueEvent(Context context, String eventId, Map mapKv, String strategy){
		// This constructor takes the map first and the label after the int code. Key-value events
		// without a label pass an empty string.
		new StatisticsTaskThread(context, eventId, mapKv, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), 0L, 6, "",strategy).start();
	}
	
	/**
	 * Set the key value event duration
	 * Set the strategy by code
	 * @param context
	 * @param eventId
	 * @param mapKv
	 * @param duration
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void recordKeyValueEventWithDuration(Context context, String eventId, Map mapKv, long duration, String strategy){
		new StatisticsTaskThread(context, eventId, mapKv, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), duration, 6, "",strategy).start();
	}
	
	/**
	 * Record the start of a key value event
	 * Set the strategy by code
	 * @param context
	 * @param eventId
	 * @param mapKv
	 * @param label
	 * @param strategy String type, parts DAILY | START | TIMELY | 2G | 3G | WIFI | DISCARDOLDEST joined by +
	 */
	public static void startKeyValueEvent(Context context, String eventId, Map mapKv, String label, String strategy){
		// Unlike the unlabeled key-value calls, this one passes the current time in millis in the
		// duration slot.
		new StatisticsTaskThread(context, eventId, mapKv, NetworkUtil.getAccess(context), DateUtil.getCurrentDateTime(), DateUtil.getCurrentTimeMillis(), 7, label, strategy).start();
	}
	
	/**
	 * Record the end of a key value event
	 * Set the strategy by code
	 * @param context
	 * @param eventId
	 * @param label
	 * @param strategy
	 */
	public static void endKeyValueEvent(Context context, String eventId, String label, String strategy){
		// The map, app key and occurrence time are all passed as null here. Only the event id,
		// label, time and strategy are supplied.
		new StatisticsTaskThread(context, eventId, null, null, null, DateUtil.getCurrentTimeMillis(), 8, label, strategy).start();
	}
	
	/**
	 * Record event and send, create a new message, send data according to strategy while submitting data
	 * @param context
	 * @param eventId
	 * @param label
	 * @param type
	 * @param appKey
	 * @param occurTime
	 * @param duration
	 * @param strategy
	 */
	public static void recordEventAndUpload(Context context,String eventId, String label, int type, String appKey, String occurTime, long duration, String strategy){
		//Store event information
		JSONObject params = JsonPayloads.buildEventJson(context, eventId, label, type, appKey, occurTime, duration);
		// The record is written to the database before an upload is queued, so the queued upload
		// can find it.
		storeEvent(context, params, "event", strategy);

		//Determine a strategy to upload directly
		uploadIfTimely(context, strategy);
	}
	
	
	/**
	 * Record the event start time
	 * @param context
	 * @param eventId
	 * @param label
	 * @param occurTime
	 * @param duration start time of the event
	 */
	public static void recordEventStart(Context context, String eventId, String label, String occurTime, long duration){
		// occurTime is ignored. The duration argument is saved as the start timestamp, keyed by
		// eventId and label, and reportEventEnd reads it back.
		PreferenceStore.setPreTime(context, eventId, label, duration);
	}
	
	/**
	 * Record the event end time, here will use duration
	 * Set the strategy by code
	 * @param context
	 * @param eventId
	 * @param label
	 * @param occurTime
	 * @param endTime
	 * @param strategy
	 */
	public static void reportEventEnd(Context context, String eventId, String label, String occurTime, long endTime, String strategy){
		try {
			// A start that has been reset to 0 gives endTime - 0, which exceeds the 7-day limit
			// for any current epoch time. So an end with no fresh start is discarded.
			long preTime = PreferenceStore.getPreTime(context, eventId, label);
			String preOccurTime = DateUtil.formatDateTime(preTime);
			long duration = endTime - preTime;
			// 604800000 ms = 7 * 24 * 3600 * 1000, which is 7 days. A negative result means the
			// end came before the saved start.
			if(duration > DateUtil.ONE_WEEK_MILLIS || duration < 0.0){
				//The event lasted more than 7 days or ended before it started, only reset the start time
				PreferenceStore.setPreTime(context, eventId, label, 0);
				return;
			}
	        JSONObject params = JsonPayloads.buildEventJson(context, eventId, label, 1, occurTime, preOccurTime, duration);
	        //Store the information related to the event
			storeEvent(context, params, "event", strategy);
			//Event data removed
	        PreferenceStore.setPreTime(context, eventId, label, 0);
	        //Upload immediately if the strategy is TIMELY
	    	uploadIfTimely(context, strategy);

		} catch (Exception e) {
			// Exceptions are only logged. If storeEvent throws, the saved start is not reset.
			LogUtil.logException("NearMeStatistics", e);
		}
	}
	
	/**
	 * Record the event key value and send, create a new message, send data according to strategy while submitting data
	 * @param context
	 * @param eventId
	 * @param mapKv
	 * @param occurTime
	 * @param eventTime
	 * @param duration
	 * @param strategy
	 * {@link #uploadIfTimely(Context, String)}
	 */
	public static void recordKeyValueAndUpload(Context context, String eventId, Map mapKv, String occurTime, String eventTime, long duration, String strategy){
		//Store event information
		JSONObject params = JsonPayloads.buildEventMapJson(context, eventId, mapKv, occurTime, eventTime, duration);
		// Key-value events are stored with type "ekv", while plain events use "event".
		storeEvent(context, params, "ekv", strategy);
		//Determine whether a strategy to direct upload
		uploadIfTimely(context, strategy);
	}
	
	/**
	 * Save a key value event until it ends
     * StartTime is the start time of the event, the unit is ms
	 * @param context
	 * @param eventId
	 * @param mapKv
	 * @param occurTime
	 * @param startTime
	 * @param key
	 */
	public static void storeKeyValueEvent(Context context, String eventId, Map mapKv, String occurTime, long startTime, String key){
		// The start time in ms goes into the JSON "duration" field. reportKeyValueEnd reads it
		// back from that field and replaces it with the elapsed time.
		JSONObject params = JsonPayloads.buildEventMapJson(context, eventId, mapKv, occurTime, DateUtil.formatDateTime(startTime), startTime);
		// The saved JSON stays in preferences until reportKeyValueEnd finds it, or until it is
		// overwritten by another start for the same event.
		PreferenceStore.setPreKv(context, eventId, params.toString(), key);
	}
	
	/**
	 * Record key value events
	 * endTime The end time of the event, the unit is ms
	 * key you can use eventLabel or eventId
	 * @param context
	 * @param eventId
	 * @param endTime
	 * @param key
	 * @param strategy
	 */
	public static void reportKeyValueEnd(Context context, String eventId, long endTime, String key, String strategy){
		try {
			JSONObject params = null;
			String preKv = PreferenceStore.getPreKv(context, eventId, key);
			// If no start was saved, or it was already cleared, nothing is recorded.
			if( TextUtils.isEmpty(preKv) )
				return;
			params = new JSONObject(preKv);
			// At this point "duration" still holds the start time. For example, a start at 1000
			// and an end at 61000 give 60000.
			long duration = endTime - params.getLong("duration");
			//Here we judge whether the time is legal
			if(duration > DateUtil.ONE_WEEK_MILLIS || duration < 0.0){
				//The event lasted more than 7 days or ended before it started, drop the saved start
				PreferenceStore.setPreKv(context, eventId, "", key);
				return;
			}
			params.put("duration", duration);
			storeEvent(context, params, "ekv", strategy);
			//Cleaning data
			PreferenceStore.setPreKv(context, eventId, "", key);
			//Upload immediately if the strategy is TIMELY
	    	uploadIfTimely(context, strategy);
		} catch (Exception e) {
			// On any failure, such as unparsable saved JSON, the saved start is left in place.
			LogUtil.logException("NearMeStatistics", e);
		}
	}

	/**
	 * Upload immediately when the strategy contains TIMELY
	 * @param context
	 * @param strategy
	 */
	public static void uploadIfTimely(Context context, String strategy){
		// strategy must not be null, because buildStrategy calls toUpperCase on it.
		strategy = buildStrategy(strategy);
		if(strategy.contains("TIMELY")){
			UploadThread ut = UploadThread.getInstance(context);
			// The normalized strategy string is queued, not the caller's raw string.
			ut.enqueue(new IdNamePair(1 , strategy));
		}
	}
	
	/**
	 * Normalize the strategy to its known parts joined by +
	 * @param strategy
	 * @return
	 */
	public static String buildStrategy(String strategy){
		// Matching is case-insensitive and by substring. Unknown parts are dropped. If no part
		// matches, the result is "".
		String newStrategy = "";
		strategy = strategy.toUpperCase();
		// DAILY, START and TIMELY are exclusive, checked in that order, so "timely+daily" keeps
		// only DAILY.
		if(strategy.contains("DAILY")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "DAILY";
			else
				newStrategy += ("+DAILY");
		}else if(strategy.contains("START")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "START";
			else
				newStrategy += ("+START");
		}else if(strategy.contains("TIMELY")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "TIMELY";
			else
				newStrategy += ("+TIMELY");
		}
		// Network and DISCARDOLDEST parts are added in a fixed order whatever the input order. For
		// example, "wifi+timely+2g" becomes "TIMELY+2G+WIFI".
		if(strategy.contains("2G")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "2G";
			else
				newStrategy += ("+2G");
		}
		if(strategy.contains("3G")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "3G";
			else
				newStrategy += ("+3G");
		}
		if(strategy.contains("WIFI")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "WIFI";
			else
				newStrategy += ("+WIFI");
		}
		if(strategy.contains("DISCARDOLDEST")){
			if(StringUtil.isEmpty(newStrategy))
				newStrategy = "DISCARDOLDEST";
			else
				newStrategy += ("+DISCARDOLDEST");
		}
		return newStrategy;
	}
	
	/**
	 * Storage incident data
	 * @param context
	 * @param params
	 */
	private static void storeEvent(Context context, JSONObject params, String type, String strategy) {
		// The stored strategy is the caller's raw string, not the buildStrategy form.
		AppLogRecord event = new AppLogRecord();
		// The event time is the moment of storing, separate from any occurTime already inside
		// params.
		long occurTime = System.currentTimeMillis();
		event.setBody(params);
		event.setEventTime(occurTime);
		event.setStrategy(strategy);
		event.setType(type);
		DbUtil.recordAppLog(context, event);
	}
	
	/**
	 * Does nothing.
	 */
	public static void init(Context context){
		
	}
}
