/*
 * Holds one application log entry: a type, a JSON body, an event time and a strategy string,
 * rebuilt from a stored cursor row. The body is kept as text in the app_log_body column and is
 * parsed back into a JSONObject when it is read.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用日志
 */
public class AppLogRecord {
	
	private String type;
	private JSONObject body;
	private long eventTime;
	private String strategy;
	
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
	public long getEventTime() {
		return eventTime;
	}
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	public String getStrategy() {
		return strategy;
	}
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	
	/**
	 * Returns null for a null cursor and for a body that is not valid JSON, so a caller gets
	 * either a fully parsed record or nothing. The parse error is only logged.
	 */
	public static AppLogRecord fromCursor(Cursor c) {
		if (c == null) {
			return null;
		}
		String type = c.getString(c.getColumnIndex("type"));
		String body = c.getString(c.getColumnIndex("app_log_body"));
		String strategy = c.getString(c.getColumnIndex("strategy"));
		long eventTime = c.getLong(c.getColumnIndex("eventTime"));

		AppLogRecord m = new AppLogRecord();
		m.setEventTime(eventTime);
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
