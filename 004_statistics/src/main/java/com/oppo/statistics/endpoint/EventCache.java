package com.oppo.statistics.endpoint;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oppo.statistics.data.CachedFileStore;
import com.oppo.statistics.open.OpenLock;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsLog;

/**
 * Stores events as one JSON object {jsonKeyTitle: [event, ...]}: cache type 1 normally, 1001 while
 * an upload is running.
 */
public class EventCache {
    
    public static void appendEvent(Context context, JSONObject eventJson, String jsonKeyTitle, String strategy) {
        int cacheType = 1;
        // while an upload is running, events go to the separate pending cache
        if (AppPrefs.isUploading(context, strategy)) {
            cacheType = 1001;
        }
        // The whole file is read, one event is appended, and the whole object is written back.
        String events = CachedFileStore.read(context, cacheType, strategy);
        try {
            JSONArray eventList = new JSONArray();
            eventList.put(eventJson);
            JSONObject json;
            if (StringUtil.isEmpty(events)) {
            	json = new JSONObject();
                json.put(jsonKeyTitle, eventList);
                CachedFileStore.write(context, json.toString(), cacheType, strategy);
            } else {
                json = new JSONObject(events);
                if (!json.has(jsonKeyTitle)) {
                    json.put(jsonKeyTitle, eventList);
                    CachedFileStore.write(context, json.toString(), cacheType, strategy);
                } else {
                    JSONArray eventArray = json.getJSONArray(jsonKeyTitle);
                    eventArray.put(eventJson);
                    json.put(jsonKeyTitle, eventArray);
                    CachedFileStore.write(context, json.toString(), cacheType, strategy);
                }
            }
        }  catch (Exception e) {
            // A parse or write failure drops both the main cache and the pending cache, not just
            // the one in use.
            StatisticsLog.logError(e);
            clearEvents(context, strategy);
        }  catch (OutOfMemoryError o) {
            clearEvents(context, strategy);
        }
    }
    
    /**
     * Runs after an upload: the sent cache 1 is deleted first, so pending events replace it
     * instead of merging with it. Then 1001 moves into 1 and is deleted.
     */
    public static void flushEvents(Context context, String strategy) {
        CachedFileStore.delete(context, 1, strategy);
        String data = CachedFileStore.read(context, 1001, strategy);
        if (!StringUtil.isEmpty(data)) {
            CachedFileStore.write(context, data, 1, strategy);
        }
        CachedFileStore.delete(context, 1001, strategy);
    }
    
    /**
     * Reads cache type 1 under the key from OpenLock.getStoreKey, which is the raw strategy
     * the other methods use.
     */
    public static String getEvents(Context context, String strategy) {
        return CachedFileStore.read(context, 1, OpenLock.getStoreKey(strategy));
    }
    
    public static void clearEvents(Context context, String strategy) {
        CachedFileStore.delete(context, 1, strategy);
        CachedFileStore.delete(context, 1001, strategy);
    }
}
