/*
 * Holds one row of a location counter table: a position, a date string and an amount, plus an id
 * and a free text field. fromCursor copies the cursor's current row into a new instance by column
 * name, and the setters let callers build or change a record by hand.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ActLocationRecord {

    private int _id = 0;
    private int position = 0;
    private String date = "0";
    private int amount = 0;
    private String other = "";

    /**
     * Defaults match the field initialisers, so a record built without data has id, position and
     * amount 0, date "0" and an empty other.
     */
    public ActLocationRecord() {
        _id = 0;
        position = 0;
        date = "0";
        amount = 0;
        other = "";
    }

    public ActLocationRecord(int id, int position, String date, int amount, String other) {
        super();
        this._id = id;
        this.position = position;
        this.date = date;
        this.amount = amount;
        this.other = other;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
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
     * Reads only the row the cursor is on now, so the caller must move the cursor first; the id
     * comes from act_location_id, not from an _id column.
     */
    public static ActLocationRecord fromCursor(Cursor cursor) {
        ActLocationRecord record = new ActLocationRecord();

        record.setId(cursor.getInt(cursor.getColumnIndex("act_location_id")));
        record.setPosition(cursor.getInt(cursor.getColumnIndex("act_location_position")));
        record.setAmount(cursor.getInt(cursor.getColumnIndex("act_location_amount")));
        record.setDate(cursor.getString(cursor.getColumnIndex("act_location_date")));
        record.setOther(cursor.getString(cursor.getColumnIndex("act_location_other")));
        return record;
    }
}
