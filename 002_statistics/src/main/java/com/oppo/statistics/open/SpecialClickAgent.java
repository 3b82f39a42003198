/*
 * Logs special clicks by cid, description and value list. specialClick stamps the formatted time
 * and starts a RecordThread; recordEvent stores the row through DBUtil and then requests an upload
 * at once.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;

public class SpecialClickAgent {
	
	public static void specialClick(Context context, String cid, String desc, String valuelist) {
		new RecordThread(context, cid,desc,valuelist,TimeInfoHelper.getFormatTime(),Constants.FUNC_SPECIALCLICK).start();
	}
	
	public static void recordEvent(Context context, String cid, String desc, String value, String eventTime) throws Exception {
		DBUtil.addSpecialClickLog(context, cid,desc,value,eventTime);
		// Each stored click asks MobileClickAgent to upload special clicks right away, without
		// waiting for a strategy.
		MobileClickAgent.uploadSpecialClick(context);
	}
	
	public static void clearLog(Context context) throws Exception {
		DBUtil.clearSpecialClickLog(context);
	}
}
