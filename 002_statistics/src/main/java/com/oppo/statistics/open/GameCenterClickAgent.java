package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;

/**
 * 
 * gameCenter zone rank stat.
 * 
 */

public class GameCenterClickAgent {

    /**
     * game center statistics 
     * 
     * @param context
     * @param actCode
     * @param actPosition
     * @param actOther
     */
    public static void gameCenterClick(Context context, int actCode, int actPosition, String actOther) {

        // This uses getFormatDayTime, where the other agents use getFormatTime. The time is taken
        // at call time.
        new RecordThread(context, actCode, actPosition, actOther, TimeInfoHelper.getFormatDayTime(), Constants.FUNC_GAMECENTERCLICK).start();
    }


    /**
     * Store gameCenter log.
     * 
     * @param context
     * @param actCode
     * @param actPosition
     * @param actOther
     * @param logTime
     * @throws Exception
     */
    public static void recordEvent(Context context, int actCode, int actPosition, String actOther, String logTime) throws Exception{
        // This only stores the record and queues no upload. Sending happens through
        // uploadUserActLocation or uploadAll.
        DBUtil.addActLocations(context, actCode, actPosition, actOther, logTime);

    }


    /**
     * clear activity log.
     * 
     * @param context
     * @throws Exception
     */    
    public static void clearLog(Context context) throws Exception  {

        DBUtil.clearActLocationsLog(context);

    }
}
