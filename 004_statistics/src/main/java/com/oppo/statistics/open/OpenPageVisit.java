/*
 * Tracks one session route across activity resumes and pauses. It uses AppPrefs values for the
 * current activity, its resume time, the last pause time, the running summed duration and the
 * encoded route. onResume decides whether the gap since the last pause ends the route. onPause
 * appends an [activity, seconds] pair when it matches the last resume, and otherwise stores the
 * route and resets. Calls must come in resume-then-pause order for the same activity; any break in
 * that order stores the route and starts over.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.data.Base64Util;
import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.endpoint.PageVisitCache;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.storage.StatisticsLog;
import com.oppo.statistics.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page visits (UploadTask types 1 and 2). A route is the list of [activity, seconds] pairs of one
 * session, kept Base64-encoded in the state preferences until it is stored as one "page" record
 * in PageVisitCache under the strategy "START+3G+WIFI".
 */
public class OpenPageVisit {

    /**
     * A resume: starts a new route when there was no recorded pause, when the clock went
     * backwards, or when the gap since the last pause exceeds FLUSH_INTERVAL_SECONDS. A route
     * left from the previous session is stored first.
     */
    public static void onResume(Context context, String className, long currentTimeMills) {
        StatisticsLog.info("NearMeStatistics", "OpenPageVisit-onResume: enter");
        // The time of the last counted pause; -1 means none, as after a reset or a mismatched
        // pause.
        long lastTime = AppPrefs.getEndTime(context);
        // Example with FLUSH_INTERVAL_SECONDS at 30: a pause at 10000 ms and a resume at 45000 ms
        // give 35 seconds, so a new route starts. The division truncates, so a gap of 30999 ms
        // counts as 30 and keeps the route.
        if (lastTime > currentTimeMills
                || lastTime == -1
                || (currentTimeMills - lastTime) / 1000 > StatisticsConstants.FLUSH_INTERVAL_SECONDS) {
            // The activity and times are cleared before the old route is stored, so a store that
            // fails still leaves a fresh session.
            AppPrefs.setActivity(context, "");
            AppPrefs.setStartTime(context, -1);
            AppPrefs.setEndTime(context, -1);
            String activityList = Base64Util.decode(AppPrefs.getRoutes(context));
            if (!StringUtil.isEmpty(activityList)) {
                storeRoute(context, activityList);
            }
            AppPrefs.setRoutes(context, Base64Util.encode(""));
        }

        // Every resume ends with this activity as current and an open start time, so the next
        // matching pause can be measured.
        AppPrefs.setActivity(context, className);
        AppPrefs.setStartTime(context, currentTimeMills);
        AppPrefs.setEndTime(context, -1);
    }

    /**
     * A pause extends the route only if it matches the activity last resumed and its time is not
     * before that resume. Anything else stores the pending route and ends it.
     */
    public static void onPause(Context context, String className, long currentTimeMills) {
        StatisticsLog.info("NearMeStatistics", "OpenPageVisit-onPause: enter");
        long lastTime = AppPrefs.getStartTime(context);
        String activityList = Base64Util.decode(AppPrefs.getRoutes(context));

        if (className.equals(AppPrefs.getActivity(context))
                && lastTime <= currentTimeMills && lastTime != -1) {
            // Recorded so the next onResume can measure the gap from this pause.
            AppPrefs.setEndTime(context, currentTimeMills);
            try {
                JSONArray jsonList = null;
                if (!StringUtil.isEmpty(activityList)) {
                    jsonList = new JSONArray(activityList);
                } else {
                    jsonList = new JSONArray();
                }

                // Whole seconds, truncated: a resume at 10000 ms and a pause at 12500 ms give 2.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(className);
                jsonArray.put((currentTimeMills - lastTime) / 1000);
                // The running total across the route, which storeRoute reports as the route's
                // duration; for example, 2 then 4 seconds give 6.
                int duration = AppPrefs.getDuration(context);
                duration += ((currentTimeMills - lastTime) / 1000);
                AppPrefs.setDuration(context, duration);
                jsonList.put(jsonArray);
                AppPrefs.setRoutes(context, Base64Util.encode(jsonList.toString()));
            } catch (Exception e) {
                StatisticsLog.logError(e);
            }
        } else {
            // Clearing the times to -1 makes the next onResume take the new-route branch, which
            // then finds the route already emptied here.
            AppPrefs.setActivity(context, "");
            AppPrefs.setStartTime(context, -1);
            AppPrefs.setEndTime(context, -1);
            if (!StringUtil.isEmpty(activityList)) {
                storeRoute(context, activityList);
            }
            AppPrefs.setRoutes(context, "");
        }
    }

    /**
     * Stores the route as {"time", "duration", "activities"}; the summed duration is reset to 0
     * only after a successful store.
     */
    private static void storeRoute(Context context, String activityList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", DateUtil.getCurrentTime());
            // abs keeps the reported total from being negative.
            jsonObject.put("duration", Math.abs(AppPrefs.getDuration(context)));
            jsonObject.put("activities", new JSONArray(activityList));
            // Stored in the "page" list of the page-visit cache under its strategy, where it waits
            // for the upload.
            PageVisitCache.appendPageVisit(context, jsonObject, "page", "START+3G+WIFI");
            AppPrefs.setDuration(context, 0);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
    }
}
