/*
 * Records app starts. start hands the current date-time to a new StatisticsTaskThread tagged 9.
 * recordEvent writes one start row under the stored ssoid, or under a default user id, and then
 * queues an upload. init clears the stored starts.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload2.RequestHeaders;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;

/**
 * 记录应用启动的用户ssoid和启动时间。
 */
public class AppStartAgent {
	/**
	 * 收集用户行为应用启动情况
	 * 
	 * @param c
	 */
	public static void start(Context c) {
		LogUtil.debug("NearMeStatistics", "AppStartAgent-AppStart:enter.");
		new StatisticsTaskThread(c, DateUtil.getCurrentDateTime(),
				9).start();
	}

	public static void recordEvent(Context c, String currentTime) {
		LogUtil.debug("NearMeStatistics", "recordEvent enter");
		// "0" is what MobileClickAgent.setSsoID stores for a null or "null" ssoid and what
		// initSsoID sets. In that case the row is filed under RequestHeaders' default user id
		// instead.
		if(!PreferenceStore.getSsoid(c).equals("0"))
		{
			DbUtil.recordAppStart(c, PreferenceStore.getSsoid(c), currentTime);
			LogUtil.debug("NearMeStatistics", "======AppStart a保存的 ssoid：======="+PreferenceStore.getSsoid(c));
		}else{
			DbUtil.recordAppStart(c, RequestHeaders.getDefaultUserId(c), currentTime);
			LogUtil.debug("NearMeStatistics", "======AppStart b保存的 ssoid：======="+RequestHeaders.getDefaultUserId(c));
		}
				
		// The start row is written before the kind-3 upload request is queued, so each recorded
		// start is followed by its own upload request.
		MobileClickAgent.uploadAppStart(c);
	}

	public static void init(Context c) {
		DbUtil.clearAppStarts(c);
	}
}
