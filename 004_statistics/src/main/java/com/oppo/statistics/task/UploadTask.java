/*
 * Records the arguments of one statistics call in fields and replays that call on its own thread.
 * The taskType value chooses which OpenPageVisit, OpenEvent, OpenAppLog or StatisticsDao method
 * run invokes. Each constructor fills only the fields that some task types read, so taskType has
 * to match the overload used; otherwise the target receives default zeros and nulls. run holds
 * OpenLock.getLock() for the whole dispatch, which serializes it with any other code synchronized
 * on that lock. Exceptions are logged, not rethrown.
 */
package com.oppo.statistics.task;

import android.content.Context;

import com.oppo.statistics.open.OpenAppLog;
import com.oppo.statistics.open.OpenPageVisit;
import com.oppo.statistics.open.OpenEvent;
import com.oppo.statistics.open.OpenLock;
import com.oppo.statistics.storage.StatisticsDao;
import com.oppo.statistics.storage.StatisticsLog;

import java.util.Map;

public class UploadTask extends Thread {
    private int shareto;

    private String productId;

    private String productDesc;

    private String sourceCode;

    private String sourceVersion;

    private String name;

    private String category;

    private String type;

    private String className;

    private long time;

    private String key;

    private String eventTag;

    private int count;

    private String netType;

    private String date;

    private long duration;

    /**
     * Raw map passed unchanged to OpenEvent by types 6 and 7.
     */
    private Map params;

    private String visitTime;

    private String categoryId;

    private String strategy;

    /**
     * The default 0 matches no case in run, so a task left at 0 does nothing when started.
     */
    private int taskType = 0;

    /**
     * Read by type 10 as the action id and by type 13 together with position and other.
     */
    private int id;

    private int position;

    private int cid;

    private String other;

    private int pid;

    private int chargeType;

    private int clickIndex;

    private String tag;

    /**
     * Caller-supplied context, passed as the first argument to every target method.
     */
    private Context context;

    /**
     * Fills only date, which suits type 9: that type passes just context and date to
     * OpenAppLog.addAppLog.
     */
    public UploadTask(Context context, String date, int taskType) {
        this.context = context;
        this.date = date;
        this.taskType = taskType;
    }

    /**
     * For type 10: id carries the action id.
     */
    public UploadTask(Context context, int actionId, String date, int taskType) {
        this.context = context;
        this.id = actionId;
        this.date = date;
        this.taskType = taskType;
    }

    /**
     * For type 13. It differs from the next overload only in the fourth argument (String here, int
     * there), and the two fill different fields.
     */
    public UploadTask(Context context, int id, int position, String other, String date, int taskType) {
        this.context = context;
        this.id = id;
        this.position = position;
        this.other = other;
        this.date = date;
        this.taskType = taskType;
    }

    /**
     * For type 11, which reads pid, cid and shareto.
     */
    public UploadTask(Context context, int pid, int cid, int shareto, String date, int taskType) {
        this.context = context;
        this.pid = pid;
        this.cid = cid;
        this.shareto = shareto;
        this.date = date;
        this.taskType = taskType;
    }

    /**
     * For type 12, which passes name, category and type with date to
     * StatisticsDao.saveSpecialClickRaw.
     */
    public UploadTask(Context context, String name, String category, String type, String date, int taskType) {
        this.context = context;
        this.name = name;
        this.category = category;
        this.type = type;
        this.date = date;
        this.taskType = taskType;
    }

    /**
     * For type 14. Unlike the other overloads this one stores visitTime and no date, and type 14
     * passes visitTime as the last argument to saveDownloadRaw.
     */
    public UploadTask(Context context, String productId, String productDesc, String sourceCode, String sourceVersion, String categoryId,
            int chargeType, int clickIndex, String visitTime, int taskType) {
        this.context = context;
        this.visitTime = visitTime;
        this.productId = productId;
        this.productDesc = productDesc;
        this.sourceCode = sourceCode;
        this.sourceVersion = sourceVersion;
        this.categoryId = categoryId;
        this.chargeType = chargeType;
        this.clickIndex = clickIndex;
        this.taskType = taskType;
    }

