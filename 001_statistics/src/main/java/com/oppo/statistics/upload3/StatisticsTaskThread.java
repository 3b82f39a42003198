/*
 * Carries one statistics call off the caller's thread. A constructor stores the arguments for one
 * record kind together with a numeric type, and run() switches on that type to pass the stored
 * values to the matching agent method. Each constructor sets only the fields its types read, so
 * every other field keeps its default of null or 0. The type decides both which fields matter and
 * which call is made, so a type paired with the wrong constructor passes default values to the
 * agent. Nothing happens until the caller starts the thread.
 */
package com.oppo.statistics.upload3;

import android.content.Context;

import com.oppo.statistics.open.AppStartAgent;
import com.oppo.statistics.open.DownloadAgent;
import com.oppo.statistics.open.EventStatistics;
import com.oppo.statistics.open.IntEventAgent;
import com.oppo.statistics.open.LocationAgent;
import com.oppo.statistics.open.PageVisitAgent;
import com.oppo.statistics.open.SpecialClickAgent;
import com.oppo.statistics.open.TypeEventAgent;
import com.oppo.statistics.util.LogUtil;

import java.util.Map;

/**
 * 线程执行任务
 */
public class StatisticsTaskThread extends Thread {
    /**
     * Passed as the first argument of every agent call in run().
     */
    private Context context;
    private String name;
    /**
     * Read by types 3, 6 and 9 to 13. Type 14 reads downloadTime instead, and types 1, 2, 4, 5, 7
     * and 8 ignore it.
     */
    private String time;
    /**
     * Selects the call in run(). The initializer 0 matches no case, and every constructor
     * overwrites it with its type argument.
     */
    private int type = 0;
    /**
     * Read by types 10 and 13.
     */
    private int level;
    /**
     * Read together with name, and only by types 1 and 2.
     */
    private long timestamp;
    private String eventId;
    private String label;
    private int count;
    private String appKey;
    /**
     * Read by types 3 to 8. Constructors that do not take it leave it at 0.
     */
    private long duration;
    /**
     * Raw map of event values, read by types 6 and 7 and handed to the agent as it is.
     */
    private Map params;
    private String clickPage;
    private String clickEventId;
    private String clickLabel;
    private int shareSource;
    private int shareCid;
    private int shareTo;
    private int subCode;
    private String location;
    private String downloadPkg;
    private String downloadSrc;
    private String downloadPath;
    private String downloadCrc;
    private String downloadTime;
    private int downloadChargeType;
    private int downloadNetStatus;
    private String downloadApp;
    /**
     * Read only by types 7 and 8. The nine-argument constructor with params is the only one that
     * sets it.
     */
    private String kvKey;
    /**
     * Read by types 3, 5, 6 and 8. Types 4 and 7 do not pass it even when it is set.
     */
    private String strategy;

    /**
     * Used for types 6, 7 and 8. kvKey and strategy are set here, while label and
     * count stay unset.
     */
    public StatisticsTaskThread(Context context, String eventId, Map params, String appKey, String time,
            long duration, int type, String kvKey, String strategy) {
        this.context = context;
        this.eventId = eventId;
        this.params = params;
        this.appKey = appKey;
        this.time = time;
        this.duration = duration;
        this.type = type;
        this.kvKey = kvKey;
        this.strategy = strategy;
    }

    /**
     * Used for type 3, the only case that passes label, count, time, duration and strategy
     * together.
     */
    public StatisticsTaskThread(Context context, String eventId, String label, int count, String appKey,
            String time, long duration, int type, String strategy) {
        this.context = context;
        this.eventId = eventId;
        this.label = label;
        this.count = count;
        this.appKey = appKey;
        this.time = time;
        this.duration = duration;
        this.type = type;
        this.strategy = strategy;
    }

    /**
     * Sets label, count, time and strategy but not duration, so duration stays 0. A type 4 or 5
     * task built here therefore passes 0 as its duration.
     */
    public StatisticsTaskThread(Context context, String eventId, String label, int count, String appKey,
            String time, int type, String strategy) {
        this.context = context;
        this.eventId = eventId;
        this.label = label;
        this.count = count;
        this.appKey = appKey;
        this.time = time;
        this.type = type;
        this.strategy = strategy;
    }

    /**
     * For type 9, which reads only time.
     */
    public StatisticsTaskThread(Context context, String time, int type) {
        this.context = context;
        this.time = time;
        this.type = type;
    }

