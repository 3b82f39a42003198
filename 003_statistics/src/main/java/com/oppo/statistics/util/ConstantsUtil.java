/*
 * Holds the SDK version number and two identical log tag strings.
 */
package com.oppo.statistics.util;

public class ConstantsUtil {

    public final static int SDK_VERSION = 50303;
    public final static String TAG = "com.android.statistics";
    public final static String LOG_TAG = "com.android.statistics";
}
