/*
 * Drains a queue of StatusMessage requests on one background thread, turning each message code
 * into an upload attempt for one kind of stored statistics. enqueue adds a message unless an equal
 * one is already queued. run peeks at the head, handles it, and only then polls it, repeating
 * until the queue is empty. Codes 1 and 2 upload event and page-visit caches whose key names the
 * allowed networks. Codes 3 to 8 upload DAO records under per-category locks and clear them after
 * a success or once a time threshold passes. A singleton is kept through double-checked locking on
 * a volatile field.
 */
package com.oppo.statistics.task;

import android.content.Context;

import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.endpoint.EventCache;
import com.oppo.statistics.endpoint.PageVisitCache;
import com.oppo.statistics.model.StatusMessage;
import com.oppo.statistics.net.StatisticsUploader;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.storage.StatisticsDao;
import com.oppo.statistics.storage.StatisticsLog;

import java.util.LinkedList;
import java.util.Queue;

public class UploadThread extends Thread {

    /**
     * Both enqueue and run synchronize on this queue object itself, so whatever setQueue installs
     * becomes the monitor they share.
     */
    private Queue<StatusMessage> queue = new LinkedList<>();

    /**
     * Head message being handled; it stays in the queue until run has finished with it.
     */
    private StatusMessage currentTask;

    private Context context;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object.
     */
    private static volatile UploadThread instance = null;

    UploadThread(Context context) {
        this.context = context;
        // Replaces the list from the field initializer with another empty one.
        queue = new LinkedList();
    }

    /**
     * Keeps the caller's queue as is; run treats a null queue as empty.
     */
    UploadThread(Context context, Queue queue) {
        this.context = context;
        this.queue = queue;
    }

