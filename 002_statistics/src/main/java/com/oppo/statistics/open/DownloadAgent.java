package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;

/**
 * 
 * Download statistics interface of service.
 * 
 */
public class DownloadAgent {

    /**
     * Download app statistics.
     * 
     * @param context
     * @param productId
     * @param productDesc
     * @param sourceCode
     * @param sourceVersion
     * @param categoryId
     * @param chargeType
     * @param clickIndex
     */
    public static void downloaded(Context context, final String productId, final String productDesc, final String sourceCode,
                                  final String sourceVersion, final String categoryId, final int chargeType, final int clickIndex) {

        // The time is taken at call time. Storing and the upload happen later on the RecordThread.
        new RecordThread(context, productId, productDesc, sourceCode, sourceVersion, categoryId, chargeType, clickIndex,
                TimeInfoHelper.getFormatTime(), Constants.FUNC_DOWNLOAD).start();
    }

    /**
     * Store download app log.
     * 
     * @param context
     * @param productId
     * @param productDesc
     * @param sourceCode
     * @param sourceVersion
     * @param categoryId
     * @param chargeType
     * @param clickIndex
     * @param time
     * @throws Exception
     */
    public static void recordEvent(Context context, String productId, String productDesc, String sourceCode,
                                   String sourceVersion, String categoryId, int chargeType, int clickIndex, String time) throws Exception{

            // The log is written before the upload is queued. A failing write throws, so no upload
            // is queued for it.
            DBUtil.addDownloadLog(context, productId, productDesc, sourceCode, sourceVersion, categoryId, chargeType,
                    clickIndex, time);

        // try to upload
        MobileClickAgent.uploadDownload(context);
    }

    /**
     * Init download app log.
     * 
     * @param context
     * @throws Exception
     */
    public static void init(Context context) throws Exception {
        // Deletes every stored download log. MobileClickAgent.init does not call this.
        DBUtil.clearDownloadLog(context);
    }
}
