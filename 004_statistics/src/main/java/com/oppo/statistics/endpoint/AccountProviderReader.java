package com.oppo.statistics.endpoint;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class AccountProviderReader {
    /**
     * Reads column 0 of the first row of the token provider. An empty value returns "0", and so
     * does any failure, such as a missing provider or an empty cursor.
     */
    public static String getTokenFromProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.oppo.service.account.tokenprovider"), null, null, null, null);
            cursor.moveToFirst();
            String token = cursor.getString(0);
            if (TextUtils.isEmpty(token)) {
                return "0";
            }
            return token;
        } catch (Exception e) {
            return "0";
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }
    }
    
    /**
     * Reads column 1 of the first row. An empty value, "-1" or any exception all give "0". The
     * cursor is closed on every path.
     */
    public static String getUidFromAccountInfo(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.oppo.usercenter.accountinfo"), null, null, null, null);
            cursor.moveToFirst();
            String uid = cursor.getString(1);
            if (TextUtils.isEmpty(uid) || uid.equals("-1")) {
                return "0";
            }
            return uid;
        } catch (Exception e) {
            return "0";
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
