/*
 * Starts UploadService through Robolectric with the exact intents UploadManager sends and checks
 * each task type. A record task registers a receiver for app-change and close-system-dialog
 * broadcasts, and either broadcast uploads every stored table once and unregisters it. An upload
 * task flushes at once, a debug task sets the log flag as the build environment permits, and a
 * kill task stops the service. Records are written straight to the database, so only the service
 * path can upload them.
 */
package com.oppo.statistics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.UploadFixture;
import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.storage.DBHandler;
import com.oppo.statistics.upload.thread.RecordThread;
import com.oppo.statistics.util.LogUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/**
 * UploadService started as Android starts it, from the intents 003 sends (action
 * com.oppo.statistics.upload.action, extra taskType).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest extends UploadFixture {

    /**
     * The action name depends on the platform level, one string from 26 up and another below; it
     * must match what the service registers or armed never finds the receiver.
     */
    private static final String APP_CHANGE = Build.VERSION.SDK_INT >= 26
            ? "oppo.intent.action.ROM_APP_CHANGE" : "android.intent.action.OPPO_ROM_APP_CHANGE";

    private ServiceController<UploadService> start(Intent intent) {
        // Creates the service and delivers one start with flags 0 and start id 1, as for a first
        // start.
        return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
    }

    /** The intent UploadManager sends for a task type, as the service receives it. */
    private Intent sent(String taskType) {
        UploadManager.startUploadService(ctx, taskType);
        // Reads back the intent just queued, so the service gets exactly what the SDK built.
        return shadowOf(ctx).getNextStartedService();
    }

    private boolean armed() {
        for (ShadowApplication.Wrapper w : shadowOf(ctx).getRegisteredReceivers()) {
            // Only a receiver whose filter has both actions counts; one with a single action does
            // not.
            if (w.getIntentFilter().hasAction(APP_CHANGE) && w.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return true;
            }
        }
        return false;
    }

    private void storeRecords() throws Exception {
        // Written through DBHandler rather than RecordThread so recording sets off no upload; one
        // row goes into each of three tables.
        DBHandler.addAppStart(ctx, "5", "2024-05-01 09:00:00");
        DBHandler.addPageVisit(ctx, new PageVisitBean("page", new JSONObject().put("pageId", "p"), 1L));
        DBHandler.addAppLog(ctx, new AppLogBean("event", new JSONObject().put("eventID", "e"), 1L));
    }

    private void assertAllFlushed() throws Exception {
        drain();
        assertEquals(1, collector.uploads("/ClientStartUpload").size());
        assertEquals(1, collector.uploads("/ClientPageVisit").size());
        assertEquals(1, collector.uploads("/AppLog").size());
        // Null reads show each uploaded table was emptied.
        assertNull(DBHandler.readAppStart(ctx));
        assertNull(DBHandler.readPageVisit(ctx));
        assertNull(DBHandler.readAppLog(ctx));
    }

    @Test
    public void recordTaskFromARecordArmsTheReceiver() throws Exception {
        RecordThread.addTask(ctx, new AppStartBean("1", "2024-05-01 08:00:00"));
        drain();
        // Recording an app start is what makes the SDK start the service with a record task.
        Intent intent = shadowOf(ctx).getNextStartedService();
        assertEquals(UploadService.ACTION_SERVICE, intent.getAction());
        assertEquals(ctx.getPackageName(), intent.getPackage());
        assertEquals(UploadService.TASK_TYPE_RECORD, intent.getStringExtra(UploadService.TASK_TYPE));

        // Nothing is registered until the service runs; starting it with the received intent
        // registers the receiver.
        assertFalse(armed());
        start(intent);
        assertTrue(armed());
    }

    @Test
    public void appChangeOrHomeBroadcastFlushesEveryRecordAndDisarms() throws Exception {
        start(sent(UploadService.TASK_TYPE_RECORD));
        storeRecords();
        ctx.sendBroadcast(new Intent(APP_CHANGE));
        // Running the main looper delivers the broadcast to the receiver before drain runs the
        // uploads it queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertAllFlushed();
        assertFalse("one-shot", armed());

        collector.clear();
        // A new record task is needed to register again, since the receiver went away after the
        // first broadcast.
        start(sent(UploadService.TASK_TYPE_RECORD));
        storeRecords();
        // The close-dialogs broadcast is sent with reason homekey, the home-press case.
        ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertAllFlushed();
        assertFalse(armed());
    }

    @Test
    public void uploadTaskFlushesAtOnce() throws Exception {
        storeRecords();
        start(sent(UploadService.TASK_TYPE_UPLOAD));
        assertAllFlushed();
    }

    @Test
    public void debugTaskSetsTheFlagAsTheEnvironmentAllows() throws Exception {
        Field flag = LogUtil.class.getDeclaredField("isDebug");
        flag.setAccessible(true);
        // Forced on first so that a false result can only come from the service turning it off.
        flag.setBoolean(null, true);

        start(new Intent(UploadService.ACTION_SERVICE).setPackage(ctx.getPackageName())
                .putExtra(UploadService.TASK_TYPE, UploadService.TASK_TYPE_DEBUG)
                .putExtra(UploadService.IS_DEBUG, true));
        // the release environment (ENV 0) keeps debug off whatever is asked
        assertEquals(EnvConstants.ENV != 0, LogUtil.getDebug());
    }

    @Test
    public void killTaskStopsTheService() throws Exception {
        ServiceController<UploadService> service = start(sent(UploadService.TASK_TYPE_RECORD));
        // Same controller with the kill intent as the second start, start id 2.
        service.withIntent(sent(UploadService.TASK_TYPE_KILL)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // the process kill is left to the host; Robolectric's shadow only notes it
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Destroying the service leaves no receiver registered.
        service.destroy();
        assertFalse(armed());
    }
}
