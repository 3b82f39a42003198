/*
 * Drives the custom-event calls of MobileClickAgent with the phone offline, counts the rows they
 * leave in table_app_log, then reports WIFI and asks uploadStrategy to send them. uploadTimely is
 * the shared tail of most tests: it checks the one AppLog upload, that the table is empty
 * afterwards, and hands back the JSON array of the requested kind. summary flattens that array
 * into a set of strings, so the order the events were sent in does not matter. Every call that
 * stores is followed by settle, because storing happens on other threads and the row counts would
 * otherwise race.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import collector.Upload;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Custom events (onEvent, onEventDuration, onEventStart/End, onKVEvent*): stored while offline,
 * uploaded to AppLog by uploadStrategy, and the checks that drop malformed events.
 */
public class EventTest extends StatisticsTestCase {

    /** Connects, asks for the TIMELY upload and returns the records of the one AppLog upload. */
    private JSONArray uploadTimely(String type, int expected) throws Exception {
        // The network must be reported before uploadStrategy is called, since every test stored
        // its events while offline.
        wifi();
        MobileClickAgent.uploadStrategy(app, TIMELY);
        settle();
        // only fails unless exactly one AppLog upload arrived, so a second batch would also fail
        // here.
        Upload upload = only("AppLog");
        assertEquals("/StatisticsSvr/service/AppLog", upload.path);
        assertEquals(expected, upload.records);
        assertEquals(1001, new JSONObject(upload.reply).getInt("code"));
        // The key is the lower-case form of the Ext-System header name; every other upload path
        // carries it, as RecordUploadTest checks.
        assertFalse("AppLog goes without the Ext headers", upload.headers.containsKey("ext-system"));
        JSONObject json = new JSONObject(upload.body);
        assertEquals(IMEI, json.getJSONObject("head").getString("imei"));
        // The stored rows are gone once the collector has answered the upload.
        assertEquals(0, rows("table_app_log"));
        // type is "event" for the plain and duration calls and "ekv" for the key-value calls.
        return json.getJSONObject("body").getJSONArray(type);
    }

    /** eventID|eventTag|eventCount|duration of each event, the absent parts empty. */
    private static Set<String> summary(JSONArray events) throws Exception {
        // A set collapses duplicates, so two identical events would count once here; the record
        // count checked in uploadTimely covers that.
        Set<String> got = new HashSet<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // Only the shape yyyy-MM-dd HH:mm:ss is checked, since the time comes from the real
            // clock.
            assertTrue(e.toString(), e.getString("eventTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // optString gives "" for an absent key, so "open_menu||1|" means no tag, a count of 1
            // and no duration.
            got.add(e.getString("eventID") + "|" + e.optString("eventTag") + "|" + e.getInt("eventCount") + "|"
                    + e.optString("duration"));
        }
        return got;
    }

    @Test
    public void eventsAndDurationsAreUploadedByUploadStrategy() throws Exception {
        MobileClickAgent.onEvent(app, "open_menu", TIMELY);
        settle();
        MobileClickAgent.onEvent(app, "open_menu", "settings", TIMELY);
        settle();
        MobileClickAgent.onEvent(app, "buy", 3, TIMELY);
        settle();
        MobileClickAgent.onEvent(app, "buy", "coins", 5, TIMELY);
        settle();
        MobileClickAgent.onEventDuration(app, "read", 4000L, TIMELY);
        settle();
        MobileClickAgent.onEventDuration(app, "read", "chapter_1", 2500L, TIMELY);
        settle();
        // Each of the six calls stores one row, the duration calls included.
        assertEquals(6, rows("table_app_log"));

        Set<String> expected = new HashSet<>();
        // Calls without a count are sent with eventCount 1, and only the onEventDuration calls
        // carry a duration, as in "read||1|4000".
        Collections.addAll(expected, "open_menu||1|", "open_menu|settings|1|", "buy||3|", "buy|coins|5|",
                "read||1|4000", "read|chapter_1|1|2500");
        assertEquals(expected, summary(uploadTimely("event", 6)));
    }

    @Test
    public void eventStartAndEndGiveOneEventWithTheTimeBetween() throws Exception {
        MobileClickAgent.onEventStart(app, "play", TIMELY);
        MobileClickAgent.onEventStart(app, "play", "level_1", TIMELY);
        settle();
        // The two starts store nothing; a start with a tag and one without are kept apart, since
        // each end below gives its own row.
        assertEquals(0, rows("table_app_log"));
        MobileClickAgent.onEventEnd(app, "play", TIMELY);
        settle();
        MobileClickAgent.onEventEnd(app, "play", "level_1", TIMELY);
        settle();
        assertEquals(2, rows("table_app_log"));
        // an end without a start of its own is dropped
        MobileClickAgent.onEventEnd(app, "play", TIMELY);
        settle();
        // Both starts were used up by the ends above, so this third end finds nothing to close.
        assertEquals(2, rows("table_app_log"));

        JSONArray events = uploadTimely("event", 2);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            JSONObject e = events.getJSONObject(i);
            ids.add(e.getString("eventID") + "|" + e.optString("eventTag"));
            // The time between start and end is measured on the real clock, so only a range of 0
            // to 60000 is checked.
            assertTrue(e.toString(), e.optLong("duration") >= 0 && e.optLong("duration") < 60000);
        }
        assertEquals(new HashSet<>(Arrays.asList("play|", "play|level_1")), ids);
    }

