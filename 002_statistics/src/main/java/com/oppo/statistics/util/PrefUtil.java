/*
 * Reads and writes SDK bookkeeping in two private SharedPreferences files named per host package.
 * "nearme_setting_<package>" holds the app code and account id. "nearme_state_<package>" holds
 * upload times, page route and activity timing, and pending event starts. Getters return a fixed
 * default when the context is null or the key is absent. Setters do nothing on a null context and
 * use commit(), which writes synchronously; its boolean result is ignored. Per-event keys are
 * built by concatenating eventId with a tag or flag, so each pair maps to one stored entry.
 */
package com.oppo.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oppo.statistics.data.AppInfo;

public class PrefUtil {
    /**
     * State keys start with "state." and are stored in the state file; the "pref." keys belong to
     * the setting file.
     */
    public static final String STATE_IS_UPLOADING = "state.is.uploading";
    public static final String STATE_UPLOAD_TIME = "state.upload.time";
    public static final String STATE_PAGEUPLOAD_TIME = "state.pageupload.time";
    public static final String STATE_PREVIOUS_EVENT = "state.pre.";
    public static final String STATE_PREVIOUS_KVEVENT = "state.pre.kv";
    public static final String STATE_ROUTES = "state.routes";
    public static final String STATE_ENDTIME = "state.endtime";
    public static final String STATE_STARTTIME = "state.starttime";
    public static final String STATE_ACTIVITY = "state.activity";
    public static final String STATE_DURATION = "state.duration";

    public static final String P_APPCODE = "pref.appcode";
    public static final String P_SSOID = "pref.ssoid";
    public static final String P_UPLOAD_ACTION_TIME = "pref.upload.actions";
    public static final String P_UPLOAD_ACTLOCATION_TIME = "pref.upload.actlocations";
    public static final String P_UPLOAD_APPSTART_TIME = "pref.upload.appstart";
    public static final String P_UPLOAD_SHARED_TIME = "pref.upload.shared";
    public static final String P_UPLOAD_SPECIALCLICK_TIME = "pref.upload.specialclick";
    public static final String P_UPLOAD_DOWNLOAD_TIME = "pref.upload.download";

    /**
     * 获取设置项相关的SharedPreference对象
     */
    public static SharedPreferences getSettingPref(Context context) {
        // Returns null for a null context; for package "com.example.app" the file is
        // "nearme_setting_com.example.app".
        SharedPreferences preferences = null;
        if (context != null) {
            preferences = context.getSharedPreferences("nearme_" + "setting" + "_"
                    + AppInfo.getPackageName(context), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 获取状态相关的SharedPreference对象
     */
    public static SharedPreferences getStatePref(Context context) {
        // Same naming as getSettingPref with "state" in place of "setting", so the two files never
        // share keys.
        SharedPreferences preferences = null;
        if (context != null) {
            preferences = context.getSharedPreferences(
                    "nearme_" + "state" + "_" + AppInfo.getPackageName(context),
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    //上次上传运行时信息的时间
    public static long getStateUpLoadTime(Context context) {
        // Returns 0 when the context is null or no time has been stored.
        long time = 0;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            time = preferences.getLong(STATE_UPLOAD_TIME, 0);
        }
        return time;
    }

    public static void setStateUpLoadTime(Context context, long time) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putLong(STATE_UPLOAD_TIME, time);
            // commit() blocks the calling thread until the write reaches disk.
            editor.commit();
        }
    }

    public static long getPageUpLoadTime(Context context) {
        long time = 0;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            time = preferences.getLong(STATE_PAGEUPLOAD_TIME, 0);
        }
        return time;
    }

    public static void setPageUpLoadTime(Context context, long time) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putLong(STATE_PAGEUPLOAD_TIME, time);
            editor.commit();
        }
    }

