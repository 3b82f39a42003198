/*
 * Shared configuration values: labels for network types and upload strategies, and defaults for
 * rate and keep-days.
 */
package com.oppo.statistics.provider;

public class ConfigParamsProvider {
	
	// net
	public static final String CONFIG_NET_2G = "2g";
	public static final String CONFIG_NET_3G = "3g";
	public static final String CONFIG_NET_WIFI = "wifi";
	/**
	 * Evaluates to "2g+3g+wifi", meaning all three network types.
	 */
	public static final String CONFIG_NET_ALL = "2g" + "+" + "3g" + "+" + "wifi";
	// strategy
	public static final String CONFIG_STRATEGY_TIMELY = "timely";
	public static final String CONFIG_STRATEGY_DAILY = "daily";
	public static final String CONFIG_STRATEGY_START = "start";
	// rate
	public static final int CONFIG_RATE_DEFAULT = 100;
	// keepDays
	public static final int CONFIG_KEEPDAYS_DEFAULT = 7;
	// 时间补偿
	public static long TIME_CALIBRATION = 0;
}
