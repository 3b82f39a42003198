/*
 * Records custom events, with or without a tag, count, duration or key-value map, and decides
 * whether to upload them at once. Each public on* call reads the network access and formatted time
 * on the calling thread, then starts a new RecordThread with a FUNC constant naming the kind of
 * call. The record* methods turn such values into JSON through JsonProvider, save them via
 * storeInfo as rows of type "event" or "ekv", and then call update. Timed pairs keep their start
 * in preferences, keyed by event id with tag or flag, until the matching end computes the length
 * and clears it.
 */
package com.oppo.statistics.open;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.model.AppLogBean;
import com.oppo.statistics.model.ReqIntentEntity;
import com.oppo.statistics.provider.JsonProvider;
import com.oppo.statistics.thread.HttpThread;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

import java.util.Map;

import org.json.JSONObject;

public class OnEventAgent {
	
	/**
	 * Each overload fills in what its signature omits, tag "" and count 1, and puts 0L in the long
	 * slot because a plain event has no duration.
	 */
	public static void onEvent(Context context, String eventID, String strategy) {
		new RecordThread(context, eventID, "", 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), 0L, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	public static void onEvent(Context context, String eventID, String eventTag, String strategy) {
		new RecordThread(context, eventID, eventTag, 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), 0L, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	public static void onEvent(Context context, String eventID, int eventCount, String strategy) {

		new RecordThread(context, eventID, "", eventCount, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), 0L, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	public static void onEvent(Context context, String eventID, String eventTag, int eventCount, String strategy) {
		new RecordThread(context, eventID, eventTag, eventCount, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), 0L, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	/**
	 * Duration variants put the caller's duration in the long slot that plain events set to 0L.
	 */
	public static void onEventDuration(Context context, String eventID, long duration, String strategy) {
		new RecordThread(context, eventID, "", 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), duration, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	public static void onEventDuration(Context context, String eventID, String eventTag, long duration, String strategy) {
		new RecordThread(context, eventID, eventTag, 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), duration, Constants.FUNC_ONEVENT, strategy).start();
	}
	
	/**
	 * Start and end calls put the current time in the long slot instead of a duration; only the
	 * FUNC constant tells them apart.
	 */
	public static void onEventStart(Context context, String eventID, String strategy) {
		new RecordThread(context, eventID, "", 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONEVENT_START, strategy).start();
	}
	
	public static void onEventStart(Context context, String eventID, String eventTag, String strategy) {
		new RecordThread(context, eventID, eventTag, 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONEVENT_START, strategy).start();
	}
	
	public static void onEventEnd(Context context, String eventID, String strategy) {
		new RecordThread(context, eventID, "", 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONEVENT_END, strategy).start();
	}
	
	public static void onEventEnd(Context context, String eventID, String eventTag, String strategy) {
		new RecordThread(context, eventID, eventTag, 1, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONEVENT_END, strategy).start();
	}
	
	/**
	 * Key-value events use another constructor that carries the map and a flag, which is "" here
	 * and set only by start and end.
	 */
	public static void onKVEvent(Context context, String eventID, Map<String, String> keyValueMap, String strategy) {
		new RecordThread(context, eventID, keyValueMap, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), 0L, Constants.FUNC_ONKVEVENT, "", strategy).start();
	}
	
	public static void onKVEventDuration(Context context, String eventID, Map<String, String> keyValueMap, long duration, String strategy) {
		new RecordThread(context, eventID, keyValueMap, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), duration, Constants.FUNC_ONKVEVENT, "", strategy).start();
	}
	
	public static void onKVEventStart(Context context, String eventID,Map<String, String> keyValueMap, String flag, String strategy) {
		new RecordThread(context, eventID,keyValueMap, NetworkUtil.getAccess(context),TimeInfoHelper.getFormatTime(), TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONKVEVENT_START, flag, strategy).start();
	}

	/**
	 * An end passes null for map, network type and formatted time, because recordKVEventEnd
	 * rebuilds the row from the JSON saved at start and needs only id, time, flag and strategy.
	 */
	public static void onKVEventEnd(Context context, String eventID, String flag, String strategy) {
		new RecordThread(context, eventID, null, null, null, TimeInfoHelper.getCurrentTime(), Constants.FUNC_ONKVEVENT_END, flag, strategy).start();
	}

	/**
	 * The event is stored first and only then does update decide, from the strategy alone, whether
	 * an upload is queued now.
	 */
	@SuppressWarnings("deprecation")
	public static void recordEvent(Context context, String eventID, String eventTag, int eventCount, String netType, String eventTime, long duration, String strategy) {
		storeInfo(context, JsonProvider.getEventObject(context,
				eventID, eventTag, eventCount, netType, eventTime, duration),
				"event", strategy);
		update(context, strategy);
	}
	
	public static void recordEventStart(Context context, String eventID, String eventTag, String netType, long currentTime) {
		PrefUtil.setStatePreEvent(context, eventID, eventTag, currentTime);
	}
	
	public static void recordEventEnd(Context context, String eventID, String eventTag, String netType, long currentTime, String strategy) {
		
		try {
			// The start time also becomes the event time, so the stored event is dated at its
			// start, not its end.
			long startTime = PrefUtil.getStatePreEvent(context, eventID, eventTag);
			String eventTime = TimeInfoHelper.getFormatTime(startTime);
			// For a start at 1_000_000 ms and an end at 1_300_000 ms, the duration is 300_000 ms,
			// which is kept.
			long duration = currentTime - startTime;
			// drop negative durations and those longer than one week
			if (duration > TimeInfoHelper.MILLISECOND_OF_A_WEEK || duration < 0L) {
				// The start is reset to 0L when a duration is dropped as well as after storing, so
				// a rejected pair leaves no start behind.
				PrefUtil.setStatePreEvent(context, eventID, eventTag, 0L);
				return;
			}
			JSONObject jsonEvent = JsonProvider.getEventObject(context, eventID, eventTag, 1, netType, eventTime, duration);
			storeInfo(context, jsonEvent, "event", strategy);
			PrefUtil.setStatePreEvent(context, eventID, eventTag, 0L);
			update(context, strategy);
		}
		catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
	}
	
	public static void recordKVEvent(Context context, String eventID,Map<String, String> keyValueMap, String netType, String eventTime, long duration, String strategy) {
		storeInfo(context, JsonProvider.getKVEventObject(context,eventID, keyValueMap, netType, eventTime, duration), "ekv", strategy);
		update(context, strategy);
	}
	
	public static void recordKVEventStart(Context context, String eventID, Map<String, String> keyValueMap, String netType, long currentTime, String flag) {
		// The current time fills both the event time and the duration field, so the duration field
		// holds the start until recordKVEventEnd replaces it.
		JSONObject jsonEvent = JsonProvider.getKVEventObject(context, eventID, keyValueMap, netType, TimeInfoHelper.getFormatTime(currentTime), currentTime);
		PrefUtil.setStatePreKVEvent(context, eventID, jsonEvent.toString(), flag);
	}
	
	public static void recordKVEventEnd(Context context, String eventID, long currentTime, String flag, String strategy) {
		
		try {
			JSONObject jsonEvent = null;
			String jsonStr = PrefUtil.getStatePreKVEvent(context, eventID, flag);
			// An empty string means no start was saved or it was already used, since ends store ""
			// back; nothing is recorded then.
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}
			jsonEvent = new JSONObject(jsonStr);
			// the stored "duration" holds the start time
			long startTime = jsonEvent.getLong("duration");
			long duration = currentTime - startTime;
			if (duration > TimeInfoHelper.MILLISECOND_OF_A_WEEK || duration < 0L) {
				PrefUtil.setStatePreKVEvent(context, eventID, "", flag);
				return;
			}
			// Overwriting the same field turns the start time into the length, so the row keeps
			// the map, network type and event time from the start.
			jsonEvent.put("duration", duration);
			storeInfo(context, jsonEvent, "ekv", strategy);
			PrefUtil.setStatePreKVEvent(context, eventID, "", flag);
			update(context, strategy);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
	}
	
	public static void clearLog(Context context) {
	}
	
	/**
	 * An upload is queued only when the normalized strategy includes TIMELY; "daily+timely"
	 * becomes "DAILY" and queues nothing.
	 */
	public static void update(Context context, String strategy) {
		strategy = formatStrategy(strategy);
		if (strategy.contains("TIMELY")) {
			HttpThread.getInstance(context).addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, strategy));
		}
	}
	