    @Test
    public void keyValueEventsAreUploadedByUploadStrategy() throws Exception {
        MobileClickAgent.onKVEvent(app, "buy_item", Collections.singletonMap("item", "sword"), TIMELY);
        settle();
        MobileClickAgent.onKVEventDuration(app, "buy_item", Collections.singletonMap("item", "shield"), 3000L,
                TIMELY);
        settle();
        MobileClickAgent.onKVEventStart(app, "watch", Collections.singletonMap("video", "v1"), "clip", TIMELY);
        settle();
        // onKVEventStart stores nothing until its end, so only the two finished events are rows
        // yet.
        assertEquals(2, rows("table_app_log"));
        // The end is matched by id and tag alone; the map given at the start is not passed again.
        MobileClickAgent.onKVEventEnd(app, "watch", "clip", TIMELY);
        settle();
        assertEquals(3, rows("table_app_log"));

        JSONArray events = uploadTimely("ekv", 3);
        Set<String> got = new HashSet<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // optLong gives 0 when there is no duration, which is why the plain onKVEvent shows up
            // as "buy_item|sword|0".
            long duration = e.optLong("duration");
            if (e.getString("eventID").equals("watch")) {
                assertTrue(e.toString(), duration >= 0 && duration < 60000);
                // The map entries are sent as top-level fields of the event, next to eventID.
                got.add("watch|" + e.getString("video"));
            } else {
                got.add(e.getString("eventID") + "|" + e.getString("item") + "|" + duration);
            }
        }
        Set<String> expected = new HashSet<>();
        Collections.addAll(expected, "buy_item|sword|0", "buy_item|shield|3000", "watch|v1");
        assertEquals(expected, got);
    }

    @Test
    public void uploadStrategySendsTimelyEventsOnly() throws Exception {
        MobileClickAgent.onEvent(app, "later", MobileClickAgent.STATISTICS_STRATEGY_START_2G_3G_WIFI);
        settle();
        MobileClickAgent.onEvent(app, "now", TIMELY);
        settle();
        wifi();
        // Asking uploadStrategy for the START strategy sends nothing here, and both rows stay
        // stored.
        MobileClickAgent.uploadStrategy(app, MobileClickAgent.STATISTICS_STRATEGY_START_2G_3G_WIFI);
        settle();
        assertTrue(collector.uploads().toString(), collector.uploads().isEmpty());
        assertEquals(2, rows("table_app_log"));

        MobileClickAgent.uploadStrategy(app, TIMELY);
        settle();
        Upload upload = only("AppLog");
        assertEquals(1, upload.records);
        // The TIMELY call picks only the event stored under TIMELY; the "later" row is the one
        // left behind.
        assertTrue(upload.body, upload.body.contains("\"eventID\":\"now\""));
        assertEquals(1, rows("table_app_log"));
    }

    @Test
    public void formatCheckDropsBadIdsLongTagsAndCountsOutOfRange() throws Exception {
        // A string of 85 't' characters: 85 is accepted below and 86 is dropped.
        String tag85 = new String(new char[85]).replace('\0', 't');
        MobileClickAgent.onEvent(app, "bad id!", TIMELY);
        MobileClickAgent.onEvent(app, null, TIMELY);
        MobileClickAgent.onEvent(app, "tagged", tag85 + "t", TIMELY);
        MobileClickAgent.onEvent(app, "counted", 0, TIMELY);
        MobileClickAgent.onEvent(app, "counted", 10001, TIMELY);
        // One settle serves all five calls, since it joins every task thread still running.
        settle();
        assertEquals(0, rows("table_app_log"));

        MobileClickAgent.onEvent(app, "tagged", tag85, TIMELY);
        settle();
        MobileClickAgent.onEvent(app, "counted", 10000, TIMELY);
        settle();
        // The limits in numbers: a tag of 85 characters and a count of 10000 are kept, while 86
        // characters, 0 and 10001 were dropped.
        assertEquals(2, rows("table_app_log"));
    }
}
