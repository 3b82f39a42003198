/*
 * Lists the integer codes that name each client application reporting statistics. The codes fall
 * in ranges by group: single digits, then the thousands, two thousands, three thousands and ten
 * thousands. An SDK variant takes its base code plus one, as with 1000 and 1001 or 10000 and
 * 10001. Every field is a public static int.
 */
package com.oppo.statistics.model;

public class ApplicationType {
    public static int STATISTICS_APPLICATION_DEFAULT = 0;
    public static int STATISTICS_APPLICATION_MARKET = 2;
    public static int STATISTICS_APPLICATION_READER = 3;
    public static int STATISTICS_APPLICATION_MUSIC = 4;
    public static int STATISTICS_APPLICATION_BROWSER = 6;
    public static int STATISTICS_APPLICATION_GAMECENTER = 1000;
    public static int STATISTICS_APPLICATION_GAMECENTER_SDK = 1001;
    public static int STATISTICS_APPLICATION_ANYPHOTO = 1002;
    public static int STATISTICS_APPLICATION_SETTINGS = 2000;
    public static int STATISTICS_APPLICATION_SETTINGS_SDK = 2001;
    public static int STATISTICS_APPLICATION_OTA = 2002;
    public static int STATISTICS_APPLICATION_FINDPHONE = 2003;
    public static int STATISTICS_APPLICATION_IM = 2004;
    public static int STATISTICS_APPLICATION_USERCENTER = 3000;
    public static int STATISTICS_APPLICATION_USERCENTER_SDK = 3001;
    public static int STATISTICS_APPLICATION_SYSTEMUI = 10000;
    public static int STATISTICS_APPLICATION_SYSTEMUI_SDK = 10001;
}
