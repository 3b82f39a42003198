/*
 * Drives the statistics SDK end to end under Robolectric. It grants the host permissions, reports
 * a connected WIFI network and starts the collector. It then records a user action, a share and an
 * event through MobileClickAgent, forces an upload and prints what the collector received. After
 * every SDK call, waitForSdk blocks until the record threads have ended and the upload thread has
 * run everything queued so far, so each step's work lands before the next begins.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import collector.Collector;
import collector.Upload;

import com.oppo.statistics.open.MobileClickAgent;
import com.oppo.statistics.thread.HttpThread;
import com.oppo.statistics.thread.RecordThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Part 002 as an app uses it: record through MobileClickAgent, upload, and see what the
 * collector (the stand-in from stubs/) got.
 */
@RunWith(RobolectricTestRunner.class)
public class Example002 {

    @Test
    public void recordAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host app holds the permissions the SDK uses, and the phone is on WIFI
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Collector collector = Collector.start();

        MobileClickAgent.setAppCode(app, MobileClickAgent.STATISTICS_APPLICATION_MARKET);
        MobileClickAgent.setSsoID(app, "10001");
        MobileClickAgent.addUserAction(app, 101);
        // Waiting after each call keeps the three records stored, one after another, before
        // uploadAll reads them.
        waitForSdk(app);
        MobileClickAgent.addShared(app, 2001, 30, MobileClickAgent.STATISTICS_SHARED_SMS);
        waitForSdk(app);
        MobileClickAgent.onEvent(app, "open_menu", "home", MobileClickAgent.STATISTICS_STRATEGY_START_2G_3G_WIFI);
        waitForSdk(app);

        // Everything stored so far is sent now, whatever the upload strategy would otherwise wait
        // for.
        MobileClickAgent.uploadAll(app);
        waitForSdk(app);

        System.out.println(MobileClickAgent.getExtUserTag() + ": " + MobileClickAgent.getExtUser(app));
        for (Upload upload : collector.uploads()) {
            System.out.println(upload.path + " got " + upload.records + " record(s): "
                    + (upload.fields.isEmpty() ? upload.body : upload.fields));
        }
    }

    /** Each call stores its record on a thread of its own, and uploads run on one upload thread. */
    private static void waitForSdk(Application app) throws Exception {
        // getAllStackTraces is a snapshot of live threads, so record threads that already finished
        // are absent and need no join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RecordThread) {
                thread.join();
            }
        }
        // The looper runs messages in order, so the countDown runs only after every upload queued
        // before it; the wait gives up after 60 seconds.
        CountDownLatch done = new CountDownLatch(1);
        new Handler(HttpThread.getInstance(app).getLooper()).post(done::countDown);
        done.await(60, TimeUnit.SECONDS);
    }
}
