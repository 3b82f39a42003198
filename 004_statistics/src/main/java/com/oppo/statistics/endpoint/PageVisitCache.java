package com.oppo.statistics.endpoint;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oppo.statistics.data.CachedFileStore;
import com.oppo.statistics.open.OpenLock;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsLog;

public class PageVisitCache {
    public static void appendPageVisit(Context context, JSONObject pageJson, String jsonKeyTitle, String strategy) {
    	// The prefix applies to both the uploading check and the cache files below.
    	strategy = "pagevisit_" + strategy;
    	// Type 2 normally, 1002 while an upload is running; the file layout is {jsonKeyTitle:
    	// [page, ...]}.
    	int cacheType = 2;
        // while an upload is running, page visits go to the separate pending cache
        if (AppPrefs.isUploading(context, strategy)) {
            cacheType = 1002;
        }
        String pages = CachedFileStore.read(context, cacheType, strategy);
        try {
            JSONArray pageList = new JSONArray();
            pageList.put(pageJson);
            JSONObject json;
            if (StringUtil.isEmpty(pages)) {
            	json = new JSONObject();
                json.put(jsonKeyTitle, pageList);
                CachedFileStore.write(context, json.toString(), cacheType, strategy);
            } else {
	            json = new JSONObject(pages);
                if (!json.has(jsonKeyTitle)) {
                    json.put(jsonKeyTitle, pageList);
                    CachedFileStore.write(context, json.toString(), cacheType, strategy);
                } else {
                    JSONArray pageArray = json.getJSONArray(jsonKeyTitle);
                    pageArray.put(pageJson);
                    json.put(jsonKeyTitle, pageArray);
                    CachedFileStore.write(context, json.toString(), cacheType, strategy);
                }
            }
        } catch (Exception e) {
            StatisticsLog.logError(e);
            // Clears under the prefixed key, so both page caches written here are dropped.
            clearPageVisits(context, strategy);
        }
    }
    
    /**
     * Uses the key as given, with no "pagevisit_" prefix. To reach the files appendPageVisit
     * writes, pass the prefixed key. Deletes 2, then moves 1002 into 2.
     */
    public static void flushPageVisits(Context context, String strategy) {
        CachedFileStore.delete(context, 2, strategy);
        String data = CachedFileStore.read(context, 1002, strategy);
        if (!StringUtil.isEmpty(data)) {
            CachedFileStore.write(context, data, 2, strategy);
        }
        CachedFileStore.delete(context, 1002, strategy);
    }
    
    public static String getPageVisits(Context context, String strategy) {
        return CachedFileStore.read(context, 2, OpenLock.getStoreKey(strategy));
    }
    
    /**
     * Like flushPageVisits, this uses the key without adding the prefix.
     */
    public static void clearPageVisits(Context context, String strategy) {
        CachedFileStore.delete(context, 2, strategy);
        CachedFileStore.delete(context, 1002, strategy);
    }
}
