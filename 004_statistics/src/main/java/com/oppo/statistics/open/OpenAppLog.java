/*
 * Records one app start through StatisticsDao, choosing the id from the ssoid kept in AppPrefs.
 * Any value other than "0" is stored as it is; otherwise ExtInfo supplies the id. Nothing is sent
 * here; the record waits in storage for the app start upload.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.endpoint.ExtInfo;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsDao;
import com.oppo.statistics.storage.StatisticsLog;

/**
 * App start records (UploadTask type 9).
 */
public class OpenAppLog {

    /**
     * Stores one app start at the given time. "0" is the unset ssoid, and then the id comes from
     * ExtInfo.getUserIdentifier instead.
     */
    public static void addAppLog(Context context, String time) {
        StatisticsLog.info("NearMeStatistics", "OpenAppLog-addAppLog: enter");
        if (!AppPrefs.getSsoId(context).equals("0")) {
            StatisticsDao.saveAppStartRaw(context, AppPrefs.getSsoId(context), time);
        } else {
            StatisticsDao.saveAppStartRaw(context, ExtInfo.getUserIdentifier(context), time);
        }
    }
}
