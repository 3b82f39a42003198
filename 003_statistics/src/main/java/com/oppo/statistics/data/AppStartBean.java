/*
 * Holds one app start, an ssoid and a start time string, for storage and for rebuilding from a
 * query row; both fields default to empty strings.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

/**
 * App Start Bean
 * database operation unit
 */
public class AppStartBean implements StatisticBean {

    private String mSsoid = "";

    private String mTime = "";

    public AppStartBean() {

    }

    public AppStartBean(String ssoid, String time) {
        mSsoid = ssoid;
        mTime = time;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions it first; a null
     * cursor yields null.
     */
    public static AppStartBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int ssoidIndex = c.getColumnIndex("app_start_ssoid");
        String ssoid = c.getString(ssoidIndex);

        int timeIndex = c.getColumnIndex("app_start_time");
        String time = c.getString(timeIndex);

        return new AppStartBean(ssoid, time);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_APP_START;
    }
}
