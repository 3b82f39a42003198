/*
 * Runs the SDK's config request against the collector and checks what it stores and how
 * StrategyManager reads it: the timely and gap type lists, the upload period, the pause timeout,
 * the needless-app list and the region filter. refreshConfig queues a config task on the upload
 * thread and drains, so each test sees the stored result at once. Later tests use the stored
 * strategy to show which records upload at once and which wait for the period.
 */
package com.oppo.statistics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oppo.statistics.UploadFixture;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.DataConstants;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.DBHandler;
import com.oppo.statistics.upload.thread.RecordThread;
import com.oppo.statistics.upload.thread.UploadThread;

import collector.Upload;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server config (GetSDKConfig, then the file it names) stored in the preferences, and the
 * rules StrategyManager reads from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStrategyTest extends UploadFixture {

    private void refreshConfig() throws Exception {
        UploadThread.addTask(ctx, DataConstants.TYPE_CONFIG, 0);
        drain();
    }

    @Test
    public void configRefreshStoresTheCollectorsConfig() throws Exception {
        refreshConfig();

        List<Upload> checks = collector.uploads("/GetSDKConfig");
        assertEquals(1, checks.size());
        JSONObject posted = new JSONObject(checks.get(0).body);
        // Nothing is stored before the first check, so the request carries an empty MD5.
        assertEquals("", posted.getString("configMd5"));
        assertEquals(ctx.getPackageName(), posted.getString("appPackage"));
        // The MD5 the collector answered with is the value the preferences must now hold.
        String md5 = new JSONObject(checks.get(0).reply).getJSONObject("config").getString("configMd5");

        // sdk_config.json of the collector: timely 1, 2, 7, 8; pause timeout 45 s
        assertEquals(md5, AppPrefs.getConfigMd5(ctx));
        assertEquals(Arrays.asList(1, 2, 7, 8), StrategyManager.getTimelyUploadList(ctx));
        assertEquals(Arrays.asList(3, 4, 5, 9), StrategyManager.getGapUploadList(ctx));
        assertEquals(30, StrategyManager.getUploadPeriod(ctx));
        assertEquals(45, StrategyManager.getAppPauseTimeout(ctx));
        // A nonzero stored time shows the refresh recorded when it ran.
        assertTrue(AppPrefs.getSettingsPrefs(ctx).getLong(AppPrefs.updateConfigTimeKey, 0) > 0);

        // the next check posts the stored MD5, which the collector finds current
        refreshConfig();
        checks = collector.uploads("/GetSDKConfig");
        assertEquals(md5, new JSONObject(checks.get(1).body).getString("configMd5"));
        assertEquals(1001, new JSONObject(checks.get(1).reply).getInt("code"));
    }

    @Test
    public void storedStrategyDecidesTimelyOrGapUpload() throws Exception {
        refreshConfig();
        // Cleared so the config request made above is not counted among the uploads checked below.
        collector.clear();
        // Setting the last upload time to now puts the test inside the 30-minute period.
        AppPrefs.setUploadTime(ctx, System.currentTimeMillis());

        // within the period: the user action (timely in the config) goes at once, the page
        // visit (gap) waits
        RecordThread.addTask(ctx, new UserActionBean(7, "2024-05-01", 1));
        RecordThread.addTask(ctx, new PageVisitBean("page", new JSONObject().put("pageId", "a"), 1L));
        drain();
        assertEquals(1, collector.uploads("/UserActionUpload").size());
        assertEquals(0, collector.uploads("/ClientPageVisit").size());
        // The gap-type page visit stays stored until a later upload sends it.
        assertNotNull(DBHandler.readPageVisit(ctx));

        // once the period has passed, the next record sends the gap types too
        AppPrefs.setUploadTime(ctx, System.currentTimeMillis() - 31 * 60000L);
        RecordThread.addTask(ctx, new PageVisitBean("page", new JSONObject().put("pageId", "b"), 2L));
        drain();
        // The page stored earlier and the new one go in one request, so the page array holds 2.
        assertEquals(2, single("/ClientPageVisit").getJSONObject("body").getJSONArray("page").length());
        assertNull(DBHandler.readPageVisit(ctx));
    }

    @Test
    public void defaultStrategyWhenNoneOrUnreadableIsStored() {
        List<Integer> timely = Arrays.asList(1, 7, 8);
        List<Integer> gap = Arrays.asList(2, 3, 4, 5, 9);
        // With no strategy stored, the lists come from built-in defaults.
        assertEquals(timely, StrategyManager.getTimelyUploadList(ctx));
        assertEquals(gap, StrategyManager.getGapUploadList(ctx));

        // An unparseable stored string falls back to the same defaults rather than empty lists.
        AppPrefs.setUploadStrategy(ctx, "not json");
        assertEquals(timely, StrategyManager.getTimelyUploadList(ctx));
        assertEquals(gap, StrategyManager.getGapUploadList(ctx));

        // "-1" is the number of types read; flag 0 is timely, 1 gap
        AppPrefs.setUploadStrategy(ctx, "{\"-1\":2,\"1\":1,\"2\":0,\"3\":0}");
        // The count 2 means only types 1 and 2 are read: 1 is flagged gap and 2 timely, while type
        // 3 is never read and so is not timely despite its flag 0.
        assertEquals(Arrays.asList(2), StrategyManager.getTimelyUploadList(ctx));
        assertEquals(Arrays.asList(1), StrategyManager.getGapUploadList(ctx));
        assertTrue(StrategyManager.isTimelyUpload(ctx, 2));
        assertFalse(StrategyManager.isTimelyUpload(ctx, 3));
    }

    @Test
    public void needlessAppRecordsNothing() throws Exception {
        AppPrefs.setAppCode(ctx, 1234);
        AppPrefs.setNeedlessApp(ctx, "12345# 1234");
        // The list is split on #, and neither 12345 nor the entry with a leading space equals
        // 1234.
        assertFalse("only an exact code matches", StrategyManager.isNeedless(ctx));

        AppPrefs.setNeedlessApp(ctx, "11#1234");
        assertTrue(StrategyManager.isNeedless(ctx));
        // A needless app drops the record before it is stored, so the table stays empty.
        RecordThread.addTask(ctx, new AppStartBean("1", "t"));
        drain();
        assertNull(DBHandler.readAppStart(ctx));
    }

    @Test
    public void filteredRegionRecordsNothing() throws Exception {
        String country = DeviceInfo.getCountry(ctx);
        assertTrue("an empty filter lets every region upload", StrategyManager.isRegionNeedUpload(ctx, country));

        AppPrefs.setRegionFilter(ctx, "CN#" + country);
        // updateRegionFilter loads the stored filter into StrategyManager's static list, which the
        // fixture empties between tests; without it the new preference has no effect.
        StrategyManager.updateRegionFilter(ctx);
        assertFalse(StrategyManager.isRegionNeedUpload(ctx, country));
        assertTrue(StrategyManager.isRegionNeedUpload(ctx, "CN".equals(country) ? "DE" : "FR"));
        RecordThread.addTask(ctx, new AppStartBean("1", "t"));
        drain();
        // A record from a filtered region is never stored.
        assertNull(DBHandler.readAppStart(ctx));
    }
}
