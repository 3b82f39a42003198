package com.oppo.statistics.task;

import android.content.Context;

import com.oppo.statistics.open.OpenAppLog;
import com.oppo.statistics.open.OpenDownload;
import com.oppo.statistics.open.OpenEvent;
import com.oppo.statistics.open.OpenLock;
import com.oppo.statistics.storage.StatisticsDao;
import com.oppo.statistics.storage.StatisticsLog;

import java.util.Map;

/**
 * One-shot thread carrying the arguments for a single Open* call. taskType selects the call in
 * run(), and each constructor fills only the fields its types read.
 */
public class UploadTask extends Thread {
    private int code;

    private String appId;

    private String pkg;

    private String version;

    private String channel;

    private String name;

    private String category;

    private String type;

    private String className;

    private long time;

    private String key;

    private String value;

    private int count;

    private String label;

    private String message;

    private long duration;

    private Map params;

    private String detail;

    private String extra;

    private String extraInfo;

    /**
     * Zero, and any value outside 1 to 14, matches no case, so run() does nothing.
     */
    private int taskType = 0;

    private int intParamA;

    private int intParamB;

    private int index;

    private String stringParam;

    private int pid;

    private int netType;

    private int level;

    private String tag;

    private Context context;

    public UploadTask(Context context, String msg, int taskType) {
        this.context = context;
        this.message = msg;
        this.taskType = taskType;
    }

    /**
     * For type 10: code is stored in intParamA and passed on as the action id.
     */
    public UploadTask(Context context, int code, String msg, int taskType) {
        this.context = context;
        this.intParamA = code;
        this.message = msg;
        this.taskType = taskType;
    }

    /**
     * For type 13. It differs from the next overload only in the fourth argument (String here, int
     * there), and the two store pid and code in different fields.
     */
    public UploadTask(Context context, int pid, int code, String key, String msg, int taskType) {
        this.context = context;
        this.intParamA = pid;
        this.intParamB = code;
        this.stringParam = key;
        this.message = msg;
        this.taskType = taskType;
    }

    /**
     * For type 11, which reads pid, index and code.
     */
    public UploadTask(Context context, int pid, int index, int code, String msg, int taskType) {
        this.context = context;
        this.pid = pid;
        this.index = index;
        this.code = code;
        this.message = msg;
        this.taskType = taskType;
    }

    public UploadTask(Context context, String name, String category, String type, String msg, int taskType) {
        this.context = context;
        this.name = name;
        this.category = category;
        this.type = type;
        this.message = msg;
        this.taskType = taskType;
    }

    public UploadTask(Context context, String appId, String pkg, String version, String channel, String extra,
            int netType, int level, String detail, int taskType) {
        this.context = context;
        this.detail = detail;
        this.appId = appId;
        this.pkg = pkg;
        this.version = version;
        this.channel = channel;
        this.extra = extra;
        this.netType = netType;
        this.level = level;
        this.taskType = taskType;
    }

    public UploadTask(Context context, String className, long time, int taskType) {
        this.context = context;
        this.className = className;
        this.time = time;
        this.taskType = taskType;
    }

    /**
     * Fills the fields read by types 3 to 5, and duration stays 0.
     */
    public UploadTask(Context context, String key, String value, int count, String label, String message,
            int taskType, String extraInfo) {
        this.context = context;
        this.key = key;
        this.value = value;
        this.count = count;
        this.label = label;
        this.message = message;
        this.taskType = taskType;
        this.extraInfo = extraInfo;
    }

    /**
     * Adds params and tag, which types 6 to 8 read.
     */
    public UploadTask(Context context, String key, Map params, String label, String message, long duration,
            int taskType, String tag, String extraInfo) {
        this.context = context;
        this.key = key;
        this.params = params;
        this.label = label;
        this.message = message;
        this.duration = duration;
        this.taskType = taskType;
        this.tag = tag;
        this.extraInfo = extraInfo;
    }

    /**
     * Parameters land in differently named fields. appVersion goes to key, key to value, value to
     * count, extraInfo to message, time to duration and id to extraInfo. That is the layout type 3
     * reads.
     */
    public UploadTask(Context context, String appVersion, String key, int value, String label, String extraInfo,
            long time, int taskType, String id) {
        this.context = context;
        this.key = appVersion;
        this.value = key;
        this.count = value;
        this.label = label;
        this.message = extraInfo;
        this.duration = time;
        this.taskType = taskType;
        this.extraInfo = id;
    }

    @Override
    public void run() {
        try {
            // Every task type shares the one OpenLock, so at most one task body runs at a time,
            // whatever its type.
            synchronized (OpenLock.getLock()) {
                switch (this.taskType) {
                    case 1:
                        OpenDownload.onFinished(context, className, time);
                        break;
                    case 2:
                        OpenDownload.onPaused(context, className, time);
                        break;
                    case 3:
                        OpenEvent.onEvent(context, key, value, count, label, message, duration, extraInfo);
                        break;
                    case 4:
                        OpenEvent.onEvent(context, key, value, label, duration);
                        break;
                    case 5:
                        OpenEvent.onEvent(context, key, value, label, duration, extraInfo);
                        break;
                    case 6:
                        OpenEvent.onEvent(context, key, params, label, message, duration, extraInfo);
                        break;
                    case 7:
                        OpenEvent.onEvent(context, key, params, label, duration, tag);
                        break;
                    case 8:
                        OpenEvent.onEvent(context, key, duration, tag, extraInfo);
                        break;
                    case 9:
                        OpenAppLog.addAppLog(context, message);
                        break;
                    case 10:
                        StatisticsDao.incrementAction(context, intParamA, message);
                        break;
                    case 11:
                        StatisticsDao.saveShareRaw(context, pid, index, code, message);
                        break;
                    case 12:
                        StatisticsDao.saveSpecialClickRaw(context, name, category, type, message);
                        break;
                    case 13:
                        StatisticsDao.incrementLocation(context, intParamA, intParamB, stringParam, message);
                        break;
                    case 14:
                        StatisticsDao.saveDownloadRaw(context, appId, pkg, version, channel, extra, netType, level, detail);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and a failed call is not retried.
            StatisticsLog.logException("NearMeStatistics", e);
        }
    }

}
