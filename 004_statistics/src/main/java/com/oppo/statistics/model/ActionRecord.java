/*
 * Carries one action count row, an action id, a date string and an amount, and fromCursor fills it
 * from the current row of a database cursor.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ActionRecord {

    private int actionId = 0;
    private String date = "0";
    private int amount = 0;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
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
     * The date is read as text and both counters as ints; the cursor must already be positioned on
     * a row.
     */
    public static ActionRecord fromCursor(Cursor cursor) {
        ActionRecord record = new ActionRecord();

        record.setActionId(cursor.getInt(cursor.getColumnIndex("action_id")));
        record.setDate(cursor.getString(cursor.getColumnIndex("action_date")));
        record.setAmount(cursor.getInt(cursor.getColumnIndex("action_amount")));
        return record;
    }
}
