/*
 * Holds shared values for the statistics package: SDK version and log tags, network labels,
 * strategy names, and numeric codes for record kinds (FUNC_*), upload kinds (HTTP_*) and
 * interfaces. RecordThread imports the FUNC_ codes statically and switches on them, so each must
 * stay distinct. EVENTID_PATTERN accepts 1 to 64 letters, digits, underscores or hyphens:
 * "login_click-2" matches, "a b" does not.
 */
package com.oppo.statistics.util;

import java.util.regex.Pattern;

public class Constants {
    public static final int SDK_VERSION = 261;
    public static final String SDK_VERSION_NAME = "V2.6.1_20130509";
    /**
     * LogUtil keeps its own isDebug switch and does not read this value.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = "NearMeStatistics";
    public static final String LOG_TAG = "NearMeStatistics";

    public static final String NET_WIFI = "WIFI";
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";

    // 缓存策略
    public static final String DISCARD_OLDEST = "DISCARDOLDEST"; // 当已缓存的事件达到最大缓存条数限制时，抛弃缓存中最旧的一条事件

    // 单条事件触发策略
    public static final String TIME_TIMELY = "TIMELY"; // 事件进行实时上报
    public static final String TIME_START = "START";
    public static final String TIME_DAILY = "DAILY";

    //记录事件接口方法
    public static final int FUNC_DEFAULT = 0;
    public static final int FUNC_ONRESUME = 1;
    public static final int FUNC_ONPAUSE = 2;
    public static final int FUNC_ONEVENT = 3;
    public static final int FUNC_ONEVENT_START = 4;
    public static final int FUNC_ONEVENT_END = 5;
    public static final int FUNC_ONKVEVENT = 6;
    public static final int FUNC_ONKVEVENT_START = 7;
    public static final int FUNC_ONKVEVENT_END = 8;
    public static final int FUNC_APPSTART = 9;
    public static final int FUNC_ACTION = 10;
    public static final int FUNC_SHARED = 11;
    public static final int FUNC_SPECIALCLICK = 12;
    public static final int FUNC_GAMECENTERCLICK = 13;
    /**
     * FUNC_ codes run from 0 to 14 without gaps; FUNC_DEFAULT (0) falls to the default branch of
     * RecordThread.run().
     */
    public static final int FUNC_DOWNLOAD = 14;

    //提交数据
    public static final int HTTP_DEFAULT = 0;
    public static final int HTTP_APPLOG = 1;
    public static final int HTTP_PAGEVISIT = 2;
    public static final int HTTP_APPSTART = 3;
    public static final int HTTP_ACTION = 4;
    public static final int HTTP_SHARED = 5;
    public static final int HTTP_SPECIALCLICK = 6;
    public static final int HTTP_GAMECENTERCLICK = 7;
    public static final int HTTP_DOWNLOAD = 8;

    // 接口内容
    public static final int INTERFACE_APPLOG = 0x1;
    public static final int INTERFACE_PAGEVISIT = 0x2;
    public static final int INTERFACE_BK_APPLOG = 0x3E9;
    public static final int INTERFACE_BK_PAGEVISIT = 0x3EA;

    /**
     * The only field here that is not final, so it can be reassigned at runtime.
     */
    public static int TIME_OUT = 30;
    // 给事件ID定一个正则，规定格式
    public static final Pattern EVENTID_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_\\-]{1,64}$");
}
