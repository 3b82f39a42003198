/*
 * Records app starts. appStart stamps the current time and hands it to a background RecordThread.
 * recordEvent stores a start row under an SSO id and queues an upload, and clearLog removes stored
 * starts.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.provider.HeaderProvider;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

/**
 * 
 * Statistics interface of service.
 * 
 */
public class AppStartAgent {

    /**
     * App start .
     * 
     * @param context
     */
    public static void appStart(Context context) {
        LogUtil.d("NearMeStatistics", "AppStartAgent-AppStart:enter.");
        new RecordThread(context, TimeInfoHelper.getFormatTime(), Constants.FUNC_APPSTART).start();
    }

    /**
     * Store app start log.
     * 
     * @param context
     * @param time
     * @throws Exception
     */
    public static void recordEvent(Context context, String time) throws Exception{
        LogUtil.d("NearMeStatistics", "recordEvent enter");
        // "0" is what MobileClickAgent stores for a null, "null" or reset id, so that case falls
        // back to the id from HeaderProvider.
        if (!PrefUtil.getSsoID(context).equals("0")){
            DBUtil.addAppStart(context, PrefUtil.getSsoID(context),time);
        }else{
            DBUtil.addAppStart(context, HeaderProvider.getSsoid(context), time);
        }
        // Queues an HTTP_APPSTART task on the shared HttpThread.
        MobileClickAgent.uploadAppStart(context);
    }

    /**
     * Clear app start log.
     * 
     * @param context
     * @throws Exception
     */
    public static void clearLog(Context context) throws Exception {
        DBUtil.clearAppStartLog(context);
    }
}
