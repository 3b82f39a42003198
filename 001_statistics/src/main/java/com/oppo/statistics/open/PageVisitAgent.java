package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.model.PageVisitRecord;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.util.DbUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.app.Base64Util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single open page is tracked in preferences: activity name, start time, end time, running
 * duration in seconds, and a Base64 JSON array of [pageName, seconds] pairs. A time of -1 means
 * unset.
 */
public class PageVisitAgent {
	// Pause and resume share the stored page, so they run one at a time, in the order of the calls
	private static final Executor pageExecutor = Executors.newSingleThreadExecutor();

	/**
	 * To record active time
	 * @param context
	 * @see #onResume(Context)
	 * @see #onPause(Context)
	 */
	public static void onResume(Context context){
		// The time is taken on the caller's thread, before the task is queued, so it reflects
		// the call.
		long timestamp = System.currentTimeMillis();
		String pageName = getPageName(context);
		// With a null context nothing is recorded and only an error is logged.
		if(context != null){
			pageExecutor.execute(new StatisticsTaskThread(context, pageName,timestamp, 1));
		}else{
			LogUtil.error("NearMeStatistics", "onResume() called without context from corresponding onResume()") ;
		}
	}
	
	/**
	 * To record active time
	 * @param context
	 */
	public static void onPause(Context context){
		long timestamp = System.currentTimeMillis();
		String pageName = getPageName(context);
		if(context != null){
			pageExecutor.execute(new StatisticsTaskThread(context, pageName, timestamp, 2));
		}else{
			LogUtil.error("NearMeStatistics", "onPause() called without context from corresponding onResume()");
		}
	}

	/**
	 * Gets activity class name
	 * @param context
	 * @return
	 */
	private static String getPageName(Context context){
		String pageName = "";
		if(context != null){
			// This keeps the simple class name after the last dot, so "a.b.Main" gives "Main".
			// With no dot, lastIndexOf returns -1 and the whole name is kept.
			pageName = context.getClass().getName().substring(context.getClass().getName().lastIndexOf(".")+1);
		}
		return pageName;
	}

	/**
	 * Storage page access data
	 * @param context
	 * @param params
	 * @param type
	 * @param strategy
	 */
	public static void storePageInfo(Context context, JSONObject params, String type, String strategy) {
		LogUtil.debug("NearMeStatistics", "PageVisitAgent-storeInfo:enter");
		//Add strategy
		LogUtil.debug("NearMeStatistics", "PageVisitAgent-storeInfo:strategy is " + strategy);
		PageVisitRecord pageVisit = new PageVisitRecord();
		long occurTime = System.currentTimeMillis();
		pageVisit.setBody(params);
		pageVisit.setEventTime(occurTime);
		pageVisit.setStrategy(strategy);
		pageVisit.setType(type);
		DbUtil.recordPageVisit(context, pageVisit);
	}
	
