/*
 * Static helpers that keep per-app values in two SharedPreferences files. The state file holds
 * run-time bookkeeping: upload flags, last upload times, routes, session start and end, page code,
 * duration and values held for sending later. The settings file holds configuration: last version
 * code, user id, per-table upload times and server-supplied config. Each reader looks up the file
 * from the Context and returns a fixed default when the Context is null. Otherwise it reads the
 * key with a missing-key default, which matches the null-Context one everywhere except
 * getDuration. Each writer does nothing on a null Context and commits its single key
 * synchronously, and the class itself holds no state.
 */
package com.oppo.statistics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.oppo.statistics.data.AppInfo;

/**
 * 存储应用在stat库中的相关设置信息<br />
 * 如：登录用户ID、数据上次上传时间等<br />
 */
public class AppPrefs {

    /**
     * Base name only: the stored key is this plus "_" plus a postfix, so each postfix has its own
     * flag; postfix "a" gives "state.is.uploading_a".
     */
    public static final String uploadingKey = "state.is.uploading";    //是否正在上报数据
    
    /**
     * Held as a long in the state file; reads as 0 until first written.
     */
    public static final String uploadTimeKey = "state.upload.time";    //上次成功上传时间
    
    public static final String pageUploadTimeKey = "state.pageupload.time";    //上次路由成功上传时间
    
    /**
     * Full key is this prefix, the method name, "_" and the postfix: method "m", postfix "p" gives
     * "state.pre.m_p".
     */
    public static final String preKeyPrefix = "state.pre.";           //稍后发送keyPrefix
    
    /**
     * No dot after "kv", so the method name is glued on directly: method "m", postfix "p" gives
     * "state.pre.kvm_p".
     */
    public static final String preKvKeyPrefix = "state.pre.kv";           //稍后发送KV的Prefix
    
    public static final String routesKey = "state.routes";             //路由信息
    
    public static final String endTimeKey = "state.endtime";           //结束时间
    
    /**
     * Start and end times read as -1 until written, which keeps them apart from a stored 0.
     */
    public static final String startTimeKey = "state.starttime";       //开始时间
    
    public static final String activityKey = "state.activity";         //页面code
    
    public static final String durationKey = "state.duration";         //时长
    
    /**
     * Stored as an int in the settings file, not the state file.
     */
    public static final String appCodeKey = "pref.appcode"; //上次更新客户端的版本号
    
    /**
     * Stored as a string and read as "0" when unset.
     */
    public static final String ssoIdKey = "pref.ssoid";      //当前用户主键
    
    /**
     * The six upload times below are stored as strings, not longs, and each reads as "0" when
     * unset.
     */
    public static final String uploadActionsKey = "pref.upload.actions";		//上次上传操作信息的时间
    
    public static final String uploadActLocationsKey = "pref.upload.actlocations";		//上次上传操作坐标信息的时间
    
    public static final String uploadAppStartKey = "pref.upload.appstart";			//上次上传操作启动方式信息的时间
    
    public static final String uploadSharedKey = "pref.upload.shared";			//上次上传操作分享信息的时间
    
    public static final String uploadSpecialClickKey = "pref.upload.specialclick";		//上次上传操作特殊点击信息的时间
    
    public static final String uploadDownloadKey = "pref.upload.download";		//上次上传操作下载信息的时间

    
    /**
     * 获取设置在shared_prefs目录下的设置文件的句柄，每个应用的
     * 设置文件以nearme_setting_为前缀。
     */
    public static SharedPreferences getSettingsPrefs(Context context) {
        // A null Context yields null, and every settings accessor below tests for that null to
        // pick its default instead of throwing.
        return context != null ? context.getSharedPreferences(
                "nearme_setting_" + AppInfo.getPackageName(context),
                Context.MODE_PRIVATE)
                : null;
    }

    // 每个程序运行的时状态数据需要与操作数据库文件分离
    // 获取设置的应用程序状态数据，保存在nearme_state_为前缀的文件中
    public static SharedPreferences getStatePrefs(Context context) {
        // The file name differs from the settings one only in its prefix, so clearing one file
        // leaves the other intact.
        return context != null ? context.getSharedPreferences(
                "nearme_state_" + AppInfo.getPackageName(context),
                Context.MODE_PRIVATE)
                : null;
    }

