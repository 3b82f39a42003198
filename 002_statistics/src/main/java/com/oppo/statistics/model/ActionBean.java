/*
 * Holds one user-action count row (id, date text and amount) and copies it from the current row of
 * a database cursor in toBean.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ActionBean {
	private int actionId = 0;
	private String actionDate = "0";
	private int actionAmount = 0;
    
    public int getActionId() {
        return actionId;
    }
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
    public String getActionDate() {
        return actionDate;
    }
    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }
    public int getActionAmount() {
        return actionAmount;
    }
    public void setActionAmount(int actionAmount) {
        this.actionAmount = actionAmount;
    }
    
    /**
     * Reads action_id, action_date and action_amount by name from the row the cursor already
     * points at, and leaves the cursor position unchanged.
     */
    public static ActionBean toBean(Cursor cur) {
        ActionBean bean = new ActionBean();
        bean.setActionId(cur.getInt(cur.getColumnIndex("action_id")));
        bean.setActionDate(cur.getString(cur.getColumnIndex("action_date")));
        bean.setActionAmount(cur.getInt(cur.getColumnIndex("action_amount")));
        return bean;
    }
    
}
