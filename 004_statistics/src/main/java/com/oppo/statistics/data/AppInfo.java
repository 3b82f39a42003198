/*
 * Static helpers that look up the running app's own package entry through PackageManager to return
 * its package name, version name and version code, plus a channel string taken from EnvConstants.
 * Each lookup logs any failure and falls back to a default: "0" for the two strings and 0 for the
 * version code.
 */
package com.oppo.statistics.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.storage.StatisticsLog;

public class AppInfo {

	public static String getPackageName(Context context) {
		PackageManager manager = context.getPackageManager();
		String packageName = "0";
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			// Taken from the returned PackageInfo, so it falls back to "0" only when the lookup
			// throws.
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			StatisticsLog.logException("NearMeStatistics", e);
		}
		return packageName;
	}

	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String versionName = "0";
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			StatisticsLog.logException("NearMeStatistics", e);
		}

		return versionName;
	}

	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			StatisticsLog.logException("NearMeStatistics", e);
		}

		return versionCode;
	}

	public static String getChannel(Context context) {
		// Appending an empty string turns the constant into its text form, whatever its type.
		return EnvConstants.CHANNEL + "";
	}

}
