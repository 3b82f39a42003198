/*
 * Holds one user action, a code, a date string and an amount, for storage and for rebuilding from
 * a query row.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

/**
 * User Action Bean
 * database operation unit
 */
public class UserActionBean implements StatisticBean {

    /**
     * Code, date and amount keep these defaults only when the no-argument constructor is used.
     */
    private int mActionCode = 0;

    private String mActionDate = "";

    private int mActionAmount = 0;

    public UserActionBean() {

    }

    public UserActionBean(int actionCode, String actionDate, int actionAmount) {
        mActionCode = actionCode;
        mActionDate = actionDate;
        mActionAmount = actionAmount;
    }

    public int getActionCode() {
        return mActionCode;
    }

    public String getActionDate() {
        return mActionDate;
    }

    public int getActionAmount() {
        return mActionAmount;
    }

    /**
     * Reads action_id, action_date and action_amount from the current row without moving the
     * cursor, so the caller positions it first; a null cursor yields null.
     */
    public static UserActionBean switchCursor2Bean(Cursor c) {
        if (null == c) {
            return null;
        }

        int codeIndex = c.getColumnIndex("action_id");
        int code = c.getInt(codeIndex);

        int dateIndex = c.getColumnIndex("action_date");
        String date = c.getString(dateIndex);

        int amountIndex = c.getColumnIndex("action_amount");
        int amount = c.getInt(amountIndex);

        return new UserActionBean(code, date, amount);
    }

    @Override
    public int getDataType() {
        return DataConstants.TYPE_USER_ACTION;
    }
}
