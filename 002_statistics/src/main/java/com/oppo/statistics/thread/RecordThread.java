/*
 * Hands one statistics record to its own thread and sends it to the matching recording agent. Each
 * constructor fills only the fields one kind of record needs, plus funcID. run() switches on
 * funcID and passes those fields to that kind's static agent method. Fields a constructor leaves
 * unset keep Java defaults (null or 0), so funcID must match the constructor that was used: a
 * page-visit instance given FUNC_ONEVENT would pass a null eventID. An exception from an agent is
 * caught and logged, so the thread ends quietly instead of throwing.
 */
package com.oppo.statistics.thread;

import static com.oppo.statistics.util.Constants.*;

import android.content.Context;

import com.oppo.statistics.open.AppStartAgent;
import com.oppo.statistics.open.DownloadAgent;
import com.oppo.statistics.open.GameCenterClickAgent;
import com.oppo.statistics.open.OnEventAgent;
import com.oppo.statistics.open.PageVisitAgent;
import com.oppo.statistics.open.SharedAgent;
import com.oppo.statistics.open.SpecialClickAgent;
import com.oppo.statistics.open.UserActionAgent;
import com.oppo.statistics.util.LogUtil;

import java.util.Map;

/**
 * Fields are written only in the constructors and read only in run(); Thread.start()
 * happens-before run(), so the new thread sees the values the constructor set.
 */
public class RecordThread extends Thread {
    /**
     * Passed as the first argument of every agent call in run().
     */
    private Context context;
    // 统计接口
    private int funcID = FUNC_DEFAULT;
    // 数据
    private String className;
    /**
     * Read only by the FUNC_ONRESUME and FUNC_ONPAUSE branches.
     */
    private String eventID;
    private Map<String, String> eventMap;
    private int eventCount;
    private String eventTime;
    /**
     * Set only by the timed-event and KV constructors; after the basic-event constructor it stays
     * 0, yet FUNC_ONEVENT still passes it.
     */
    private long duration;
    private int pid;
    private int cid;
    private int shareto;
    /**
     * Read only by the page-visit branches, alongside className.
     */
    private long currentTimeMills;
    private String netType;
    private String strategy;
    private String eventTag;
    private String desc;
    private String type;
    /**
     * Kept apart from categoryId below: categoryID feeds the special-click branch and categoryId
     * feeds the download branch.
     */
    private String categoryID;
    private String flag;
    /**
     * Shared by the user-action and game-center constructors; only actPosition and actOther tell
     * the two apart.
     */
    private int actCode;
    private String productId;
    private String productDesc;
    private String sourceCode;
    private String sourceVersion;
    private String categoryId;
    private int chargeType;
    private int clickIndex;
    /**
     * Download records carry their time here, not in eventTime, which stays null for them.
     */
    private String visitTime;
    private int actPosition;
    private String actOther;

    // 页面访问部分
    public RecordThread(Context c, String className, long currentTimeMills, int funcID) {
        // Used with FUNC_ONRESUME or FUNC_ONPAUSE; currentTimeMills is a long, unlike the String
        // eventTime of the other record kinds.
        this.context = c;
        this.className = className;
        this.currentTimeMills = currentTimeMills;
        this.funcID = funcID;
    }

    // 基础事件部分
    public RecordThread(Context c, String eventID, String eventTag, int eventCount, String netType,
                        String eventTime, int funcID, String strategy) {
        // Fills the fields read by FUNC_ONEVENT, FUNC_ONEVENT_START and FUNC_ONEVENT_END; duration
        // is left at 0.
        this.context = c;
        this.eventID = eventID;
        this.eventTag = eventTag;
        this.eventCount = eventCount;
        this.netType = netType;
        this.eventTime = eventTime;
        this.funcID = funcID;
        this.strategy = strategy;
    }

    // 带时长的事件部分
    public RecordThread(Context c, String eventID, String eventTag, int eventCount, String netType,
                        String eventTime, long duration, int funcID, String strategy) {
        // Same as the basic-event constructor, except duration is set.
        this.context = c;
        this.eventID = eventID;
        this.eventTag = eventTag;
        this.eventCount = eventCount;
        this.netType = netType;
        this.eventTime = eventTime;
        this.duration = duration;
        this.funcID = funcID;
        this.strategy = strategy;
    }

    // KV事件部分
    public RecordThread(Context c, String eventID, Map<String, String> eventMap, String netType,
                        String eventTime, long duration, int funcID, String flag, String strategy) {
        // KV events take eventMap in place of eventTag and eventCount, which stay null and 0; flag
        // is read only by the KV start and end branches.
        this.context = c;
        this.eventID = eventID;
        this.eventMap = eventMap;
        this.netType = netType;
        this.eventTime = eventTime;
        this.duration = duration;
        this.funcID = funcID;
        this.flag = flag;
        this.strategy = strategy;
    }

