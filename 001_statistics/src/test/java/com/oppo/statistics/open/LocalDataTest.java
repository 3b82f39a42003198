/*
 * recordOneOfEach stores one record of every kind through MobileClickAgent while the phone is
 * offline, settling after each call so every row exists before the next step. One test reports
 * WIFI and checks that uploadAll sends each kind to its own path and empties each table. The other
 * checks that init empties the record tables at once and resets the page state kept in
 * PreferenceStore.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;

import com.oppo.statistics.util.PreferenceStore;

import java.util.Arrays;

import org.junit.Test;

/**
 * What is stored locally as a whole: uploadAll sends every kind, init clears them.
 */
public class LocalDataTest extends StatisticsTestCase {

    private void recordOneOfEach() throws Exception {
        MobileClickAgent.addAppStart(app, "sso-1", MobileClickAgent.STATISTICS_APPLICATION_MARKET);
        settle();
        MobileClickAgent.addUserAction(app, 7);
        settle();
        MobileClickAgent.addUserActLocation(app, 11, 4, "home");
        settle();
        MobileClickAgent.addShared(app, MobileClickAgent.STATISTICS_SHARED_SMS, 12, 1);
        settle();
        MobileClickAgent.addSpecialClick(app, "shop", "banner_3", "Summer sale");
        settle();
        MobileClickAgent.addDownload(app, "Reader", "com.example.reader", "market", "/apps/reader.apk", "9e107d9d",
                MobileClickAgent.STATISTICS_CHARGETYPE_FREE, 1);
        settle();
        // The event is stored under a START strategy, yet uploadAll sends it to AppLog, unlike
        // uploadStrategy in EventTest.
        MobileClickAgent.onEvent(app, "open_menu", MobileClickAgent.STATISTICS_STRATEGY_START_2G_3G_WIFI);
        settle();
    }

    @Test
    public void uploadAllSendsEveryKindStored() throws Exception {
        recordOneOfEach();
        wifi();
        MobileClickAgent.uploadAll(app);
        settle();

        // Each path is checked for exactly one record, one for each call of recordOneOfEach.
        for (String path : Arrays.asList("ClientStartUpload", "UserActionUpload", "GameCenter/UserSpecialClickUpload",
                "UserShareUpload", "SpecialClickController", "ClientDownload", "AppLog")) {
            assertEquals(path, 1, only(path).records);
        }
        for (String table : Arrays.asList("app_start", "actions", "act_location", "share", "special_click",
                "download", "table_app_log")) {
            assertEquals(table, 0, rows(table));
        }
    }

    @Test
    public void initClearsTheRecordsAndThePageState() throws Exception {
        recordOneOfEach();
        MobileClickAgent.onResume(app);
        settle();
        MobileClickAgent.onPause(app);
        settle();
        // The page visit calls leave the actions table at the one row addUserAction stored.
        assertEquals(1, rows("actions"));
        // The page name stored for the application context is "Application".
        assertEquals("Application", PreferenceStore.getActivity(app));

        // No settle follows: init clears the tables before it returns, as the checks below show.
        MobileClickAgent.init(app);

        // download and table_app_log are not checked after init.
        for (String table : Arrays.asList("app_start", "actions", "act_location", "share", "special_click")) {
            assertEquals(table, 0, rows(table));
        }
        assertEquals("", PreferenceStore.getActivity(app));
        assertEquals("", PreferenceStore.getRoutes(app));
        // The end time is reset to -1.
        assertEquals(-1, PreferenceStore.getEndTime(app));
    }
}
