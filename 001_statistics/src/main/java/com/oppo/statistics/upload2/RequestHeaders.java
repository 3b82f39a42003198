/*
 * Supplies HTTP header names and the strings sent as their values. The values are a slash-joined
 * device and app description, a user line of user id, IMEI and phone number, a shorter
 * model/IMEI/channel/version line, and a millisecond timestamp. The value builders read
 * DeviceInfo, AppInfo, PreferenceStore and system services, and the user line falls back to
 * UserIdProvider when no id is stored. No field is reassigned in this class, so it keeps no
 * changing state.
 */
package com.oppo.statistics.upload2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oppo.statistics.model.ApplicationType;
import com.oppo.statistics.app.AppInfo;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;

public class RequestHeaders {

    /**
     * Header names returned by the four getters below.
     */
    private static String headerExtSystem = "Ext-System";
    private static String headerExtUser = "Ext-USER";
    private static String headerUserAgent = "User-Agent";
    private static String headerClientTs = "clientTS";

    /**
     * Package names that getChannelId compares in order when no app code is stored; each maps to
     * an ApplicationType constant.
     */
    private static String PKG_USER_CENTER = "com.oppo.usercenter";
    private static String PKG_MARKET = "com.oppo.market";
    private static String PKG_READER = "com.oppo.reader";
    private static String PKG_MUSIC_ONLINE = "com.oppo.musiconline";
    private static String PKG_GAME_CENTER = "com.nearme.gamecenter";
    private static String PKG_SYNC = "com.nearme.sync";

    public static String getExtSystemHeader() {
        return headerExtSystem;
    }

    public static String getExtUserHeader() {
        return headerExtUser;
    }

    public static String getUserAgent() {
        return headerUserAgent;
    }

    public static String getClientTsHeader() {
        return headerClientTs;
    }

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUaInfo(Context c) {
        return buildBaseInfo(c);
    }