	/**
	 * Record the corresponding activity and time period
	 * Record activities, including start and end time, total time.
	 * @param context
	 * @param pageName
	 * @param curTime
	 */
	public static void recordPause(Context context, String pageName, long curTime){
		LogUtil.debug("NearMeStatistics", "PageVisit-recordPause:enter");
		
		long startTime = PreferenceStore.getStartTime(context);
		String routeBase64 = PreferenceStore.getRoutes(context);
		String route = Base64Util.decodeBase64(routeBase64);
		//Determine the legality of the interval, if legitimate, increase the length of time
        //If the activity has changed or time interval is out of range, it should be re-recorded
		if(!pageName.equals(PreferenceStore.getActivity(context))
				|| (startTime > curTime)
				|| (startTime == -1)){
			//Reset the start time and start a new route
			PreferenceStore.setActivity(context, "");
			PreferenceStore.setStartTime(context, -1);
			PreferenceStore.setEndTime(context, -1);
			//Store the recorded route
			if(!StringUtil.isEmpty(route)){
				try {
					JSONObject params = new JSONObject();
					params.put("time", DateUtil.getCurrentDateTime());
					params.put("duration", Math.abs(PreferenceStore.getDuration(context)));
					JSONArray activitys = new JSONArray(route);
					params.put("activities", activitys);
					LogUtil.debug("NearMeStatistics", "PageVisit-recordPause:store info.");
					storePageInfo(context, params, "page", "START+3G+WIFI");
					PreferenceStore.setDuration(context, 0);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				route = "";
				routeBase64 = Base64Util.encodeBase64(route);
				PreferenceStore.setRoutes(context, routeBase64);
				LogUtil.info("NearMeStatistics", "OnPause:Activity not same or Time error, create a new route!");
			}
			// The route is cleared whether or not it was stored or stored successfully.
			PreferenceStore.setRoutes(context, "");
			return;
		}
		//Record a new route here
		LogUtil.info("NearMeStatistics", "OnPause:Record the Route!");
		// The next recordResume measures the session gap from this end time.
		PreferenceStore.setEndTime(context, curTime);
		try {
			JSONArray routes;
			if(!StringUtil.isEmpty(route)){
				routes = new JSONArray(route);
			}else{
				routes = new JSONArray();
			}
			JSONArray activity = new JSONArray();
			activity.put(pageName);
			// Seconds are computed by integer division, so 2500 ms counts as 2.
			activity.put((curTime-startTime)/1000);
			// The running total is narrowed to int before it is saved.
			PreferenceStore.setDuration(context, (int)(PreferenceStore.getDuration(context)+(curTime-startTime)/1000));
			routes.put(activity);
			routeBase64 = Base64Util.encodeBase64(routes.toString());
			PreferenceStore.setRoutes(context, routeBase64);
		}
		catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Record the corresponding activity and start time
	 * @param context
	 * @param pageName
	 * @param curTime
	 * @see StatisticsConstants#FLUSH_INTERVAL_SECONDS
	 */
	public static void recordResume(Context context, String pageName, long curTime){
		LogUtil.debug("NearMeStatistics", "PageVisitAgent-storeResume enter ");
		//Judging the time interval, such as abnormal point records
		long endTime = PreferenceStore.getEndTime(context);
		//Determine the legality of the interval, if not legal, should start a new route.
		if(endTime > curTime||
				endTime == -1 || 
				(curTime-endTime)/1000 > StatisticsConstants.FLUSH_INTERVAL_SECONDS){
			PreferenceStore.setActivity(context, "");
			PreferenceStore.setStartTime(context, -1);
			PreferenceStore.setEndTime(context, -1);
			//Store the recorded route
			String route = Base64Util.decodeBase64(PreferenceStore.getRoutes(context));
			// The empty case is rewritten as the encoding of "" before the store step is skipped.
			if(StringUtil.isEmpty(route)){
				route = "";
				String routeBase64 = Base64Util.encodeBase64(route);
				//Put the routing recording is empty
	            PreferenceStore.setRoutes(context, routeBase64);
			}
			LogUtil.info("NearMeStatistics", "OnResume:Record time error or time out! Create new route!");
			if(!StringUtil.isEmpty(route)){
				try {
					JSONObject params = new JSONObject();
					params.put("time", DateUtil.getCurrentDateTime());
					params.put("duration", Math.abs(PreferenceStore.getDuration(context)));
					JSONArray activitys = new JSONArray(route);
					params.put("activities", activitys);
					LogUtil.debug("NearMeStatistics", "PageVisitAgent-storeResume store info. ");
					storePageInfo(context, params, "page", "START+3G+WIFI");
					PreferenceStore.setDuration(context, 0);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
			route = "";
			String routeBase64 = Base64Util.encodeBase64(route);
			PreferenceStore.setRoutes(context, routeBase64);
		}
		LogUtil.info("NearMeStatistics", "OnResume:Record the Route!");
		// This page is now open. End time -1 marks that no pause has happened since this resume.
		PreferenceStore.setActivity(context, pageName);
		PreferenceStore.setStartTime(context, curTime);
		PreferenceStore.setEndTime(context, -1);
	}
	
	/**
	 * Clear the current page information
	 * @param context
	 */
	public static void clearPageState(Context context){
		// The route is discarded without being stored.
		PreferenceStore.setActivity(context, "");
		PreferenceStore.setStartTime(context, -1);
		PreferenceStore.setEndTime(context, -1);
		PreferenceStore.setDuration(context, 0);
		PreferenceStore.setRoutes(context, "");
	}
}
