/*
 * Logs a share given by pid, cid and a share-to code. shared stamps the formatted time and starts
 * a RecordThread; recordEvent writes one row through DBUtil, and clearLog empties that log.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;

public class SharedAgent
{
	public static void shared(Context context, int pid, int cid, int shareto)
	{
		new RecordThread(context, pid, cid, shareto, TimeInfoHelper.getFormatTime(), Constants.FUNC_SHARED).start();
	}

	public static void recordEvent(Context context, int pid, int cid, int shareto, String eventTime) throws Exception
	{
		DBUtil.addSharedLog(context, pid, cid, shareto, eventTime);
	}

	public static void clearLog(Context context) throws Exception
	{
		
		DBUtil.clearSharedLog(context);
	}
}
