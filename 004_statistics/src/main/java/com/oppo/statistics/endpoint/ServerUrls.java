/*
 * Maps an endpoint index from 0 to 8 to a full upload URL by joining a base URL with the matching
 * path name from ENDPOINT_NAMES. The base is chosen by switching on EnvConstants.ENV. APP_LOG uses
 * its own set of base URLs, and every other index takes its base from getHost. In both switches an
 * unknown ENV value falls back to the same base as case 0.
 */
package com.oppo.statistics.endpoint;

import android.content.Context;

import com.oppo.common.EnvConstants;

public class ServerUrls {

    /**
     * These index constants are also positions in ENDPOINT_NAMES, so each one must equal the array
     * slot that holds its path name.
     */
    public static final int APP_LOG = 0;

    public static final int PAGE_VISIT = 1;

    public static final int EXCEPTION = 2;

    public static final int CLIENT_START_UPLOAD = 3;

    public static final int USER_ACTION_UPLOAD = 4;

    public static final int USER_SHARE_UPLOAD = 5;

    public static final int SPECIAL_CLICK = 6;

    public static final int USER_SPECIAL_CLICK = 7;

    public static final int CLIENT_DOWNLOAD = 8;
    
    /**
     * Path segments appended to a base URL, in the same order as the index constants. Adding an
     * endpoint needs a new constant, an entry here, and an update to the upper bound that getUrl
     * checks against CLIENT_DOWNLOAD.
     */
    private static final String[] ENDPOINT_NAMES = { "AppLog", "ClientPageVisit", "Exception", "ClientStartUpload",
            "UserActionUpload", "UserShareUpload", "SpecialClickController", "GameCenter/UserSpecialClickUpload",
            "ClientDownload" };

    public static String getUrl(Context context, int urlIndex) {
        // Indices outside 0..CLIENT_DOWNLOAD return an empty string instead of throwing, so -1 or
        // 9 gives "".
        if (urlIndex < 0 || urlIndex > CLIENT_DOWNLOAD) {
            return "";
        }
        // Only APP_LOG uses the separate service bases; index 0 yields the selected base followed
        // by "AppLog".
        if (urlIndex == APP_LOG) {
            String url = "";
            switch (EnvConstants.ENV) {
                case 0:
                    url = "http://collector.example:10086/StatisticsSvr/service/";
                    break;
                case 1:
                    url = "http://203.0.113.10:10086/StatisticsSvr/service/";
                    break;
                case 2:
                    url = "http://172.16.100.117:10086/StatisticsSvr/service/";
                    break;
                case 3:
                    url = "http://collector2.example:10086/StatisticsSvr/service/";
                    break;
                default:
                    url = "http://collector.example:10086/StatisticsSvr/service/";
                    break;
            }
            return url + ENDPOINT_NAMES[urlIndex];
        }
        // For example, SPECIAL_CLICK (6) yields getHost() followed by "SpecialClickController".
        return getHost()  + ENDPOINT_NAMES[urlIndex];
    }

    /**
     * Chooses the base for every index other than APP_LOG from EnvConstants.ENV. The trailing
     * slash lets getUrl append the path name directly.
     */
    private static String getHost() {
        String url = "";
        switch (EnvConstants.ENV) {
            case 0:
                url = "http://collector.example/statistics/";
                break;
            case 1:
                url = "http://203.0.113.10:8080/statistics/";
                break;
            case 2:
                url = "http://203.0.113.20:8089/statistics/";
                break;
            case 3:
                url = "http://collector2.example/statistics/";
                break;
            default:
                url = "http://collector.example/statistics/";
                break;
        }
        return url;
    }

}
