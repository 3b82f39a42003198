package com.oppo.statistics.endpoint;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oppo.statistics.data.AppInfo;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.storage.StatisticsLog;

public class JsonPayloads {
    
    /**
     * Fields put before an exception are kept, and the partly filled head is still returned.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject head = new JSONObject();
        try {
            head.put("manufacturer", DeviceInfo.getManufacturer());
            head.put("model", DeviceInfo.getModel());
            head.put("imei", DeviceInfo.getImei(context));
            head.put("osVersion", DeviceInfo.getOsVersion());
            head.put("carrier", DeviceInfo.getCarrier(context));
            head.put("cpu", DeviceInfo.getCpu());
            head.put("resolution", DeviceInfo.getResolution(context));
            head.put("os", "Android");
            head.put("systemID", AppPrefs.getAppCode(context));
            head.put("appVersion", AppInfo.getVersionName(context));
            head.put("appCode", AppInfo.getVersionCode(context));
            head.put("appPackage", AppInfo.getPackageName(context));
            head.put("channel", AppInfo.getChannel(context));
            head.put("sdkVersion", 240);
            head.put("access", NetworkUtil.getAccess(context));
            head.put("ssoid", AppPrefs.getSsoId(context));
            head.put("country", DeviceInfo.getCountry(context));
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return head;
    }
    
    public static JSONObject buildEventJson(Context context, String eventId, String eventTag, int count, String accessNet, String eventTime, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventID", eventId);
            // An empty event omits eventTag. A null event throws inside the try, so the result
            // then holds only eventID.
            if (!eventTag.equals("")) {
                json.put("eventTag", eventTag);
            }
            json.put("eventCount", count);
            json.put("eventTime", eventTime);
            json.put("access", accessNet);
            // A duration of 0 means the field is left out rather than sent as 0.
            if (duration != 0) {
                json.put("duration", duration);
            }
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return json;
    }
    
    /**
     * The caller's array is stored under "event" as given.
     */
    public static JSONObject buildEventListJson(Context context, JSONArray events) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", events);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return json;
    }
    
    public static JSONObject buildActivityJson(Context context, String activityId, String durationTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity", activityId);
            json.put("duration", durationTime);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return json;
    }
    public static JSONObject buildPageListJson(Context context, JSONArray items) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", items);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return json;
    }
    
    /**
     * eventCount is always 1 here. Map entries are put after the fixed fields, so a key such as
     * "eventID" or "access" overwrites them. Keys must be Strings; any other key type throws, and
     * the item filled so far is returned.
     */
    public static JSONObject buildEventWithMapJson(Context context, String eventId, Map keyValueMap, String accessNet, String eventDate, long duration) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventID", eventId);
            item.put("access", accessNet);
            item.put("eventTime", eventDate);
            item.put("eventCount", 1);
            if (duration != 0) {
                item.put("duration", duration);
            }
            Set keySet = keyValueMap.keySet();
            Iterator ir = keySet.iterator();
            String key;
            Object value;
            while (ir.hasNext()) {
                key = (String) ir.next();
                value = keyValueMap.get(key);
                item.put(key, value);
            }
            return item;
        } catch (Exception e) {
            StatisticsLog.logError(e);
            
        }
        return item;
    }
    
    /**
     * Same wrapper shape as buildEventListJson, under the key "ekv".
     */
    public static JSONObject buildEkvListJson(Context context, JSONArray ekv) {
        JSONObject json = new JSONObject();
        try {
            json.put("ekv", ekv);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return json;
    }
}
