/*
 * Holds one page visit tracking event: type, strategy, event time and a JSON body read back from
 * the page_visit_body column of a cursor row. Apart from that body column name, it is read the
 * same way as the application log record.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共事件埋点记录
 */
public class PageVisitRecord {
	
	private String type;
	private JSONObject body;
	private String strategy;
	private long eventTime;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public JSONObject getBody() {
		return body;
	}
	public void setBody(JSONObject body) {
		this.body = body;
	}
	public String getStrategy() {
		return strategy;
	}
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	public long getEventTime() {
		return eventTime;
	}
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	
	/**
	 * A null cursor and a body that fails JSON parsing both yield null. The JSON error is logged,
	 * and the fields already set are dropped along with the half-built record.
	 */
	public static PageVisitRecord fromCursor(Cursor c) {
		if (c == null) {
			return null;
		}
		PageVisitRecord m = new PageVisitRecord();
		String type = c.getString(c.getColumnIndex("type"));
		String strategy = c.getString(c.getColumnIndex("strategy"));
		String body = c.getString(c.getColumnIndex("page_visit_body"));
		m.setEventTime(c.getLong(c.getColumnIndex("eventTime")));
		
		m.setStrategy(strategy);
		m.setType(type);
		try {
			m.setBody(new JSONObject(body));
		} catch (JSONException e) {
			LogUtil.logException("NearMeStatistics", e);
			return null;
		}
		
		return m;
	}

}
