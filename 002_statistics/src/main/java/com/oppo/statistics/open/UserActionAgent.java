/*
 * Logs user actions by an integer code. userAction stamps the time with getFormatDayTime, unlike
 * the other agents, which use getFormatTime, and starts a RecordThread; recordEvent and clearLog
 * write and empty the action log through DBUtil.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;

public class UserActionAgent
{
	public static void userAction(Context context, int actCode)
	{
		new RecordThread(context, actCode, TimeInfoHelper.getFormatDayTime(), Constants.FUNC_ACTION).start();
	}

	public static void recordEvent(Context context, int actCode, String eventTime) throws Exception
	{
		DBUtil.addActions(context, actCode, eventTime);
	}

	public static void clearLog(Context context) throws Exception
	{
		DBUtil.clearActionLog(context);
	}
}
