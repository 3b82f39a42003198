package com.oppo.statistics.model;

import android.database.Cursor;

public class SsoRecord {

	private String ssoid;

	private String time;

	public SsoRecord() {
		this.ssoid = "0";
		this.time = "0";
	}
	
	public String getSsoid() {
		return ssoid;
	}

	public void setSsoid(String ssoid) {
		this.ssoid = ssoid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Reads ssoid and time as strings from the current row. Both "0" defaults are overwritten.
	 */
	public static SsoRecord fromCursor(Cursor c) {
		SsoRecord m = new SsoRecord();
		m.setSsoid(c.getString(c.getColumnIndex("ssoid")));
		m.setTime(c.getString(c.getColumnIndex("time")));
		return m;
	}

}