    /**
     * Seven fields joined by "/": model, OS version, ROM version, network type code, channel id,
     * version name and channel. A null String field appears as the text "null", since
     * StringBuilder appends it that way.
     */
    private static String buildBaseInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getModel()).append("/")
          .append(DeviceInfo.getOsVersion()).append("/")
          .append(DeviceInfo.getRomVersion()).append("/")
          .append(getNetworkType(context)).append("/")
          .append(getChannelId(context)).append("/")
          .append(AppInfo.getVersionName(context)).append("/")
          .append(AppInfo.getChannel(context));
        return sb.toString();
    }

    public static String getHeaderInfo(Context c) {
        return buildUploadInfo(c);
    }

    /**
     * Uses the stored ssoid unless it is "0", in which case it uses UserIdProvider.resolveUserId.
     * Unlike UserIdProvider.getUserId, this path never saves a resolved id. An exception in the
     * try gives a line starting with "0", for example "0/<imei>/0" when no SIM is present.
     */
    private static String buildUploadInfo(Context context) {
        try {
            if (!PreferenceStore.getSsoid(context).equals("0")) {
                StringBuilder sb = new StringBuilder();
                sb.append(PreferenceStore.getSsoid(context))
                   .append("/")
                   .append(DeviceInfo.getImei(context))
                   .append("/")
                   .append(getSimNumber(context));
                return sb.toString();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(getDefaultUserId(context))
               .append("/")
               .append(DeviceInfo.getImei(context))
               .append("/")
               .append(getSimNumber(context));
            return sb.toString();
        } catch (Exception e) {
            // 加入IMEI号
            StringBuilder sb = new StringBuilder();
            sb.append("0")
               .append("/")
               .append(DeviceInfo.getImei(context))
               .append("/")
               .append(getSimNumber(context));
            return sb.toString();
        }
    }

    public static String getBriefInfo(Context c) {
        return buildBaseInfoNoImei(c);
    }

    public static String getDefaultUserId(Context c) {
        return UserIdProvider.resolveUserId(c);
    }

    /**
     * Four fields joined by "/": model, IMEI, channel id and version name.
     */
    private static String buildBaseInfoNoImei(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getModel()).append("/")
           .append(DeviceInfo.getImei(context))
           .append("/")
           .append(getChannelId(context))
           .append("/")
           .append(AppInfo.getVersionName(context));
        return sb.toString();
    }

    /**
     * A stored nonzero app code wins. Otherwise the package name is compared with the known
     * packages in order and the first match's ApplicationType constant is returned, with
     * STATISTICS_APPLICATION_DEFAULT as the fallback. With app code 0 and package PKG_MARKET, the
     * result is STATISTICS_APPLICATION_MARKET; PKG_SYNC maps to STATISTICS_APPLICATION_SETTINGS.
     */
    private static int getChannelId(Context context) {
        int id = PreferenceStore.getAppCode(context);
        if (id != 0) {
            return PreferenceStore.getAppCode(context);
        }
        if (AppInfo.getPackageName(context).equals(PKG_USER_CENTER)) {
            return ApplicationType.STATISTICS_APPLICATION_USERCENTER;
        }
        if (AppInfo.getPackageName(context).equals(PKG_MARKET)) {
            return ApplicationType.STATISTICS_APPLICATION_MARKET;
        }
        if (AppInfo.getPackageName(context).equals(PKG_READER)) {
            return ApplicationType.STATISTICS_APPLICATION_READER;
        }
        if (AppInfo.getPackageName(context).equals(PKG_MUSIC_ONLINE)) {
            return ApplicationType.STATISTICS_APPLICATION_MUSIC;
        }
        if (AppInfo.getPackageName(context).equals(PKG_GAME_CENTER)) {
            return ApplicationType.STATISTICS_APPLICATION_GAMECENTER;
        }
        if (AppInfo.getPackageName(context).equals(PKG_SYNC)) {
            return ApplicationType.STATISTICS_APPLICATION_SETTINGS;
        }

        return ApplicationType.STATISTICS_APPLICATION_DEFAULT;
    }

    /**
     * The type name is lowercased. For "mobile", the lowercased extra info (the access point name)
     * replaces it when present, and the result is matched against fixed names. For example, mobile
     * with extra info "CMWAP" becomes "cmwap" and returns 8, "wifi" returns 2, and anything
     * unmatched returns 0. With no active network, getActiveNetworkInfo returns null, and the
     * resulting exception is caught and also gives 0.
     */
    private static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            String type = info.getTypeName().toLowerCase();
            if (type.equals("mobile")) {
                String extra = info.getExtraInfo();
                if (extra != null) {
                    type = extra.toLowerCase();
                }
            }
            if (type.equals("3gnet")) {
                // 3G网络
                return 3;
            } else if (type.equals("3gwap")) {
                return 4;
            } else if (type.equals("uninet")) {
                return 5;
            } else if (type.equals("uniwap")) {
                return 6;
            } else if (type.equals("cmnet")) {
                return 7;
            } else if (type.equals("cmwap")) {
                return 8;
            } else if (type.equals("ctnet")) {
                return 9;
            } else if (type.equals("ctwap")) {
                return 10;
            } else if (type.equals("wifi")) {
                return 2;
            } else {
                return 0;
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
            return 0;
        }
    }

    /**
     * hasIccCard comes first, so the phone number is read only when a SIM is present.
     */
    private static String getSimNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 如果hasIccCard为false说明没有插入sim卡
        if (!manager.hasIccCard()) {
            return "0";
        } else {
            return getLine1Number(context);
        }
    }

    /**
     * Null, empty and the literal text "null" all become "0", so callers get "0" instead of a
     * missing number. getLine1Number is queried again for each check and for the return value.
     */
    private static String getLine1Number(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr.getLine1Number() == null) {
            return "0";
        } else if (phoneMgr.getLine1Number().equals("null")) {
            return "0";
        } else if (phoneMgr.getLine1Number().equals("")) {
            return "0";
        } else {
            return phoneMgr.getLine1Number();
        }
    }

    private static boolean isAccountServiceInstalled(Context c) {
        String uri = "com.oppo.service.account";
        try {
            // GET_UNINSTALLED_PACKAGES also finds a package removed but with data kept.
            // NameNotFoundException means the package is not present at all.
            c.getPackageManager().getApplicationInfo(uri,
                PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断版本号在110到130（不含）之间的用户中心是否安装
     */
    private static boolean isUserCenterCompatible(Context c) {
        String uri = "com.oppo.usercenter";
        try {
            c.getPackageManager().getApplicationInfo(uri,
                PackageManager.GET_UNINSTALLED_PACKAGES);
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(uri, 0);
            // versionCode 110 through 129 counts as compatible; 130 and above, below 110, or a
            // missing package give false.
            if (packageInfo.versionCode < 130 && packageInfo.versionCode >= 110) {
                return true;
            } else {
                return false;
            }
        } catch (NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
