/*
 * Stores page visits from onResume and onPause and sends them with uploadAll. Because the calls
 * read the real clock, the tests move the start and end times kept in PreferenceStore backwards to
 * stand for time passing. A visit is written to table_page_visit only when onResume comes after
 * the last onPause by more than the session timeout; a shorter gap continues the same visit. The
 * upload test then checks the ClientPageVisit body, where times are in seconds.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import collector.Upload;

import com.oppo.statistics.app.Base64Util;
import com.oppo.statistics.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Page visits from onResume/onPause: the visit is stored once the app comes back after the session
 * timeout, and uploadAll sends it to ClientPageVisit. The clock of a test is the real one, so the
 * time that passes on the phone is put into the stored page times.
 */
public class PageVisitTest extends StatisticsTestCase {

    /** The open page was opened the given milliseconds earlier. */
    private void openedAgo(long millis) {
        // Subtracting moves the start back, so the next onPause sees the page open for that long.
        PreferenceStore.setStartTime(app, PreferenceStore.getStartTime(app) - millis);
    }

    /** The last page was left the given milliseconds earlier. */
    private void leftAgo(long millis) {
        PreferenceStore.setEndTime(app, PreferenceStore.getEndTime(app) - millis);
    }

    @Test
    public void pageVisitsReachTheCollectorThroughUploadAll() throws Exception {
        MobileClickAgent.onResume(app);
        settle();
        openedAgo(3000);
        MobileClickAgent.onPause(app);
        settle();
        // 40000 ms is past the default 30000 ms timeout, so the next onResume closes the visit and
        // stores it.
        leftAgo(40000);
        MobileClickAgent.onResume(app);
        settle();
        assertEquals(1, rows("table_page_visit"));

        wifi();
        MobileClickAgent.uploadAll(app);
        settle();

        Upload upload = only("ClientPageVisit");
        assertEquals(1, upload.records);
        assertEquals(1001, new JSONObject(upload.reply).getInt("code"));
        JSONObject page = new JSONObject(upload.body).getJSONObject("body").getJSONArray("page").getJSONObject(0);
        // The 3000 ms the page was open arrive as 3, so durations are sent in whole seconds.
        assertEquals(3, page.getInt("duration"));
        // Each entry pairs a page name with its seconds on that page.
        assertEquals("[[\"Application\",3]]", page.getJSONArray("activities").toString());
        assertEquals(0, rows("table_page_visit"));
    }

    @Test
    public void setTimeOutMillsSetsTheSessionTimeout() throws Exception {
        MobileClickAgent.onResume(app);
        settle();
        MobileClickAgent.onPause(app);
        settle();
        // 10 s away is within the default 30 s: the same visit goes on
        leftAgo(10000);
        MobileClickAgent.onResume(app);
        settle();
        assertEquals(0, rows("table_page_visit"));

        // With a 5000 ms timeout, the same 10 s gap now ends the visit.
        MobileClickAgent.setTimeOutMills(5000);
        MobileClickAgent.onPause(app);
        settle();
        leftAgo(10000);
        MobileClickAgent.onResume(app);
        settle();
        assertEquals(1, rows("table_page_visit"));
    }

    @Test
    public void quickPageSwitchesKeepEveryPageOfTheRoute() throws Exception {
        // A second context so the switches alternate between two pages.
        ContextWrapper other = new ContextWrapper(app);
        MobileClickAgent.onResume(app);
        settle();
        // 50 rounds of two switches each add 100 entries to the route, and since no stored time
        // moves, every gap stays within the timeout.
        for (int i = 0; i < 50; i++) {
            MobileClickAgent.onPause(app);
            MobileClickAgent.onResume(other);
            MobileClickAgent.onPause(other);
            MobileClickAgent.onResume(app);
        }
        settle();
        assertEquals(0, rows("table_page_visit"));
        assertEquals("Application", PreferenceStore.getActivity(app));
        // The route is kept as a Base64 encoded JSON array with one entry per switch.
        assertEquals(100, new JSONArray(Base64Util.decodeBase64(PreferenceStore.getRoutes(app))).length());
    }
}
