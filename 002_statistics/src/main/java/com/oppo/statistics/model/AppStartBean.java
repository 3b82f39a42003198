/*
 * One app-start record, with an ssoid and a time both kept as text that defaults to "0", filled
 * from a cursor row by toBean.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class AppStartBean {
	private String ssoid = "0";
	private String time = "0";
    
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
     * Reads the ssoid and time columns by name from the cursor's current row.
     */
    public static AppStartBean toBean(Cursor cur) {
        AppStartBean bean = new AppStartBean();
        bean.setSsoid(cur.getString(cur.getColumnIndex("ssoid")));
        bean.setTime(cur.getString(cur.getColumnIndex("time")));
        return bean;
    }
}
