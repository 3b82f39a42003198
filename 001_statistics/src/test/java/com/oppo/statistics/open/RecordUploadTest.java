/*
 * Each test stores one kind of record through MobileClickAgent while offline, checks the row
 * count, reports WIFI, calls that kind's upload and settles. only then picks the single upload on
 * the kind's path, whose body and headers are checked against the values given, and the table must
 * be empty afterwards. The last test instead calls UploadThread.enqueue from four threads at once
 * and counts that every item is taken exactly once.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import collector.Upload;

import com.oppo.statistics.model.IdNamePair;
import com.oppo.statistics.upload3.UploadThread;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Each kind of record: stored through MobileClickAgent while the phone is offline, uploaded through
 * its upload call once a network is there, received by the collector with the values given, and
 * gone from the database after the collector's good answer.
 */
public class RecordUploadTest extends StatisticsTestCase {

    @Test
    public void appStartIsUploadedWithTheGivenSsoid() throws Exception {
        MobileClickAgent.addAppStart(app, "sso-42", MobileClickAgent.STATISTICS_APPLICATION_MUSIC);
        settle();
        assertEquals(1, rows("app_start"));

        wifi();
        MobileClickAgent.uploadAppStart(app);
        settle();

        Upload upload = only("ClientStartUpload");
        // Every upload goes to this collector host.
        assertEquals("stat.example", upload.host);
        assertEquals(1, upload.records);
        // The body carries the ssoid passed to addAppStart.
        assertTrue(upload.body, upload.body.startsWith("<request><start ssoid=\"sso-42\" login_time=\""));
        assertEquals("gzip", upload.headers.get("content-encoding"));
        // the four headers every upload but AppLog carries, built from the stored app code and ssoid
        // (Ext-System: .../net type 2 = WIFI/app code 4/...)
        assertTrue(upload.headers.get("ext-system"), upload.headers.get("ext-system").contains("/2/4/"));
        assertTrue(upload.headers.get("ext-user"), upload.headers.get("ext-user").startsWith("sso-42/" + IMEI + "/"));
        // The user agent carries the IMEI and the app code 4.
        assertTrue(upload.headers.get("user-agent"), upload.headers.get("user-agent").contains("/" + IMEI + "/4/"));
        // Only its presence is checked, since the value depends on the clock.
        assertTrue(upload.headers.containsKey("clientts"));
        assertEquals(0, rows("app_start"));
    }

    @Test
    public void userActionsAreCountedAndUploaded() throws Exception {
        MobileClickAgent.addUserAction(app, 7);
        settle();
        MobileClickAgent.addUserAction(app, 7);
        settle();
        MobileClickAgent.addUserAction(app, 9, MobileClickAgent.STATISTICS_APPLICATION_READER);
        settle();
        // Two calls with code 7 merge into one row counted twice, and code 9 gets a row of its
        // own, so three calls give two rows.
        assertEquals(2, rows("actions"));

        wifi();
        MobileClickAgent.uploadUserAction(app);
        settle();

        Upload upload = only("UserActionUpload");
        assertEquals(2, upload.records);
        // span_time is matched as any ten digits, since it comes from the clock.
        assertTrue(upload.body, upload.body.matches(
                "<request><action action_code=\"7\" action_amount=\"2\" span_time=\"\\d{10}\" />"
                        + "<action action_code=\"9\" action_amount=\"1\" span_time=\"\\d{10}\" /></request>"));
        assertEquals(0, rows("actions"));
    }

    @Test
    public void actLocationIsUploaded() throws Exception {
        MobileClickAgent.addUserActLocation(app, 11, 4, "home");
        settle();
        assertEquals(1, rows("act_location"));

        wifi();
        MobileClickAgent.uploadUserActLocation(app);
        settle();

        Upload upload = only("GameCenter/UserSpecialClickUpload");
        assertEquals(1, upload.records);
        assertTrue(upload.body, upload.body.matches("<request><action action_code=\"11\" click_pos=\"4\" "
                + "action_amount=\"1\" span_time=\"\\d{10}\" ext_info=\"home\" /></request>"));
        assertEquals(0, rows("act_location"));
    }