    // ---获取当前正在上报的标志---
    public static boolean isUploading(Context context, String postfix) {
        // Tests for a null file first; the second call below fetches the file again for the actual
        // read.
        if (getStatePrefs(context) == null) {
            return false;
        }

        // With postfix "x" this reads "state.is.uploading_x"; an unset flag reads as false.
        return getStatePrefs(context).getBoolean(uploadingKey + "_" + postfix,
                false);
    }

    // ---写入当前正在上报的标志---
    public static void setUploading(Context context, boolean value, String postfix) {
        if (getStatePrefs(context) == null) {
            return;
        }

        // Each setter opens its own editor and writes one key per commit.
        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putBoolean(uploadingKey + "_" + postfix, value);
        // commit writes synchronously and returns a boolean, which is ignored here, so a failed
        // write goes unreported.
        editor.commit();
    }

    // ---获取上次上传时间---
    public static long getUploadTime(Context context) {
        if (getStatePrefs(context) == null) {
            return 0;
        }

        // 0 means no upload time has been stored yet.
        return getStatePrefs(context).getLong(uploadTimeKey, 0);
    }

    // ---写入上次上传时间---
    public static void setUploadTime(Context context, long value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putLong(uploadTimeKey, value);
        editor.commit();
    }


    // ---获取上次上报路由信息的时间---
    public static long getPageUploadTime(Context context) {
        if (getStatePrefs(context) == null) {
            return 0;
        }

        // Kept apart from uploadTimeKey, so route uploads and data uploads track their times
        // separately.
        return getStatePrefs(context).getLong(pageUploadTimeKey, 0);
    }

    // ---写入上报路由信息的时间---
    public static void setPageUploadTime(Context context, long value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putLong(pageUploadTimeKey, value);
        editor.commit();
    }

    // ---获取上次统计的路由信息---
    public static String getRoutes(Context context) {
        if (getStatePrefs(context) == null) {
            return "";
        }

        // An empty string means no routes have been stored.
        return getStatePrefs(context).getString(routesKey, "");
    }

    // ---写入上次统计的路由信息---
    public static void setRoutes(Context context, String value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putString(routesKey, value);
        editor.commit();
    }

    // ---获取开始时间---
    public static long getStartTime(Context context) {
        if (getStatePrefs(context) == null) {
            return -1;
        }

        // -1 when no start time has been stored.
        return getStatePrefs(context).getLong(startTimeKey, -1);
    }

    // ---写入开始时间---
    public static void setStartTime(Context context, long value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putLong(startTimeKey, value);
        editor.commit();
    }

    // ---获取结束时间---
    public static long getEndTime(Context context) {
        if (getStatePrefs(context) == null) {
            return -1;
        }

        // -1 when no end time has been stored.
        return getStatePrefs(context).getLong(endTimeKey, -1);
    }

    // ---写入结束时间---
    public static void setEndTime(Context context, long value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putLong(endTimeKey, value);
        editor.commit();
    }

    // ---获取页面code---
    public static String getActivity(Context context) {
        if (getStatePrefs(context) == null) {
            return "";
        }

        // An empty string when no page code has been stored.
        return getStatePrefs(context).getString(activityKey, "");
    }

    // ---写入页面code---
    public static void setActivity(Context context, String value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putString(activityKey, value);
        editor.commit();
    }

    // ---获取稍后发送的时间---
    public static long getPreTime(Context context, String methodName, String postfix) {
        if (getStatePrefs(context) == null) {
            return 0;
        }

        // Method "m" and postfix "p" read the long at "state.pre.m_p", or 0 if it is absent.
        return getStatePrefs(context).getLong(preKeyPrefix + methodName + "_" + postfix, 0);
    }

    // ---写入稍后发送的时间---
    public static void setPreTime(Context context, String methodName, String postfix, long value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putLong(preKeyPrefix + methodName + "_" + postfix, value);
        editor.commit();
    }

    // ---获取稍后发送的KV---
    public static String getPreKv(Context context, String methodName, String postfix) {
        if (getStatePrefs(context) == null) {
            return "";
        }

        // Method "m" and postfix "p" read the string at "state.pre.kvm_p", or "" if it is absent.
        return getStatePrefs(context).getString(preKvKeyPrefix + methodName + "_" + postfix, "");
    }

    // ---写入稍后发送的KV---
    public static void setPreKv(Context context, String methodName, String value, String postfix) {
        // Argument order here is methodName, value, postfix, the reverse of setPreTime, where
        // postfix comes before value.
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        editor.putString(preKvKeyPrefix + methodName + "_" + postfix, value);
        editor.commit();
    }

