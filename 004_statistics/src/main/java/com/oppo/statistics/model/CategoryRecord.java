/*
 * Holds one category row as four strings (an id, a description, a type and a time), and fromCursor
 * copies them from a cursor's current row.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class CategoryRecord {
    private String cid;
    private String desc;
    private String type;
    private String time;

    /**
     * Every field starts as "0", so a new record holds no null until a setter is given one.
     */
    public CategoryRecord() {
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
     * Reads all four columns with getString, even the id and the time, so no numeric conversion
     * happens here; the cursor must already sit on a row.
     */
    public static CategoryRecord fromCursor(Cursor cursor) {
        CategoryRecord record = new CategoryRecord();

        record.setCid(cursor.getString(cursor.getColumnIndex("cid")));
        record.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        record.setType(cursor.getString(cursor.getColumnIndex("type")));
        record.setTime(cursor.getString(cursor.getColumnIndex("time")));
        return record;
    }
}
