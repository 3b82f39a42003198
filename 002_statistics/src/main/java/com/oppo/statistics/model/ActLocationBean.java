/*
 * Holds one row of per-position click counts and builds it from a database cursor. toBean reads
 * the five act_location columns of the cursor's current row into a new bean, so callers move the
 * cursor first and call it once per row. The fields start at zero, with the string "0" for the
 * date and an empty string for the extra text, so a bean built by hand without setters carries
 * those values.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ActLocationBean {
	private int actLocationId = 0;
	private int actLocationPosition = 0;
	/**
	 * The date is kept as text and defaults to the string "0", not to a number.
	 */
	private String actLocationDate = "0";
	private int actLocationAmount = 0;
	private String actLocationOther = "";
    
    public int getActLocationId() {
        return actLocationId;
    }
    public void setActLocationId(int actLocationId) {
        this.actLocationId = actLocationId;
    }
    public int getActLocationPosition() {
        return actLocationPosition;
    }
    public void setActLocationPosition(int actLocationPosition) {
        this.actLocationPosition = actLocationPosition;
    }
    public String getActLocationDate() {
        return actLocationDate;
    }
    public void setActLocationDate(String actLocationDate) {
        this.actLocationDate = actLocationDate;
    }
    public int getActLocationAmount() {
        return actLocationAmount;
    }
    public void setActLocationAmount(int actLocationAmount) {
        this.actLocationAmount = actLocationAmount;
    }
    
    public String getActLocationOther() {
        return actLocationOther;
    }
    public void setActLocationOther(String actLocationOther) {
        this.actLocationOther = actLocationOther;
    }
    
    /**
     * Reads by column name, so the query behind the cursor must select all five act_location
     * columns; the cursor is neither moved nor closed here.
     */
    public static ActLocationBean toBean(Cursor cur) {
        ActLocationBean bean = new ActLocationBean();
        bean.setActLocationId(cur.getInt(cur.getColumnIndex("act_location_id")));
        bean.setActLocationPosition(cur.getInt(cur.getColumnIndex("act_location_position")));
        bean.setActLocationAmount(cur.getInt(cur.getColumnIndex("act_location_amount")));
        bean.setActLocationDate(cur.getString(cur.getColumnIndex("act_location_date")));
        bean.setActLocationOther(cur.getString(cur.getColumnIndex("act_location_other")));
        return bean;
    }
    
}