    // 应用启动
    public RecordThread(Context c, String eventTime, int funcID) {
        // App start needs only eventTime.
        this.context = c;
        this.eventTime = eventTime;
        this.funcID = funcID;
    }

    // 用户行为
    public RecordThread(Context c, int actCode, String eventTime, int funcID) {
        // User action needs only actCode and eventTime.
        this.context = c;
        this.actCode = actCode;
        this.eventTime = eventTime;
        this.funcID = funcID;
    }

    // 游戏中心点击
    public RecordThread(Context c, int actCode, int actPosition, String actOther, String eventTime, int funcID) {
        // Told apart from the share constructor by parameter types: here the fourth argument is a
        // String, there an int.
        this.context = c;
        this.actCode = actCode;
        this.actPosition = actPosition;
        this.actOther = actOther;
        this.eventTime = eventTime;
        this.funcID = funcID;
    }

    /**
     * The shareTo argument is stored in the field shareto, which the FUNC_SHARED branch passes on.
     */
    public RecordThread(Context c, int pid, int cid, int shareTo, String eventTime, int funcID) {
        this.context = c;
        this.pid = pid;
        this.cid = cid;
        this.shareto = shareTo;
        this.eventTime = eventTime;
        this.funcID = funcID;
    }

    /**
     * Six parameters, like the game-center and share constructors, but its second argument is a
     * String, which selects this overload.
     */
    public RecordThread(Context c, String categoryID, String desc, String type, String eventTime, int funcID) {
        this.context = c;
        this.categoryID = categoryID;
        this.desc = desc;
        this.type = type;
        this.eventTime = eventTime;
        this.funcID = funcID;
    }

    public RecordThread(Context c, String productId, String productDesc, String sourceCode,
                        String sourceVersion, String categoryId, int chargeType, int clickIndex,
                        String visitTime, int funcID) {
        // Download uses visitTime instead of eventTime; its argument order differs from the field
        // order.
        this.context = c;
        this.visitTime = visitTime;
        this.productId = productId;
        this.productDesc = productDesc;
        this.sourceCode = sourceCode;
        this.sourceVersion = sourceVersion;
        this.categoryId = categoryId;
        this.chargeType = chargeType;
        this.clickIndex = clickIndex;
        this.funcID = funcID;
    }

    @Override
    public void run() {
        try {
            // Each case reads a fixed subset of fields; a new record kind needs a FUNC_ constant,
            // a constructor and a case here.
            switch (funcID) {
                case FUNC_ONRESUME:
                    PageVisitAgent.recordResume(context, className, currentTimeMills);
                    break;
                case FUNC_ONPAUSE:
                    PageVisitAgent.recordPause(context, className, currentTimeMills);
                    break;
                case FUNC_ONEVENT:
                    // Only this branch passes eventCount.
                    OnEventAgent.recordEvent(context, eventID, eventTag, eventCount, netType,
                            eventTime, duration, strategy);
                    break;
                case FUNC_ONEVENT_START:
                    // Start passes neither eventTime nor strategy.
                    OnEventAgent.recordEventStart(context, eventID, eventTag, netType, duration);
                    break;
                case FUNC_ONEVENT_END:
                    OnEventAgent.recordEventEnd(context, eventID, eventTag, netType, duration,
                            strategy);
                    break;
                case FUNC_ONKVEVENT:
                    OnEventAgent.recordKVEvent(context, eventID, eventMap, netType, eventTime, duration,
                            strategy);
                    break;
                case FUNC_ONKVEVENT_START:
                    OnEventAgent.recordKVEventStart(context, eventID, eventMap, netType, duration,
                            flag);
                    break;
                case FUNC_ONKVEVENT_END:
                    // End passes no eventMap, only eventID, duration, flag and strategy.
                    OnEventAgent.recordKVEventEnd(context, eventID, duration, flag, strategy);
                    break;
                case FUNC_APPSTART:
                    AppStartAgent.recordEvent(context, eventTime);
                    break;
                case FUNC_ACTION:
                    UserActionAgent.recordEvent(context, actCode, eventTime);
                    break;
                case FUNC_SHARED:
                    SharedAgent.recordEvent(context, pid, cid, shareto, eventTime);
                    break;
                case FUNC_SPECIALCLICK:
                    SpecialClickAgent.recordEvent(context, categoryID, desc, type, eventTime);
                    break;
                case FUNC_GAMECENTERCLICK:
                    GameCenterClickAgent.recordEvent(context, actCode, actPosition, actOther, eventTime);
                    break;
                case FUNC_DOWNLOAD:
                    DownloadAgent.recordEvent(context, productId, productDesc, sourceCode,
                            sourceVersion, categoryId, chargeType, clickIndex, visitTime);
                    break;
                default:
                    // FUNC_DEFAULT and any unknown code record nothing.
                    break;
            }
        } catch (Exception e) {
            // LogUtil prints only when its debug flag is on, so failures are otherwise silent;
            // Errors are not caught here.
            LogUtil.e(TAG, e);
        }
    }

}
