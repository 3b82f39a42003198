/*
 * Holds one app-log record made of a type string, a JSON body and an event time, and rebuilds it
 * from a database cursor row; getDataType tags it with TYPE_APP_LOG.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

/**
 * App Log Bean
 * database operation unit
 */
public class AppLogBean implements StatisticBean {

    private String mType = "";

    private JSONObject mBody = null;

    private long mEventTime = 0;

    public AppLogBean() {

    }

    public AppLogBean(String type, JSONObject body, long eventTime) {
        mType = type;
        mBody = body;
        mEventTime = eventTime;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public JSONObject getBody() {
        return mBody;
    }

    /**
     * Replaces the body; this class has no setBody, so this is the setter for mBody.
     */
    public void setAppLog(JSONObject appLog) {
        mBody = appLog;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; a null cursor
     * yields null. The body column text is parsed as JSON, and any parse failure is logged and
     * also yields null, so callers must skip nulls. Exceptions from the column reads sit outside
     * the try and propagate.
     */
    public static AppLogBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int typeIndex = c.getColumnIndex("app_log_type");
        String type = c.getString(typeIndex);

        int bodyIndex = c.getColumnIndex("app_log_body");
        String bodyJson = c.getString(bodyIndex);

        int timeIndex = c.getColumnIndex("app_log_event_time");
        long timeStamp = c.getLong(timeIndex);

        JSONObject appLogJsonObj = null;
        try {
            appLogJsonObj = new JSONObject(bodyJson);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }

        return new AppLogBean(type, appLogJsonObj, timeStamp);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_APP_LOG;
    }
}