	/**
	 * Words match as case-insensitive substrings. At most one of DAILY, START and TIMELY is kept,
	 * in that priority, and then 2G, 3G, WIFI and DISCARDOLDEST are appended in a fixed order. For
	 * example, "wifi+timely+3g" becomes "TIMELY+3G+WIFI", and a string with none of these words
	 * becomes "".
	 */
	public static String formatStrategy(String strategy) {
		String formatStrategy = "";
		strategy = strategy.toUpperCase();
		if (strategy.contains("DAILY")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "DAILY" : formatStrategy +"+"+"DAILY";
		} else if (strategy.contains("START")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "START" : formatStrategy +"+"+"START";
		} else if (strategy.contains("TIMELY")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "TIMELY" : formatStrategy +"+"+"TIMELY";
		}
		
		if (strategy.contains("2G")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "2G" : formatStrategy +"+"+"2G";
		} 
		if (strategy.contains("3G")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "3G" : formatStrategy +"+"+"3G";
		} 
		if (strategy.contains("WIFI")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "WIFI" : formatStrategy +"+"+"WIFI";
		} 
		if (strategy.contains("DISCARDOLDEST")) {
			formatStrategy = StringUtil.isEmpty(formatStrategy) ? "DISCARDOLDEST" : formatStrategy +"+"+"DISCARDOLDEST";
		} 
		return formatStrategy;
	}
	
	/**
	 * The bean is stamped with the time the row is written, not the event time in the JSON, and
	 * the strategy is stored as given rather than normalized.
	 */
	@SuppressWarnings("deprecation")
	private static void storeInfo(Context context, JSONObject jsonObject, String type, String strategy) {
		AppLogBean bean = new AppLogBean();
		long eventTime = System.currentTimeMillis();
		bean.setAppLog(jsonObject);
		bean.setEventTime(eventTime);
		bean.setStrategy(strategy);
		bean.setType(type);
		DBUtil.addAppLog(context, bean);
	}

}
