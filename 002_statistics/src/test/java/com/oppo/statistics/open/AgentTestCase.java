/*
 * Sets up the shared fixture every agent test runs on and gives the tests helpers to choose the
 * network, wait for background work and read results. setUpAgent grants the permissions, fixes the
 * device id, starts offline and starts a cleared collector. tearDownAgent first settles, then sets
 * the static upload thread, its handler and the database singletons back to null through
 * reflection, so the next test builds them again with its own application. A test turns a network
 * on before the upload it wants to go through, settles, then reads rows or the collector's
 * uploads.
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

import com.oppo.statistics.helper.DatabaseHelper;
import com.oppo.statistics.thread.HttpThread;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;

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
 * What every test of MobileClickAgent needs: the host app with its permissions, a fresh database
 * and upload thread (both are singletons that keep the first context), the collector, the network
 * the phone has, and a way to wait for the record threads and the upload thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestCase {
    /**
     * Device id put on the telephony shadow; tests compare the imei in request heads and the
     * middle part of ext-user values against it.
     */
    static final String IMEI = "861234567890123";

    Application app;
    Collector collector;

    @Before
    public void setUpAgent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // Every test starts with no active network, so an upload queued while recording finds no
        // connection and keeps its rows until the test turns a network on.
        offline();
        collector = Collector.start();
        // Clearing right after start leaves the collector holding only the uploads this test
        // causes, which only() and uploads() rely on.
        collector.clear();
    }

    @After
    public void tearDownAgent() throws Exception {
        // Settling first lets pending record and upload work finish before the singletons that
        // work uses are torn down.
        settle();
        // The static is nulled before the thread quits, so later lookups through the field cannot
        // reach the old thread; the returned old value is kept so it can be stopped.
        HttpThread thread = (HttpThread) setStatic(HttpThread.class, "httpThread", null);
        setStatic(HttpThread.class, "mHandler", null);
        if (thread != null) {
            thread.quit();
            // The join is bounded: a thread still running after five seconds is left behind and
            // the teardown goes on.
            thread.join(5000);
        }
        // The open database is closed and its static cleared, then the helper, so the next
        // getSQLiteDatabase opens a new one against the next test's application.
        SQLiteDatabase db = (SQLiteDatabase) setStatic(DatabaseHelper.class, "mSQLiteDatabase", null);
        if (db != null) {
            db.close();
        }
        setStatic(DatabaseHelper.class, "mDatabaseHelper", null);
        // Puts the session timeout back to 30 seconds, because setTimeOutMills changes this static
        // and the 31-second gaps in PageVisitTest assume 30.
        Constants.TIME_OUT = 30;
    }

    /**
     * Replaces a static field through reflection, private ones included, and returns the value it
     * held so the caller can clean it up; getDeclaredField throws if that exact class does not
     * declare the name.
     */
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    void offline() {
        // A null active network info is how the shadow reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    void wifi() {
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    /** A mobile network of the given TelephonyManager.NETWORK_TYPE_* (GPRS is 2G, UMTS is 3G). */
    void network(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED);
        // Sets the type name by reflection to WIFI or MOBILE; EventTest expects the access field
        // of the request head to read WIFI after wifi().
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Waits until the record threads the calls started, and the page visit tasks, have stored their
     * rows and the upload thread has worked off every task queued so far.
     */
    void settle() throws Exception {
        // An empty task submitted to the page visit executor is awaited for up to ten seconds; get
        // throws a TimeoutException if it never runs.
        Field pages = PageVisitAgent.class.getDeclaredField("pageExecutor");
        pages.setAccessible(true);
        ((ExecutorService) pages.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The wait runs twice, so record threads started while the first round waited on the
        // upload thread, and the tasks they queue, are waited for as well.
        for (int round = 0; round < 2; round++) {
            // Every live thread is scanned and each RecordThread joined for up to ten seconds; one
            // still running after that is not reported.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof RecordThread) {
                    thread.join(10000);
                }
            }
            Field field = HttpThread.class.getDeclaredField("httpThread");
            field.setAccessible(true);
            HttpThread http = (HttpThread) field.get(null);
            if (http != null && http.isAlive()) {
                CountDownLatch done = new CountDownLatch(1);
                // A runnable posted to the looper runs only after the messages already in its
                // queue, so the latch opens once every task queued before it has been worked off.
                new Handler(http.getLooper()).post(done::countDown);
                if (!done.await(60, TimeUnit.SECONDS)) {
                    throw new AssertionError("upload thread did not finish");
                }
            }
        }
    }

    /**
     * Makes the calls one after another, each stored (and its own upload done) before the next
     * starts. Calls made at the same time race: their record threads run in any order.
     */
    void inTurn(Runnable... calls) throws Exception {
        for (Runnable call : calls) {
            call.run();
            settle();
        }
    }

    /** Rows left in a table of the statistics database. */
    int rows(String table) {
        // The table name is joined into the SQL as given, so only the fixed names the tests pass
        // belong here; COUNT(*) always returns one row, 0 for an empty table.
        Cursor c = DatabaseHelper.getSQLiteDatabase(app).rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** The single upload the collector got on a path, or a failure naming what it got. */
    Upload only(String path) {
        List<Upload> got = collector.uploads(path);
        // Zero uploads and several both fail, and the message lists everything the collector got
        // so the paths actually hit can be seen.
        if (got.size() != 1) {
            throw new AssertionError("expected one upload to " + path + ", got " + got.size() + ": "
                    + collector.uploads());
        }
        return got.get(0);
    }
}
