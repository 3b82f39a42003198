/*
 * Runs each UploadTask type to completion, one thread at a time, against Robolectric's app
 * context. The results are read back through AppPrefs, EventCache, PageVisitCache and
 * StatisticsDao. Page visits are checked through the encoded route and the "page" list, and events
 * through the "event" and "ekv" lists of the cache stored under STRATEGY. The remaining types are
 * checked through the DAO load calls, which return rows in insertion order with counts merged
 * where the keys match. Several tests change FLUSH_INTERVAL_SECONDS, and the @After method puts it
 * back to 30.
 */
package com.oppo.statistics.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.oppo.statistics.data.Base64Util;
import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.endpoint.EventCache;
import com.oppo.statistics.endpoint.PageVisitCache;
import com.oppo.statistics.model.ActLocationRecord;
import com.oppo.statistics.model.ActionRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.model.ProductRecord;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.SsoRecord;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.storage.StatisticsDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Each kind of record: an UploadTask of types 1-14 started as a caller starts it, then what it wrote
 * read back through 004's own read calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Page records are read under this key, which joins the "pagevisit_" prefix to the strategy
     * OpenPageVisit stores routes under.
     */
    static final String PAGE_KEY = "pagevisit_START+3G+WIFI";
    /**
     * The strategy every event test stores under and that stored reads back from.
     */
    static final String STRATEGY = "TIMELY+WIFI";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreTimeout() {
        // The field is static and outlives a test, so it is set back to 30.
        // pageVisitsBuildARouteAndStoreItAfterTheTimeout relies on that value with its 31-second
        // gap.
        StatisticsConstants.FLUSH_INTERVAL_SECONDS = 30;
    }

    /**
     * Starts the task and waits for it, so each record is written before the next task reads the
     * shared preferences.
     */
    static void run(Thread task) throws InterruptedException {
        task.start();
        task.join();
    }

    private void resume(String activity, long time) throws InterruptedException {
        run(new UploadTask(context, activity, time, 1));
    }

    private void pause(String activity, long time) throws InterruptedException {
        run(new UploadTask(context, activity, time, 2));
    }

    private JSONArray route() throws Exception {
        // The route is kept Base64-encoded, and an empty decoded string means there is no route.
        String routes = Base64Util.decode(AppPrefs.getRoutes(context));
        return routes.isEmpty() ? new JSONArray() : new JSONArray(routes);
    }

    private JSONArray stored(String listName) throws Exception {
        // Page lists live in PageVisitCache and event lists in EventCache. An empty string from
        // either means nothing has been stored yet.
        String json = listName.equals("page") ? PageVisitCache.getPageVisits(context, PAGE_KEY)
                : EventCache.getEvents(context, STRATEGY);
        if (json.isEmpty()) {
            return new JSONArray();
        }
        JSONObject cache = new JSONObject(json);
        // A cache can hold one list without the other, such as "event" but no "ekv", so a missing
        // list reads as empty.
        return cache.has(listName) ? cache.getJSONArray(listName) : new JSONArray();
    }

    @Test
    public void pageVisitsBuildARouteAndStoreItAfterTheTimeout() throws Exception {
        long t = 1700000000000L;
        resume("MainActivity", t);
        // Resumed at t and paused 2500 ms later, which truncates to 2 seconds.
        pause("MainActivity", t + 2500);
        // Resumed 500 ms after the pause, well inside the interval, so the route continues. The
        // pause at t + 7000 adds 4 seconds, for a total of 6.
        resume("DetailActivity", t + 3000);
        pause("DetailActivity", t + 7000);
        assertEquals("[[\"MainActivity\",2],[\"DetailActivity\",4]]", route().toString());
        assertEquals(6, AppPrefs.getDuration(context));
        assertEquals(0, stored("page").length());

        // more than FLUSH_INTERVAL_SECONDS after the last pause: the route is stored, a new one starts
        resume("MainActivity", t + 7000 + 31000);
        JSONArray pages = stored("page");
        assertEquals(1, pages.length());
        assertEquals(6, pages.getJSONObject(0).getInt("duration"));
        assertEquals("[[\"MainActivity\",2],[\"DetailActivity\",4]]",
                pages.getJSONObject(0).getJSONArray("activities").toString());
        assertEquals(0, route().length());
        assertEquals(0, AppPrefs.getDuration(context));
        assertEquals("MainActivity", AppPrefs.getActivity(context));
        // The new route starts with this resume as its open entry: t + 7000 + 31000 = t + 38000.
        assertEquals(t + 38000, AppPrefs.getStartTime(context));
    }

    @Test
    public void pageVisitTimeoutIsTheFlushInterval() throws Exception {
        long t = 1700000000000L;
        // With a 100-second interval, the 60-second gap before the resume at t + 61000 keeps the
        // route going. That gives two entries of 1 and 2 seconds.
        StatisticsConstants.FLUSH_INTERVAL_SECONDS = 100;
        resume("MainActivity", t);
        pause("MainActivity", t + 1000);
        resume("MainActivity", t + 1000 + 60000);
        pause("MainActivity", t + 63000);
        assertEquals(0, stored("page").length());
        assertEquals(2, route().length());

        // Lowered to 5, the 6-second gap since the pause at t + 63000 now exceeds the interval, so
        // the route with its 3-second total is stored.
        StatisticsConstants.FLUSH_INTERVAL_SECONDS = 5;
        resume("MainActivity", t + 63000 + 6000);
        assertEquals(1, stored("page").length());
        assertEquals(3, stored("page").getJSONObject(0).getInt("duration"));
    }

    @Test
    public void pauseOfAnotherActivityOrBeforeTheResumeEndsTheRoute() throws Exception {
        long t = 1700000000000L;
        resume("MainActivity", t);
        pause("MainActivity", t + 2000);
        // Resumed 500 ms after the last pause, so the one-entry route is still open when the
        // unmatched pause arrives.
        resume("DetailActivity", t + 2500);
        // A pause for an activity other than the one resumed stores [[MainActivity,2]] and clears
        // the current activity and times.
        pause("OtherActivity", t + 4000);
        assertEquals(1, stored("page").length());
        assertEquals("[[\"MainActivity\",2]]",
                stored("page").getJSONObject(0).getJSONArray("activities").toString());
        assertEquals(-1, AppPrefs.getStartTime(context));
        assertEquals("", AppPrefs.getActivity(context));

        // a pause earlier than its resume is not counted and nothing is pending to store
        resume("MainActivity", t + 10000);
        // Paused 1000 ms before its resume, so it fails the time check and resets instead of
        // adding an entry.
        pause("MainActivity", t + 9000);
        assertEquals(0, route().length());
        assertEquals(1, stored("page").length());
    }

    @Test
    public void plainEventsAreStoredUnderTheirStrategy() throws Exception {
        // No duration is passed here, and the stored record has no "duration" field.
        run(new UploadTask(context, "login", "tagA", 3, "WIFI", "2024-01-02 03:04:05", 3, STRATEGY));
        // An empty tag leaves out "eventTag", and the 1500 ms duration is kept as given.
        run(new UploadTask(context, "play", "", 1, "3G", "2024-01-02 03:04:06", 1500L, 3, STRATEGY));
        JSONArray events = stored("event");
        assertEquals(2, events.length());
        JSONObject login = events.getJSONObject(0);
        assertEquals("login", login.getString("eventID"));
        assertEquals("tagA", login.getString("eventTag"));
        assertEquals(3, login.getInt("eventCount"));
        assertEquals("WIFI", login.getString("access"));
        assertEquals("2024-01-02 03:04:05", login.getString("eventTime"));
        assertFalse(login.has("duration"));
        JSONObject play = events.getJSONObject(1);
        assertFalse(play.has("eventTag"));
        assertEquals(1500L, play.getLong("duration"));
        assertEquals("3G", play.getString("access"));
        // Nothing lands under another strategy; each strategy has its own cache.
        assertEquals("", EventCache.getEvents(context, "START+WIFI"));
    }

    @Test
    public void eventStartAndEndPairIntoOneTimedEvent() throws Exception {
        long t = 1700000000000L;
        // A type 4 start at t. The end below at t + 2000 yields a duration of 2000, and the event
        // is dated at t.
        run(new UploadTask(context, "load", "tagB", 1, "WIFI", "", t, 4, STRATEGY));
        assertEquals(t, AppPrefs.getPreTime(context, "load", "tagB"));
        run(new UploadTask(context, "load", "tagB", 1, "WIFI", "", t + 2000, 5, STRATEGY));
        JSONArray events = stored("event");
        assertEquals(1, events.length());
        assertEquals(2000L, events.getJSONObject(0).getLong("duration"));
        assertEquals(DateUtil.formatTime(t), events.getJSONObject(0).getString("eventTime"));
        assertEquals(0L, AppPrefs.getPreTime(context, "load", "tagB"));

        // an end without a start, and an end before its start, are dropped
        run(new UploadTask(context, "load", "tagB", 1, "WIFI", "", t + 4000, 5, STRATEGY));
        run(new UploadTask(context, "load", "tagC", 1, "WIFI", "", t, 4, STRATEGY));
        // An end 1 ms before its start gives -1 and is dropped, and the start is still reset.
        run(new UploadTask(context, "load", "tagC", 1, "WIFI", "", t - 1, 5, STRATEGY));
        assertEquals(1, stored("event").length());
        assertEquals(0L, AppPrefs.getPreTime(context, "load", "tagC"));
    }

    @Test
    public void keyValueEventsAndTheirStartEndPairing() throws Exception {
        long t = 1700000000000L;
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", "7");
        // A duration of 0 means none, so the stored record has no "duration" field; its count is
        // 1.
        run(new UploadTask(context, "pay", params, "WIFI", "2024-01-02 03:04:05", 0L, 6, "", STRATEGY));
        run(new UploadTask(context, "read", params, "3G", "", t, 7, "f1", STRATEGY));
        // The saved start holds t in "duration" until the end call replaces it.
        assertTrue(AppPrefs.getPreKv(context, "read", "f1").contains("\"duration\":" + t));
        // the end pairs by id and flag only
        run(new UploadTask(context, "read", null, null, null, t + 3000, 8, "f1", STRATEGY));
        // A second end for f1 finds the saved value reset to "" and adds nothing. f2 never had a
        // start, so its end adds nothing either.
        run(new UploadTask(context, "read", null, null, null, t + 5000, 8, "f1", STRATEGY));
        run(new UploadTask(context, "read", null, null, null, t + 5000, 8, "f2", STRATEGY));

        JSONArray ekv = stored("ekv");
        assertEquals(2, ekv.length());
        assertEquals("pay", ekv.getJSONObject(0).getString("eventID"));
        assertEquals("7", ekv.getJSONObject(0).getString("level"));
        assertEquals(1, ekv.getJSONObject(0).getInt("eventCount"));
        assertFalse(ekv.getJSONObject(0).has("duration"));
        JSONObject read = ekv.getJSONObject(1);
        assertEquals("read", read.getString("eventID"));
        assertEquals("3G", read.getString("access"));
        assertEquals("7", read.getString("level"));
        assertEquals(3000L, read.getLong("duration"));
        assertEquals(DateUtil.formatTime(t), read.getString("eventTime"));
        assertEquals("", AppPrefs.getPreKv(context, "read", "f1"));
        assertEquals(0, stored("event").length());
    }

    @Test
    public void appStartStoresTheSsoidOrTheAccountUid() throws Exception {
        // With neither an ssoid set nor an account present, the stored id is "0".
        run(new UploadTask(context, "2024010203", 9));
        AppPrefs.setSsoID(context, "777");
        run(new UploadTask(context, "2024010204", 9));
        // Back to "0", so the id comes from ExtInfo. The test expects ExtInfo to find it in the
        // account whose user data marks it as a system account with uid 4242.
        AppPrefs.setSsoID(context, "0");
        AccountManager am = AccountManager.get(context);
        Account account = new Account("user", "com.oppo");
        Shadows.shadowOf(am).addAccount(account);
        am.setUserData(account, "SystemAccount", "true");
        am.setUserData(account, "user.data.uid", "4242");
        run(new UploadTask(context, "2024010205", 9));

        List<SsoRecord> starts = StatisticsDao.loadAppStarts(context);
        assertEquals(3, starts.size());
        assertEquals("0", starts.get(0).getSsoid());
        assertEquals("2024010203", starts.get(0).getTime());
        assertEquals("777", starts.get(1).getSsoid());
        assertEquals("4242", starts.get(2).getSsoid());
        assertEquals("2024010205", starts.get(2).getTime());
    }

    @Test
    public void userActionsAddUpPerCodeAndHour() throws Exception {
        // Three actions with the same code and hour merge into one row of 3. A different hour or a
        // different code makes a row of its own.
        run(new UploadTask(context, 2, "2024010203", 10));
        run(new UploadTask(context, 2, "2024010203", 10));
        run(new UploadTask(context, 2, "2024010203", 10));
        run(new UploadTask(context, 2, "2024010204", 10));
        run(new UploadTask(context, 5, "2024010203", 10));
        List<ActionRecord> actions = StatisticsDao.loadActions(context);
        assertEquals(3, actions.size());
        assertEquals("2/2024010203/3", line(actions.get(0)));
        assertEquals("2/2024010204/1", line(actions.get(1)));
        assertEquals("5/2024010203/1", line(actions.get(2)));
    }

    /**
     * Joins code, hour and amount as "code/hour/amount" so each row compares in one assertion.
     */
    private static String line(ActionRecord a) {
        return a.getActionId() + "/" + a.getDate() + "/" + a.getAmount();
    }

    @Test
    public void actLocationsAddUpPerCodePositionOtherAndHour() throws Exception {
        // Rows merge only when code, position, other and hour all match. The first two calls give
        // one row of 2, and every variation gets its own row of 1.
        run(new UploadTask(context, 4, 6, "banner", "2024010203", 13));
        run(new UploadTask(context, 4, 6, "banner", "2024010203", 13));
        run(new UploadTask(context, 4, 7, "banner", "2024010203", 13));
        run(new UploadTask(context, 4, 6, "list", "2024010203", 13));
        run(new UploadTask(context, 4, 6, "banner", "2024010204", 13));
        List<ActLocationRecord> locations = StatisticsDao.loadLocations(context);
        assertEquals(4, locations.size());
        ActLocationRecord first = locations.get(0);
        assertEquals(4, first.getId());
        assertEquals(6, first.getPosition());
        assertEquals("banner", first.getOther());
        assertEquals("2024010203", first.getDate());
        assertEquals(2, first.getAmount());
        assertEquals(7, locations.get(1).getPosition());
        assertEquals(1, locations.get(1).getAmount());
        assertEquals("list", locations.get(2).getOther());
        assertEquals("2024010204", locations.get(3).getDate());
    }

    @Test
    public void sharesSpecialClicksAndDownloadsAreStoredAsGiven() throws Exception {
        // These three types are not merged; each call stores one row with every field as passed.
        run(new UploadTask(context, 3, 17, 2, "2024010203", 11));
        run(new UploadTask(context, "c9", "top list", "banner", "2024-01-02 03:04:05", 12));
        run(new UploadTask(context, "p100", "Chess", "src1", "v2", "cat5", 1, 4, "2024-01-02 03:04:06", 14));

        List<ShareRecord> shares = StatisticsDao.loadShares(context);
        assertEquals(1, shares.size());
        assertEquals(3, shares.get(0).getPid());
        assertEquals(17, shares.get(0).getCid());
        assertEquals(2, shares.get(0).getShareto());
        assertEquals("2024010203", shares.get(0).getTime());

        List<CategoryRecord> clicks = StatisticsDao.loadSpecialClicks(context);
        assertEquals(1, clicks.size());
        assertEquals("c9", clicks.get(0).getCid());
        assertEquals("top list", clicks.get(0).getDesc());
        assertEquals("banner", clicks.get(0).getType());
        assertEquals("2024-01-02 03:04:05", clicks.get(0).getTime());

        List<ProductRecord> downloads = StatisticsDao.loadDownloads(context);
        assertEquals(1, downloads.size());
        ProductRecord d = downloads.get(0);
        // All eight download fields are joined in one string, so a field stored in the wrong place
        // shows up in a single comparison.
        assertEquals("p100/Chess/src1/v2/cat5/1/4/2024-01-02 03:04:06", d.getProductId() + "/" + d.getProductDesc()
                + "/" + d.getSourceCode() + "/" + d.getSourceVersion() + "/" + d.getCategoryId() + "/"
                + d.getChargeType() + "/" + d.getClickIndex() + "/" + d.getVisitTime());
    }
}
