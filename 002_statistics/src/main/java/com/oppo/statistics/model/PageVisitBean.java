/*
 * Carries one stored page-visit event with its type, strategy, event time and JSON body, and
 * converts a cursor row into that form. It follows the same steps as AppLogBean but reads its body
 * from the page_visit_body column.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageVisitBean {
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
	 * Returns null when the cursor is null or the stored body is not valid JSON; in the second
	 * case the other fields were already set, but the whole bean is dropped and the error is only
	 * logged.
	 */
	public static PageVisitBean switchCursor2Bean(Cursor c){
		PageVisitBean result = null;
		if(c == null){
			return null;
		}
		result = new PageVisitBean();
		String type = c.getString(c.getColumnIndex("type"));
		String strategy =  c.getString(c.getColumnIndex("strategy"));
		String body = c.getString(c.getColumnIndex("page_visit_body"));
		long time = c.getLong(c.getColumnIndex("eventTime"));
		
		result.setEventTime(time);
		result.setStrategy(strategy);
		result.setType(type);
		try {
			result.setBody(new JSONObject(body));
		} catch (JSONException e) {
			LogUtil.e("NearMeStatistics", e);
			result = null;
		}
		return result;
	}
}
