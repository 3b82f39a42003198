/*
 * Walks one session as an app would. With no active network it fires a plain event, a key-value
 * event and an app start, then lets the worker threads store them. It then reports a connected
 * Wi-Fi network, asks UploadManager to upload everything stored at once, and prints each request
 * the collector received. Nothing is asserted; the printout shows the paths and bodies that were
 * sent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.event.BaseEvent;
import com.oppo.statistics.event.FacetEvent;
import com.oppo.statistics.upload.UploadManager;
import com.oppo.statistics.upload.thread.RecordThread;

import collector.Collector;
import collector.Upload;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Part 003 as an app uses it, under Robolectric with the stand-in collector: events and an app
 * start recorded while offline, then everything stored uploaded once a network is there.
 */
@RunWith(RobolectricTestRunner.class)
public class Example003 {

    @Test
    public void recordAndUpload() throws Exception {
        Collector collector = Collector.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the device read as having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);

        // offline: what the app reports is stored
        new BaseEvent("video", "play", 1, 30).fire(app);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("item", "book");
        FacetEvent.fire(app, "shop", "buy", extra);
        RecordThread.addTask(app, new AppStartBean("0", DateUtil.getCurrentTime()));
        settle();

        // online: upload every stored record
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UploadManager.uploadAllRecordNow(app);
        settle();

        for (Upload upload : collector.uploads()) {
            System.out.println("collector got " + upload.path + ": " + upload.body);
        }
    }

    /** Lets 003's worker threads (records, then uploads) finish the work they have. */
    private static void settle() {
        // RecordThread's looper is idled first, so any upload it queues onto HttpThread is already
        // waiting when that looper is idled in turn.
        for (String name : new String[] {"RecordThread", "HttpThread"}) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only live threads with these names are idled; a thread that has not started yet
                // has no looper work to run.
                if (name.equals(t.getName()) && t.isAlive()) {
                    shadowOf(((HandlerThread) t).getLooper()).idle();
                }
            }
        }
    }
}
