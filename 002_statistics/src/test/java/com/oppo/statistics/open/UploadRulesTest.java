/*
 * Checks the rules the uploads share rather than one record kind. These are which event ids, tags
 * and counts are refused before storing, which network type each event strategy needs, that reads
 * leave out records older than seven days or stamped after now, and how the discard-oldest
 * strategy empties the event table. Events that must not be sent at once are added with
 * START_WIFI. sentEvents gathers the event ids from every AppLog upload so far.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import collector.Upload;

import com.oppo.statistics.model.AppLogBean;
import com.oppo.statistics.util.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the uploads of part 002 rest on: the event checks, the network each strategy needs,
 * the seven days of records that are read, and DISCARDOLDEST.
 */
public class UploadRulesTest extends AgentTestCase {
    private static final String START_WIFI = MobileClickAgent.STATISTICS_STRATEGY_START_WIFI;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /** The ids of the events the collector got on AppLog so far, in the order they came. */
    private List<String> sentEvents() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (Upload up : collector.uploads("StatsSvr/service/AppLog")) {
            JSONArray events = new JSONObject(up.body).getJSONObject("body").getJSONArray("event");
            for (int i = 0; i < events.length(); i++) {
                ids.add(events.getJSONObject(i).getString("eventID"));
            }
        }
        return ids;
    }

    @Test
    public void formatCheckDropsBadIdsTagsAndCounts() throws Exception {
        // Each call breaks one rule: a null or empty id, a space or slash in the id, a
        // 65-character id, an 86-character tag, a count of 0 or of 10001; none is stored.
        MobileClickAgent.onEvent(app, (String) null, START_WIFI);
        MobileClickAgent.onEvent(app, "bad id", START_WIFI);
        MobileClickAgent.onEvent(app, repeat('a', 65), START_WIFI);
        MobileClickAgent.onEvent(app, "ok", repeat('t', 86), START_WIFI);
        MobileClickAgent.onEvent(app, "ok", 0, START_WIFI);
        MobileClickAgent.onEvent(app, "ok", "tag", 10001, START_WIFI);
        MobileClickAgent.onEventDuration(app, "bad/id", 10L, START_WIFI);
        MobileClickAgent.onKVEvent(app, "", Collections.singletonMap("k", "v"), START_WIFI);
        // One settle covers all the refused calls; they race, but since none stores anything their
        // order does not matter.
        settle();
        assertEquals(0, rows("table_app_log"));

        // The limits themselves pass: a 64-character id, an 85-character tag, a count of 10000,
        // and letters, digits, dash and underscore in an id.
        inTurn(() -> MobileClickAgent.onEvent(app, repeat('a', 64), repeat('t', 85), 10000, START_WIFI),
                () -> MobileClickAgent.onEvent(app, "a-b_C9", 1, START_WIFI));
        assertEquals(2, rows("table_app_log"));
    }

    @Test
    public void eachStrategyWaitsForTheNetworkItNames() throws Exception {
        // The strategy strings are spelled out so the networks each one names can be read from it.
        String any = "TIMELY+2G+3G+WIFI", fast = "TIMELY+3G+WIFI", wifiOnly = "TIMELY+WIFI";
        inTurn(() -> MobileClickAgent.onEvent(app, "on_any", any),
                () -> MobileClickAgent.onEvent(app, "on_fast", fast),
                () -> MobileClickAgent.onEvent(app, "on_wifi", wifiOnly),
                () -> MobileClickAgent.addUserAction(app, 8),
                () -> MobileClickAgent.uploadUserAction(app));
        // Even the user action upload asked for directly sends nothing while offline.
        assertTrue(collector.uploads().isEmpty()); // offline nothing goes
        assertEquals(3, rows("table_app_log"));

        // GPRS is 2G, so only the strategy naming 2G sends its event; the other two keep their
        // rows.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        for (String strategy : new String[] {any, fast, wifiOnly}) {
            MobileClickAgent.uploadStrategy(app, strategy);
        }
        MobileClickAgent.uploadUserAction(app); // records other than events need only a connection
        settle();
        assertEquals(Arrays.asList("on_any"), sentEvents());
        assertEquals(1, collector.uploads("UserActionUpload").size());

        // On UMTS, which is 3G, the fast strategy sends, and WIFI alone still waits.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        for (String strategy : new String[] {fast, wifiOnly}) {
            MobileClickAgent.uploadStrategy(app, strategy);
        }
        settle();
        assertEquals(Arrays.asList("on_any", "on_fast"), sentEvents());

        wifi();
        MobileClickAgent.uploadStrategy(app, wifiOnly);
        settle();
        assertEquals(Arrays.asList("on_any", "on_fast", "on_wifi"), sentEvents());
        assertEquals(0, rows("table_app_log"));
    }

    @Test
    public void onlyTheLastSevenDaysAreRead() throws Exception {
        long now = System.currentTimeMillis();
        wifi();
        // An action row stamped eight days ago is stored directly through the test helper.
        DBUtil.addActionsTest(app, 1, "2020010100", now - 8 * DAY);
        MobileClickAgent.addUserAction(app, 2);
        settle();
        DBUtil.addActionsTest(app, 3, "2020010100", now + DAY); // stamped after now: clock set back
        AppLogBean old = new AppLogBean();
        old.setType("event");
        old.setStrategy(MobileClickAgent.STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI);
        old.setEventTime(now - 8 * DAY);
        old.setAppLog(new JSONObject().put("eventID", "too_old"));
        // An event row eight days old is stored straight into the table, not through onEvent.
        DBUtil.addAppLog(app, old);

        inTurn(() -> MobileClickAgent.onEvent(app, "fresh", MobileClickAgent.STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI),
                () -> MobileClickAgent.uploadUserAction(app));

        // Only fresh goes; the eight-day-old event is not sent.
        assertEquals(Arrays.asList("fresh"), sentEvents());
        Upload actions = only("UserActionUpload");
        assertEquals(1, actions.records);
        assertTrue(actions.body, actions.body.contains("action_code=\"2\""));
        // Three action rows were stored and one sent, yet only one stays, so the eight-day-old row
        // is removed as well without being sent.
        assertEquals(1, rows("actions")); // the row after the last one read stays
    }

    @Test
    public void discardOldestDropsStoredEventsWhetherSentOrNot() throws Exception {
        String discard = MobileClickAgent.STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI_DISCARD_OLDEST;
        // An event stored with START_WIFI waits offline; the discard-oldest event below then
        // removes it along with itself and sends nothing.
        MobileClickAgent.onEvent(app, "waiting", START_WIFI);
        settle();
        assertEquals(1, rows("table_app_log"));
        MobileClickAgent.onEvent(app, "offline", discard);
        settle(); // its upload finds no network, and every stored event goes
        assertEquals(0, rows("table_app_log"));
        assertTrue(collector.uploads().isEmpty());

        wifi();
        MobileClickAgent.onEvent(app, "waiting", START_WIFI);
        settle();
        MobileClickAgent.onEvent(app, "online", discard);
        settle(); // sent at once; the events of other strategies stored before it go too
        // waiting is missing from the sent ids though wifi was on: it was removed, not sent.
        assertEquals(Arrays.asList("online"), sentEvents());
        assertEquals(0, rows("table_app_log"));
    }
}