    /**
     * Only the first caller's context is stored. Later calls return the existing instance whatever
     * context they pass.
     */
    public static UploadThread getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadThread.class) {
                if (instance == null)
                    instance = new UploadThread(context);
            }
        }
        return instance;
    }

    /**
     * The queue argument is used only when no instance exists yet; otherwise it is ignored and the
     * existing instance keeps its own queue.
     */
    public static UploadThread getInstanceWithQueue(Context context, Queue queue) {
        if (instance == null) {
            synchronized (UploadThread.class) {
                if (instance == null)
                    instance = new UploadThread(context, queue);
            }
        }
        return instance;
    }

    /**
     * Drops the singleton reference so the next getInstance call builds a new thread; the old
     * object is neither stopped nor cleared.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void setQueue(Queue queue) {
        this.queue = queue;
    }

    public Queue getQueue() {
        return this.queue;
    }

    /**
     * Duplicates are detected with contains, that is, by StatusMessage.equals. The head stays
     * queued while it is processed, so a message equal to the one being handled is also dropped.
     */
    public void enqueue(StatusMessage msg) {
        synchronized (queue) {
            if (!queue.contains(msg)) {
                queue.offer(msg);
            }
        }
    }

    @Override
    public void run() {
        try {
            if (queue == null || queue.size() == 0) {
                // A null or empty queue ends run immediately without touching currentTask.
                return;
            }
            synchronized (queue) {
                currentTask = queue.peek();
            }
            while (currentTask != null) {
                // Codes outside 1 to 8 match no case; they are still polled, so they are removed
                // without any work.
                switch (currentTask.getCode()) {
                    case 1:
                        sendAppLog(currentTask.getMessage());
                        break;
                    case 2:
                        sendPageVisit(currentTask.getMessage());
                        break;
                    case 3:
                        // Each DAO category is trimmed while holding its own StatisticsConstants
                        // lock. The break inside the block leaves the switch and releases the
                        // lock.
                        synchronized (StatisticsConstants.APP_START_LOCK) {
                            trimStartLogs();
                            break;
                        }
                    case 4:
                        synchronized (StatisticsConstants.ACTION_LOCK) {
                            trimUserActionLogs();
                            break;
                        }
                    case 5:
                        synchronized (StatisticsConstants.SHARE_LOCK) {
                            trimUserShareLogs();
                            break;
                        }
                    case 6:
                        synchronized (StatisticsConstants.SPECIAL_CLICK_LOCK) {
                            trimSpecialClickLogs();
                            break;
                        }
                    case 7:
                        synchronized (StatisticsConstants.ACT_LOCATION_LOCK) {
                            trimUserSpecialClickLogs();
                            break;
                        }
                    case 8:
                        synchronized (StatisticsConstants.DOWNLOAD_LOCK) {
                            trimClientDownloadLogs();
                            break;
                        }
                }
                // Removing the handled head and peeking at the next one under a single lock lets
                // messages enqueued meanwhile be picked up in this same run.
                synchronized (queue) {
                    queue.poll();
                    currentTask = queue.peek();
                }
                StatisticsLog.info("NearMeStatistics", getState().name() + getState().toString());
            }
        } catch (Exception e) {
            // An exception ends the loop, leaving the current message and all later ones in the
            // queue.
            StatisticsLog.logException("NearMeStatistics", e);
        }
    }

    /**
     * The key's network names decide the upload path, checked in order. A key with WIFI, 3G and 2G
     * uploads on any connection; a key with WIFI uploads on wifi; a key with WIFI and 3G uploads
     * on 3G. For example, "START+3G+WIFI" on a 3G network fails the first check (no "2G") and the
     * second (not wifi), then uploads through the third.
     */
    private void sendAppLog(String key) {
        AppPrefs.setUploading(context, true, key);
        // A stored time of zero means none has been recorded, so it is seeded with now to start
        // the seven-day window.
        if (AppPrefs.getUploadTime(context) == 0L) {
            AppPrefs.setUploadTime(context, System.currentTimeMillis());
        }
        boolean isSuccess = false;
        if (key.contains("WIFI") && key.contains("3G") && key.contains("2G") && NetworkUtil.isConnected(context)) {
            isSuccess = StatisticsUploader.uploadRecord(context, key);
        } else if (key.contains("WIFI") && NetworkUtil.isWifi(context)) {
            isSuccess = StatisticsUploader.uploadRecord(context, key);
        } else if (key.contains("WIFI") && key.contains("3G") && NetworkUtil.is3G(context)) {
            isSuccess = StatisticsUploader.uploadRecord(context, key);
        } else if (System.currentTimeMillis() - AppPrefs.getUploadTime(context) > 7 * 24 * 3600 * 1000) {
            EventCache.clearEvents(context, key);
            EventCache.clearEvents(context, "START+2G+3G+WIFI");
            EventCache.clearEvents(context, "TIMELY+2G+3G+WIFI");
            EventCache.clearEvents(context, "START+3G+WIFI");
            EventCache.clearEvents(context, "START+WIFI");
            AppPrefs.setUploadTime(context, System.currentTimeMillis());
        }
        // On success the key's events are flushed and the window restarts. On failure only this
        // key is discarded, once seven days have passed. The branch above has already reset the
        // time, so this check cannot fire again in the same call.
        if (isSuccess) {
            EventCache.flushEvents(context, key);
            AppPrefs.setUploadTime(context, System.currentTimeMillis());
        } else if (System.currentTimeMillis() - AppPrefs.getUploadTime(context) > 7 * 24 * 3600 * 1000) {
            EventCache.clearEvents(context, key);
            AppPrefs.setUploadTime(context, System.currentTimeMillis());
        }
        AppPrefs.setUploading(context, false, key);
    }

    private void sendPageVisit(String key) {
        // The prefix gives page visits a separate uploading flag and cache key from sendAppLog,
        // while the contains checks still find the network names.
        key = "pagevisit_" + key;
        AppPrefs.setUploading(context, true, key);
        // Uses the page upload time, which is kept separately from the time sendAppLog uses.
        if (AppPrefs.getPageUploadTime(context) == 0l) {
            AppPrefs.setPageUploadTime(this.context, System.currentTimeMillis());
        }
        boolean isSuccess = false;
        if (key.contains("WIFI") && key.contains("3G") && key.contains("2G") && NetworkUtil.isConnected(this.context)) {
            isSuccess = StatisticsUploader.uploadHeadedRecord(this.context, key);
        } else if (key.contains("WIFI") && NetworkUtil.isWifi(this.context)) {
            isSuccess = StatisticsUploader.uploadHeadedRecord(this.context, key);
        } else if (key.contains("WIFI") && key.contains("3G") && NetworkUtil.is3G(this.context)) {
            isSuccess = StatisticsUploader.uploadHeadedRecord(this.context, key);
        }
        if (isSuccess) {
            PageVisitCache.flushPageVisits(context, key);
            AppPrefs.setPageUploadTime(this.context, System.currentTimeMillis());
        }
        // This expiry check also runs after a success, but a success has just reset the time. It
        // therefore only clears visits after seven days of failed or skipped uploads.
        if (System.currentTimeMillis() - AppPrefs.getPageUploadTime(context) > 7 * 24 * 3600 * 1000) {
            PageVisitCache.clearPageVisits(context, key);
            AppPrefs.setPageUploadTime(context, System.currentTimeMillis());
        }
        AppPrefs.setUploading(context, false, key);
    }

    /**
     * The timestamps are DateUtil compact strings compared with StringUtil.parseInt, and "0" means
     * unset. Dividing by 100 drops the last two digits before each comparison.
     */
    private void trimUserActionLogs() {
        boolean isActionSuccess = false;
        // Seeding an unset value with now makes the truncated values equal, so neither upload
        // branch can run in this same call.
        if (AppPrefs.getUploadActions(context).equals("0")) {
            AppPrefs.setUploadActions(this.context, DateUtil.getCurrentCompactDateTime());
        }
        // A stored value above the current one is reset to "0", which parses to 0 and lets the
        // following upload conditions succeed.
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) < StringUtil.parseInt(AppPrefs
                .getUploadActions(this.context))) {
            AppPrefs.setUploadActions(this.context, "0");
        }
        // Wifi uploads once truncated now exceeds the truncated stored value, while wifi-or-3G
        // needs a gap of more than one. For example, now 1250 and stored 1030 give 12 > 10 + 1, so
        // a 3G upload is allowed.
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadActions(this.context)) / 100 && StatisticsDao.loadActions(context).size() > 0
                && NetworkUtil.isWifi(context)) {
            isActionSuccess = StatisticsUploader.uploadAction(context);
        } else if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadActions(this.context)) / 100 + 1 && StatisticsDao.loadActions(context).size() > 0
                && (NetworkUtil.isWifi(context) || NetworkUtil.is3G(context))) {
            isActionSuccess = StatisticsUploader.uploadAction(context);
        }
        if (isActionSuccess) {
            StatisticsDao.clearActions(context);
            AppPrefs.setUploadActions(context, DateUtil.getCurrentCompactDateTime());
        }
        // Records are cleared when the truncated difference modulo 70 exceeds 7. For example, 2000
        // against 1000 gives 10 % 70 = 10 and clears; 8100 against 1000 gives 71 % 70 = 1 and does
        // not.
        if ((StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 - StringUtil.parseInt(AppPrefs
                .getUploadActions(this.context)) / 100) % 70 > 7 && StatisticsDao.loadActions(context).size() > 0) {
            StatisticsDao.clearActions(context);
            AppPrefs.setUploadActions(context, DateUtil.getCurrentCompactDateTime());
        }
    }

    /**
     * Applies the same schedule as trimUserActionLogs to share records and the upload-shared
     * timestamp; changing one method does not change the other.
     */
    private void trimUserShareLogs() {
        boolean isShareSuccess = false;
        if (AppPrefs.getUploadShared(context).equals("0")) {
            AppPrefs.setUploadShared(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) < StringUtil.parseInt(AppPrefs
                .getUploadShared(this.context))) {
            AppPrefs.setUploadShared(context, "0");
        }
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadShared(this.context)) / 100 && StatisticsDao.loadShares(context).size() > 0
                && NetworkUtil.isWifi(this.context)) {
            isShareSuccess = StatisticsUploader.uploadShared(this.context);
        } else if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadShared(this.context)) / 100 + 1 && StatisticsDao.loadShares(context).size() > 0
                && (NetworkUtil.isWifi(this.context) || NetworkUtil.is3G(this.context))) {
            isShareSuccess = StatisticsUploader.uploadShared(this.context);
        }
        if (isShareSuccess) {
            StatisticsDao.clearShares(context);
            AppPrefs.setUploadShared(context, DateUtil.getCurrentCompactDateTime());
        }
        if ((StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 - StringUtil.parseInt(AppPrefs
                .getUploadShared(this.context)) / 100) % 70 > 7 && StatisticsDao.loadShares(context).size() > 0) {
            StatisticsDao.clearShares(context);
            AppPrefs.setUploadShared(context, DateUtil.getCurrentCompactDateTime());
        }
    }

    /**
     * Uploads on any connection whenever start records exist. Its expiry has no modulo and no
     * reset to "0" for a stored value in the future.
     */
    private void trimStartLogs() {
        boolean isStartSuccess = false;
        if (AppPrefs.getUploadAppStart(context).equals("0")) {
            AppPrefs.setUploadAppStart(this.context, DateUtil.getCurrentCompactDateTime());
        }
        if (NetworkUtil.isConnected(this.context) && StatisticsDao.loadAppStarts(context).size() > 0) {
            isStartSuccess = StatisticsUploader.uploadAppStart(this.context);
        }
        if (isStartSuccess) {
            StatisticsDao.clearAppStarts(context);
            AppPrefs.setUploadAppStart(this.context, DateUtil.getCurrentCompactDateTime());
        }
        // Clears once truncated now exceeds the truncated stored value. For example, 1250 against
        // 1199 gives 12 > 11. A success has already set the stored value to now, so this check
        // cannot fire right after it.
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadAppStart(this.context)) / 100 && StatisticsDao.loadAppStarts(context).size() > 0) {
            StatisticsDao.clearAppStarts(context);
            AppPrefs.setUploadAppStart(context, DateUtil.getCurrentCompactDateTime());
        }
    }

    /**
     * Follows the same upload-and-expiry scheme as trimStartLogs, applied to special-click records
     * and their timestamp.
     */
    private void trimSpecialClickLogs() {
        boolean isSpecialSuccess = false;
        if (AppPrefs.getUploadSpecialClick(context).equals("0")) {
            AppPrefs.setUploadSpecialClick(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StatisticsDao.loadSpecialClicks(context).size() > 0 && NetworkUtil.isConnected(context)) {
            isSpecialSuccess = StatisticsUploader.uploadSpecialClick(context);
        }
        if (isSpecialSuccess) {
            StatisticsDao.clearSpecialClicks(context);
            AppPrefs.setUploadSpecialClick(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadSpecialClick(context)) / 100 && StatisticsDao.loadSpecialClicks(context).size() > 0) {
            StatisticsDao.clearSpecialClicks(context);
            AppPrefs.setUploadSpecialClick(context, DateUtil.getCurrentCompactDateTime());
        }

    }

    /**
     * Uploads on any connection like trimStartLogs, but expires with the modulo 70 rule from
     * trimUserActionLogs. It sends the records through uploadGameCenterClick and tracks the
     * act-locations timestamp.
     */
    private void trimUserSpecialClickLogs() {
        boolean isUserSpecialSuccess = false;
        if (AppPrefs.getUploadActLocations(context).equals("0")) {
            AppPrefs.setUploadActLocations(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StatisticsDao.loadLocations(context).size() > 0 && NetworkUtil.isConnected(context)) {
            isUserSpecialSuccess = StatisticsUploader.uploadGameCenterClick(context);
        }
        if (isUserSpecialSuccess) {
            StatisticsDao.clearLocations(context);
            AppPrefs.setUploadActLocations(context, DateUtil.getCurrentCompactDateTime());
        }
        if ((StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 - StringUtil.parseInt(AppPrefs
                .getUploadActLocations(context)) / 100) % 70 > 7 && StatisticsDao.loadLocations(context).size() > 0) {
            StatisticsDao.clearLocations(context);
            AppPrefs.setUploadActLocations(context, DateUtil.getCurrentCompactDateTime());
        }
    }

    /**
     * Follows the same scheme as trimStartLogs, applied to download records and their timestamp.
     */
    private void trimClientDownloadLogs() {
        boolean isDownloadSuccess = false;
        if (AppPrefs.getUploadDownload(context).equals("0")) {
            AppPrefs.setUploadDownload(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StatisticsDao.loadDownloads(context).size() > 0 && NetworkUtil.isConnected(context)) {
            isDownloadSuccess = StatisticsUploader.uploadDownload(context);
        }
        if (isDownloadSuccess) {
            StatisticsDao.clearDownloads(context);
            AppPrefs.setUploadDownload(context, DateUtil.getCurrentCompactDateTime());
        }
        if (StringUtil.parseInt(DateUtil.getCurrentCompactDateTime()) / 100 > StringUtil.parseInt(AppPrefs
                .getUploadDownload(context)) / 100 && StatisticsDao.loadDownloads(context).size() > 0) {
            StatisticsDao.clearDownloads(context);
            AppPrefs.setUploadDownload(context, DateUtil.getCurrentCompactDateTime());
        }
    }
}