    // ---获取时长---
    public static int getDuration(Context context) {
        // A null Context returns -1 here.
        if (getStatePrefs(context) == null) {
            return -1;
        }

        // A missing key returns 0, not -1, so only a null Context produces -1.
        return getStatePrefs(context).getInt(durationKey, 0);
    }

    // ---写入时长---
    public static void setDuration(Context context, int value) {
        if (getStatePrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getStatePrefs(context).edit();
        // Stored with putInt, so the value must fit in an int.
        editor.putInt(durationKey, value);
        editor.commit();
    }

    /* 以上为应用程序的状态数据---------------------------------- */

    /* 以下为应用程序的配置数据---------------------------------- */

    // ---获取上次更新客户端的版本号---
    public static int getAppCode(Context context) {
        if (getSettingsPrefs(context) == null) {
            return 0;
        }

        // 0 when no version code has been stored.
        return getSettingsPrefs(context).getInt(appCodeKey, 0);
    }

    // ---写入上次更新客户端的版本号---
    public static void setAppCode(Context context, int value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putInt(appCodeKey, value);
        editor.commit();
    }

    // ---获取上次登录的ssoid---
    public static String getSsoId(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        // An unset user id reads as the string "0", the same as a null Context.
        return getSettingsPrefs(context).getString(ssoIdKey, "0");
    }

    // ---写入上次登录的ssoid---
    public static void setSsoID(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(ssoIdKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作信息的上传时间
     */
    public static String getUploadActions(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        // The time comes back as a string; "0" means never uploaded, and callers parse it
        // themselves.
        return getSettingsPrefs(context).getString(uploadActionsKey, "0");
    }

    /**
     * 设置操作信息的上传时间
     */
    public static void setUploadActions(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadActionsKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作坐标信息的上传时间
     */
    public static String getUploadActLocations(Context context) {
        // "0" when no location upload time is stored.
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        return getSettingsPrefs(context).getString(uploadActLocationsKey, "0");
    }

    /**
     * 设置操作坐标信息的上传时间
     */
    public static void setUploadActLocations(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadActLocationsKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作启动方式信息的上传时间
     */
    public static String getUploadAppStart(Context context) {
        // "0" when no start-mode upload time is stored.
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        return getSettingsPrefs(context).getString(uploadAppStartKey, "0");
    }

    /**
     * 设置操作启动方式信息的上传时间
     */
    public static void setUploadAppStart(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadAppStartKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作分享信息的上传时间
     */
    public static String getUploadShared(Context context) {
        // "0" when no share upload time is stored.
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        return getSettingsPrefs(context).getString(uploadSharedKey, "0");
    }

    /**
     * 设置操作分享信息的上传时间
     */
    public static void setUploadShared(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadSharedKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作特殊点击信息的上传时间
     */
    public static String getUploadSpecialClick(Context context) {
        // "0" when no special-click upload time is stored.
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        return getSettingsPrefs(context).getString(uploadSpecialClickKey, "0");
    }

    /**
     * 设置操作特殊点击信息的上传时间
     */
    public static void setUploadSpecialClick(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadSpecialClickKey, value);
        editor.commit();
    }
    
    /**
     * 获取上次操作下载信息的上传时间
     */
    public static String getUploadDownload(Context context) {
        // "0" when no download upload time is stored.
        if (getSettingsPrefs(context) == null) {
            return "0";
        }

        return getSettingsPrefs(context).getString(uploadDownloadKey, "0");
    }

    /**
     * 设置操作下载信息的上传时间
     */
    public static void setUploadDownload(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadDownloadKey, value);
        editor.commit();
    }

    /* 以下为服务器下发的配置数据(settings文件)---------------------------------- */

    public static final String channelKey = "pref.channel";                 //渠道号缓存

    /**
     * Compared as a plain string; reads as "" when no config digest is stored.
     */
    public static final String configMd5Key = "pref.config.md5";            //当前配置的md5

    /**
     * In minutes, so the default of 30 in the accessors below means half an hour.
     */
    public static final String uploadPeriodKey = "pref.upload.period";      //间隔上传周期(分钟)

    public static final String uploadStrategyKey = "pref.upload.strategy";  //上传策略(JSON)

    /**
     * One string, for example "a#b" for two entries; these accessors neither split nor join it.
     */
    public static final String needlessAppKey = "pref.needless.app";        //不需统计的appcode,以#分隔

    /**
     * Kept in the same '#'-joined single-string form as needlessAppKey.
     */
    public static final String regionFilterKey = "pref.region.filter";      //不需上传的地区,以#分隔

    /**
     * Stored as a long.
     */
    public static final String updateConfigTimeKey = "pref.update.config.time";    //上次更新配置的时间

    /**
     * In seconds; reads as 0 when unset.
     */
    public static final String uploadDelayTimeKey = "pref.upload.delay.time";      //即时上传的延时(秒)

    /**
     * Written by setAppPauseTimeout and read by getSessionTimeoutSeconds: one value, in seconds.
     */
    public static final String sessionTimeoutKey = "pref.session.timeout";  //应用暂停超时(秒)

    // ---获取渠道号---
    public static String getChannel(Context context) {
        // With no Context, the same sentinel is returned as for an unset channel.
        if (getSettingsPrefs(context) == null) {
            return "_channel_default";
        }

        // "_channel_default" means no channel has been cached yet.
        return getSettingsPrefs(context).getString(channelKey, "_channel_default");
    }

    // ---写入渠道号---
    public static void setChannel(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(channelKey, value);
        editor.commit();
    }

    // ---获取配置的md5---
    public static String getConfigMd5(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "";
        }

        // "" means no config digest is stored.
        return getSettingsPrefs(context).getString(configMd5Key, "");
    }

    // ---写入配置的md5---
    public static void setConfigMd5(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(configMd5Key, value);
        editor.commit();
    }

    // ---获取间隔上传周期(分钟)---
    public static int getUploadPeriod(Context context) {
        if (getSettingsPrefs(context) == null) {
            return 30;
        }

        // With neither a Context nor a stored value, the period is 30 minutes.
        return getSettingsPrefs(context).getInt(uploadPeriodKey, 30);
    }

    // ---写入间隔上传周期(分钟)---
    public static void setUploadPeriod(Context context, int value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putInt(uploadPeriodKey, value);
        editor.commit();
    }

    // ---获取上传策略---
    public static String getUploadStrategy(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "";
        }

        // An empty strategy is no JSON, so the reader falls back to its built-in default.
        return getSettingsPrefs(context).getString(uploadStrategyKey, "");
    }

    // ---写入上传策略---
    public static void setUploadStrategy(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(uploadStrategyKey, value);
        editor.commit();
    }

    // ---获取不需统计的应用---
    public static String getNeedlessApp(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "";
        }

        // Returned as stored, for example "a#b", or "" when unset.
        return getSettingsPrefs(context).getString(needlessAppKey, "");
    }

    // ---写入不需统计的应用---
    public static void setNeedlessApp(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(needlessAppKey, value);
        editor.commit();
    }

    // ---获取地区过滤---
    public static String getRegionFilter(Context context) {
        if (getSettingsPrefs(context) == null) {
            return "";
        }

        // Returned unsplit, or "" when unset.
        return getSettingsPrefs(context).getString(regionFilterKey, "");
    }

    // ---写入地区过滤---
    public static void setRegionFilter(Context context, String value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putString(regionFilterKey, value);
        editor.commit();
    }

    // ---写入上次更新配置的时间---
    public static void setUpdateConfigTime(Context context, long value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        // Stored with putLong in the settings file, beside the config values it dates.
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putLong(updateConfigTimeKey, value);
        editor.commit();
    }

    // ---获取即时上传的延时(秒)---
    public static int getUploadDelayTime(Context context) {
        if (getSettingsPrefs(context) == null) {
            return 0;
        }

        // 0 seconds when unset or when there is no Context.
        return getSettingsPrefs(context).getInt(uploadDelayTimeKey, 0);
    }

    // ---获取应用暂停超时(秒)---
    public static int getSessionTimeoutSeconds(Context context) {
        if (getSettingsPrefs(context) == null) {
            return 30;
        }

        // 30 seconds when unset or when there is no Context; the value is the same int that
        // setAppPauseTimeout stores.
        return getSettingsPrefs(context).getInt(sessionTimeoutKey, 30);
    }

    // ---写入应用暂停超时(秒)---
    public static void setAppPauseTimeout(Context context, int value) {
        if (getSettingsPrefs(context) == null) {
            return;
        }

        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        // Same key as getSessionTimeoutSeconds, so a value written here is read there unchanged.
        editor.putInt(sessionTimeoutKey, value);
        editor.commit();
    }

}
