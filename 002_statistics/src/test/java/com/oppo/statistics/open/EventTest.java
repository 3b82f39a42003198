/*
 * Checks the custom event calls from storing to sending: each call is made offline so its own
 * upload keeps the row. The upload helper then turns on wifi, runs uploadStrategy with the TIMELY
 * strategy and reads the one AppLog request the collector got. It also checks the request head and
 * that the table is empty afterwards, and returns the events keyed by id plus tag so a test can
 * look each one up.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oppo.common.EnvConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The custom events: stored while the phone is offline, then sent to AppLog by uploadStrategy
 * with the values given, and cleared.
 */
public class EventTest extends AgentTestCase {
    /**
     * Every event here uses this strategy, so a single uploadStrategy call with it sends them all.
     */
    private static final String TIMELY = MobileClickAgent.STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI;
    /**
     * Matches a time written as four-digit year, then month and day, then hour, minute and second,
     * in the form yyyy-MM-dd HH:mm:ss.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    /** Sends the stored TIMELY events and returns the body the collector got, keyed by event id. */
    private Map<String, JSONObject> upload(String kind) throws Exception {
        wifi();
        MobileClickAgent.uploadStrategy(app, TIMELY);
        settle();
        // only() fails unless exactly one AppLog upload came, so all stored events must travel in
        // a single request.
        JSONObject request = new JSONObject(only("StatsSvr/service/AppLog").body);
        assertEquals(IMEI, request.getJSONObject("head").getString("imei"));
        assertEquals("WIFI", request.getJSONObject("head").getString("access"));
        // Appending an empty string turns the channel into text whatever its type, so it compares
        // with the string in the head.
        assertEquals(EnvConstants.CHANNEL + "", request.getJSONObject("head").getString("channel"));
        JSONArray events = request.getJSONObject("body").getJSONArray(kind);
        Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
        for (int i = 0; i < events.length(); i++) {
            // Id and tag are joined with nothing between: search with tag music is found as
            // searchmusic, and an untagged event under its id alone, since optString gives an
            // empty string when there is no tag.
            byId.put(events.getJSONObject(i).getString("eventID") + events.getJSONObject(i).optString("eventTag"),
                    events.getJSONObject(i));
        }
        // The stored rows are gone once the collector has answered.
        assertEquals(0, rows("table_app_log"));
        return byId;
    }

    @Test
    public void onEventAndOnEventDurationAreSentByUploadStrategy() throws Exception {
        // offline: each event's own upload finds no network and keeps the rows
        inTurn(() -> MobileClickAgent.onEvent(app, "open_menu", TIMELY),
                () -> MobileClickAgent.onEvent(app, "search", "music", TIMELY),
                () -> MobileClickAgent.onEvent(app, "like", 3, TIMELY),
                () -> MobileClickAgent.onEvent(app, "send", "mail", 2, TIMELY),
                () -> MobileClickAgent.onEventDuration(app, "play", 5000L, TIMELY),
                () -> MobileClickAgent.onEventDuration(app, "read", "chapter", 7000L, TIMELY));
        // One row per call, since all six were offline when their own uploads ran.
        assertEquals(6, rows("table_app_log"));
        assertTrue(collector.uploads().isEmpty());

        Map<String, JSONObject> got = upload("event");

        assertEquals(6, got.size());
        JSONObject openMenu = got.get("open_menu");
        assertEquals(1, openMenu.getInt("eventCount"));
        // An event sent without tag or duration carries neither key.
        assertFalse(openMenu.has("eventTag") || openMenu.has("duration"));
        assertTrue(openMenu.getString("eventTime").matches(TIME));
        assertEquals(1, got.get("searchmusic").getInt("eventCount"));
        assertEquals(3, got.get("like").getInt("eventCount"));
        assertEquals(2, got.get("sendmail").getInt("eventCount"));
        assertEquals(5000L, got.get("play").getLong("duration"));
        assertEquals(7000L, got.get("readchapter").getLong("duration"));
    }

    @Test
    public void onEventStartAndEndSendOneTimedEventPerPair() throws Exception {
        inTurn(() -> MobileClickAgent.onEventStart(app, "watch", TIMELY),
                () -> MobileClickAgent.onEventStart(app, "watch", "ep1", TIMELY));
        assertEquals(0, rows("table_app_log")); // a start only notes its time
        inTurn(() -> MobileClickAgent.onEventEnd(app, "watch", TIMELY),
                () -> MobileClickAgent.onEventEnd(app, "watch", "ep1", TIMELY));
        // Each end turns its pair into one row; the untagged start and the ep1 start are separate
        // pairs even though both use the id watch.
        assertEquals(2, rows("table_app_log"));

        Map<String, JSONObject> got = upload("event");

        assertEquals(2, got.size());
        for (JSONObject event : got.values()) {
            assertEquals(1, event.getInt("eventCount"));
            assertTrue(event.getString("eventTime").matches(TIME));
            long duration = event.optLong("duration", 0);
            // The duration is the time between start and end, so only a bound is checked: not
            // negative and under a minute; optLong gives 0 if the key is missing.
            assertTrue("duration " + duration, duration >= 0 && duration < 60000);
        }
        assertTrue(got.containsKey("watch") && got.containsKey("watchep1"));

        // an end whose start was used up records nothing
        MobileClickAgent.onEventEnd(app, "watch", TIMELY);
        settle();
        // The table was emptied by the upload above, so an end with no start left keeps it at 0.
        assertEquals(0, rows("table_app_log"));
    }

    @Test
    public void keyValueEventsAreSentByUploadStrategy() throws Exception {
        // LinkedHashMap keeps the pairs in the order put, though the checks below look each one up
        // by key.
        Map<String, String> song = new LinkedHashMap<String, String>();
        song.put("song", "blue");
        song.put("from", "radio");
        inTurn(() -> MobileClickAgent.onKVEvent(app, "play_song", song, TIMELY),
                () -> MobileClickAgent.onKVEventDuration(app, "listen", song, 9000L, TIMELY),
                () -> MobileClickAgent.onKVEventStart(app, "session", song, "f1", TIMELY),
                () -> MobileClickAgent.onKVEventEnd(app, "session", "f1", TIMELY));
        // Three rows for four calls: the KV start stores nothing, and its end, matched through the
        // same f1 argument, stores the one session row.
        assertEquals(3, rows("table_app_log"));

        Map<String, JSONObject> got = upload("ekv");

        assertEquals(3, got.size());
        for (JSONObject event : got.values()) {
            // Each map pair becomes its own key in the event object, next to eventID.
            assertEquals("blue", event.getString("song"));
            assertEquals("radio", event.getString("from"));
            assertTrue(event.getString("eventTime").matches(TIME));
        }
        assertFalse(got.get("play_song").has("duration"));
        assertEquals(9000L, got.get("listen").getLong("duration"));
        long session = got.get("session").getLong("duration"); // the start time replaced by the time taken
        assertTrue("duration " + session, session >= 0 && session < 60000);
    }
}
