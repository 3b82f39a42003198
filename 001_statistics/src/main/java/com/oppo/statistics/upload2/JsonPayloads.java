/*
 * Builds the org.json objects that go into upload payloads: a device header from DeviceInfo,
 * AppInfo, NetworkUtil and PreferenceStore, single event and page records, and wrappers that place
 * an array under the key "event", "page" or "ekv". Each builder catches every exception, logs it
 * and returns whatever was filled in so far. A failure therefore yields a partial or empty object
 * rather than an exception. RequestBodies.buildProductJson uses the device object as the "head" of
 * its request.
 */
package com.oppo.statistics.upload2;

import android.content.Context;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.app.AppInfo;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构建上传用的JSON对象
 */
public class JsonPayloads {

    /**
     * Keys are written in order, so a failing getter leaves every later key out. getUserId reads
     * the stored id and, when it is "0", queries account sources and saves any id it finds, so
     * building this header can write preferences.
     */
    public static JSONObject buildDeviceJson(Context c) {
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("model", DeviceInfo.getModel());
            deviceJsonObj.put("imei", DeviceInfo.getImei(c));
            deviceJsonObj.put("osVersion", DeviceInfo.getOsVersion());
            deviceJsonObj.put("carrier", DeviceInfo.getCarrier(c));
            deviceJsonObj.put("os", "Android");
            deviceJsonObj.put("systemID", PreferenceStore.getAppCode(c));
            deviceJsonObj.put("appVersion", AppInfo.getVersionName(c));
            deviceJsonObj.put("appCode", AppInfo.getVersionCode(c));
            deviceJsonObj.put("channel", AppInfo.getChannel(c));
            // A fixed literal rather than a value read at runtime.
            deviceJsonObj.put("sdkVersion", 261);
            deviceJsonObj.put("access", NetworkUtil.getAccess(c));
            deviceJsonObj.put("ssoid", PreferenceStore.getSsoid(c));
            // access与ssoid再次写入，ssoid以解析后的值覆盖
            deviceJsonObj.put("access", NetworkUtil.getAccess(c));
            deviceJsonObj.put("ssoid", UserIdProvider.getUserId(c));
            deviceJsonObj.put("country", DeviceInfo.getCountry(c));
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        return deviceJsonObj;
    }

    /**
     * An empty eventTag leaves the key out. A null eventTag throws inside the try, so the object
     * comes back holding only eventID. A duration of 0 is likewise omitted.
     */
    public static JSONObject buildEventJson(Context c, String eventId,
            String eventTag, int eventCount, String other, String time, long duration) {

        JSONObject eventJsonObj = new JSONObject();
        try {

            eventJsonObj.put("eventID", eventId);
            if (!eventTag.equals("")) {
                eventJsonObj.put("eventTag", eventTag);
            }
            eventJsonObj.put("eventCount", eventCount);
            eventJsonObj.put("eventTime", time);
            if (duration != 0) {
                eventJsonObj.put("duration", duration);
            }

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return eventJsonObj;
    }

    public static JSONObject buildEventArrayJson(Context c, JSONArray arr) {
        JSONObject object = new JSONObject();
        try {
            object.put("event", arr);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return object;
    }

    public static JSONObject buildActivityJson(Context c, String path,
            String time) {

        JSONObject object = new JSONObject();
        try {
            object.put("activity", path);
            object.put("duration", time);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return object;
    }

    public static JSONObject buildPageJson(Context c, JSONArray arr) {
        JSONObject object = new JSONObject();
        try {
            object.put("page", arr);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return object;
    }

    /**
     * The fixed keys are written first, then every map entry, so a map key equal to "eventID",
     * "eventTime" or "duration" replaces that value. Keys are cast to String. A non-String key
     * throws ClassCastException, which is caught and logged and leaves only the entries put so
     * far.
     */
    public static JSONObject buildEventMapJson(Context c, String eventId,
            Map map, String other, String time, long duration) {

        JSONObject eventJsonObj = new JSONObject();
        try {

            eventJsonObj.put("eventID", eventId);
            eventJsonObj.put("eventTime", time);
            if (duration != 0) {
                eventJsonObj.put("duration", duration);
            }

            for (String key : (Set<String>) map.keySet()) {
                eventJsonObj.put(key, map.get(key));
            }


        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return eventJsonObj;
    }

    public static JSONObject buildEkvJson(Context c, JSONArray arr) {
        JSONObject object = new JSONObject();
        try {
            object.put("ekv", arr);

        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }

        return object;
    }
}
