/*
 * Covers each record kind on its own: the add call stores a row, a settle lets the record thread
 * and any upload it queues finish, and the matching upload call sends the row once wifi is on. The
 * collector's Upload gives the body, the headers, a record count and, for some kinds, each
 * record's parsed fields, which the tests compare with the values given. Each test ends by
 * checking the table is empty, since rows go only after the collector answers.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import collector.Upload;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.model.ReqIntentEntity;
import com.oppo.statistics.thread.HttpThread;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Each record kind as an app adds it through MobileClickAgent, sent by its upload call, got by
 * the collector with the values given, and gone from the phone after the collector's answer.
 */
public class RecordUploadTest extends AgentTestCase {
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    /**
     * span_time is matched only as ten digits, the hour the actions were counted in; its value is
     * not checked.
     */
    private static final String HOUR = "\\d{10}";

    @Test
    public void appStartIsSentByUploadAppStartWithSsoidAndAppCode() throws Exception {
        // The app code given with the record goes into ext-system: NEARME_CLOUD shows as 2000
        // there.
        MobileClickAgent.addAppStart(app, "sso-42", MobileClickAgent.STATISTICS_APPLICATION_NEARME_CLOUD);
        settle(); // offline: the upload the record queues finds no network and keeps the row
        assertEquals(1, rows("app_start"));
        assertTrue(collector.uploads().isEmpty());

        wifi();
        MobileClickAgent.uploadAppStart(app);
        settle();

        Upload up = only("ClientStartUpload");
        assertEquals(1, up.records);
        // The body must be exactly this XML request, with the ssoid given and a login time in TIME
        // form.
        assertTrue(up.body, up.body.matches("<request><start ssoid=\"sso-42\" login_time=\"" + TIME + "\"/></request>"));
        assertTrue(up.headers.get("ext-system"), up.headers.get("ext-system").matches(".*/2/2000/[^/]*/" + EnvConstants.CHANNEL));
        assertEquals("sso-42/" + IMEI + "/0", up.headers.get("ext-user"));
        assertEquals(0, rows("app_start"));
    }

    @Test
    public void userActionsAreCountedPerHourAndSentByUploadUserAction() throws Exception {
        // Two adds of 301 in the same hour make one row with amount 2 and 302 gets its own row, so
        // two rows hold three actions.
        inTurn(() -> MobileClickAgent.addUserAction(app, 301),
                () -> MobileClickAgent.addUserAction(app, 301),
                () -> MobileClickAgent.addUserAction(app, 302, MobileClickAgent.STATISTICS_APPLICATION_MARKET));
        assertEquals(2, rows("actions"));

        wifi();
        MobileClickAgent.uploadUserAction(app);
        settle();

        Upload up = only("UserActionUpload");
        assertEquals(2, up.records);
        // Rows come out in the order added, each amount being that row's count.
        assertTrue(up.body, up.body.matches("<request><action action_code=\"301\" action_amount=\"2\" span_time=\"" + HOUR
                + "\" /><action action_code=\"302\" action_amount=\"1\" span_time=\"" + HOUR + "\" /></request>"));
        assertEquals(0, rows("actions"));
    }

    @Test
    public void actLocationIsSentByUploadUserActLocation() throws Exception {
        wifi();
        MobileClickAgent.addUserActLocation(app, 5, 3, "banner-a");
        settle(); // recording queues no upload
        assertEquals(1, rows("act_location"));
        assertTrue(collector.uploads().isEmpty());

        MobileClickAgent.uploadUserActLocation(app);
        settle();

        Upload up = only("GameCenter/UserSpecialClickUpload");
        assertEquals(1, up.records);
        // The body holds the action code, the click position, an amount of 1, the hour and the
        // text given as ext_info.
        assertTrue(up.body, up.body.matches("<request><action action_code=\"5\" click_pos=\"3\" action_amount=\"1\" span_time=\""
                + HOUR + "\" ext_info=\"banner-a\" /></request>"));
        assertEquals(0, rows("act_location"));
    }

    @Test
    public void shareIsSentByUploadShared() throws Exception {
        wifi();
        // SINA is sent as 4, the third field below.
        MobileClickAgent.addShared(app, 1001, 20, MobileClickAgent.STATISTICS_SHARED_SINA);
        settle();
        assertEquals(1, rows("share"));

        MobileClickAgent.uploadShared(app);
        settle();

        Upload up = only("UserShareUpload");
        assertEquals(1, up.records);
        // fields holds each record's values as strings: the two numbers given, then the share
        // target, then a time.
        assertEquals(Arrays.asList("1001", "20", "4"), up.fields.get(0).subList(0, 3));
        assertTrue(up.fields.get(0).get(3).matches(TIME));
        assertEquals(0, rows("share"));
    }

