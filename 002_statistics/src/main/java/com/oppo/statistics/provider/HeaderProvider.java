/*
 * Builds the values for four HTTP headers. The tag getters return the header names and the value
 * getters compute fresh strings on every call: Ext-System joins model, OS, ROM, network code, app
 * code, version name and channel with "/". Ext-USER joins account ID, IMEI and phone number, and
 * User-Agent joins model, IMEI, app code and version name. The account ID comes from preferences,
 * or else from a lookup chain that matches AccountProvider's external lookup but does not write
 * its result back to preferences.
 */
package com.oppo.statistics.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oppo.statistics.data.AppInfo;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.model.ConstantEntity;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

/**
 * 处理Http的Header头信息-provider
 * 
 */
public class HeaderProvider {

	/**
	 * Header names used by callers through the tag getters.
	 */
	private static String STATISTICS_HEADER_SYSTEM = "Ext-System";
	private static String STATISTICS_HEADER_USER = "Ext-USER";
	private static String STATISTICS_HEADER_USER_AGENT = "User-Agent";
	private static String STATISTICS_HEADER_CLIENT_TS = "clientTS";

	private static String STATISTICS_PACKAGENAME_USERCENTER = "com.oppo.usercenter";
	private static String STATISTICS_PACKAGENAME_MARKET = "com.oppo.market";
	private static String STATISTICS_PACKAGENAME_READER = "com.oppo.reader";
	private static String STATISTICS_PACKAGENAME_MUSIC = "com.oppo.musiconline";
	private static String STATISTICS_PACKAGENAME_GAMECENTER = "com.nearme.gamecenter";
	private static String STATISTICS_PACKAGENAME_SYNC = "com.nearme.sync";

	public static String getExtSystemTag() {
		return STATISTICS_HEADER_SYSTEM;
	}

	public static String getExtUserTag() {
		return STATISTICS_HEADER_USER;
	}

	public static String getUserAgentTag() {
		return STATISTICS_HEADER_USER_AGENT;
	}

	public static String getClientTsTag() {
		return STATISTICS_HEADER_CLIENT_TS;
	}

	/**
	 * Epoch milliseconds as a decimal string, taken at call time.
	 */
	public static String getClientTs() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getExtSystem(Context mContext) {

		return createExtSystem(mContext);

	}

	/**
	 * Seven fields in fixed order. For example, on Wi-Fi the fourth field is "2" and on an
	 * unrecognized network it is "0".
	 */
	private static String createExtSystem(Context mContext) {

		StringBuilder builder = new StringBuilder();
		builder.append(DeviceInfo.getModel()).append("/").append(DeviceInfo.getOsVersion()).append("/")
				.append(DeviceInfo.getRomVersion()).append("/").append(netType(mContext)).append("/")
				.append(getAppCode(mContext)).append("/").append(AppInfo.getVersionName(mContext)).append("/")
				.append(AppInfo.getChannel(mContext));
		return builder.toString();
	}

	public static String getExtUser(Context mContext) {

		return createExtUser(mContext);

	}

	/**
	 * A cached ID other than "0" is used directly; otherwise getSsoid performs the lookup, and its
	 * result is not cached, so each call repeats it. If anything throws, the ID field becomes "0"
	 * while IMEI and phone are fetched again.
	 */
	private static String createExtUser(Context mContext) {

		try {
			if (!PrefUtil.getSsoID(mContext).equals("0")) {
				StringBuilder builder = new StringBuilder();
				builder.append(PrefUtil.getSsoID(mContext)).append("/").append(DeviceInfo.getImei(mContext))
						.append("/").append(getMobile(mContext));
				return builder.toString();
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(getSsoid(mContext)).append("/").append(DeviceInfo.getImei(mContext)).append("/")
						.append(getMobile(mContext));
				return builder.toString();
			}
		} catch (Exception e) {
			StringBuilder builder = new StringBuilder();
			builder.append("0").append("/").append(DeviceInfo.getImei(mContext)).append("/")
					.append(getMobile(mContext));
			return builder.toString();
		}
	}

	public static String getUserAgent(Context mContext) {
		return createUserAgent(mContext);
	}

