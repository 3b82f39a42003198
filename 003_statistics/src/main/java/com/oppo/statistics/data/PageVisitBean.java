/*
 * Holds one page-visit record made of a type string, a JSON body and a timestamp, and rebuilds it
 * from a cursor row whose columns are prefixed page_visit_; getDataType tags it with
 * TYPE_PAGE_VISIT.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

/**
 * Page Visit Bean
 * database operation unit
 */
public class PageVisitBean implements StatisticBean {

    private String mType = "";

    private JSONObject mBody = null;

    /**
     * Stored as mTime but read and written through getEventTime, setEventTime and the
     * constructor's eventTime argument.
     */
    private long mTime = 0;

    public PageVisitBean() {

    }

    public PageVisitBean(String type, JSONObject body, long eventTime) {
        mType = type;
        mBody = body;
        mTime = eventTime;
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
        return mTime;
    }

    public void setEventTime(long eventTime) {
        mTime = eventTime;
    }

    /**
     * Unlike the app-log and base-event readers, this does not check c for null, so c must be
     * non-null and on a row. A body that fails to parse as JSON is logged and gives null.
     */
    public static PageVisitBean switchCursor2Bean(Cursor c) {
        int eventTypeIndex = c.getColumnIndex("page_visit_type");
        String type = c.getString(eventTypeIndex);

        int eventBodyIndex = c.getColumnIndex("page_visit_body");
        String bodyJson = c.getString(eventBodyIndex);

        int eventTimeIndex = c.getColumnIndex("page_visit_event_time");
        long timeStamp = c.getLong(eventTimeIndex);

        JSONObject pageVisitJsonObj = null;
        try {
            pageVisitJsonObj = new JSONObject(bodyJson);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            return null;
        }

        return new PageVisitBean(type, pageVisitJsonObj, timeStamp);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_PAGE_VISIT;
    }

}
