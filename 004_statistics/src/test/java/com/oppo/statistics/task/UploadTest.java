/*
 * Exercises the whole upload path for each record kind: UploadTask runs store records, upload()
 * hands StatusMessage codes to one UploadThread and runs it against the collector, and each test
 * then checks both what the collector parsed and whether local storage was emptied or kept. All
 * tests share one collector and the network set in setUp. setUp therefore clears the collector's
 * uploads and resets UploadThread around every test. The last tests cover edge cases: a network
 * that rules a strategy out, a stopped collector, concurrent enqueues and empty gzip data.
 */
package com.oppo.statistics.task;

import static com.oppo.statistics.task.RecordTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import collector.Collector;
import collector.Upload;

import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.endpoint.EventCache;
import com.oppo.statistics.endpoint.PageVisitCache;
import com.oppo.statistics.model.StatusMessage;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.GzipUtils;
import com.oppo.statistics.storage.StatisticsDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each kind of upload: records made through UploadTask, sent by UploadThread codes 1-8 to the
 * collector, and cleared locally after its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Robolectric's application context; every task, thread and store in these tests works against
     * it, so records written by one UploadTask are what a later UploadThread reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Collector collector;

    @Before
    public void setUp() {
        // start() hands back the collector already running in this JVM while its keeper is alive,
        // so uploads from earlier tests are still in it; clear() empties that list so only() and
        // the size checks count this test's uploads alone.
        collector = Collector.start();
        collector.clear();
        UploadThread.resetInstance();
        // Every test starts on connected Wi-Fi; aStrategyTheNetworkDoesNotAllowWaits switches to
        // mobile EDGE afterwards.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() {
        UploadThread.resetInstance();
        // A test that calls Collector.stop() and fails before restarting it would leave later
        // tests without a server; start() opens a new set only when none is running, so this costs
        // nothing otherwise.
        Collector.start();
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments mark the network available and connected, so code asking
        // ConnectivityManager for the active network sees this type and subtype, e.g. TYPE_MOBILE
        // with NETWORK_TYPE_EDGE.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Enqueues the messages and runs one UploadThread to its end, as an app starts it. */
    private void upload(StatusMessage... messages) throws InterruptedException {
        // All messages are enqueued before the run starts, so a single run handles every one of
        // them, as aFailedUploadKeepsTheRecordsForTheNextRun needs for its three codes.
        UploadThread thread = UploadThread.getInstance(context);
        for (StatusMessage message : messages) {
            thread.enqueue(message);
        }
        run(thread);
        UploadThread.resetInstance();
    }

    private Upload only(String path) {
        // Matches on a substring of the path, so "AppLog" finds "/StatisticsSvr/service/AppLog";
        // the size check fails the test when a kind was sent twice or not at all.
        List<Upload> uploads = collector.uploads(path);
        assertEquals(1, uploads.size());
        return uploads.get(0);
    }

    private static String yesterday() {
        // 24 * 3600 * 1000L is 86,400,000 ms, so this is now minus one day, passed to AppPrefs
        // below as the last upload time.
        return DateUtil.formatCompactDateTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
    }

    @Test
    public void eventsAreUploadedByStrategy() throws Exception {
        // Two events under TIMELY+WIFI, one with a tag and one with the key/value map level=7, and
        // one under START+2G+3G+WIFI; message 1 names only the first strategy.
        run(new UploadTask(context, "login", "tagA", 2, "WIFI", "2024-01-02 03:04:05", 3, "TIMELY+WIFI"));
        run(new UploadTask(context, "pay", Collections.singletonMap("level", "7"), "WIFI", "2024-01-02 03:04:06", 0L, 6,
                "", "TIMELY+WIFI"));
        run(new UploadTask(context, "later", "", 1, "WIFI", "2024-01-02 03:04:07", 3, "START+2G+3G+WIFI"));
        upload(new StatusMessage(1, "TIMELY+WIFI"));

        Upload appLog = only("AppLog");
        assertEquals("/StatisticsSvr/service/AppLog", appLog.path);
        assertEquals("gzip", appLog.headers.get("content-encoding"));
        // With the login under "event" and the pay under "ekv", the collector's count of records
        // under "body" comes to 2; the START+2G+3G+WIFI event is not sent.
        assertEquals(2, appLog.records);
        JSONObject sent = new JSONObject(appLog.body);
        assertEquals("Android", sent.getJSONObject("head").getString("os"));
        // The event fields are joined with "/" so one assert checks all four against what the
        // first task recorded.
        JSONObject login = sent.getJSONObject("body").getJSONArray("event").getJSONObject(0);
        assertEquals("login/tagA/2/2024-01-02 03:04:05", login.getString("eventID") + "/"
                + login.getString("eventTag") + "/" + login.getInt("eventCount") + "/" + login.getString("eventTime"));
        assertEquals("7", sent.getJSONObject("body").getJSONArray("ekv").getJSONObject(0).getString("level"));
        // Only the uploaded strategy's cache is emptied: the START+2G+3G+WIFI event stays for a
        // message naming that strategy.
        assertEquals("", EventCache.getEvents(context, "TIMELY+WIFI"));
        assertTrue(EventCache.getEvents(context, "START+2G+3G+WIFI").contains("later"));
    }

    @Test
    public void aStrategyTheNetworkDoesNotAllowWaits() throws Exception {
        // Both tasks below pass "2G" as their network argument to match this mobile EDGE network.
        network(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE);
        run(new UploadTask(context, "a", "", 1, "2G", "t1", 3, "TIMELY+WIFI"));
        run(new UploadTask(context, "b", "", 1, "2G", "t2", 3, "TIMELY+2G+3G+WIFI"));
        // Both strategies are asked for in one run: only b's strategy lists 2G, so a stays cached
        // and the collector gets a single upload holding one record.
        upload(new StatusMessage(1, "TIMELY+WIFI"), new StatusMessage(1, "TIMELY+2G+3G+WIFI"));
        assertEquals(1, only("AppLog").records);
        assertTrue(only("AppLog").body.contains("\"eventID\":\"b\""));
        assertTrue(EventCache.getEvents(context, "TIMELY+WIFI").contains("\"eventID\":\"a\""));
        assertEquals("", EventCache.getEvents(context, "TIMELY+2G+3G+WIFI"));
    }

    @Test
    public void pageVisitsAreUploaded() throws Exception {
        // Fixed timestamps keep the spacing exact: the second call comes 4000 ms after the first,
        // the third 60000 ms after the first.
        long t = 1700000000000L;
        run(new UploadTask(context, "MainActivity", t, 1));
        run(new UploadTask(context, "MainActivity", t + 4000, 2));
        run(new UploadTask(context, "MainActivity", t + 60000, 1));
        upload(new StatusMessage(2, "START+3G+WIFI"));

        Upload visit = only("ClientPageVisit");
        // The collector takes host from the Host header with any port cut off, so this checks the
        // name the page visit was sent to.
        assertEquals("collector.example", visit.host);
        assertTrue(visit.headers.containsKey("ext-system"));
        JSONObject page = new JSONObject(visit.body).getJSONObject("body").getJSONArray("page").getJSONObject(0);
        // The asserted 4, here and in duration, equals the 4000 ms between the first two calls in
        // whole seconds.
        assertEquals("[[\"MainActivity\",4]]", page.getJSONArray("activities").toString());
        assertEquals(4, page.getInt("duration"));
        // Once the collector has answered, the cached page visits are cleared.
        assertEquals("", PageVisitCache.getPageVisits(context, RecordTest.PAGE_KEY));
    }

    @Test
    public void appStartsAreUploaded() throws Exception {
        // The SSO id set here turns up twice in the request: as the ssoid attribute and as the
        // start of the ext-user header.
        AppPrefs.setSsoID(context, "777");
        run(new UploadTask(context, "2024010203", 9));
        upload(new StatusMessage(3, ""));

        Upload start = only("ClientStartUpload");
        assertEquals("<request><start ssoid=\"777\" login_time=\"2024010203\"/></request>", start.body);
        assertTrue(start.headers.get("ext-user").startsWith("777/"));
        // The collector counts the child elements of the XML root: the one start element gives
        // size 1.
        assertEquals("<response><size>1</size></response>", start.reply);
        assertEquals(0, StatisticsDao.loadAppStarts(context).size());
    }

    @Test
    public void userActionsAreUploadedADayAfterTheLastUpload() throws Exception {
        // Two identical actions are recorded; loadActions returning one row below shows they are
        // stored together, and the later upload reports action_amount 2.
        run(new UploadTask(context, 2, "2024010203", 10));
        run(new UploadTask(context, 2, "2024010203", 10));
        // Without a last upload time a day back, message 4 sends nothing here and the stored row
        // stays; the second run, after yesterday() is stored, does send it.
        upload(new StatusMessage(4, ""));
        assertEquals(0, collector.uploads().size());
        assertEquals(1, StatisticsDao.loadActions(context).size());

        AppPrefs.setUploadActions(context, yesterday());
        upload(new StatusMessage(4, ""));
        assertEquals("<request><action action_code=\"2\" action_amount=\"2\" span_time=\"2024010203\" /></request>",
                only("UserActionUpload").body);
        assertEquals(0, StatisticsDao.loadActions(context).size());
    }

    @Test
    public void sharesAreUploaded() throws Exception {
        // The last share upload time is put a day back first, as the action test above needs
        // before its upload goes out.
        AppPrefs.setUploadShared(context, yesterday());
        run(new UploadTask(context, 3, 17, 2, "2024010203", 11));
        run(new UploadTask(context, 4, 18, 1, "2024010204", 11));
        upload(new StatusMessage(5, ""));

        Upload shares = only("UserShareUpload");
        // The collector split the text into records and fields, so each recorded share comes back
        // as its four values as text, in recording order; the reply's size 2 is that record count.
        assertEquals(Arrays.asList(Arrays.asList("3", "17", "2", "2024010203"), Arrays.asList("4", "18", "1", "2024010204")),
                shares.fields);
        assertEquals("<response><size>2</size></response>", shares.reply);
        assertEquals(0, StatisticsDao.loadShares(context).size());
    }

    @Test
    public void specialClicksAreUploaded() throws Exception {
        // Four text fields, one containing a space, come back unchanged as one record of four
        // fields.
        run(new UploadTask(context, "c9", "top list", "banner", "2024-01-02 03:04:05", 12));
        upload(new StatusMessage(6, ""));

        assertEquals(Arrays.asList(Arrays.asList("c9", "top list", "banner", "2024-01-02 03:04:05")),
                only("SpecialClickController").fields);
        assertEquals(0, StatisticsDao.loadSpecialClicks(context).size());
    }

    @Test
    public void actLocationsAreUploaded() throws Exception {
        // Two identical clicks are recorded and sent as one action element with action_amount 2.
        run(new UploadTask(context, 4, 6, "banner", "2024010203", 13));
        run(new UploadTask(context, 4, 6, "banner", "2024010203", 13));
        upload(new StatusMessage(7, ""));

        assertEquals("<request><action action_code=\"4\" click_pos=\"6\" action_amount=\"2\" span_time=\"2024010203\" "
                + "ext_info=\"banner\" /></request>", only("GameCenter/UserSpecialClickUpload").body);
        assertEquals(0, StatisticsDao.loadLocations(context).size());
    }

    @Test
    public void downloadsAreUploaded() throws Exception {
        run(new UploadTask(context, "p100", "Chess", "src1", "v2", "cat5", 1, 4, "2024-01-02 03:04:06", 14));
        upload(new StatusMessage(8, ""));

        Upload download = only("ClientDownload");
        JSONObject item = new JSONObject(download.body).getJSONArray("body").getJSONObject(0);
        assertEquals("p100/Chess/src1/v2/cat5/1/4/2024-01-02 03:04:06", item.getString("productId") + "/"
                + item.getString("productDesc") + "/" + item.getString("sourceCode") + "/"
                + item.getString("sourceVersion") + "/" + item.getString("categoryId") + "/"
                + item.getInt("chargeType") + "/" + item.getInt("clickIndex") + "/" + item.getString("visitTime"));
        // Code 1001 with msg ok is the collector's answer when the JSON body parsed.
        assertEquals("{\"code\":1001,\"msg\":\"ok\"}", download.reply);
        assertEquals(0, StatisticsDao.loadDownloads(context).size());
    }

    @Test
    public void aFailedUploadKeepsTheRecordsForTheNextRun() throws Exception {
        run(new UploadTask(context, "login", "", 1, "WIFI", "2024-01-02 03:04:05", 3, "TIMELY+WIFI"));
        run(new UploadTask(context, "2024010203", 9));
        run(new UploadTask(context, "p100", "Chess", "src1", "v2", "cat5", 1, 4, "2024-01-02 03:04:06", 14));
        // With the collector closed, all three uploads in the run below fail, and each kind must
        // keep its records.
        Collector.stop();
        upload(new StatusMessage(1, "TIMELY+WIFI"), new StatusMessage(3, ""), new StatusMessage(8, ""));
        assertTrue(EventCache.getEvents(context, "TIMELY+WIFI").contains("login"));
        assertEquals(1, StatisticsDao.loadAppStarts(context).size());
        assertEquals(1, StatisticsDao.loadDownloads(context).size());

        // start() after stop() builds a new Collector with an empty upload list, so the field is
        // replaced and the 3 below counts this run's uploads only.
        collector = Collector.start();
        LinkedList<StatusMessage> queue = new LinkedList<StatusMessage>(Arrays.asList(new StatusMessage(1, "TIMELY+WIFI"),
                new StatusMessage(3, ""), new StatusMessage(8, "")));
        // The queue is built first and handed over, covering getInstanceWithQueue instead of
        // enqueue; the same three codes now reach the collector and each store is emptied.
        run(UploadThread.getInstanceWithQueue(context, queue));
        assertEquals(3, collector.uploads().size());
        assertEquals("", EventCache.getEvents(context, "TIMELY+WIFI"));
        assertEquals(0, StatisticsDao.loadAppStarts(context).size());
        assertEquals(0, StatisticsDao.loadDownloads(context).size());
    }

    @Test
    public void messagesEnqueuedFromSeveralThreadsAreAllKept() throws Exception {
        // The thread is never started: messages only pile up in its queue, so the count below is
        // exactly what enqueue kept.
        UploadThread thread = UploadThread.getInstance(context);
        Thread[] callers = new Thread[4];
        for (int i = 0; i < callers.length; i++) {
            callers[i] = new Thread(() -> {
                // 4 callers times 2000 messages gives the 8000 expected; a lost or doubled enqueue
                // under contention changes that count.
                for (int j = 0; j < 2000; j++) {
                    thread.enqueue(new StatusMessage(0, ""));
                }
            });
            callers[i].start();
        }
        for (Thread caller : callers) {
            caller.join();
        }
        int kept = 0;
        // poll() returns null once the queue is empty, which ends the drain.
        while (thread.getQueue().poll() != null) {
            kept++;
        }
        assertEquals(8000, kept);
    }

    @Test
    public void nothingGzippedDecompressesToNothing() throws Exception {
        // An empty string run through compress and an empty byte array both decompress to null,
        // not to an empty string.
        assertNull(GzipUtils.decompress(GzipUtils.compress("")));
        assertNull(GzipUtils.decompress(new byte[0]));
    }
}