    /**
     * For types 1 and 2, which read only name and timestamp. The long in third position keeps this
     * overload apart from the (int, String, int) constructor below.
     */
    public StatisticsTaskThread(Context context, String name, long timestamp, int type) {
        this.context = context;
        this.name = name;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * For type 10, which reads level and time.
     */
    public StatisticsTaskThread(Context context, int level, String time, int type) {
        this.context = context;
        this.level = level;
        this.time = time;
        this.type = type;
    }

    /**
     * For type 11, which reads the three share values and time.
     */
    public StatisticsTaskThread(Context context, int shareSource, int shareCid, int shareTo, String time, int type) {
        this.context = context;
        this.shareSource = shareSource;
        this.shareCid = shareCid;
        this.shareTo = shareTo;
        this.time = time;
        this.type = type;
    }

    /**
     * For type 12, which reads the three click values and time.
     */
    public StatisticsTaskThread(Context context, String clickPage, String clickEventId, String clickLabel, String time,
            int type) {
        this.context = context;
        this.clickPage = clickPage;
        this.clickEventId = clickEventId;
        this.clickLabel = clickLabel;
        this.time = time;
        this.type = type;
    }

    /**
     * For type 14. The agent receives the download fields in the order given here.
     */
    public StatisticsTaskThread(Context context, String downloadApp, String downloadPkg, String downloadSrc,
            String downloadPath, String downloadCrc, int downloadChargeType, int downloadNetStatus, String downloadTime, int type) {
        this.context = context;
        this.downloadApp = downloadApp;
        this.downloadPkg = downloadPkg;
        this.downloadSrc = downloadSrc;
        this.downloadPath = downloadPath;
        this.downloadCrc = downloadCrc;
        this.downloadTime = downloadTime;
        this.downloadChargeType = downloadChargeType;
        this.downloadNetStatus = downloadNetStatus;
        this.type = type;
    }

    /**
     * For type 13, which reads level, subCode, location and time.
     */
    public StatisticsTaskThread(Context context, int level, int subCode, String location, String time, int type) {
        this.context = context;
        this.level = level;
        this.subCode = subCode;
        this.location = location;
        this.time = time;
        this.type = type;
    }

    @Override
    public void run() {
        // The agent call runs on this new thread, or for types 1 and 2 on PageVisitAgent's single
        // worker. Exceptions are logged and not rethrown, so a failure ends only this task. Type 0
        // or any unlisted value does nothing.
        try {
            switch (type) {
            case 1:
                PageVisitAgent.recordResume(context, name, timestamp);
                break;
            case 2:
                PageVisitAgent.recordPause(context, name, timestamp);
                break;
            case 3:
                EventStatistics.recordEventAndUpload(context, eventId, label, count, appKey, time, duration, strategy);
                break;
            case 4:
                // Type 4 passes label and duration but no count, time or strategy.
                EventStatistics.recordEventStart(context, eventId, label, appKey, duration);
                break;
            case 5:
                // Type 5 passes the type 4 arguments plus strategy, and still no count or time.
                EventStatistics.reportEventEnd(context, eventId, label, appKey, duration, strategy);
                break;
            case 6:
                EventStatistics.recordKeyValueAndUpload(context, eventId, params, appKey, time, duration, strategy);
                break;
            case 7:
                // Type 7 passes kvKey but neither time nor strategy.
                EventStatistics.storeKeyValueEvent(context, eventId, params, appKey, duration, kvKey);
                break;
            case 8:
                // Type 8 passes neither params nor appKey.
                EventStatistics.reportKeyValueEnd(context, eventId, duration, kvKey, strategy);
                break;
            case 9:
                AppStartAgent.recordEvent(context, time);
                break;
            case 10:
                TypeEventAgent.recordTypeEventWithLabel(context, level, time);
                break;
            case 11:
                IntEventAgent.recordIntEventWithLabel(context, shareSource, shareCid, shareTo, time);
                break;
            case 12:
                SpecialClickAgent.recordSpecialClick(context, clickPage, clickEventId, clickLabel, time);
                break;
            case 13:
                LocationAgent.recordUserActLocation(context, level, subCode, location, time);
                break;
            case 14:
                DownloadAgent.recordDownload(context, downloadApp, downloadPkg, downloadSrc, downloadPath, downloadCrc, downloadChargeType, downloadNetStatus,
                        downloadTime);
                break;
            default:
                break;
            }

        } catch (Exception e) {
            // Only Exception is caught, so an Error still propagates out of run and ends the
            // thread uncaught.
            LogUtil.logException("NearMeStatistics", e);
        }
    }
}