    @Test
    public void shareIsUploaded() throws Exception {
        MobileClickAgent.addShared(app, MobileClickAgent.STATISTICS_SHARED_SINA, 1234, 2);
        settle();
        assertEquals(1, rows("share"));

        wifi();
        MobileClickAgent.uploadShared(app);
        settle();

        Upload upload = only("UserShareUpload");
        assertEquals(1, upload.records);
        // The first three fields are the share type, 1234 and 2; the fourth is a yyyy-MM-dd
        // HH:mm:ss time.
        assertEquals(Arrays.asList("4", "1234", "2"), upload.fields.get(0).subList(0, 3));
        assertTrue(upload.fields.get(0).get(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // This path answers with XML giving the number of records received.
        assertEquals("<response><size>1</size></response>", upload.reply);
        assertEquals(0, rows("share"));
    }

    @Test
    public void specialClickIsUploaded() throws Exception {
        MobileClickAgent.addSpecialClick(app, "shop", "banner_3", "Summer sale");
        settle();
        assertEquals(1, rows("special_click"));

        wifi();
        MobileClickAgent.uploadSpecialClick(app);
        settle();

        Upload upload = only("SpecialClickController");
        assertEquals(1, upload.records);
        assertEquals(Arrays.asList("shop", "banner_3", "Summer sale"), upload.fields.get(0).subList(0, 3));
        assertEquals(0, rows("special_click"));
    }

    @Test
    public void downloadIsUploaded() throws Exception {
        MobileClickAgent.addDownload(app, "Reader", "com.example.reader", "market", "/apps/reader.apk",
                "9e107d9d", MobileClickAgent.STATISTICS_CHARGETYPE_NOT_FREE, 2);
        settle();
        assertEquals(1, rows("download"));

        wifi();
        MobileClickAgent.uploadDownload(app);
        settle();

        Upload upload = only("ClientDownload");
        assertEquals(1, upload.records);
        JSONObject json = new JSONObject(upload.body);
        assertEquals(IMEI, json.getJSONObject("head").getString("imei"));
        // "WIFI" is the type name wifi() sets on the network info.
        assertEquals("WIFI", json.getJSONObject("head").getString("access"));
        JSONObject download = json.getJSONArray("body").getJSONObject(0);
        assertEquals("Reader", download.getString("productId"));
        // The arguments map to the JSON keys by position, so the package name ends up in
        // productDesc and the file path in sourceVersion.
        assertEquals("com.example.reader", download.getString("productDesc"));
        assertEquals("market", download.getString("sourceCode"));
        assertEquals("/apps/reader.apk", download.getString("sourceVersion"));
        assertEquals("9e107d9d", download.getString("categoryId"));
        // STATISTICS_CHARGETYPE_NOT_FREE arrives as chargeType 1.
        assertEquals(1, download.getInt("chargeType"));
        assertEquals(2, download.getInt("clickIndex"));
        assertEquals(1001, new JSONObject(upload.reply).getInt("code"));
        assertEquals(0, rows("download"));
    }

    @Test
    public void itemsQueuedFromManyThreadsAreEachHandled() throws Exception {
        UploadThread upload = UploadThread.getInstance(app);
        AtomicInteger handled = new AtomicInteger();
        // The latch holds all four threads until each is started, so their enqueue calls overlap.
        CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread names its items apart, so no two items are equal.
            String prefix = "thread" + t + "-";
            threads[t] = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException e) {
                    // An interrupted thread enqueues nothing, and the total below would then fall
                    // short.
                    return;
                }
                for (int i = 0; i < 2000; i++) {
                    // id 0 is no upload: the handler thread only takes the item
                    upload.enqueue(new IdNamePair(0, prefix + i) {
                        @Override
                        public int getId() {
                            // The handler reads getId once per item it takes, so this counter
                            // counts items handled.
                            handled.incrementAndGet();
                            return super.getId();
                        }
                    });
                }
            });
            threads[t].start();
        }
        start.countDown();
        for (Thread thread : threads) {
            // Each join waits at most 10 s; settle afterwards waits until the upload thread has
            // taken every queued item.
            thread.join(10000);
        }
        settle();
        // Four threads of 2000 items each give 8000; a lost item gives less and an item taken
        // twice gives more.
        assertEquals(8000, handled.get());
    }
}
