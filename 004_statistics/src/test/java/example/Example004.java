/*
 * Runs the record-then-upload flow once and prints each upload the collector received. Three
 * UploadTask threads first store an app start, an event and a download, one after another. One
 * UploadThread is then given the three matching message codes, started and joined.
 */
package example;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import collector.Collector;
import collector.Upload;

import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.model.StatusMessage;
import com.oppo.statistics.task.UploadTask;
import com.oppo.statistics.task.UploadThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Part 004 as an app uses it: record an app start, an event and a download through UploadTask,
 * upload them through UploadThread, and print what the stand-in collector got.
 */
@RunWith(RobolectricTestRunner.class)
public class Example004 {

    @Test
    public void recordAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host app's permissions and a connected Wi-Fi network, as the phone would have them
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Started before any upload so the release URLs reach a listening server; a collector
        // already running in this JVM is reused.
        Collector collector = Collector.start();

        // One timestamp, from DateUtil, serves as the time of all three records.
        String now = DateUtil.getCurrentTime();
        record(new UploadTask(app, now, 9));                                              // app start
        record(new UploadTask(app, "login", "home", 1, "WIFI", now, 3, "TIMELY+WIFI"));   // event
        record(new UploadTask(app, "p100", "Chess", "src1", "v2", "cat5", 0, 3, now, 14)); // download

        UploadThread uploader = UploadThread.getInstance(app);
        uploader.enqueue(new StatusMessage(1, "TIMELY+WIFI"));  // events of that strategy
        uploader.enqueue(new StatusMessage(3, ""));             // app starts
        uploader.enqueue(new StatusMessage(8, ""));             // downloads
        // Messages are enqueued before start() so the single run sees all three; join() returns
        // only when the thread has finished, so the collector's list is complete when printed.
        uploader.start();
        uploader.join();
        UploadThread.resetInstance();

        for (Upload upload : collector.uploads()) {
            System.out.println(upload.path + " got " + upload.body + "\n    answered " + upload.reply);
        }
    }

    /**
     * Each task is started and joined before the next, so every record is stored before the
     * uploader reads it.
     */
    private static void record(UploadTask task) throws InterruptedException {
        task.start();
        task.join();
    }
}
