package com.oppo.statistics.model;

import android.database.Cursor;

/**
 * Row model whose defaults are zero for id and amount and the text "0" for date.
 */
public class ActionRecord {
    
	private int id;
	
	private String date;
	
	private int amount;
	
	public ActionRecord() {
		this.id = 0;
		this.date = "0";
		this.amount = 0;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	
	/**
	 * Reads the current row. The query must select action_id, action_date and action_amount.
	 */
	public static ActionRecord fromCursor(Cursor c) {
		ActionRecord m = new ActionRecord();
		m.setId(c.getInt(c.getColumnIndex("action_id")));
		m.setDate(c.getString(c.getColumnIndex("action_date")));
		m.setAmount(c.getInt(c.getColumnIndex("action_amount")));
		return m;
	}
}
