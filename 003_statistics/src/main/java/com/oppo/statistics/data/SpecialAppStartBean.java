/*
 * Holds an app start recorded under a given app id, with ssoid, time string and that id, for
 * storage and for rebuilding from query rows.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

/**
 * Special App Start Bean
 * an app start recorded for another app id
 * database operation unit
 */
public class SpecialAppStartBean implements StatisticBean {

    private String mSsoid = "";

    private String mTime = "";

    /**
     * Stays 0 until the three-argument constructor or a query row sets it.
     */
    private int mAppId = 0;

    public SpecialAppStartBean() {

    }

    public SpecialAppStartBean(String ssoid, String time, int appId) {
        mSsoid = ssoid;
        mTime = time;
        mAppId = appId;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public String getTime() {
        return mTime;
    }

    public int getAppId() {
        return mAppId;
    }

    /**
     * Reads ssoid, time and app id from the current row without moving the cursor; a null cursor
     * yields null, and the caller must position the cursor first.
     */
    public static SpecialAppStartBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int ssoidIndex = c.getColumnIndex("special_app_start_ssoid");
        String ssoid = c.getString(ssoidIndex);

        int timeIndex = c.getColumnIndex("special_app_start_time");
        String time = c.getString(timeIndex);

        int appIdIndex = c.getColumnIndex("special_app_start_appId");
        int appId = c.getInt(appIdIndex);

        return new SpecialAppStartBean(ssoid, time, appId);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_SPECIAL_APP_START;
    }
}
