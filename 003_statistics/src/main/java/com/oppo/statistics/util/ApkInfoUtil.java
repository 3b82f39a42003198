/*
 * Reads the host app's identity from the package manager, assets and preferences: package name,
 * version name and code, channel and app code. The package queries fall back to "0" or 0 on any
 * exception. getChannel and getAppCode check AppPrefs first. getChannel writes whatever it
 * resolves back to AppPrefs, while getAppCode reads the manifest again whenever the stored value
 * is 0.
 */
package com.oppo.statistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.storage.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkInfoUtil {

	private static final int IO_BUF_SIZE = 256;

	/**
	 * 获取包名
	 * 
	 * @param context
	 *            :上下文环境
	 * @return 成功时返回包名，异常时返回默认值0
	 */
	public static String getPackageName(Context context) {
		// This default is also returned when getPackageInfo throws, for example when the package
		// cannot be found.
		String packageName = "0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			LogUtil.e(ConstantsUtil.LOG_TAG, e);
		}

		return packageName;
	}

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 *            :上下文环境
	 * @return 成功时返回版本名称，异常时返回默认值0
	 */
	public static String getVersionName(Context context) {
		String versionName = "0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			LogUtil.e(ConstantsUtil.LOG_TAG, e);
		}

		return versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 *            :上下文环境
	 * @return 成功时返回版本号，异常时返回默认值0
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			LogUtil.e(ConstantsUtil.LOG_TAG, e);
		}

		return versionCode;
	}

	/**
	 * 获取渠道
	 * 
	 * @param context
	 * @return 成功时返回渠道号，异常时返回默认值
	 */
	public static String getChannel(Context context) {
		String channel = AppPrefs.getChannel(context);

		// "_channel_default" marks an unset channel; any other stored value, including one saved
		// by an earlier call, is returned at once.
		if (!channel.equals("_channel_default")) {
			return channel;
		}
		ByteArrayOutputStream os = null;
		InputStream inputStream = null;
		try {
			os = new ByteArrayOutputStream();
			inputStream = context.getAssets().open("channel");
			if (inputStream != null) {
				int length = 0;
				byte[] byteBuffer = new byte[IO_BUF_SIZE];
				// The whole asset is copied in 256-byte chunks, since read may return fewer bytes
				// than the buffer holds.
				while ((length = inputStream.read(byteBuffer)) != -1) {
					os.write(byteBuffer, 0, length);
					os.flush();
				}
				byte[] b = os.toByteArray();
				// The asset holds Base64 text; the decoded bytes become the channel, trimmed of
				// surrounding whitespace.
				b = Base64.decode(b, Base64.DEFAULT);
				channel = new String(b);
				channel = channel.trim();
			}

			// An empty asset, or one that decodes to whitespace, falls back to
			// EnvConstants.CHANNEL. A missing asset or bad Base64 reaches the same fallback
			// through the catch.
			if (TextUtils.isEmpty(channel)) {
				channel = EnvConstants.CHANNEL + "";
			}
		} catch (Exception e) {
			channel = EnvConstants.CHANNEL + "";
		} finally {

			if (null != os) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// The fallback is saved too, so later calls return it without rereading the asset.
		AppPrefs.setChannel(context, channel);

		return channel;
	}

	public static int getAppCode(Context context) {

		int appcode = AppPrefs.getAppCode(context);
		
		// 0 is the unset value for the stored app code.
		if (0 != appcode) {
			LogUtil.i(ConstantsUtil.LOG_TAG, "Get appcode is: " + appcode);
			return appcode;
		}

		LogUtil.i(ConstantsUtil.LOG_TAG,
				"Pref not set appcode or is 0, appcode will read from Manefest.xml!!!");

		String pkgName = context.getPackageName();

		ApplicationInfo applicationInfo = null;

		try {

			applicationInfo = context.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

			if (applicationInfo == null) {
				appcode = 0;

			} else if (applicationInfo.metaData == null) {
				appcode = 0;
			} else {
				// Bundle.getInt returns 0 when the key is absent or not an int, so a missing or
				// string AppCode ends up as 0.
				appcode = applicationInfo.metaData.getInt("AppCode");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The manifest value is not saved to AppPrefs, so every call made while the preference is
		// 0 repeats this lookup.
		if (appcode == 0) {
			LogUtil.e(ConstantsUtil.LOG_TAG,
					"AppCode not set in AndroidManifest.xml !please read the document of NearMeStatistics SDK.");
		}
		LogUtil.i(ConstantsUtil.LOG_TAG, "AppCode read from Manefest.xml  is:" + appcode);
		
		return appcode;

	}

}
