/*
 * Resolves the user id (ssoid) sent with statistics, using "0" throughout to mean unknown.
 * getUserId returns the id stored in PreferenceStore and, only when that is "0", calls
 * resolveUserId and saves any non-"0" result, so later calls skip the lookup. resolveUserId tries
 * sources in a fixed order: the account service's token provider, then a user center in the
 * accepted version range, then the flagged system account from AccountUtil.
 */
package com.oppo.statistics.upload2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;

public class UserIdProvider {
	// 保存SSOID
	public static void saveUserId(Context c, String userId) {
		PreferenceStore.setSsoid(c, userId);
	}

	// 获取SSOID值
	public static String getUserId(Context context) {
		String userId = "0";
		try {
			userId = PreferenceStore.getSsoid(context);
			// A "0" result is never saved, so the lookup repeats on every call until a real id
			// turns up.
			if (userId.equals("0")) {
				// 获取新的account ssoid
				userId = resolveUserId(context);
				if (!userId.equals("0")) {
					saveUserId(context, userId);
				}
			}
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics",e);
		}
		return userId;
	}

	// 获得sso_ID的值
	public static String resolveUserId(Context context) {
		try {
			// 1.安装了统一账户服务时查询其token
			if (isAccountServiceInstalled(context)) {
				return queryAccountToken(context);
			} else if (isUserCenterInstalled(context)) {
				// 2.否则检查是否安装了版本号在110到130（不含）之间的usercenter
				return queryUserCenterId(context);
			} else if (!AccountUtil.getSystemAccountUid(context).equals("")) {
				return AccountUtil.getSystemAccountUid(context);
			}
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics",e);
		}
		return "0";
	}

	/**
	 * 判断统一账户服务是否安装
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isAccountServiceInstalled(Context context) {
		String uri = "com.oppo.service.account";
		try {
			context.getPackageManager().getApplicationInfo(uri,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException nnfe) {
		    LogUtil.logException("NearMeStatistics", nnfe);
			return false;
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics", e);
			return false;
		}
	}

	/**
	 * 判断版本号在110到130（不含）之间的用户中心是否安装
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isUserCenterInstalled(Context context) {
		String uri = "com.oppo.usercenter";
		try {
			context.getPackageManager().getApplicationInfo(uri,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(uri, 0);
			// Accepts versionCode 110 through 129, so 129 passes and 130 does not. A missing
			// package is logged and gives false.
			if (packageInfo.versionCode < 130 && packageInfo.versionCode >= 110) {
				return true;
			} else {
				return false;
			}
		} catch (NameNotFoundException nnfe) {
		    LogUtil.logException("NearMeStatistics", nnfe);
			return false;
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics", e);
			return false;
		}
	}

	/**
	 * 从统一账户服务的ContentProvider查询token，查询失败或为空时返回"0"
	 * 
	 * @param context
	 * @return OPPO手机账号Token
	 */
	public static String queryAccountToken(Context context) {
		Cursor cursor = null;
		String token = "0";
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.oppo.service.account.tokenprovider"),
					null, null, null, null);
			// Only the first column of the first row is read. A null cursor or an empty result
			// makes these calls throw, and the catch turns that into "0".
			cursor.moveToFirst();
			token = cursor.getString(0);
			if (!TextUtils.isEmpty(token)) {
				return token;
			}
			token = "0";
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics",e);
			token = "0";
		} finally {
			// Runs on every path, including the early return of a found token.
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return token;
	}

	/**
	 * 从用户中心的ContentProvider查询SSO_ID，查询失败、为空或为"-1"时返回"0"
	 */
	public static String queryUserCenterId(Context context) {
		Cursor cursor = null;
		String id = "0";
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.oppo.usercenter.accountinfo"),
					null, null, null, null);
			cursor.moveToFirst();
			// Reads the second column of the first row, and "-1" is treated like an empty value
			// and becomes "0".
			id = cursor.getString(1);
			if (!TextUtils.isEmpty(id) && !id.equals("-1")) {
				return id;
			}
			id = "0";
		} catch (Exception e) {
		    LogUtil.logException("NearMeStatistics", e);
			id = "0";
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return id;
	}

}
