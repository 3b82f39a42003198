/*
 * Maps an upload interface code to its endpoint URL. The host set is chosen from the build
 * environment in EnvConstants.ENV and, in release builds, also from DeviceInfo.isWxVersion. Any
 * unmatched environment or interface code leaves the result null.
 */
package com.oppo.statistics.provider;

import android.content.Context;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.data.DeviceInfo;

public class URLProvider {

    /**
     * Values compared against EnvConstants.ENV; TEST, DEVELOP and GAMMA all share one host set.
     */
    public static final int ENV_RELEASE = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_DEVELOP = 2;
    public static final int ENV_GAMMA = 3;

    /**
     * Interface codes accepted by getHostUrl; each one selects a single endpoint within the chosen
     * environment.
     */
    public static final int INTERFACE_APPLOG = 0;
    public static final int INTERFACE_PAGEVISIT = 1;
    public static final int INTERFACE_EXCEPTION = 2;
    public static final int INTERFACE_APPSTART = 3;
    public static final int INTERFACE_USERACTION = 4;
    public static final int INTERFACE_CONFIG = 5;
    public static final int INTERFACE_DOWNLOADACTION = 6;
    public static final int INTERFACE_BASE_EVENT = 7;

    /**
     * 功能：
     * 
     * @param context
     * @param interfaceCode
     * @return the upload URL for the current environment, or null if none is defined
     */
    public static String getHostUrl(Context context, int interfaceCode) {

        // Stays null when no case matches, which is how this method reports an unsupported
        // environment and interface pair.
        String url = null;
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            // Release builds split into two host sets. The isWxVersion branch has no entries for
            // INTERFACE_USERACTION or INTERFACE_DOWNLOADACTION, so those codes return null there;
            // for example, (ENV_RELEASE, 4) on such a device gives null.
            if (!DeviceInfo.isWxVersion(context)) {
                switch (interfaceCode) {
                case INTERFACE_APPLOG:
                	url = "http://log.alpha.example:10086/StatisticsSvr/service/AppLog";
                    break;
                case INTERFACE_PAGEVISIT: 
                	url = "http://log.alpha.example:10018/statistics/ClientPageVisit";
                    break;
                case INTERFACE_EXCEPTION:
                	url = "http://log.alpha.example:10016/statistics/Exception";
                    break;
                case INTERFACE_APPSTART:
                	url = "http://log.alpha.example:10018/statistics/ClientStartUpload";
                    break;
                case INTERFACE_USERACTION:
                	url = "http://log.alpha.example:10018/statistics/UserActionUpload";
                    break;
                case INTERFACE_CONFIG:
                	url = "http://config.alpha.example:10014/GetSDKConfig";
                    break;
                case INTERFACE_DOWNLOADACTION:
                	url = "http://download.alpha.example/stat/download";
                    break;
                case INTERFACE_BASE_EVENT:
                	url = "http://events.alpha.example/stat/event";
                    break;
                default:
                    break;
                }
            } else {
                switch (interfaceCode) {
                case INTERFACE_APPLOG:
                	url = "http://global.beta.example/stat/AppLog";
                    break;
                case INTERFACE_PAGEVISIT:
                	url = "http://global.beta.example/stat/pageVisit";
                    break;
                case INTERFACE_EXCEPTION:
                	url = "http://global.beta.example/stat/Exception";
                    break;
                case INTERFACE_APPSTART:
                	url = "http://global.beta.example/stat/clientStart";
                    break;
                case INTERFACE_CONFIG:
                	url = "http://global.beta.example/config/sdk";
                    break;
                case INTERFACE_BASE_EVENT:
                	url = "http://global.beta.example/stat/event";
                    break;
                default:
                    break;
                }
            }
            break;
        case ENV_TEST:
        case ENV_DEVELOP:
        case ENV_GAMMA:
            // Non-release environments ignore isWxVersion and use one shared set that covers all
            // eight interface codes.
            switch (interfaceCode) {
            case INTERFACE_APPLOG:
            	url = "http://testing.gamma.example:10087/StatisticsSvr/service/AppLog";
                break;
            case INTERFACE_PAGEVISIT:
            	url = "http://testing.gamma.example:10032/statistics/ClientPageVisit";
                break;
            case INTERFACE_EXCEPTION:
            	url = "http://testing.gamma.example:10016/statistics/Exception";
                break;
            case INTERFACE_APPSTART:
            	url = "http://testing.gamma.example:10032/statistics/ClientStartUpload";
                break;
            case INTERFACE_USERACTION:
            	url = "http://testing.gamma.example:10032/statistics/UserActionUpload";
                break;
            case INTERFACE_CONFIG:
            	url = "http://testing.gamma.example:10014/GetSDKConfig";
                break;
            case INTERFACE_DOWNLOADACTION:
            	url = "http://testing.gamma.example:9080/stat/download";
                break;
            case INTERFACE_BASE_EVENT:
            	url = "http://testing.gamma.example:10086/stat/event";
                break;
            default:
                break;
            }

            break;
        // An ENV value outside 0..3 returns null for every interface code.
        default:
            break;
        }

        return url;
    }
}
