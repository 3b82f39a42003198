/*
 * Static lookups of device facts. The Build values are read straight from android.os.Build, while
 * the context-based ones go through system services or resources. For IMEI and carrier, a failure
 * gives "0" or "" instead of an exception.
 */
package com.oppo.statistics.data;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * What the uploads report of the device: build names, IMEI, carrier, screen and country.
 */
public class DeviceInfo {
	/**
	 * System feature that an export (overseas) ROM declares.
	 */
	private static final String EXPORT_FEATURE = "com.oppo.feature.export";

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getRomVersion() {
		return Build.DISPLAY;
	}

	public static String getCpu() {
		return Build.HARDWARE;
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Never throws: "0" when the IMEI can't be read (no permission, no telephony).
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = manager.getDeviceId();
			// An IMEI that is readable but empty is reported as "0" too, the same value as a
			// failure.
			return imei == null || imei.length() == 0 ? "0" : imei;
		} catch (Exception e) {
			return "0";
		}
	}

	public static String getCarrier(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.getNetworkOperatorName();
		} catch (Exception e) {
			// A missing telephony service throws on the call and ends up here as "".
			return "";
		}
	}

	/**
	 * Width*height in pixels.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, a 1080 by 2400 screen gives "1080*2400".
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getCountry(Context context) {
		// Takes the first locale in the configuration's list, so the country follows the user's
		// primary language setting.
		return context.getResources().getConfiguration().getLocales().get(0).getCountry();
	}

	public static boolean isWxVersion(Context context) {
		return context.getPackageManager().hasSystemFeature(EXPORT_FEATURE);
	}
}
