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
     * Each constructor fills only the fields its type uses, and the rest keep Java defaults, null
     * or 0. The type given must match the constructor, or run() reads unset fields.
     */
    private Context context;
    private String name;
    private String param;
    private int type = 0;
    private int level;
    private long timestamp;
    private String category;
    private String action;
    private int count;
    private String label;
    private long duration;
    private Map params;
    private String firstText;
    private String secondText;
    private String thirdText;
    private int statusOne;
    private int statusTwo;
    private int statusThree;
    private int subCode;
    private String message;
    private String fieldOne;
    private String fieldTwo;
    private String fieldThree;
    private String fieldFour;
    private String fieldFive;
    private int numberOne;
    private int numberTwo;
    private String textOne;
    private String textTwo;
    private String textThree;

    /**
     * Used for types 6, 7 and 8. id goes into textTwo and product into textThree, while action and
     * count stay unset.
     */
    public StatisticsTaskThread(Context context, String category, Map params, String label, String param,
            long duration, int type, String id, String product) {
        this.context = context;
        this.category = category;
        this.params = params;
        this.label = label;
        this.param = param;
        this.duration = duration;
        this.type = type;
        this.textTwo = id;
        this.textThree = product;
    }

    /**
     * Used for type 3, the only case that passes action, count, param, duration and textThree
     * together.
     */
    public StatisticsTaskThread(Context context, String category, String action, int count, String label,
            String param, long duration, int type, String product) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.count = count;
        this.label = label;
        this.param = param;
        this.duration = duration;
        this.type = type;
        this.textThree = product;
    }

    /**
     * Leaves duration at 0, so any type here that reads duration sends 0.
     */
    public StatisticsTaskThread(Context context, String category, String action, int count, String label,
            String param, int type, String productChannel) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.count = count;
        this.label = label;
        this.param = param;
        this.type = type;
        this.textThree = productChannel;
    }

    /**
     * For type 9, which reads only param.
     */
    public StatisticsTaskThread(Context context, String param, int type) {
        this.context = context;
        this.param = param;
        this.type = type;
    }

    /**
     * For types 1 and 2, which report page start and stop at the given timestamp.
     */
    public StatisticsTaskThread(Context context, String name, long timestamp, int type) {
        this.context = context;
        this.name = name;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * For type 10, which reads level and param.
     */
    public StatisticsTaskThread(Context context, int level, String param, int type) {
        this.context = context;
        this.level = level;
        this.param = param;
        this.type = type;
    }

    /**
     * For type 11, which reads the three status values and param.
     */
    public StatisticsTaskThread(Context context, int statusOne, int statusTwo, int statusThree, String param, int type) {
        this.context = context;
        this.statusOne = statusOne;
        this.statusTwo = statusTwo;
        this.statusThree = statusThree;
        this.param = param;
        this.type = type;
    }

    /**
     * For type 12, which reads the three texts and param.
     */
    public StatisticsTaskThread(Context context, String firstText, String secondText, String thirdText, String param,
            int type) {
        this.context = context;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.param = param;
        this.type = type;
    }

    /**
     * For type 14. The agent receives textOne, fieldOne to fieldFour, the two numbers, then
     * fieldFive, in that order.
     */
    public StatisticsTaskThread(Context context, String textOne, String fieldOne, String fieldTwo,
            String fieldThree, String fieldFour, int numberOne, int numberTwo, String fieldFive, int type) {
        this.context = context;
        this.textOne = textOne;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
        this.numberOne = numberOne;
        this.numberTwo = numberTwo;
        this.type = type;
    }

    /**
     * For type 13, which reads level, subCode, message and param.
     */
    public StatisticsTaskThread(Context context, int level, int subCode, String message, String param, int type) {
        this.context = context;
        this.level = level;
        this.subCode = subCode;
        this.message = message;
        this.param = param;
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
                EventStatistics.recordEventAndUpload(context, category, action, count, label, param, duration, textThree);
                break;
            case 4:
                EventStatistics.recordEventStart(context, category, action, label, duration);
                break;
            case 5:
                EventStatistics.reportEventEnd(context, category, action, label, duration, textThree);
                break;
            case 6:
                EventStatistics.recordKeyValueAndUpload(context, category, params, label, param, duration, textThree);
                break;
            case 7:
                EventStatistics.storeKeyValueEvent(context, category, params, label, duration, textTwo);
                break;
            case 8:
                // Type 8 passes neither params nor label.
                EventStatistics.reportKeyValueEnd(context, category, duration, textTwo, textThree);
                break;
            case 9:
                AppStartAgent.recordEvent(context, param);
                break;
            case 10:
                TypeEventAgent.recordTypeEventWithLabel(context, level, param);
                break;
            case 11:
                IntEventAgent.recordIntEventWithLabel(context, statusOne, statusTwo, statusThree, param);
                break;
            case 12:
                SpecialClickAgent.recordSpecialClick(context, firstText, secondText, thirdText, param);
                break;
            case 13:
                LocationAgent.recordUserActLocation(context, level, subCode, message, param);
                break;
            case 14:
                DownloadAgent.recordDownload(context, textOne, fieldOne, fieldTwo, fieldThree, fieldFour, numberOne, numberTwo,
                        fieldFive);
                break;
            default:
                break;
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
    }
}
