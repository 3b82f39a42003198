/*
 * Carries one stored app-log event: its type, strategy, event time and a JSON body.
 * switchCursor2Bean turns the cursor's current row into a bean and parses the stored body text
 * into a JSONObject on the way.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogBean {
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
	/**
	 * Sets the body field, even though the setter name does not match getBody.
	 */
	public void setAppLog(JSONObject appLog) {
		this.body = appLog;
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
	 * Returns null for a null cursor, and also when the app_log_body text is not valid JSON, so
	 * callers must check for null; the parse error is logged, not thrown.
	 */
	public static AppLogBean switchCursor2Bean(Cursor c){
		if(c == null){
			return null;
		}
		String type = c.getString(c.getColumnIndex("type"));
		String body = c.getString(c.getColumnIndex("app_log_body"));
		String strategy = c.getString(c.getColumnIndex("strategy"));
		long time = c.getLong(c.getColumnIndex("eventTime"));
		AppLogBean result = new AppLogBean();
		result.setEventTime(time);
		result.setStrategy(strategy);
		result.setType(type);
		try {
			result.setAppLog(new JSONObject(body));
		} catch (JSONException e) {
			LogUtil.e("NearMeStatistics", e);
			result = null;
		}
		return result;
	}
}
