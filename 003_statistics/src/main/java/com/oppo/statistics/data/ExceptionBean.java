/*
 * Holds one exception record for storing and for rebuilding from a query row: its text, its
 * occurrence count, its event time in milliseconds and the app version.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

/**
 * Exception Bean
 * database operation unit
 */
public class ExceptionBean implements StatisticBean {

    private String mException = "";

    /**
     * A new exception counts as one occurrence; only switchCursor2Bean sets another value.
     */
    private int mCount = 1;

    private long mEventTime = 0;

    private String mAppVersion = "";

    public ExceptionBean() {

    }

    public ExceptionBean(String exception, long eventTime, String appVersion) {
        mException = exception;
        mEventTime = eventTime;
        mAppVersion = appVersion;
    }

    public String getException() {
        return mException;
    }

    public int getCount() {
        return mCount;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * Reads four columns of the cursor's current row without moving it; a null cursor yields null.
     */
    public static ExceptionBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int bodyIndex = c.getColumnIndex("exception_body");
        String body = c.getString(bodyIndex);

        int timeIndex = c.getColumnIndex("exception_event_time");
        long timeStamp = c.getLong(timeIndex);

        int versionIndex = c.getColumnIndex("exception_app_version");
        String appVersion = c.getString(versionIndex);

        ExceptionBean bean = new ExceptionBean(body, timeStamp, appVersion);

        int countIndex = c.getColumnIndex("exception_count");
        // Set after construction because the constructor takes no count; the stored count replaces
        // the default of 1.
        bean.mCount = c.getInt(countIndex);

        return bean;
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_EXCEPTION;
    }
}
