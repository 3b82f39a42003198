/*
 * Holds one row of a position-and-amount record, keyed by an id and a date string, and builds it
 * from a database cursor whose column names all carry the act_location_ prefix.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ActLocation {

	private int id;

	private int position;
	
	private String date;

	private int amount;
	
	private String other;
	
	/**
	 * A fresh record has zero numbers, the date as the string "0" and an empty other field, so
	 * none of its fields start out null.
	 */
	public ActLocation(){
		this.id = 0;
		this.position = 0;
		this.date = "0";
		this.amount = 0;
		this.other = "";
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Reads the row the cursor currently sits on, so the caller must move the cursor first, and
	 * the cursor must contain all five prefixed columns.
	 */
	public static ActLocation fromCursor(Cursor c) {
		ActLocation m = new ActLocation();
		m.setId(c.getInt(c.getColumnIndex("act_location_id")));
		m.setPosition(c.getInt(c.getColumnIndex("act_location_position")));
		m.setAmount(c.getInt(c.getColumnIndex("act_location_amount")));
		m.setDate(c.getString(c.getColumnIndex("act_location_date")));
		m.setOther(c.getString(c.getColumnIndex("act_location_other")));
		return m;
	}
}
