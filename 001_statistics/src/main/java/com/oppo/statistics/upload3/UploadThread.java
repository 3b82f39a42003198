/*
 * Runs the upload side of the cached statistics on one background looper thread shared by every
 * caller. Callers get the single instance and enqueue an id-name pair. enqueue posts one message,
 * and handling it drains the queue on the looper. Each id selects a routine that checks the
 * network, reads cached rows through DbUtil, notes the last row id, sends the rows through
 * Uploader with up to three attempts, and then trims the table according to the result. Ids 1 and
 * 2 also take a strategy from the pair's name; it gates the network check and is passed to the
 * query and delete calls.
 */
package com.oppo.statistics.upload3;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.model.ActLocation;
import com.oppo.statistics.model.ActionRecord;
import com.oppo.statistics.model.AppLogRecord;
import com.oppo.statistics.model.IdNamePair;
import com.oppo.statistics.model.EventRecord;
import com.oppo.statistics.model.PageVisitRecord;
import com.oppo.statistics.model.ProductRecord;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.SsoRecord;
import com.oppo.statistics.open.EventStatistics;
import com.oppo.statistics.upload.Uploader;
import com.oppo.statistics.upload2.JsonPayloads;
import com.oppo.statistics.util.DbUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传实现
 */
public class UploadThread extends HandlerThread implements Handler.Callback {
    /**
     * The only message code acted on; handleMessage returns false for any other what value.
     */
    private static final int UPLOAD_MESSAGE = 101;
    /**
     * Assigned once inside getInstance's lock; volatile so the started thread is visible to other
     * threads.
     */
    private static volatile UploadThread instance;
    /**
     * Stays null until the instance is fully set up. getInstance tests this field rather than
     * instance to decide whether creation is still needed.
     */
    private static volatile Handler handler;

    /**
     * Item being processed, replaced by each poll in processQueue.
     */
    private IdNamePair currentItem;
    // 任务队列
    private Queue<IdNamePair> pendingQueue = new ConcurrentLinkedQueue<IdNamePair>();

    /**
     * Context of the first getInstance caller. Routines 1 and 2 read this field directly; the
     * others receive it as their argument from processQueue.
     */
    private Context context;

    /**
     * Private, so getInstance is the only way to create the thread, which is named HttpThread.
     */
    private UploadThread(Context context) {
        super("HttpThread");
        this.context = context;

    }