    /**
     * For types 1 and 2, which pass className and time to OpenPageVisit.onResume or onPause
     * respectively.
     */
    public UploadTask(Context context, String className, long time, int taskType) {
        this.context = context;
        this.className = className;
        this.time = time;
        this.taskType = taskType;
    }

    /**
     * Leaves duration at 0. Types 3, 4 and 5 read key, eventTag and netType from these fields,
     * type 3 also reads count and date, and types 3 and 5 read strategy.
     */
    public UploadTask(Context context, String key, String eventTag, int count, String netType, String date,
            int taskType, String strategy) {
        this.context = context;
        this.key = key;
        this.eventTag = eventTag;
        this.count = count;
        this.netType = netType;
        this.date = date;
        this.taskType = taskType;
        this.strategy = strategy;
    }

    /**
     * Fills the map-based fields. Type 6 reads params, date and strategy, type 7 reads params and
     * tag, and type 8 reads duration, tag and strategy; all of these are set here.
     */
    public UploadTask(Context context, String key, Map params, String netType, String date, long duration,
            int taskType, String tag, String strategy) {
        this.context = context;
        this.key = key;
        this.params = params;
        this.netType = netType;
        this.date = date;
        this.duration = duration;
        this.taskType = taskType;
        this.tag = tag;
        this.strategy = strategy;
    }

    /**
     * For type 3 with a duration.
     */
    public UploadTask(Context context, String key, String eventTag, int count, String netType, String date,
            long duration, int taskType, String strategy) {
        this.context = context;
        this.key = key;
        this.eventTag = eventTag;
        this.count = count;
        this.netType = netType;
        this.date = date;
        this.duration = duration;
        this.taskType = taskType;
        this.strategy = strategy;
    }

    @Override
    public void run() {
        try {
            // The lock is held across the entire target call, so a slow database write blocks
            // every other thread waiting on the same lock.
            synchronized (OpenLock.getLock()) {
                // A taskType outside 1 to 14 matches no case and the task finishes without doing
                // anything.
                switch (this.taskType) {
                    case 1:
                        OpenPageVisit.onResume(context, className, time);
                        break;
                    case 2:
                        OpenPageVisit.onPause(context, className, time);
                        break;
                    case 3:
                        OpenEvent.onEvent(context, key, eventTag, count, netType, date, duration, strategy);
                        break;
                    case 4:
                        OpenEvent.onEvent(context, key, eventTag, netType, duration);
                        break;
                    case 5:
                        OpenEvent.onEvent(context, key, eventTag, netType, duration, strategy);
                        break;
                    case 6:
                        OpenEvent.onEvent(context, key, params, netType, date, duration, strategy);
                        break;
                    case 7:
                        OpenEvent.onEvent(context, key, params, netType, duration, tag);
                        break;
                    case 8:
                        OpenEvent.onEvent(context, key, duration, tag, strategy);
                        break;
                    case 9:
                        OpenAppLog.addAppLog(context, date);
                        break;
                    case 10:
                        StatisticsDao.incrementAction(context, id, date);
                        break;
                    case 11:
                        StatisticsDao.saveShareRaw(context, pid, cid, shareto, date);
                        break;
                    case 12:
                        StatisticsDao.saveSpecialClickRaw(context, name, category, type, date);
                        break;
                    case 13:
                        StatisticsDao.incrementLocation(context, id, position, other, date);
                        break;
                    case 14:
                        StatisticsDao.saveDownloadRaw(context, productId, productDesc, sourceCode, sourceVersion, categoryId, chargeType, clickIndex, visitTime);
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are logged under the "NearMeStatistics" tag and swallowed, so whoever
            // started the thread sees no error.
            StatisticsLog.logException("NearMeStatistics", e);
        }
    }

}