	/**
	 * Precedence: service-package token, then old user-center UID, then the main account UID from
	 * AccountDataManager, with "" mapped to "0".
	 */
	public static String getSsoid(Context mContext) {
		try {
			if (hasServicePackage(mContext)) {
				return AccountProvider.getToken(mContext);
			} else if (hasOldCenterPackage(mContext)) {
				return AccountProvider.getUid(mContext);
			} else {
				if (AccountDataManager.getUid(mContext).equals("")) {
					return "0";
				} else {
					return AccountDataManager.getUid(mContext);
				}
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return "0";
	}

	private static String createUserAgent(Context mContext) {
		StringBuilder builder = new StringBuilder();
		builder.append(DeviceInfo.getModel()).append("/").append(DeviceInfo.getImei(mContext)).append("/")
				.append(getAppCode(mContext)).append("/").append(AppInfo.getVersionName(mContext));
		return builder.toString();
	}

	/**
	 * A non-zero code stored in preferences overrides the package-name mapping. Otherwise the
	 * running package name picks a ConstantEntity code, and the default code covers every other
	 * package.
	 */
	private static int getAppCode(Context mContext) {

		if (PrefUtil.getAppCode(mContext) != 0) {
			return PrefUtil.getAppCode(mContext);
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_USERCENTER)) {
			return ConstantEntity.STATISTICS_APPLICATION_USERCENTER;
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_MARKET)) {
			return ConstantEntity.STATISTICS_APPLICATION_MARKET;
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_READER)) {
			return ConstantEntity.STATISTICS_APPLICATION_READER;
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_MUSIC)) {
			return ConstantEntity.STATISTICS_APPLICATION_MUSIC;
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_GAMECENTER)) {
			return ConstantEntity.STATISTICS_APPLICATION_GAMECENTER;
		} else if (AppInfo.getPackageName(mContext).equals(STATISTICS_PACKAGENAME_SYNC)) {
			return ConstantEntity.STATISTICS_APPLICATION_SYNC;
		} else
			return ConstantEntity.STATISTICS_APPLICATION_DEFAULT;
	}

	/**
	 * Starts from the active network's type name in lower case. For "mobile", the extra info,
	 * lower-cased, replaces it when present, so a mobile connection reporting "CMNET" becomes
	 * "cmnet" and maps to 7. "wifi" maps to 2, and 3 to 10 cover the listed mobile names.
	 * Unmatched names give 0, and so does having no active network, where the null NetworkInfo
	 * throws and is caught.
	 */
	private static int netType(Context mContext) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			String netType = activeNetInfo.getTypeName().toLowerCase();
			if (netType.equals("mobile")) {
				String extraInfo = activeNetInfo.getExtraInfo();
				if (extraInfo != null) {
					netType = extraInfo.toLowerCase();
				}
			}
			if (netType.equals("3gnet")) {
				return 3;
			} else if (netType.equals("3gwap")) {
				return 4;
			} else if (netType.equals("uninet")) {
				return 5;
			} else if (netType.equals("uniwap")) {
				return 6;
			} else if (netType.equals("cmnet")) {
				return 7;
			} else if (netType.equals("cmwap")) {
				return 8;
			} else if (netType.equals("ctnet")) {
				return 9;
			} else if (netType.equals("ctwap")) {
				return 10;
			} else if (netType.equals("wifi")) {
				return 2;
			} else {
				return 0;
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
			return 0;
		}
	}

	/**
	 * Returns "0" when no SIM card is present, without reading the line number.
	 */
	private static String getMobile(Context mContext) {

		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		boolean flag = manager.hasIccCard();
		if (!flag) {
			return "0";
		} else {
			return getLocalPhoneNO(mContext);
		}
	}

	/**
	 * Treats null, the literal string "null" and "" all as no number, returning "0".
	 */
	private static String getLocalPhoneNO(Context mContext) {
		TelephonyManager telmanage = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telmanage.getLine1Number() != null && !telmanage.getLine1Number().equals("null")
				&& !telmanage.getLine1Number().equals("")) {
			return telmanage.getLine1Number();
		} else {
			return "0";
		}
	}

	/**
	 * Same existence test as in AccountProvider, but failures return false without logging.
	 */
	private static boolean hasServicePackage(Context context) {
		String SERVICE_CENTER_NAME = "com.oppo.service.account";
		try {
			PackageManager manager = context.getPackageManager();
			manager.getApplicationInfo(SERVICE_CENTER_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasOldCenterPackage(Context context) {
		String OLD_USERCENTER_PACKAGE_NAME = "com.oppo.usercenter";
		try {
			PackageManager manager = context.getPackageManager();
			manager.getApplicationInfo(OLD_USERCENTER_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(OLD_USERCENTER_PACKAGE_NAME, 0);
			// Only version codes from 110 up to 129 count as the old user center.
			if (packageInfo.versionCode < 130 && packageInfo.versionCode >= 110) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

}
