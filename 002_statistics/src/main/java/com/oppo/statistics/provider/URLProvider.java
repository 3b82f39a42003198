/*
 * Maps a numeric interface code to a full statistics upload URL by joining an
 * environment-dependent host prefix with a fixed path segment. The INTERFACE_* constants double as
 * indexes into URLS, so their values and the array order must stay aligned. Code 0 (AppLog) takes
 * its host from its own table on a separate port, and every other code takes it from getHost().
 * Both tables select by EnvConstants.ENV and fall back to the case-0 host for unlisted values.
 */
package com.oppo.statistics.provider;

import android.content.Context;

import com.oppo.common.EnvConstants;

public class URLProvider {
    public static final int INTERFACE_APPLOG = 0;
    public static final int INTERFACE_PAGEVISIT = 1;
    public static final int INTERFACE_EXCEPTION = 2;
    public static final int INTERFACE_APPSTART = 3;
    public static final int INTERFACE_USERACTION = 4;
    public static final int INTERFACE_SHARED = 5;
    public static final int INTERFACE_SPECIALCLICK = 6;
    public static final int INTERFACE_GAMECENTERCLICK = 7;
    public static final int INTERFACE_DOWNLOAD = 8;

    /**
     * The array position is the interface code, so code 5 selects "UserShareUpload". Adding an
     * interface needs a new constant, an entry at the matching index, and a raised upper bound in
     * getUrl.
     */
    private static final String[] URLS = new String[] {
            "AppLog",
            "ClientPageVisit",
            "Exception",
            "ClientStartUpload",
            "UserActionUpload",
            "UserShareUpload",
            "SpecialClickController",
            "GameCenter/UserSpecialClickUpload",
            "ClientDownload"
            };

    public static String getUrl(Context context, int interfaceCode) {
        // The range check keeps the URLS lookup from throwing; codes like -1 or 9 return ""
        // instead, which callers must handle.
        if (interfaceCode < INTERFACE_APPLOG || interfaceCode > INTERFACE_DOWNLOAD) {
            return "";
        }

        // AppLog alone bypasses getHost() and uses the host chosen here.
        if (interfaceCode == INTERFACE_APPLOG) {
            String HOST = "";
            switch(EnvConstants.ENV){
                case 0:HOST = "http://collector.example:10086/StatsSvr/service/";break;
                case 1:HOST = "http://203.0.113.10:10086/StatsSvr/service/";break;
                case 2:HOST = "http://172.16.100.117:10086/StatsSvr/service/";break;
                case 3:HOST = "http://collector-test.example:10086/StatsSvr/service/";break;
                default :HOST = "http://collector.example:10086/StatsSvr/service/";break;
                }
            return new StringBuilder(HOST).append(URLS[interfaceCode]).toString();
        }

        // For example, code 8 yields getHost() followed directly by "ClientDownload".
        return new StringBuilder(getHost()).append(URLS[interfaceCode]).toString();
    }

    /**
     * Each host ends in a slash, which lets getUrl append the path segment with no separator of
     * its own.
     */
    private static String getHost() {
        String HOST = "";
        switch(EnvConstants.ENV){
                    case 0:HOST = "http://collector.example/statistics/";break;
                    case 1:HOST = "http://203.0.113.10:8080/statistics/";break;
                    case 2:HOST = "http://203.0.113.20:8089/statistics/";break;
                    case 3:HOST = "http://collector-test.example/statistics/";break;                    
                    default :HOST = "http://collector.example/statistics/";break;
                    }
        return HOST;
    }
}
