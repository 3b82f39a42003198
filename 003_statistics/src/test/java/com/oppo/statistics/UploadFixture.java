/*
 * Base class for the 003 Robolectric tests. Before and after every test it tears down the SDK's
 * static worker threads, database handle, upload counter and strategy state by reflection. It then
 * gives each test a WIFI-connected application and an emptied collector. Tests queue work, call
 * drain to run the record and upload loopers by hand, and check results with single.
 */
package com.oppo.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.oppo.statistics.storage.DatabaseHelper;
import com.oppo.statistics.upload.StrategyManager;
import com.oppo.statistics.upload.UploadManager;
import com.oppo.statistics.upload.thread.RecordThread;
import com.oppo.statistics.upload.thread.UploadThread;

import collector.Collector;
import collector.Upload;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What each 003 test starts from: a fresh app with the host's permissions and a connected WIFI
 * network, the collector running and empty, and none of 003's process-wide state (worker
 * threads, open database, counters) left over from an earlier test.
 */
public abstract class UploadFixture {

    protected Application ctx;

    protected Collector collector;

    @Before
    public void setUpApp() throws Exception {
        // Reset runs first so threads left by an earlier test cannot run queued work against the
        // new application.
        resetProcessState();
        ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS);
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        collector = Collector.start();
        // Cleared because the collector may still hold uploads received during earlier tests.
        collector.clear();
    }

    @After
    public void tearDownApp() throws Exception {
        // Resetting after the test too leaves no worker or open database for whatever runs next in
        // the same JVM.
        resetProcessState();
    }

    /**
     * Runs what the record and upload threads have due now, the record thread first since it
     * hands uploads on, until neither has more; then the main looper (broadcasts).
     */
    protected void drain() throws Exception {
        // Three fixed rounds let a record task hand work to the upload thread and the upload
        // thread run it; work chained deeper than three hand-offs stays queued.
        for (int i = 0; i < 3; i++) {
            idle(worker(RecordThread.class, "mRecordThread"));
            idle(worker(UploadThread.class, "mUploadThread"));
        }
        // Broadcasts and anything else posted to the main thread run only here, after the workers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one upload the collector got at a path containing the text, parsed. */
    protected JSONObject single(String path) throws Exception {
        List<Upload> got = collector.uploads(path);
        // The failure message lists every upload received, which shows where a missing or doubled
        // request went.
        assertEquals("uploads at " + path + ": " + collector.uploads(), 1, got.size());
        return new JSONObject(got.get(0).body);
    }

    private static void idle(HandlerThread t) {
        // A null or finished thread has no looper work to run, so it is skipped.
        if (t != null && t.isAlive()) {
            shadowOf(t.getLooper()).idle();
        }
    }

    private static HandlerThread worker(Class<?> c, String name) throws Exception {
        return (HandlerThread) field(c, name).get(null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // The fields read are private statics, so access is forced; renaming any of them makes
        // setup fail with NoSuchFieldException.
        f.setAccessible(true);
        return f;
    }

    private static void resetProcessState() throws Exception {
        for (Class<?> c : new Class<?>[] {RecordThread.class, UploadThread.class}) {
            Field f = field(c, c == RecordThread.class ? "mRecordThread" : "mUploadThread");
            HandlerThread t = (HandlerThread) f.get(null);
            if (t != null) {
                // quit stops the looper, join waits up to 10 seconds for the thread to end, and
                // the static is then nulled so the next test finds no worker, as in a fresh
                // process.
                t.quit();
                t.join(10000);
                f.set(null, null);
            }
        }
        UploadThread.setIsUploadService(false);
        UploadManager.resetCount();
        // The open database is closed before both DatabaseHelper statics are nulled, so no later
        // test writes through a handle bound to the previous application.
        SQLiteDatabase db = (SQLiteDatabase) field(DatabaseHelper.class, "mSQLiteDatabase").get(null);
        if (db != null) {
            db.close();
        }
        field(DatabaseHelper.class, "mSQLiteDatabase").set(null, null);
        field(DatabaseHelper.class, "mDatabaseHelper").set(null, null);
        ((List<?>) field(StrategyManager.class, "mRegionFilter").get(null)).clear();
        // The pause timeout goes back to 0 so a value read from one test's config does not carry
        // into the next.
        field(StrategyManager.class, "sPauseTimeOut").setInt(null, 0);
    }
}
