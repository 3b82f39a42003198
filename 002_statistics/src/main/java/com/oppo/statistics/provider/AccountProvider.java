/*
 * Resolves the account ID sent with statistics, where "0" stands for no ID. getSsoid reads the
 * value cached in preferences and only on "0" calls getExternalSsoid. That method tries three
 * sources in a fixed order: the token content provider when the account service package is
 * installed, then the user-center content provider when that package has version code 110 to 129,
 * and otherwise the main account's UID from AccountDataManager. Every lookup path catches its own
 * failures and falls back to "0", and only a non-"0" result is written back to preferences.
 */
package com.oppo.statistics.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

public class AccountProvider {
    public static void setSsoID(Context context, String ssoid) {
        PrefUtil.setSsoID(context, ssoid);
    }

    /**
     * Starts at "0" so a failure before the preference read still returns "0". An exception after
     * assignment returns whatever value ssoid last held.
     */
    public static String getSsoid(Context context) {
        String ssoid = "0";
        try {
            ssoid = PrefUtil.getSsoID(context);
            if (ssoid.equals("0")) {
                ssoid = getExternalSsoid(context);
                if (!ssoid.equals("0")) {
                    // Caching only real IDs means a device without an account repeats the external
                    // lookup on every call until one appears.
                    PrefUtil.setSsoID(context, ssoid);
                }
            }
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return ssoid;
    }

    /**
     * The branches are exclusive and checked in priority order, so a device with the service
     * package never falls back to the other sources, even when its token is empty.
     */
    public static String getExternalSsoid(Context context) {
        try {
            if (hasServicePackage(context)) {
                return getToken(context);
            } else if (hasOldCenterPackage(context)) {
                return getUid(context);
            } else {
                // AccountDataManager.getUid returns "" when no main account is flagged, and that
                // is mapped to "0" here. The second call repeats the full account scan.
                if (AccountDataManager.getUid(context).equals("")) {
                    return "0";
                } else {
                    return AccountDataManager.getUid(context);
                }
            }
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return "0";
    }

    /**
     * getApplicationInfo succeeding is the only test; a missing package surfaces as
     * NameNotFoundException and yields false.
     */
    private static boolean hasServicePackage(Context context) {
        String SERVICE_CENTER_NAME = "com.oppo.service.account";
        try {
            PackageManager manager = context.getPackageManager();
            manager.getApplicationInfo(SERVICE_CENTER_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("NearMeStatistics", e);
            return false;
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
            return false;
        }
    }

    private static boolean hasOldCenterPackage(Context context) {
        String OLD_USERCENTER_PACKAGE_NAME = "com.oppo.usercenter";
        try {
            PackageManager manager = context.getPackageManager();
            manager.getApplicationInfo(OLD_USERCENTER_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(OLD_USERCENTER_PACKAGE_NAME, 0);
            // Version code 110 counts, 130 does not; any other installed version drops through to
            // the account-manager path.
            if (packageInfo.versionCode < 130 && packageInfo.versionCode >= 110) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("NearMeStatistics", e);
            return false;
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
            return false;
        }
    }

    /**
     * Reads column 0 of the first row. An empty token falls through to "0". A null or empty cursor
     * makes the access throw, which is caught and also gives "0". The finally block closes the
     * cursor on every path, including the early returns.
     */
    public static String getToken(Context context) {
        String TOKEN_URI = "content://com.oppo.service.account.tokenprovider";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(TOKEN_URI), null, null, null, null);
            cursor.moveToFirst();
            String token = cursor.getString(0);
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
            return "0";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "0";
    }

    public static String getUid(Context context) {
        String UID_URI = "content://com.oppo.usercenter.accountinfo";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(UID_URI), null, null, null, null);
            cursor.moveToFirst();
            String uidStr = cursor.getString(1);
            // "-1" is treated like an empty value, so it never reaches the caller as an ID.
            if (!TextUtils.isEmpty(uidStr) && !uidStr.equals("-1")) {
                return uidStr;
            }
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
            return "0";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "0";
    }
}
