/*
 * Base for the MobileClickAgent tests. Before each test it grants the permissions, sets the IMEI,
 * starts offline and starts and clears the collector. After each test it settles, then swaps the
 * upload thread and database singletons out by reflection and stops or closes them, so the next
 * test gets new ones for its own app. settle is the synchronisation every test relies on after a
 * call that stores or queues something; rows and only are the checks built on the database and the
 * collector.
 */
package com.oppo.statistics.open;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import collector.Collector;
import collector.Upload;

import com.oppo.statistics.app.StatDatabaseHelper;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.upload3.UploadThread;
import com.oppo.statistics.util.LogUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the MobileClickAgent tests share: the host app with its permissions, the collector, the
 * network the phone has, a fresh database and upload thread for each test (both are singletons that
 * keep the first context), and a wait for the task threads and the upload thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StatisticsTestCase {
    /**
     * Given to the phone as its device id and expected back in headers and upload heads.
     */
    static final String IMEI = "861234567890123";
    /**
     * The strategy most tests store events under and pass to uploadStrategy.
     */
    static final String TIMELY = MobileClickAgent.STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI;

    Application app;
    Collector collector;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // Each test starts with no network and calls wifi itself before it uploads.
        offline();
        collector = Collector.start();
        // Clearing drops uploads received earlier, so only counts this test's uploads alone.
        collector.clear();
    }

    @After
    public void tearDownApp() throws Exception {
        // Settling first keeps any task thread or queued upload from using the singletons while
        // they are swapped out.
        settle();
        // The instance and its handler are cleared before the thread is stopped, and the join
        // waits up to 5 s for it to end.
        UploadThread thread = (UploadThread) setStatic(UploadThread.class, "instance", null);
        setStatic(UploadThread.class, "handler", null);
        if (thread != null) {
            thread.quit();
            thread.join(5000);
        }
        // The open database is closed and the helper cleared, so the next test's first getDatabase
        // opens one for its own app.
        SQLiteDatabase db = (SQLiteDatabase) setStatic(StatDatabaseHelper.class, "db", null);
        if (db != null) {
            db.close();
        }
        setStatic(StatDatabaseHelper.class, "instance", null);
        // Restored to 30 so a change made by one test does not carry into the next.
        StatisticsConstants.FLUSH_INTERVAL_SECONDS = 30;
        // Undoes setDebug(true) from HeaderTest.
        LogUtil.setEnabled(false);
    }

    /**
     * Writes a static field, private ones included, and returns the value it had, which
     * tearDownApp uses to stop or close the old object.
     */
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    void offline() {
        // A null active network makes the phone offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by hand; the ClientDownload head reports it as "access".
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Waits until the task threads the calls started, and the page visit tasks, have stored their
     * rows, then until the upload thread has worked off every upload queued so far. Tests settle
     * after each call that stores or queues something.
     */
    void settle() throws Exception {
        // The page visit tasks run on pageExecutor: an empty task queued behind them is awaited
        // for up to 10 s.
        Field pages = PageVisitAgent.class.getDeclaredField("pageExecutor");
        pages.setAccessible(true);
        ((ExecutorService) pages.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        // Joins every live StatisticsTaskThread, up to 10 s each; these are the threads the
        // recording calls start.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StatisticsTaskThread) {
                thread.join(10000);
            }
        }
        Field field = UploadThread.class.getDeclaredField("instance");
        field.setAccessible(true);
        UploadThread upload = (UploadThread) field.get(null);
        if (upload != null && upload.isAlive()) {
            CountDownLatch done = new CountDownLatch(1);
            // The looper runs messages in order, so the count-down runs only after every upload
            // queued before it; without an upload thread there is nothing to wait for.
            new Handler(upload.getLooper()).post(done::countDown);
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("upload thread did not finish");
            }
        }
    }

    /** Rows left in a table of the statistics database. */
    int rows(String table) {
        // COUNT(*) always returns a single row, read from its first column.
        Cursor c = StatDatabaseHelper.getDatabase(app).rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            // The cursor is closed even when the read fails.
            c.close();
        }
    }

    /** The single upload the collector got on a path, or a failure naming what it got. */
    Upload only(String path) {
        List<Upload> got = collector.uploads(path);
        if (got.size() != 1) {
            // The message lists every upload received, showing where the uploads went instead.
            throw new AssertionError("expected one upload to " + path + ", got " + got.size() + ": "
                    + collector.uploads());
        }
        return got.get(0);
    }
}
