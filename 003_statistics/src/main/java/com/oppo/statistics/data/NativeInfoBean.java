/*
 * Collects what the config request sends about the app. getNativeInfo builds it from the stored
 * config MD5 and the package's name and version name, and the class offers no setters.
 */
package com.oppo.statistics.data;

import android.content.Context;

import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.ApkInfoUtil;

/**
 * Native Info Bean
 * what the config request tells the server of this app: the stored config md5, package and version
 */
public class NativeInfoBean {

    private String mConfigMd5 = "";

    private String mAppPackage = "";

    private String mAppVersion = "";

    public NativeInfoBean(String configMd5, String appPackage, String appVersion) {
        mConfigMd5 = configMd5;
        mAppPackage = appPackage;
        mAppVersion = appVersion;
    }

    public String getConfigMd5() {
        return mConfigMd5;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public static NativeInfoBean getNativeInfo(Context context) {
        // On a first run no MD5 is stored yet, and the config test sees an empty configMd5 posted.
        return new NativeInfoBean(AppPrefs.getConfigMd5(context),
                ApkInfoUtil.getPackageName(context), ApkInfoUtil.getVersionName(context));
    }
}
