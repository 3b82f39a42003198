/*
 * Builds the org.json objects that make up an upload payload. These are a header object of device,
 * app and account fields, single event, page and key-value event records, and wrappers that put a
 * JSONArray of records under "event", "page" or "ekv". Every builder catches any exception, logs
 * it and still returns its object, possibly with only the fields added before the failure.
 */
package com.oppo.statistics.provider;

import android.content.Context;

import com.oppo.statistics.data.AppInfo;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json provider
 * 
 */
public class JsonProvider {

	/**
	 * Get json Header
	 * 
	 * @param mContext
	 * @return
	 */
	public static JSONObject getHeaderObject(Context mContext) {
		// "access" and "ssoid" are each put twice; put replaces the earlier value. The final
		// "ssoid" therefore comes from AccountProvider.getSsoid, which may also store a newly
		// found ID in preferences.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("model", DeviceInfo.getModel());
			jsonObject.put("imei", DeviceInfo.getImei(mContext));
			jsonObject.put("osVersion", DeviceInfo.getOsVersion());
			jsonObject.put("carrier", DeviceInfo.getCarrier(mContext));
			jsonObject.put("os", "Android");
			jsonObject.put("systemID", PrefUtil.getAppCode(mContext));
			jsonObject.put("appVersion", AppInfo.getVersionName(mContext));
			jsonObject.put("appCode", AppInfo.getVersionCode(mContext));
			jsonObject.put("channel", AppInfo.getChannel(mContext));
			jsonObject.put("sdkVersion", Constants.SDK_VERSION);
			jsonObject.put("access", NetworkUtil.getAccess(mContext));
			jsonObject.put("ssoid", PrefUtil.getSsoID(mContext));
			jsonObject.put("access", NetworkUtil.getAccess(mContext));
			jsonObject.put("ssoid", AccountProvider.getSsoid(mContext));
			jsonObject.put("country", DeviceInfo.getCountry(mContext));
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return jsonObject;
	}

	/**
	 * Add or Get Events
	 * 
	 * @param mcontext
	 * @param eventID
	 * @param eventTag
	 * @param eventCount
	 * @param accessNetwork
	 * @param eventTime
	 * @param duration
	 * @return
	 */
	public static JSONObject getEventObject(Context mcontext, String eventID, String eventTag, int eventCount,
			String accessNetwork, String eventTime, long duration) {

		// "eventTag" is omitted when empty and "duration" when zero. A null eventTag makes the
		// equals call throw, so the caught exception leaves an object holding only eventID.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("eventID", eventID);
			if (!eventTag.equals("")) {
				jsonObject.put("eventTag", eventTag);
			}
			jsonObject.put("eventCount", eventCount);
			jsonObject.put("eventTime", eventTime);
			if (duration != 0) {
				jsonObject.put("duration", duration);
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return jsonObject;
	}

	/**
	 * Get Events JSONObject
	 * 
	 * @param mcontext
	 * @param jsonArray
	 * @return
	 */
	public static JSONObject getEventObject(Context mcontext, JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("event", jsonArray);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}

		return jsonObject;
	}

	/**
	 * Add or Get Page
	 * 
	 * @param mcontext
	 * @param activity
	 * @param duration
	 * @return
	 */
	public static JSONObject getPageObject(Context mcontext, String activity, String duration) {
		// Duration is stored as the string given, unlike the numeric duration of event records.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("activity", activity);
			jsonObject.put("duration", duration);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return jsonObject;
	}

	/**
	 * Get Page JSONOject
	 * 
	 * @param mcontext
	 * @param jsonArray
	 * @return
	 */
	public static JSONObject getPageObject(Context mcontext, JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("page", jsonArray);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return jsonObject;
	}

	/**
	 * Add or Get KV Events
	 * 
	 * @param mcontext
	 * @param eventID
	 * @param data
	 * @param accessNetwork
	 * @param eventTime
	 * @param duration
	 * @return
	 */
	public static JSONObject getKVEventObject(Context mcontext, String eventID, Map<String, String> data,
			String accessNetwork, String eventTime, long duration) {

		// Map entries are added as top-level keys after the fixed fields, so a map key such as
		// "eventTime" overwrites that field. A null map throws at keySet, leaving only the fixed
		// fields.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("eventID", eventID);
			jsonObject.put("eventTime", eventTime);
			if (duration != 0) {
				jsonObject.put("duration", duration);
			}
			for (String key : data.keySet()) {
				jsonObject.put(key, data.get(key));
			}
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}

		return jsonObject;
	}

	/**
	 * @param mcontext
	 * @param jsonArray
	 * @return
	 */
	public static JSONObject getKVEventObject(Context mcontext, JSONArray jsonArray) {
		// Wraps key-value event records under "ekv", matching the "event" and "page" wrappers.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("ekv", jsonArray);
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
		}
		return jsonObject;
	}

}
