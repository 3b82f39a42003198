package com.oppo.statistics.endpoint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oppo.statistics.data.AppInfo;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.model.ApplicationType;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsLog;

public class ExtInfo {
    
    private static String EXT_SYSTEM_TAG = "Ext-System";
    private static String EXT_USER_TAG = "Ext-USER";
    private static String USERCENTER_PACKAGE = "com.oppo.usercenter";
    private static String MARKET_PACKAGE = "com.oppo.market";
    private static String READER_PACKAGE = "com.oppo.reader";
    private static String MUSIC_PACKAGE = "com.oppo.musiconline";
    private static String GAMECENTER_PACKAGE = "com.nearme.gamecenter";
    private static String SYNC_PACKAGE = "com.nearme.sync";
    
    public static String getExtSystemTag() {
        return EXT_SYSTEM_TAG;
    }
    
    public static String getExtUserTag() {
        return EXT_USER_TAG;
    }
    
    public static String getExtSystem(Context context) {
    	return buildExtSystem(context);
    }
    
    /**
     * Slash-joined, in fixed order:
     * model/osVersion/romVersion/networkType/appId/versionName/channel. Consumers read it by
     * position, so keep the order when editing.
     */
    private static String buildExtSystem(Context context) {
    	StringBuilder buffer = new StringBuilder();
    	
    	buffer.append(DeviceInfo.getModel())
    		.append("/")
    		.append(DeviceInfo.getOsVersion())
    		.append("/")
    		.append(DeviceInfo.getRomVersion())
    		.append("/")
    		.append(getNetworkType(context))
    		.append("/")
    		.append(getAppId(context))
    		.append("/")
    		.append(AppInfo.getVersionName(context))
    		.append("/")
    		.append(AppInfo.getChannel(context));
    	
    	return buffer.toString();
    }
    
    public static String getExtUser(Context context) {
    	return buildExtUser(context);
    }
    
    /**
     * The first field is the stored SSO id unless that id is "0"; otherwise it comes from
     * getUserIdentifier. On any exception the first field becomes "0". The IMEI and phone lookups
     * run again in the catch, so an exception from them is not caught there.
     */
    private static String buildExtUser(Context context) {
    	try {
            if (!AppPrefs.getSsoId(context).equals("0")) {
                return new StringBuilder().append(AppPrefs.getSsoId(context))
                    .append("/")
                    .append(DeviceInfo.getImei(context))
                    .append("/")
                    .append(getPhoneNumberOrZero(context))
                    .toString();
            }
            return new StringBuilder().append(getUserIdentifier(context))
                .append("/")
                .append(DeviceInfo.getImei(context))
                .append("/")
                .append(getPhoneNumberOrZero(context))
                .toString();
    	} catch (Exception e) {
            return new StringBuilder("0/")
                .append(DeviceInfo.getImei(context))
                .append("/")
                .append(getPhoneNumberOrZero(context))
                .toString();
    	}
    }
    
    /**
     * A nonzero stored app code always wins. Otherwise the package name picks a fixed type, and
     * unknown packages get the default.
     */
    private static int getAppId(Context context) {
        if(AppPrefs.getAppCode(context) != 0){
            return AppPrefs.getAppCode(context);
        }
        if(AppInfo.getPackageName(context).equals(USERCENTER_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_USERCENTER;
        }
        if(AppInfo.getPackageName(context).equals(MARKET_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_MARKET;
        }
        if(AppInfo.getPackageName(context).equals(READER_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_READER;
        }
        if(AppInfo.getPackageName(context).equals(MUSIC_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_MUSIC;
        }
        if(AppInfo.getPackageName(context).equals(GAMECENTER_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_GAMECENTER;
        }
        if(AppInfo.getPackageName(context).equals(SYNC_PACKAGE)){
            return ApplicationType.STATISTICS_APPLICATION_SETTINGS;
        }
        return ApplicationType.STATISTICS_APPLICATION_DEFAULT;
    }
    
    /**
     * For mobile networks the extra info (the APN name) replaces the type name before matching.
     * Wi-Fi gives 2 and the listed APN names give 3-10. Anything else gives 0, as does any
     * exception, including the null info returned when there is no active network.
     */
    private static int getNetworkType(Context context) {
    	try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            String networkType = info.getTypeName().toLowerCase();
            if (networkType.equals("mobile")) {
                networkType = info.getExtraInfo().toLowerCase();
            }
            if (networkType.equals("3gnet")) {
                return 3;
            }else if (networkType.equals("3gwap")) {
                return 4;
            }else if (networkType.equals("uninet")) {
                return 5;
            }else if (networkType.equals("uniwap")) {
                return 6;
            }else if (networkType.equals("cmnet")) {
                return 7;
            }else if (networkType.equals("cmwap")) {
                return 8;
            }else if (networkType.equals("ctnet")) {
                return 9;
            }else if (networkType.equals("ctwap")) {
                return 10;
            }else if (networkType.equals("wifi")) {
                return 2;
            }
        }catch(Exception e) {
            return 0;
        }
    	return 0;
    }
    
    /**
     * Sources are tried in this order: the account service token, then user-center account info
     * for compatible versions, then the local system account. Any exception yields "0".
     */
    public static String getUserIdentifier(Context context) {
        String uid = null;
        try {
            if (isAccountServiceInstalled(context)) {
                uid = AccountProviderReader.getTokenFromProvider(context);
            } else if (isUserCenterCompatible(context)) {
                uid = AccountProviderReader.getUidFromAccountInfo(context);
            } else {
                // An empty uid from AccountUtil, meaning no system account, is reported as "0".
                // Each getUid call rescans the accounts.
                if (AccountUtil.getUid(context).equals("")) {
                    uid = "0";
                } else {
                    uid = AccountUtil.getUid(context);
                }
            }
        } catch (Exception e) {
            StatisticsLog.logException("NearMeStatistics", e);
            uid = "0";
        }
        return uid;
    }
    
    /**
     * Without a SIM card this returns "0" and never reads the line number.
     */
    private static String getPhoneNumberOrZero(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!tm.hasIccCard()) {
            return "0";
        }
        return getLine1Number(context);
    }
    
    private static String getLine1Number(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // null, the literal string "null" and "" all become "0".
        if ((tm.getLine1Number() != null) && (!tm.getLine1Number().equals("null")) && !tm.getLine1Number().equals("")) {
            return tm.getLine1Number();
        }
        return "0";
    }
    
    private static boolean isAccountServiceInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Existence check only; the returned info is ignored. GET_UNINSTALLED_PACKAGES also
            // matches packages that were uninstalled but kept their data.
            pm.getApplicationInfo("com.oppo.service.account", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    private static boolean isUserCenterCompatible(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("com.oppo.usercenter", PackageManager.GET_UNINSTALLED_PACKAGES);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.oppo.usercenter", 0);
            // Compatible only for versionCode 110 through 129 inclusive.
            if ((packageInfo.versionCode >= 130) || (packageInfo.versionCode < 110)) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
