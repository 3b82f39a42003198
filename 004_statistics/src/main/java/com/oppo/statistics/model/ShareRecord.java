/*
 * Holds one share event: a pid, a cid, a shareto code and a time string, with every field filled
 * from a cursor row by fromCursor.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ShareRecord {

    private int pid = 0;
    private int cid = 0;
    private int shareto = 0;
    private String time = "0";

    public ShareRecord() {
        pid = 0;
        cid = 0;
        shareto = 0;
        time = "0";
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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
     * The pid field is filled from the column named source, not pid, so any query feeding this
     * method must select a source column; the three ids are read as ints and the time as text.
     */
    public static ShareRecord fromCursor(Cursor cursor) {
        ShareRecord record = new ShareRecord();

        record.setPid(cursor.getInt(cursor.getColumnIndex("source")));
        record.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
        record.setShareto(cursor.getInt(cursor.getColumnIndex("shareto")));
        record.setTime(cursor.getString(cursor.getColumnIndex("time")));
        return record;
    }
}
