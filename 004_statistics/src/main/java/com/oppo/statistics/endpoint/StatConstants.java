package com.oppo.statistics.endpoint;

public class StatConstants {
    public static final int MAX_EVENT_COUNT = 100;
    public static final String NETWORK_ALL = "2g+3g+wifi";
    public static final String NETWORK_2G = "2g";
    public static final String NETWORK_3G = "3g";
    public static final String NETWORK_WIFI = "wifi";
    public static final String TIMELY = "timely";
    public static final String DAILY = "daily";
    public static final String START = "start";
    public static final int CACHE_DAYS = 7;
    /**
     * Mutable shared field, unlike the constants above; it starts at 0.
     */
    public static long lastSendTime = 0;
}
