/*
 * Builds a route of the screens visited between resumes and pauses. The route is kept in
 * preferences as the current screen name, a start time, an end time, a running total of seconds
 * and a Base64-encoded JSON array of [name, seconds] pairs. onResume and onPause only take the
 * time and the simple class name and queue a RecordThread on the single executor. recordPause
 * appends a pair when the pause matches the resumed screen; otherwise, as recordResume does after
 * a long or impossible gap, it stores the whole route as one "page" row and starts over.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.data.Base64Util;
import com.oppo.statistics.helper.TimeInfoHelper;
import com.oppo.statistics.model.PageVisitBean;
import com.oppo.statistics.thread.RecordThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageVisitAgent {
	// Pause and resume share the stored page, so they run one at a time, in the order of the calls
	private static final Executor pageExecutor = Executors.newSingleThreadExecutor();

	public static void onPause(final Context context) {
		// The time is taken here, before the task is queued, so it reflects the lifecycle call and
		// not when the task runs.
		final long currentTime = System.currentTimeMillis();
		final String className = getClassName(context);
		// With a null context nothing is queued, so that lifecycle call is only logged and lost.
		if (null != context) {
			pageExecutor.execute(new RecordThread(context, className, currentTime, Constants.FUNC_ONPAUSE));
		} else {
			LogUtil.e("NearMeStatistics","onPause() called without context from corresponding onResume()");
		}
	}

	public static void onResume(final Context context) {
		final long currentTime = System.currentTimeMillis();
		final String className = getClassName(context);
		if (null != context) {
			pageExecutor.execute(new RecordThread(context, className, currentTime, Constants.FUNC_ONRESUME));
		} else {
			LogUtil.e("NearMeStatistics","onResume() called without context from corresponding onResume()");
		}
	}

	/**
	 * Keeps the text after the last dot, so "com.example.MainActivity" gives "MainActivity"; a
	 * name without a dot is kept whole, and a null context gives "".
	 */
	private static String getClassName(final Context context) {
		String className = "";
		if (null != context) {
			className = context.getClass().getName()
					.substring(
							context.getClass().getName().lastIndexOf(".") + 1);
		} 
		return className;
	}
	
	/**
	 * Callers in this file always pass type "page" and strategy "START+3G+WIFI"; the row is
	 * stamped with the time of writing.
	 */
	@SuppressWarnings("deprecation")
	public static void storeInfo(Context context,JSONObject jsonObject, String type, String strategy)
	{
		LogUtil.d("NearMeStatistics","PageVisitAgent-storeInfo:enter");
		LogUtil.d("NearMeStatistics","PageVisitAgent-storeInfo:strategy is "+strategy);
		PageVisitBean bean = new PageVisitBean();
		long eventTime = System.currentTimeMillis();
		bean.setBody(jsonObject);
		bean.setEventTime(eventTime);
		bean.setStrategy(strategy);
		bean.setType(type);
		DBUtil.addPageVisit(context,bean);
	}

	public static void recordPause(final Context context,
			final String className, long currentTimeMills) {
		LogUtil.d("NearMeStatistics","PageVisit-recordPause:enter");
		long lastTime = PrefUtil.getStateStartTime(context);
		String activityList = PrefUtil.getStateRoutes(context);
		activityList = Base64Util.decode(activityList);
		
		// The route is extended only when the pause is for the screen last resumed and the stored
		// start is set and not later than now.
		if (className.equals(PrefUtil.getStateActivity(context))
				&& lastTime <= currentTimeMills && lastTime != -1) {

			LogUtil.i("NearMeStatistics","OnPause:Record the Route!");
			// recordResume measures its gap from this end time.
			PrefUtil.setStateEndTime(context, currentTimeMills);
			try {
				JSONArray jsonList = null;
				if (!StringUtil.isEmpty(activityList)) {
					jsonList = new JSONArray(activityList);
				} else {
					jsonList = new JSONArray();
				}

				JSONArray jsonArray = new JSONArray();
				jsonArray.put(className);
				// Seconds come from integer division: a resume at 10_000 ms and a pause at 75_500
				// ms give ["MainActivity", 65], and 65 is added to the running total.
				jsonArray.put((currentTimeMills - lastTime) / 1000);
				int duration = PrefUtil.getStateDuration(context);
				duration += ((currentTimeMills - lastTime) / 1000);
				PrefUtil.setStateDuration(context, duration);
				jsonList.put(jsonArray);
				String list = jsonList.toString();
				list = Base64Util.encode(list);
				PrefUtil.setStateRoutes(context, list);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		} else {
			// A mismatched or badly timed pause closes the route instead: the state is cleared,
			// any route so far is stored with its total, and this pause is not added to it.
			PrefUtil.setStateActivity(context, "");
			PrefUtil.setStateStartTime(context, -1);
			PrefUtil.setStateEndTime(context, -1);

			if (!StringUtil.isEmpty(activityList)) {

				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("time", TimeInfoHelper.getFormatTime());
					jsonObject.put("duration", Math.abs(PrefUtil.getStateDuration(context)));
					jsonObject.put("activities", new JSONArray(activityList));

					LogUtil.d("NearMeStatistics","PageVisit-recordPause:store info.");
					storeInfo(context,jsonObject,"page","START+3G+WIFI");
					// The total is zeroed only after the row is stored, so a failure keeps it for
					// the next route.
					PrefUtil.setStateDuration(context, 0);
				} catch (Exception e) {
					LogUtil.e(e);
				}
				activityList = "";
				activityList = Base64Util.encode(activityList);
				PrefUtil.setStateRoutes(context, activityList);
				LogUtil.i("NearMeStatistics","OnPause:Activity not same or Time error, create a new route!");
				PrefUtil.setStateRoutes(context, "");
			} else {
				PrefUtil.setStateRoutes(context, "");
			}
		}
	}

	public static void recordResume(final Context context,
			final String className, long currentTimeMills) {
		LogUtil.d("NearMeStatistics","PageVisitAgent-storeResume enter ");
		long lastTime = PrefUtil.getStateEndTime(context);
		// A new route starts when no pause came since the last resume (every resume sets the end
		// to -1), when the clock went back, or when the gap in seconds exceeds Constants.TIME_OUT;
		// for example, a pause at 100_000 ms and a resume at 145_000 ms give a 45 s gap.
		if (lastTime > currentTimeMills
				|| lastTime == -1
				|| (currentTimeMills - lastTime) / 1000 > Constants.TIME_OUT) {
			PrefUtil.setStateActivity(context, "");
			PrefUtil.setStateStartTime(context, -1);
			PrefUtil.setStateEndTime(context, -1);
			String activityList = PrefUtil.getStateRoutes(context);
			activityList = Base64Util.decode(activityList);
			if (StringUtil.isEmpty(activityList)) {
				activityList = "";
				activityList = Base64Util.encode(activityList);
				PrefUtil.setStateRoutes(context, activityList);
			}
			LogUtil.i("NearMeStatistics","OnResume:Record time error or time out! Create new route!");
			if (!StringUtil.isEmpty(activityList)) {
				
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("time", TimeInfoHelper.getFormatTime());
					jsonObject.put("duration", Math.abs(PrefUtil.getStateDuration(context)));
					jsonObject.put("activities", new JSONArray(activityList));
					
					LogUtil.d("NearMeStatistics","PageVisitAgent-storeResume store info. ");
					storeInfo(context,jsonObject,"page","START+3G+WIFI");
					PrefUtil.setStateDuration(context, 0);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			
			activityList = "";
			activityList = Base64Util.encode(activityList);
			PrefUtil.setStateRoutes(context, activityList);
		}

		LogUtil.i("NearMeStatistics","OnResume:Record the Route!");
		// Both paths reach here: this screen becomes current with a fresh start, and the end stays
		// cleared until its pause.
		PrefUtil.setStateActivity(context, className);
		PrefUtil.setStateStartTime(context, currentTimeMills);
		PrefUtil.setStateEndTime(context, -1);
	}
	
	/**
	 * Resets the screen, the times, the upload time and the route, but leaves the running duration
	 * as it is.
	 */
	public static void init(final Context context) {
		
		PrefUtil.setStateActivity(context, "");
		PrefUtil.setStateStartTime(context, -1);
		PrefUtil.setStateEndTime(context, -1);
		PrefUtil.setStateUpLoadTime(context, 0);
		PrefUtil.setStateRoutes(context, "");		
	}
}
