/*
 * Turns an endpoint type constant into a full upload URL by appending the endpoint name at that
 * index to a base address chosen by EnvConstants.ENV. The TYPE_ constants double as indexes into
 * ENDPOINT_NAMES, so both must keep the same order. AppLog uses its own service base address;
 * every other type uses the shared statistics base.
 */
package com.oppo.statistics.upload2;

import android.content.Context;

import com.oppo.common.EnvConstants;

/**
 * ServerUrls
 * @description: 封装了一组与服务端API交互用的URL,及相关的一些操作
 */
public class ServerUrls {

    // Endpoints (ordered by index - DON'T change order!)
    public static final int TYPE_APP_LOG = 0;
    public static final int TYPE_PAGE_VISIT = 1;
    public static final int TYPE_EXCEPTION = 2;
    public static final int TYPE_CLIENT_START = 3;
    public static final int TYPE_USER_ACTION = 4;
    public static final int TYPE_USER_SHARE = 5;
    public static final int TYPE_SPECIAL_CLICK = 6;
    public static final int TYPE_GAME_CENTER_CLICK = 7;
    public static final int TYPE_CLIENT_DOWNLOAD = 8;

    // Endpoint patterns - order must match indices above
    private static final String[] ENDPOINT_NAMES = {
        "AppLog", "ClientPageVisit", "Exception", "ClientStartUpload",
        "UserActionUpload", "UserShareUpload", "SpecialClickController",
        "GameCenter/UserSpecialClickUpload", "ClientDownload"
    };

    public static String buildUploadUrl(Context context, int type) {
        // Any type outside 0 through 8 (the array bounds), such as -1 or 9, returns "" instead of
        // throwing.
        if (type < 0 || type > ENDPOINT_NAMES.length - 1) {
            return "";
        }
        if (type == TYPE_APP_LOG) {
            // TYPE_APP_LOG yields the ENV-selected service address followed by "AppLog".
            // TYPE_USER_SHARE (5), for example, yields the statistics base followed by
            // "UserShareUpload".
            return new StringBuilder(getServerAddr(context))
                .append(ENDPOINT_NAMES[type]).toString();
        } else {
            return new StringBuilder(getBaseUrl())
                .append(ENDPOINT_NAMES[type]).toString();
        }
    }

    private static String getBaseUrl() {
        String baseUrl = "";

        // ENV values 0 to 3 each pick a base, and any other value falls back to the same address
        // as case 0.
        switch (EnvConstants.ENV) {
            case 0:
                baseUrl = "http://stat.example/statistics/";
                break;

            case 1:
                baseUrl = "http://203.0.113.10:8080/statistics/";
                break;

            case 2:
                baseUrl = "http://203.0.113.20:8089/statistics/";
                break;

            case 3:
                baseUrl = "http://stat2.example/statistics/";
                break;

            default:
                baseUrl = "http://stat.example/statistics/";
                break;
        }

        return baseUrl;
    }


    /**
     * 按当前环境返回AppLog服务的地址
     *
     * @param context
     * @return
     */
    private static String getServerAddr(Context context) {
        String serverUrl = "";

        // The same ENV switch as getBaseUrl, with its own address per case; unknown values again
        // fall back to case 0.
        switch (EnvConstants.ENV) {
            case 0:
                serverUrl = "http://stat.example:10086/StatisticsSvr/service/";
                break;

            case 1:
                serverUrl = "http://203.0.113.10:10086/StatisticsSvr/service/";
                break;

            case 2:
                serverUrl = "http://172.16.100.117:10086/StatisticsSvr/service/";
                break;

            case 3:
                serverUrl = "http://stat2.example:10086/StatisticsSvr/service/";
                break;

            default:
                serverUrl = "http://stat.example:10086/StatisticsSvr/service/";
                break;
        }

        return serverUrl;
    }

}
