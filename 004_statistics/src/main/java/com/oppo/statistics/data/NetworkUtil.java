/*
 * Every check starts from getActiveInfo, which turns a missing service or a failure into null, and
 * each caller treats null as no network. isWifi and is3G also require the connected state, so a
 * network that is still connecting counts as none. getAccess is built on both checks.
 */
package com.oppo.statistics.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oppo.statistics.storage.StatisticsConstants;

/**
 * The active network as the upload strategies see it: connected or not, WIFI, 3G (any mobile
 * network faster than 2G) or 2G, and whether a WAP APN needs the carrier's proxy.
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager == null ? null : manager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is3G(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// The listed subtypes, UNKNOWN included, are taken as 2G; any other mobile subtype, such
		// as LTE, counts as 3G.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return false;
			default:
				return true;
		}
	}

	/**
	 * "WIFI", "3G" or "2G" (also when no network is connected).
	 */
	public static String getAccess(Context context) {
		if (isWifi(context)) {
			return StatisticsConstants.NETWORK_WIFI;
		}
		return is3G(context) ? StatisticsConstants.NETWORK_3G : StatisticsConstants.NETWORK_2G;
	}

	/**
	 * A mobile connection through a WAP APN reaches the net only through the carrier's proxy.
	 */
	public static boolean needsProxy(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// Only the type is checked here, not whether the network is connected.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// The APN name comes from the network's extra info and is lowercased first, so a name
		// containing "WAP" in any case matches.
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("wap");
	}
}