    /**
     * Double-checked creation. start() must come before getLooper(), which waits until the looper
     * exists, and the handler can only be built on that looper. The handler is set last and is the
     * one checked, so no caller gets the instance before its handler exists. Only the first
     * caller's context is kept; the argument of later calls is ignored.
     */
    public static UploadThread getInstance(Context context) {
        if (handler == null) {
            synchronized (UploadThread.class) {
                if (handler == null) {
                    instance = new UploadThread(context);
                    instance.start();
                    Looper handlerLooper = instance.getLooper();
                    handler = new Handler(handlerLooper, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Null items are ignored, and an item equal to one already waiting is not queued twice.
     * Removing the pending message before sending keeps at most one upload message in the handler
     * queue. App threads enqueue while the handler thread polls.
     */
    public synchronized void enqueue(IdNamePair idName) {

        if (null == idName) {
            return;
        }
        // contains walks the whole queue, so the duplicate check grows with the queue's length.
        // The method lock keeps the check and the offer together when callers race.
        if (!pendingQueue.contains(idName)) {
            if (pendingQueue.offer(idName)) {
                if (handler != null) {
                    handler.removeMessages(UPLOAD_MESSAGE);
                    handler.sendEmptyMessage(UPLOAD_MESSAGE);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled. Returning false lets Handler pass any other
        // code to its own handleMessage.
        switch (msg.what) {
        case UPLOAD_MESSAGE:
            processQueue();
            return true;
        }
        return false;
    }

    /*
     * 处理队列循环取出数据上传
     */
    public void processQueue() {
        // Returns at once on an empty queue. That happens when a message arrives after an earlier
        // pass has already drained the items it was posted for.
        if (null == pendingQueue || 0 == pendingQueue.size()) {
            return;
        }

        try {
            // Polls until the queue is empty, so items enqueued while an upload is running are
            // handled in this same pass, and their message later finds nothing left.
            currentItem = pendingQueue.poll();
            while (null != currentItem) {
                int id = currentItem.getId();
                switch (id) {
                // Ids 1 and 2 pass the pair's name as the requested strategy. Ids 3 to 8 ignore
                // the name, and any other id is polled and dropped.
                case 1://上传缓存数据
                    uploadCachedRecords(currentItem.getName());
                    break;
                case 2:
                	uploadPageVisit(currentItem.getName());
                	break;
                case 3: //上报启动数据
                    uploadAppStartTimes(context);
                    break;
                case 4:
                    uploadUserActions(context);
                    break;
                case 5:
                    uploadShares(context);
                    break;
                case 6:
                    uploadSpecialClicks(context);
                    break;
                case 7:
                    uploadActLocations(context);
                    break;
                case 8:
                    uploadDownloads(context);
                    break;
                default:
                    break;
                }
                currentItem = pendingQueue.poll();
                LogUtil.info("NearMeStatistics", getState().name() + ":" + getState().toString());
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the pass. Items still queued
            // then wait until the next enqueue posts a new message.
            e.printStackTrace();
            LogUtil.logException("NearMeStatistics", e);
        }
    }

    //按策略发送缓存记录
    private void uploadCachedRecords(String requestedStrategy) throws InterruptedException {
        // The built strategy string is the one tested for tokens below and passed to the query and
        // delete calls.
        String strategy = EventStatistics.buildStrategy(requestedStrategy);
        boolean netStatus = false;
        // The first matching branch decides: 2G accepts any connection, 3G accepts 3G or Wi-Fi,
        // and WIFI accepts Wi-Fi only. A strategy with none of these tokens leaves netStatus
        // false, and nothing is sent.
        if (strategy.contains("2G") && NetworkUtil.isConnected(context)) {
            netStatus = true;
        } else if (strategy.contains("3G") && (NetworkUtil.is3G(context) || NetworkUtil.isWifi(context))) {
            netStatus = true;
        } else if (strategy.contains("WIFI") && NetworkUtil.isWifi(context)) {
            netStatus = true;
        }
        boolean sendResult = false;
        // Stays -1 when the network check fails or the query returns no rows, and that -1 is the
        // value the delete calls below receive.
        int max = -1;
        if (netStatus) { // 网络条件满足
            String groupedRecords = null;
            // Records and the last id are both read before the cursor is closed. lastRecordId
            // moves the cursor to the last row, so it must run after readSessionRecords has walked
            // the rows.
            Cursor cursor = DbUtil.queryAppLogs(context, strategy); // 根据策略读取记录
            LinkedList records = readSessionRecords(cursor); // 读取数据库记录
            max = lastRecordId(cursor); // 记录数据库中最后一条记录ID
            cursor.close(); // 关闭指针
            if (null != records && !records.isEmpty()) {
                groupedRecords = buildSessionPayload(context, records); // 构建上报数据
                if (!TextUtils.isEmpty(groupedRecords)) {
                    // Up to three attempts. A first failure waits 5 s, a second waits 10 s, and a
                    // third stops the loop, so a batch that fails every time holds this thread
                    // about 15 s plus three send times.
                    for (int i = 0; i < 3; i++) {
                        sendResult = Uploader.uploadAppLogs(context, groupedRecords);
                        if (sendResult) {
                            break;
                        }
                        if (i == 0) {
                            Thread.sleep(5000L);
                        } else if (i == 1) {
                            Thread.sleep(10000L);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Runs whether or not the send succeeded, using the max from this pass.
        if (strategy.contains("DISCARDOLDEST")) {
            DbUtil.deleteAppLogsBefore(context, max);
        }
        // After a confirmed send, rows for this strategy up to max are deleted. After a failure,
        // only clearInvalidAppLogs runs.
        if (sendResult) {
            DbUtil.deleteAppLogsByStrategy(context, strategy, max);
        } else {
            DbUtil.clearInvalidAppLogs(context);
        }
    }

    /**
     * 读取记录列表
     */
    private LinkedList readSessionRecords(Cursor cursor) {
        LinkedList sessionRecords = new LinkedList();
        Object record = null;
        // Walks every row from the first and skips rows for which AppLogRecord.fromCursor returns
        // null. A null or empty cursor gives an empty list.
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    record = AppLogRecord.fromCursor(cursor); // 读取记录对象
                    if (null != record) {
                        sessionRecords.add(record);
                    }
                } while (cursor.moveToNext());
            }
        }
        return sessionRecords;
    }

    /**
     * 构建有效载荷
     */
    private String buildSessionPayload(Context context,LinkedList records) {
        // The result is never null. It wraps the grouped records as body next to a device head,
        // e.g. {"head":{...},"body":{"A":[...]}}. If grouping throws or yields nothing, the text
        // of an empty object is returned.
        String jsonPayload = null;
        JSONObject payload = new JSONObject();
        try {
            jsonPayload = groupRecordsJson(context,records); // 取合并的记录
        } catch (JSONException e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        if (!StringUtil.isEmpty(jsonPayload)) {
            try {
                payload.put("head", JsonPayloads.buildDeviceJson(context));
                // body is parsed back from the grouped string into a JSONObject, so it nests as an
                // object and not as a quoted string.
                payload.put("body", new JSONObject(jsonPayload));
            } catch (JSONException e) {
                LogUtil.logException("NearMeStatistics", e);
            }
            LogUtil.info("NearMeStatistics", "Record data is:" + payload.toString());
        }
        return payload.toString();
    }


    /**
     * Groups record bodies by record type and keeps the read order inside each type: records of
     * types A, B, A give {"A":[body1,body3],"B":[body2]}. A null or empty list returns null.
     */
    private String groupRecordsJson(Context context,LinkedList records) throws JSONException {

        JSONObject groupedRecords = null;
        if (null != records && !records.isEmpty()) {

            groupedRecords = new JSONObject();   //创建JSONObject实例
            for (Object ob : records) {
                AppLogRecord record = (AppLogRecord)ob; //转换为记录
                JSONArray obj = null;
                String key = record.getType();
                JSONObject value = record.getBody();
                if (groupedRecords.has(key)) {
                    obj = groupedRecords.getJSONArray(key);
                    obj.put(value);
                } else {
                    obj = new JSONArray();
                    obj.put(value);
                }
                // Also runs for an existing key, where it stores the same array again.
                groupedRecords.put(key, obj);
            }
        }
        return groupedRecords != null ? groupedRecords.toString() : null;
    }

    /**
     * Same flow as uploadCachedRecords, but it reads page-visit rows and sends them with
     * Uploader.uploadPageVisits.
     */
    private void uploadPageVisit(String requestedStrategy) throws InterruptedException {
    	   LogUtil.debug("NearMeStatistics", "HttpThread-uploadPageVisit enter");
           LogUtil.debug("NearMeStatistics", "HttpThread-uploadPageVisit strategy is " + requestedStrategy);
           String strategy = EventStatistics.buildStrategy(requestedStrategy);
           boolean net = false;
           if (strategy.contains("2G") && NetworkUtil.isConnected(context)) {
               net = true;
           } else if (strategy.contains("3G") && (NetworkUtil.is3G(context) || NetworkUtil.isWifi(context))) {
               net = true;
           } else if (strategy.contains("WIFI") && NetworkUtil.isWifi(context)) {
               net = true;
           }
           boolean success = false;
           int lastId = -1;
           if (net) {
               LogUtil.debug("NearMeStatistics", "HttpThread-uploadPageVisit net is " + net);
               String jsonPayload = null;
               Cursor cursor = DbUtil.queryPageVisits(context, strategy);
               LinkedList accessData = readPageVisitRecords(cursor);
               lastId = lastRecordId(cursor);
               cursor.close();
               if (null != accessData && !accessData.isEmpty()) {
                   jsonPayload = buildPageVisitPayload(context, accessData);
                   // The full payload is logged at info level before the send.
                   LogUtil.info("NearMeStatistics", "send info is " + jsonPayload);
                   if (!TextUtils.isEmpty(jsonPayload)) {
                       for (int i = 0; i < 3; i++) {
                           success = Uploader.uploadPageVisits(context, jsonPayload);
                           if (success) {
                               break;
                           }
                           if (i == 0) {
                               Thread.sleep(5000L);
                           } else if (i == 1) {
                               Thread.sleep(10000L);
                           } else {
                               break;
                           }
                       }
                   }
               }
           }
           if (strategy.contains("DISCARDOLDEST")) {
               DbUtil.deletePageVisitsBefore(context, lastId);
           }
           if (success) {
               DbUtil.deletePageVisitsByStrategy(context, strategy, lastId);
           } else {
               DbUtil.clearInvalidPageVisits(context);
           }
    }
    
    
    /**
     * Same walk as readSessionRecords, using PageVisitRecord.fromCursor, with null records
     * skipped.
     */
    private LinkedList readPageVisitRecords(Cursor cursor) {
    	LinkedList pageVisitRecords = new LinkedList();
        Object record = null;
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    record = PageVisitRecord.fromCursor(cursor);
                    if (null != record) {
                        pageVisitRecords.add(record);
                    }
                } while (cursor.moveToNext());
            }
        }
        return pageVisitRecords;
    }
    
    /**
     * Same head and body wrapping as buildSessionPayload, applied to the page-visit grouping.
     */
    private String buildPageVisitPayload(Context context, LinkedList accessData) {
        String jsonPayload = null;
        JSONObject payload = new JSONObject();
        try {
            jsonPayload = groupPageVisitJson(context, accessData);
        } catch (JSONException e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        if (!StringUtil.isEmpty(jsonPayload)) {
            try {
                payload.put("head", JsonPayloads.buildDeviceJson(context));
                payload.put("body", new JSONObject(jsonPayload));

            } catch (JSONException e) {
                LogUtil.logException("NearMeStatistics", e);
            }
            LogUtil.info("NearMeStatistics", "Record data is:" + payload.toString());
        }
        return payload.toString();
    }
    
    /**
     * Same grouping by getType as groupRecordsJson, applied to PageVisitRecord bodies.
     */
    private String groupPageVisitJson(Context context,LinkedList records) throws JSONException {
        JSONObject groupedRecords = null;
        if (null != records && !records.isEmpty()) {
        	groupedRecords = new JSONObject();   //创建JSONObject实例
            for (Object ob : records) {
            	PageVisitRecord record = (PageVisitRecord)ob; //转换为记录
                JSONArray obj = null;
                String key = record.getType();
                JSONObject value = record.getBody();
                if (groupedRecords.has(key)) {
                    obj = groupedRecords.getJSONArray(key);
                    obj.put(value);
                } else {
                    obj = new JSONArray();
                    obj.put(value);
                }
                groupedRecords.put(key, obj);
            }
        }
        return groupedRecords != null ? groupedRecords.toString() : null;
    }
    /**
     * Sends recent app-start rows when any connection exists. There is no strategy here, so there
     * is no DISCARDOLDEST trim. The network check and the deletes use this.context, while the
     * query and upload use the argument; processQueue passes the field, so both refer to the same
     * object.
     */
    private void uploadAppStartTimes(Context context) throws InterruptedException {
        LogUtil.debug("NearMeStatistics", "HttpThread-uploadAppStartTimes enter");
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(this.context)) {
            Cursor cursor = DbUtil.queryRecentAppStarts(context);
            List list = readAppStartRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                // Same backoff as the other routines: at most three attempts, waiting 5 s and then
                // 10 s between them.
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadAppStartData(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        // On success, rows up to lastId are deleted. lastId is the last row of the query whose
        // records were sent.
        if (success) {
            DbUtil.deleteAppStartsBefore(this.context, lastId);
        } else {
            DbUtil.clearInvalidAppStarts(this.context);
        }
    }

    /**
     * Every row adds one entry, whatever SsoRecord.fromCursor returns. An empty cursor still gives
     * an empty list because moveToFirst returns false.
     */
    private List readAppStartRecords(Cursor cursor) {
        List starts = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SsoRecord record = SsoRecord.fromCursor(cursor);
                    starts.add(record);
                } while (cursor.moveToNext());
            }
        }
        return starts;
    }

    /**
     * Pattern shared by the share, special-click, location and download routines. Any connection
     * enables the read, then up to three sends follow, then deleteActionsBefore(lastId) runs on
     * success or clearInvalidActions on failure.
     */
    private void uploadUserActions(Context context) throws InterruptedException {
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DbUtil.queryRecentActions(context);
            List list = readActionRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadActionRecords(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        if (success) {
            DbUtil.deleteActionsBefore(context, lastId);
        } else {
            DbUtil.clearInvalidActions(context);
        }
    }

    /**
     * Maps every row through ActionRecord.fromCursor, starting from the first row.
     */
    private List readActionRecords(Cursor cursor) {
        List actions = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ActionRecord record = ActionRecord.fromCursor(cursor);
                    actions.add(record);
                } while (cursor.moveToNext());
            }
        }
        return actions;
    }

    /**
     * Returns the _id of the cursor's last row, or -1 for a null or empty cursor, and leaves the
     * cursor on that row. For example, rows with _id 4, 7 and 9 give 9.
     */
    private int lastRecordId(Cursor cursor) {
        int lastId = -1;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                lastId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        }
        return lastId;
    }

    /**
     * Reads share rows and sends them through uploadShareRecords. The flow matches uploadUserActions.
     */
    private void uploadShares(Context context) throws InterruptedException {
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DbUtil.queryRecentShares(context);
            List list = readShareRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadShareRecords(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        if (success) {
            DbUtil.deleteSharesBefore(context, lastId);
        } else {
            DbUtil.clearInvalidShares(context);
        }
    }

    /**
     * Checks getCount first, then maps every row through ShareRecord.fromCursor.
     */
    private List readShareRecords(Cursor cursor) {
        List shares = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ShareRecord record = ShareRecord.fromCursor(cursor);
                    shares.add(record);
                } while (cursor.moveToNext());
            }
        }
        return shares;
    }

    /**
     * Reads special-click rows and sends them through Uploader.uploadSpecialClicks. The flow matches
     * uploadUserActions.
     */
    private void uploadSpecialClicks(Context context) throws InterruptedException {
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DbUtil.queryRecentSpecialClicks(context);
            List list = readSpecialClickRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadSpecialClicks(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        if (success) {
            DbUtil.deleteSpecialClicksBefore(context, lastId);
        } else {
            DbUtil.clearInvalidSpecialClicks(context);
        }
    }

    /**
     * Special-click rows are built as EventRecord objects.
     */
    private List readSpecialClickRecords(Cursor cursor) {
        List clicks = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EventRecord record = EventRecord.fromCursor(cursor);
                    clicks.add(record);
                } while (cursor.moveToNext());
            }
        }
        return clicks;
    }

    /**
     * Reads act-location rows and sends them through Uploader.uploadActLocations. The flow matches
     * uploadUserActions.
     */
    private void uploadActLocations(Context context) throws InterruptedException {
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DbUtil.queryRecentActLocations(context);
            List list = readActLocationRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadActLocations(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        if (success) {
            DbUtil.deleteActLocationsBefore(context, lastId);
        } else {
            DbUtil.clearInvalidActLocations(context);
        }
    }

    /**
     * Maps every row through ActLocation.fromCursor once the cursor is known to be non-empty.
     */
    private List readActLocationRecords(Cursor cursor) {
        List locations = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ActLocation record = ActLocation.fromCursor(cursor);
                    locations.add(record);
                } while (cursor.moveToNext());
            }
        }
        return locations;
    }

    /**
     * Reads download rows and sends them through Uploader.uploadDownloads. The flow matches uploadUserActions.
     */
    private void uploadDownloads(Context context) throws InterruptedException {
        boolean success = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DbUtil.queryRecentDownloads(context);
            List list = readDownloadRecords(cursor);
            lastId = lastRecordId(cursor);
            cursor.close();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    success = Uploader.uploadDownloads(context, list);
                    if (success) {
                        break;
                    }
                    if (i == 0) {
                        Thread.sleep(5000L);
                    } else if (i == 1) {
                        Thread.sleep(10000L);
                    } else {
                        break;
                    }
                }
            }
        }
        if (success) {
            // Rows up to the last id read in this pass are deleted only after a confirmed send.
            DbUtil.deleteDownloadsBefore(context, lastId);
        } else {
            DbUtil.clearInvalidDownloads(context);
        }
    }

    /**
     * Download rows are built as ProductRecord objects.
     */
    private List readDownloadRecords(Cursor cursor) {
        List downloads = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord record = ProductRecord.fromCursor(cursor);
                    downloads.add(record);
                } while (cursor.moveToNext());
            }
        }
        return downloads;
    }

}
