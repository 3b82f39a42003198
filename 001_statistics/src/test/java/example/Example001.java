/*
 * Walks one app session end to end: grants the permissions, reports WIFI, starts the collector,
 * sets an app code and ssoid, records a user action, a share and a key-value event, then calls
 * uploadAll and prints each upload received. Nothing is asserted; the output is for reading.
 * Recording runs on StatisticsTaskThread instances, so finishRecording joins them after each call
 * so that uploadAll finds every row stored. The upload runs on its own thread, so the test polls
 * the collector instead of waiting on it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import collector.Collector;
import collector.Upload;

import com.oppo.statistics.open.MobileClickAgent;
import com.oppo.statistics.upload3.StatisticsTaskThread;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Part 001 as an app uses it: record through MobileClickAgent, upload, and print what the
 * stand-in collector got. Run by
 * mvn -q -pl 001_statistics -am test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example001 {

    @Test
    public void recordAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the host app and the phone provide: the permissions and a WIFI network
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        // Unlike StatisticsTestCase.wifi, no type name is set on this network info.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        Collector collector = Collector.start();

        // the app
        MobileClickAgent.setAppCode(app, MobileClickAgent.STATISTICS_APPLICATION_MARKET);
        MobileClickAgent.setSsoID(app, "1234567");
        MobileClickAgent.addUserAction(app, 7);
        finishRecording();
        MobileClickAgent.addShared(app, MobileClickAgent.STATISTICS_SHARED_SMS, 42, 1);
        finishRecording();
        MobileClickAgent.onKVEvent(app, "buy_item", Collections.singletonMap("item", "sword"),
                MobileClickAgent.STATISTICS_STRATEGY_START_WIFI);
        finishRecording();
        MobileClickAgent.uploadAll(app);

        // Polls every 50 ms until three uploads arrived, one per kind recorded, or 20 s have
        // passed; on timeout it prints what arrived.
        long end = System.currentTimeMillis() + 20000;
        while (collector.uploads().size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        for (Upload upload : collector.uploads()) {
            System.out.println(upload.path + ": " + upload.body);
        }
    }

    /**
     * The SDK records each call on a thread of its own; the example lets each call finish, as a
     * user's next tap would, so that the upload finds every record stored.
     */
    private static void finishRecording() throws InterruptedException {
        // Only threads alive at this moment are joined, and each join waits without a time limit.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StatisticsTaskThread) {
                thread.join();
            }
        }
    }
}
