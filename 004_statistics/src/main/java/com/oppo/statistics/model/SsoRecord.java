/*
 * Holds an ssoid string and a time string for one row; both start as "0", and fromCursor copies
 * them from the cursor's current row.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class SsoRecord {

    private String ssoid;
    private String time;

    public SsoRecord() {
        ssoid = "0";
        time = "0";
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
     * Both columns are read as text, and the cursor must already sit on a row.
     */
    public static SsoRecord fromCursor(Cursor cursor) {
        SsoRecord record = new SsoRecord();

        record.setSsoid(cursor.getString(cursor.getColumnIndex("ssoid")));
        record.setTime(cursor.getString(cursor.getColumnIndex("time")));
        return record;
    }
}