    /**
     * 页面路由
     */
    public static String getStateRoutes(Context context) {
        // An empty string stands for no stored route, whether the context was null or the key was
        // missing.
        String routes = "";
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            routes = preferences.getString(STATE_ROUTES, "");
        }
        return routes;
    }

    public static void setStateRoutes(Context context, String route) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putString(STATE_ROUTES, route);
            editor.commit();
        }
    }

    /**
     * Activity进入时间
     */
    public static long getStateStartTime(Context context) {
        // Defaults to -1 rather than 0, so a caller can tell a stored time from no value.
        long startTime = -1;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            startTime = preferences.getLong(STATE_STARTTIME, -1);
        }
        return startTime;
    }

    public static void setStateStartTime(Context context, long time) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putLong(STATE_STARTTIME, time);
            editor.commit();
        }
    }

    /**
     * Activity离开时间
     */
    public static long getStateEndTime(Context context) {
        // Like the start time, -1 means no value.
        long endTime = -1;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            endTime = preferences.getLong(STATE_ENDTIME, -1);
        }
        return endTime;
    }

    public static void setStateEndTime(Context context, long time) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putLong(STATE_ENDTIME, time);
            editor.commit();
        }
    }

    public static String getStateActivity(Context context) {
        String activity = "";
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            activity = preferences.getString(STATE_ACTIVITY, "");
        }
        return activity;
    }

    public static void setStateActivity(Context context, String activity) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putString(STATE_ACTIVITY, activity);
            editor.commit();
        }
    }

    /**
     * pre一个基础事件
     */
    public static long getStatePreEvent(Context context, String eventId, String eventTag) {
        long event = 0;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            // For eventId "login" and eventTag "btn" the key is "state.pre.login_btn"; a null tag
            // becomes the text "null" through concatenation.
            event = preferences.getLong(STATE_PREVIOUS_EVENT + eventId + "_" + eventTag, 0);
        }
        return event;
    }

    public static void setStatePreEvent(Context context, String eventId, String eventTag,
                                        long eventTime) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putLong(STATE_PREVIOUS_EVENT + eventId + "_" + eventTag, eventTime);
            editor.commit();
        }
    }

    /**
     * pre一个KV事件
     */
    public static String getStatePreKVEvent(Context context, String eventId, String flag) {
        String kveventInfo = "";
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            // The key is "state.pre.kv" + eventId + "_" + flag; an empty string means no stored
            // start.
            kveventInfo = preferences.getString(STATE_PREVIOUS_KVEVENT + eventId + "_" + flag, "");
        }
        return kveventInfo;
    }

    /**
     * eventInfo comes before flag here, unlike the getter, where flag is the second key part;
     * swapping them writes to a different key.
     */
    public static void setStatePreKVEvent(Context context, String eventId, String eventInfo,
                                          String flag) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            Editor editor = preferences.edit();
            editor.putString(STATE_PREVIOUS_KVEVENT + eventId + "_" + flag, eventInfo);
            editor.commit();
        }
    }

    /**
     * 获取上个Activity的activity.duration
     */
    public static int getStateDuration(Context context) {
        // Returns -1 only when there are no preferences; a missing key in an existing file gives
        // 0.
        int duration = -1;
        SharedPreferences preferences = getStatePref(context);
        if (preferences != null) {
            duration = preferences.getInt(STATE_DURATION, 0);
        }
        return duration;
    }

    public static void setStateDuration(Context context, int duration) {
        SharedPreferences preferences = getStatePref(context);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(STATE_DURATION, duration);
            editor.commit();
        }
    }

    /**
     * 设定的AppCode
     */
    public static int getAppCode(Context context) {
        // Read from the setting file, not the state file; 0 when unset.
        int appcode = 0;
        SharedPreferences preferences = getSettingPref(context);
        if (preferences != null) {
            appcode = preferences.getInt(P_APPCODE, 0);
        }
        return appcode;
    }

    public static void setAppCode(Context context, int appcode) {
        SharedPreferences preferences = getSettingPref(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(P_APPCODE, appcode);
            editor.commit();
        }
    }

    /**
     * 登录账号id
     */
    public static String getSsoID(Context context) {
        // Defaults to the string "0", not null, when no account id is stored or the context is
        // null.
        String ssoID = "0";
        SharedPreferences prefs = getSettingPref(context);
        if (prefs != null) {
            ssoID = prefs.getString(P_SSOID, "0");
        }
        return ssoID;
    }

    public static void setSsoID(Context context, String ssoID) {
        SharedPreferences prefs = getSettingPref(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(P_SSOID, ssoID);
            editor.commit();
        }
    }
}
