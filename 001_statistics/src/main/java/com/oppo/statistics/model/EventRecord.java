/*
 * Holds one event row as four strings (cid, desc, type and time) and copies them one by one from a
 * database cursor.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class EventRecord {

	private String cid;

	private String desc;

	private String type;

	private String time;

	/**
	 * Every field starts as the string "0", so a record built without a cursor still has non-null
	 * values.
	 */
	public EventRecord() {
		this.cid = "0";
		this.desc = "0";
		this.type = "0";
		this.time = "0";
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Reads the row the cursor currently points at, and keeps time as text without parsing it.
	 */
	public static EventRecord fromCursor(Cursor c) {
		EventRecord m = new EventRecord();
		m.setCid(c.getString(c.getColumnIndex("cid")));
		m.setDesc(c.getString(c.getColumnIndex("desc")));
		m.setType(c.getString(c.getColumnIndex("type")));
		m.setTime(c.getString(c.getColumnIndex("time")));
		return m;
	}
}
