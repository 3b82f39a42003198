/*
 * Holds one base-event record made of a type string, a JSON body and an event time, and rebuilds
 * it from a database cursor row whose columns are prefixed base_event_; getDataType tags it with
 * TYPE_BASE_EVENT.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

/**
 * Base Event Bean
 * database operation unit
 */
public class BaseEventBean implements StatisticBean {

    private String mType = "";

    private JSONObject mBody = null;

    private long mEventTime = 0;

    public BaseEventBean() {

    }

    public BaseEventBean(String type, JSONObject body, long eventTime) {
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

    public void setBody(JSONObject body) {
        mBody = body;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    /**
     * Works on the cursor's current row, so the caller must move the cursor there first; a null
     * cursor returns null. A body that cannot be parsed as JSON is logged and also returns null,
     * so callers must check for null. Errors from the column reads are outside the try and are
     * thrown.
     */
    public static BaseEventBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int typeIndex = c.getColumnIndex("base_event_type");
        String type = c.getString(typeIndex);

        int bodyIndex = c.getColumnIndex("base_event_body");
        String bodyJson = c.getString(bodyIndex);

        int timeIndex = c.getColumnIndex("base_event_event_time");
        long timeStamp = c.getLong(timeIndex);

        JSONObject baseEventJsonObj = null;
        try {
            baseEventJsonObj = new JSONObject(bodyJson);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }

        return new BaseEventBean(type, baseEventJsonObj, timeStamp);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_BASE_EVENT;
    }
}
