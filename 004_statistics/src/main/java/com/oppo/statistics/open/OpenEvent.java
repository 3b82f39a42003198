/*
 * Entry points for custom events. Each builds a JSON record with JsonPayloads and appends it to
 * EventCache. The start/end pairs keep their pending state in AppPrefs: a plain start saves only
 * its time under id and tag, while a key-value start saves the whole built event under id and
 * flag. The matching end computes the elapsed time, appends the finished event if it falls within
 * a week, and resets the saved value. An end must therefore follow its start, and a second start
 * before the end overwrites the first.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.endpoint.EventCache;
import com.oppo.statistics.endpoint.JsonPayloads;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsLog;
import com.oppo.statistics.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Custom events (UploadTask types 3 to 8). Events are stored in EventCache under their strategy,
 * plain ones in the "event" list and key-value ones in the "ekv" list. The long argument is a
 * duration for plain events (0 when there is none) but the current time for start and end calls.
 */
public class OpenEvent {

    /**
     * Type 3: a plain event, with an optional duration.
     */
    public static void onEvent(Context context, String eventId, String eventTag, int eventCount, String netType,
            String eventTime, long duration, String strategy) {
        EventCache.appendEvent(context,
                JsonPayloads.buildEventJson(context, eventId, eventTag, eventCount, netType, eventTime, duration),
                "event", strategy);
    }

    /**
     * Type 4: an event start, kept as its time under the event id and tag until the end call.
     */
    public static void onEvent(Context context, String eventId, String eventTag, String netType, long currentTime) {
        // Only the time is kept. The end call supplies everything else and always counts the event
        // once.
        AppPrefs.setPreTime(context, eventId, eventTag, currentTime);
    }

    /**
     * Type 5: an event end. The saved start is reset to 0 after a completed or rejected pair, so
     * a repeated end with no new start measures from the epoch and is dropped by the one-week
     * bound.
     */
    public static void onEvent(Context context, String eventId, String eventTag, String netType, long currentTime,
            String strategy) {
        try {
            long startTime = AppPrefs.getPreTime(context, eventId, eventTag);
            // The event is dated at its start, not at the end call.
            String eventTime = DateUtil.formatTime(startTime);
            long duration = currentTime - startTime;
            // drop negative durations and those longer than one week
            if (duration > 604800000L || duration < 0L) {
                // Reset on rejection too, so a bad pair is not measured again by a later end.
                AppPrefs.setPreTime(context, eventId, eventTag, 0L);
                return;
            }
            // Example: a start at 10000 ms and an end at 12000 ms give one event with count 1 and
            // duration 2000.
            JSONObject jsonEvent = JsonPayloads.buildEventJson(context, eventId, eventTag, 1, netType, eventTime,
                    duration);
            EventCache.appendEvent(context, jsonEvent, "event", strategy);
            AppPrefs.setPreTime(context, eventId, eventTag, 0L);
        } catch (Exception e) {
            // A failure is only logged. If it comes before the reset, the saved start stays for
            // the next end.
            StatisticsLog.logException("NearMeStatistics", e);
        }
    }

    /**
     * Type 6: a key-value event, with an optional duration.
     */
    public static void onEvent(Context context, String eventId, Map keyValueMap, String netType, String eventTime,
            long duration, String strategy) {
        EventCache.appendEvent(context,
                JsonPayloads.buildEventWithMapJson(context, eventId, keyValueMap, netType, eventTime, duration),
                "ekv", strategy);
    }

    /**
     * Type 7: a key-value event start. The event is saved under its id and flag with the start
     * time in "duration", which the end call replaces with the elapsed time.
     */
    public static void onEvent(Context context, String eventId, Map keyValueMap, String netType, long currentTime,
            String flag) {
        JSONObject jsonEvent = JsonPayloads.buildEventWithMapJson(context, eventId, keyValueMap, netType,
                DateUtil.formatTime(currentTime), currentTime);
        // One saved event per id and flag, so a second start before the end replaces the first.
        // The end call never needs the map again because it is already inside the saved JSON.
        AppPrefs.setPreKv(context, eventId, jsonEvent.toString(), flag);
    }

    /**
     * Type 8: a key-value event end. An empty saved value means no pending start for this id and
     * flag, because a finished or rejected pair is reset to "".
     */
    public static void onEvent(Context context, String eventId, long currentTime, String flag, String strategy) {
        try {
            String jsonStr = AppPrefs.getPreKv(context, eventId, flag);
            if (StringUtil.isEmpty(jsonStr)) {
                return;
            }
            JSONObject jsonEvent = new JSONObject(jsonStr);
            // the stored "duration" holds the start time
            long startTime = jsonEvent.getLong("duration");
            long duration = currentTime - startTime;
            // Same bound as the event end: 604800000 ms is 7 days.
            if (duration > 604800000L || duration < 0L) {
                AppPrefs.setPreKv(context, eventId, "", flag);
                return;
            }
            // Example: a start saved at 1000 ms and an end at 4000 ms put 3000 in place of the
            // start time.
            jsonEvent.put("duration", duration);
            EventCache.appendEvent(context, jsonEvent, "ekv", strategy);
            AppPrefs.setPreKv(context, eventId, "", flag);
        } catch (Exception e) {
            // A saved value that is not valid JSON, or lacks "duration", ends here and is left in
            // place.
            StatisticsLog.logException("NearMeStatistics", e);
        }
    }
}