    @Test
    public void specialClickIsSentByUploadSpecialClick() throws Exception {
        MobileClickAgent.addSpecialClick(app, "c7", "summer sale", "p2");
        settle();
        assertEquals(1, rows("special_click"));

        wifi();
        MobileClickAgent.uploadSpecialClick(app);
        settle();

        Upload up = only("SpecialClickController");
        assertEquals(1, up.records);
        assertEquals(Arrays.asList("c7", "summer sale", "p2"), up.fields.get(0).subList(0, 3));
        assertTrue(up.fields.get(0).get(3).matches(TIME));
        assertEquals(0, rows("special_click"));
    }

    @Test
    public void downloadIsSentByUploadDownload() throws Exception {
        // NOT_FREE is sent as chargeType 1, and clickIndex is the 4 given.
        MobileClickAgent.addDownload(app, "p-77", "Chess", "home", "3.1", "games",
                MobileClickAgent.STATISTICS_CHARGETYPE_NOT_FREE, 4, MobileClickAgent.STATISTICS_APPLICATION_GAMECENTER);
        settle();
        assertEquals(1, rows("download"));

        wifi();
        MobileClickAgent.uploadDownload(app);
        settle();

        Upload up = only("ClientDownload");
        JSONObject request = new JSONObject(up.body);
        // The head's systemID is expected to be 1000 though the record was added with the
        // GAMECENTER code.
        assertEquals(1000, request.getJSONObject("head").getInt("systemID"));
        // Here body is an array of download items, where AppLog's body is an object.
        JSONArray body = request.getJSONArray("body");
        assertEquals(1, body.length());
        JSONObject item = body.getJSONObject(0);
        assertEquals("p-77", item.getString("productId"));
        assertEquals("Chess", item.getString("productDesc"));
        assertEquals("home", item.getString("sourceCode"));
        assertEquals("3.1", item.getString("sourceVersion"));
        assertEquals("games", item.getString("categoryId"));
        assertEquals(1, item.getInt("chargeType"));
        assertEquals(4, item.getInt("clickIndex"));
        assertTrue(item.getString("visitTime").matches(TIME));
        assertEquals(0, rows("download"));
    }

    @Test
    public void uploadAllSendsEveryKindThatHasRecords() throws Exception {
        wifi();
        inTurn(() -> MobileClickAgent.addUserAction(app, 9),
                () -> MobileClickAgent.addUserActLocation(app, 6, 1, "card"),
                () -> MobileClickAgent.addShared(app, 3, 4, MobileClickAgent.STATISTICS_SHARED_SMS),
                () -> MobileClickAgent.onEvent(app, "opened", MobileClickAgent.STATISTICS_STRATEGY_START_2G_3G_WIFI));
        // none of these uploads by itself
        assertTrue(collector.uploads().isEmpty());

        MobileClickAgent.uploadAll(app);
        settle();

        // Four requests, one per kind that has rows; the kinds with no rows send nothing.
        assertEquals(4, collector.uploads().size());
        assertTrue(only("UserActionUpload").body.contains("action_code=\"9\""));
        assertTrue(only("GameCenter/UserSpecialClickUpload").body.contains("ext_info=\"card\""));
        assertEquals("3", only("UserShareUpload").fields.get(0).get(0));
        assertEquals("opened", new JSONObject(only("StatsSvr/service/AppLog").body).getJSONObject("body")
                .getJSONArray("event").getJSONObject(0).getString("eventID"));
        for (String table : new String[] {"actions", "act_location", "share", "table_app_log"}) {
            assertEquals(table, 0, rows(table));
        }
    }

    @Test
    public void tasksQueuedFromManyThreadsAtOnceAreAllWorkedOff() throws Exception {
        HttpThread http = HttpThread.getInstance(app);
        // Five rounds of eight threads, each adding 500 tasks, released together by the latch so
        // the callers and the upload thread touch the queue at the same time.
        for (int round = 0; round < 5; round++) {
            CountDownLatch start = new CountDownLatch(1);
            Thread[] callers = new Thread[8];
            for (int t = 0; t < callers.length; t++) {
                // Each caller gets its own range of 500: round 1, thread 2 starts at (1 * 8 + 2) *
                // 500 = 5000, so all 20000 task numbers differ.
                final int from = (round * callers.length + t) * 500;
                callers[t] = new Thread(() -> {
                    try {
                        start.await();
                    } catch (InterruptedException e) {
                        // An interrupted caller adds nothing and ends.
                        return;
                    }
                    for (int i = from; i < from + 500; i++) {
                        http.addTask(new ReqIntentEntity(3, "app-start-" + i));
                    }
                });
                callers[t].start();
            }
            start.countDown();
            for (Thread caller : callers) {
                caller.join();
            }
            // The next round starts only after the upload thread has run everything queued so far.
            settle();
        }
        // a task lost or left behind by the callers and the upload thread at once stays queued
        Field field = HttpThread.class.getDeclaredField("httpQueue");
        field.setAccessible(true);
        assertTrue(((Queue<?>) field.get(http)).isEmpty());
    }
}
