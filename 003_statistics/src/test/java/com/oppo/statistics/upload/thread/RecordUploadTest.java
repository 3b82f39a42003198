/*
 * Drives records through storage and upload under Robolectric. A test hands a bean to
 * RecordThread, writes it with DBHandler, or queues an UploadThread task directly. It then calls
 * the fixture's drain and reads the request that reached an endpoint path through single, checking
 * its "head" or "body" fields. Every test ends by reading the stored table back as null, which
 * shows the sent rows were removed after the upload. The shared ctx, drain and single come from
 * UploadFixture.
 */
package com.oppo.statistics.upload.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.oppo.statistics.UploadFixture;
import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.DataConstants;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.ExceptionBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.storage.DBHandler;
import com.oppo.statistics.storage.DatabaseHelper;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each kind of record as an app hands it to RecordThread: stored, uploaded to its endpoint by
 * UploadManager/UploadThread (the first record of a run also sends every gap type), then cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest extends UploadFixture {

    @Test
    public void appStartIsUploadedAndCleared() throws Exception {
        // Handed to RecordThread rather than written with DBHandler, so the test covers the
        // storing step as well as the upload.
        RecordThread.addTask(ctx, new AppStartBean("42", "2024-05-01 10:00:00"));
        drain();

        JSONObject start = single("/ClientStartUpload").getJSONArray("body").getJSONObject(0);
        assertEquals("42", start.getString("ssoId"));
        assertEquals("2024-05-01 10:00:00", start.getString("loginTime"));
        // The read gives null, not an empty list, once the uploaded row has been cleared.
        assertNull(DBHandler.readAppStart(ctx));
    }

    @Test
    public void userActionMergesWithStoredCountAndIsUploaded() throws Exception {
        // A row of 3 is already stored for the same code and time. The bean's 2 is added onto it
        // rather than making a second row, so the upload carries one body entry with amount 5.
        DBHandler.addUserAction(ctx, 101, "2024-05-01", 3);
        RecordThread.addTask(ctx, new UserActionBean(101, "2024-05-01", 2));
        drain();

        JSONObject sent = single("/UserActionUpload");
        assertEquals(1, sent.getJSONArray("body").length());
        JSONObject action = sent.getJSONArray("body").getJSONObject(0);
        assertEquals(101, action.getInt("actionCode"));
        assertEquals(5, action.getInt("actionAmount"));
        assertEquals("2024-05-01", action.getString("actionTime"));
        assertNull(DBHandler.readUserAction(ctx));
    }

    @Test
    public void userActionAddedDuringAnUploadIsKept() throws Exception {
        // Replays a record arriving during an upload. The read takes a snapshot with amount 3, a
        // further 2 merges into the stored row (now 5), and clearing takes off only the amount
        // that was sent, leaving 5 - 3 = 2 rather than deleting the row.
        DBHandler.addUserAction(ctx, 101, "2024-05-01", 3);
        LinkedList<UserActionBean> sent = DBHandler.readUserAction(ctx);
        DBHandler.addUserAction(ctx, 101, "2024-05-01", 2);
        DBHandler.clearUploadedInfoOfUserAction(ctx, sent);

        assertEquals(2, DBHandler.readUserAction(ctx).getFirst().getActionAmount());
    }

    @Test
    public void pageVisitIsUploadedUnderItsType() throws Exception {
        JSONObject visit = new JSONObject().put("pageId", "home").put("duration", 5);
        RecordThread.addTask(ctx, new PageVisitBean("page", visit, System.currentTimeMillis()));
        drain();

        // Page visits are grouped in the body by their type, here the "page" list, not sent as a
        // flat array.
        JSONObject sent = single("/ClientPageVisit").getJSONObject("body").getJSONArray("page").getJSONObject(0);
        assertEquals("home", sent.getString("pageId"));
        assertEquals(5, sent.getInt("duration"));
        assertNull(DBHandler.readPageVisit(ctx));
    }

    @Test
    public void appLogEventIsUploadedUnderItsType() throws Exception {
        JSONObject log = new JSONObject().put("eventID", "login").put("eventCount", 1);
        RecordThread.addTask(ctx, new AppLogBean("event", log, System.currentTimeMillis()));
        drain();

        // App log events use the same grouping as page visits, under their "event" type.
        JSONObject sent = single("/StatisticsSvr/service/AppLog").getJSONObject("body").getJSONArray("event")
                .getJSONObject(0);
        assertEquals("login", sent.getString("eventID"));
        assertNull(DBHandler.readAppLog(ctx));
    }

    @Test
    public void specialAppStartIsSentUnderItsOwnAppId() throws Exception {
        RecordThread.addTask(ctx, new SpecialAppStartBean("77", "2024-05-01 11:00:00", 3001));
        drain();

        JSONObject sent = single("/ClientStartUpload");
        // The head carries the bean's own app id 3001. This is what tells it apart from a plain
        // app start sent to the same path.
        assertEquals(3001, sent.getJSONObject("head").getInt("appId"));
        assertEquals("77", sent.getJSONArray("body").getJSONObject(0).getString("ssoId"));
        assertNull(DBHandler.readSpecialAppStart(ctx));
    }

    @Test
    public void downloadActionIsUploadedWithItsStatuses() throws Exception {
        DownloadActionBean bean = new DownloadActionBean();
        bean.setNetwork("WIFI");
        bean.setDownSeqId("seq-1");
        // Distinct values 2 and 1 for the two statuses show they are neither swapped nor merged on
        // the way to the upload.
        bean.setDownStatus(2);
        bean.setPreDownStatus(1);
        bean.setFileName("game.apk");
        bean.setFileSize(2048);
        RecordThread.addTask(ctx, bean);
        drain();

        JSONObject sent = single("/stat/download").getJSONArray("body").getJSONObject(0);
        assertEquals("seq-1", sent.getString("downSeqId"));
        assertEquals(2, sent.getInt("downStatus"));
        assertEquals(1, sent.getInt("preDownStatus"));
        assertEquals("game.apk", sent.getString("fileName"));
        assertEquals(2048, sent.getLong("fileSize"));
        assertNull(DBHandler.readDownloadAction(ctx));
    }

    @Test
    public void downloadStatusesAreStoredInTheirOwnColumns() throws Exception {
        DownloadActionBean bean = new DownloadActionBean();
        bean.setDownStatus(2);
        bean.setPreDownStatus(1);
        DBHandler.addDownloadAction(ctx, bean);

        // Queries the table directly, so a swap between the two status columns would show up here
        // even if reading back reversed it as well.
        Cursor c = DatabaseHelper.getSQLiteDatabase(ctx).query("table_download_action_app",
                new String[] {"download_action_downstatus", "download_action_predownstatus"}, null, null, null, null, null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
        assertEquals(2, DBHandler.readDownloadAction(ctx).getFirst().getDownStatus());
    }

    @Test
    public void repeatedExceptionIsCountedOnceAndUploaded() throws Exception {
        long now = System.currentTimeMillis();
        // Two identical traces with the same time and version collapse into one body entry whose
        // count is 2.
        DBHandler.addExcepiton(ctx, new ExceptionBean("java.lang.NullPointerException\n\tat a.b()", now, "1.0"));
        DBHandler.addExcepiton(ctx, new ExceptionBean("java.lang.NullPointerException\n\tat a.b()", now, "1.0"));
        // No bean goes through RecordThread here; the exception upload is queued directly for its
        // type.
        UploadThread.addTask(ctx, DataConstants.TYPE_EXCEPTION, 0);
        drain();

        JSONObject sent = single("/statistics/Exception");
        assertEquals(1, sent.getJSONArray("body").length());
        JSONObject exception = sent.getJSONArray("body").getJSONObject(0);
        assertEquals(2, exception.getInt("count"));
        assertEquals("1.0", exception.getString("app_version"));
        assertNull(DBHandler.readException(ctx));
    }
}
