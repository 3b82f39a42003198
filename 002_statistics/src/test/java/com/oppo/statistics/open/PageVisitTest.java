/*
 * Drives the page visit flow with a plain context wrapper as the screen, settling after each
 * resume and pause so the page executor and record threads are done before rows are counted. The
 * route of screens lives in the preferences until a resume comes more than the session timeout
 * after the stored end time. leftAgo fakes that gap by moving the stored time back instead of
 * waiting. init is checked to wipe both the record tables and that stored page state.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.oppo.statistics.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Page visits: onResume/onPause build a route of the screens seen; a resume after the session
 * timeout stores it, and uploadAll sends it. Also setTimeOutMills and init.
 */
public class PageVisitTest extends AgentTestCase {

    /** Stands in for an activity of the host app: page visits take the name of the context's class. */
    static class MainScreen extends ContextWrapper {
        MainScreen(Context base) {
            super(base);
        }
    }

    private void resume(Context screen) throws Exception {
        MobileClickAgent.onResume(screen);
        settle();
    }

    private void pause(Context screen) throws Exception {
        MobileClickAgent.onPause(screen);
        settle();
    }

    /** As if the app had been left in the background this many seconds ago. */
    private void leftAgo(int seconds) {
        // Moves the stored end time back by the given seconds in milliseconds: 31 takes away
        // 31000, one second past the 30-second timeout the teardown restores.
        PrefUtil.setStateEndTime(app, PrefUtil.getStateEndTime(app) - seconds * 1000L);
    }

    @Test
    public void pageVisitsAreStoredAfterTheSessionTimeoutAndSentByUploadAll() throws Exception {
        wifi();
        Context screen = new MainScreen(app);
        resume(screen);
        pause(screen);
        resume(screen);
        pause(screen);
        assertEquals(0, rows("table_page_visit")); // the route grows in the preferences

        // A resume after a 31-second gap ends the old session and stores its route as one row.
        leftAgo(31);
        resume(screen);
        assertEquals(1, rows("table_page_visit"));

        MobileClickAgent.uploadAll(app);
        settle();

        JSONObject request = new JSONObject(only("ClientPageVisit").body);
        JSONArray pages = request.getJSONObject("body").getJSONArray("page");
        assertEquals(1, pages.length());
        JSONArray activities = pages.getJSONObject(0).getJSONArray("activities");
        // Two resume and pause pairs give two entries, each a screen name and a time.
        assertEquals(2, activities.length());
        // The name is the class name without its package, with $ before the nested class.
        assertEquals("PageVisitTest$MainScreen", activities.getJSONArray(0).getString(0));
        assertEquals("PageVisitTest$MainScreen", activities.getJSONArray(1).getString(0));
        assertEquals(activities.getJSONArray(0).getLong(1) + activities.getJSONArray(1).getLong(1),
                pages.getJSONObject(0).getLong("duration")); // whole seconds on each screen
        assertTrue(request.getJSONObject("head").has("imei"));
        // The row goes once the collector has answered.
        assertEquals(0, rows("table_page_visit"));
    }

    @Test
    public void setTimeOutMillsSetsTheSessionTimeoutInSeconds() throws Exception {
        Context screen = new MainScreen(app);
        // 60000 milliseconds gives a 60-second timeout, so the 31-second gap keeps the session and
        // only the 61-second one ends it.
        MobileClickAgent.setTimeOutMills(60000);
        resume(screen);
        pause(screen);
        leftAgo(31);
        resume(screen);
        assertEquals(0, rows("table_page_visit")); // still the same session

        pause(screen);
        leftAgo(61);
        resume(screen);
        assertEquals(1, rows("table_page_visit"));
    }

    @Test
    public void initClearsTheStoredRecordsAndThePageState() throws Exception {
        // One record of each kind plus a resume that writes the page state, each settled in turn,
        // so every count below is exactly one.
        inTurn(() -> MobileClickAgent.addAppStart(app, "sso-1", 0),
                () -> MobileClickAgent.addUserAction(app, 1),
                () -> MobileClickAgent.addUserActLocation(app, 1, 2, "x"),
                () -> MobileClickAgent.addShared(app, 1, 2, 3),
                () -> MobileClickAgent.addSpecialClick(app, "c", "d", "p"),
                () -> MobileClickAgent.onResume(new MainScreen(app)));
        String[] tables = {"app_start", "actions", "act_location", "share", "special_click"};
        for (String table : tables) {
            assertEquals(table, 1, rows(table));
        }

        // The counts are read right after init with no settle, so the test expects the clearing to
        // be done before init returns.
        MobileClickAgent.init(app);

        for (String table : tables) {
            assertEquals(table, 0, rows(table));
        }
        assertEquals("", PrefUtil.getStateActivity(app));
        // -1 is the start time the preferences give once the page state is cleared.
        assertEquals(-1, PrefUtil.getStateStartTime(app));
    }
}
