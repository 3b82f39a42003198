package com.oppo.statistics.model;

import android.database.Cursor;

public class ShareRecord {
	
	private int source ;
	
	private int cid ;
	
	private int shareto ;
	
	private String time;
	
	public ShareRecord() {
		this.source = 0;
		this.cid = 0;
		this.shareto =0;
		this.time = "0";
	}
	
	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setShareto(int shareto) {
		this.shareto = shareto;
	}

	public int getShareto() {
		return shareto;
	}

	/**
	 * Reads source, cid and shareto as ints and time as a string. All of the constructor's zero
	 * and "0" defaults are overwritten here.
	 */
	public static ShareRecord fromCursor(Cursor c) {
		ShareRecord m = new ShareRecord();
		m.setSource(c.getInt(c.getColumnIndex("source")));
		m.setCid(c.getInt(c.getColumnIndex("cid")));
		m.setShareto(c.getInt(c.getColumnIndex("shareto")));
		m.setTime(c.getString(c.getColumnIndex("time")));
		return m;
	}
}
