/*
 * Builds the JSON payloads for statistics uploads. Each pack method takes a batch of beans and
 * returns null for a missing or empty batch. Otherwise it wraps a shared device and app header
 * under "head" and a type-specific body under "body", then returns the serialized string. A body
 * is either a flat array of per-record objects or an object that groups record bodies by type.
 * Every builder catches and logs its exceptions, so a failure gives a partly filled or null result
 * rather than a thrown error. The get*EventObject helpers build single event objects and return
 * them unserialized.
 */
package com.oppo.statistics.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.BaseEventBean;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.ExceptionBean;
import com.oppo.statistics.data.NativeInfoBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.endpoint.ExtInfo;
import com.oppo.statistics.util.ApkInfoUtil;
import com.oppo.statistics.util.ConstantsUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.data.DeviceInfo;
import com.oppo.statistics.data.DateUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonProvider {

    /**
     * Keys used only by packNativeInfo.
     */
    private static final String APP_PACKAGE = "appPackage";
    private static final String APP_VERSION = "appVersion";
    private static final String CONFIG_MD5 = "configMd5";

    /**
     * 功能：公共字段
     */
    public static JSONObject getHeaderObject(Context context) {
        // Shared header for every pack method except packSpecialAppStart. Each value is read fresh
        // on every call, so clientTime is the build time in milliseconds as a decimal string. The
        // puts run in order, and a throw from any getter skips all later keys, so a partial header
        // is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("imei", DeviceInfo.getImei(context));
            jsonObject.put("carrier", DeviceInfo.getCarrier(context));
            jsonObject.put("appId", ApkInfoUtil.getAppCode(context));
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));
            jsonObject.put("channel", ApkInfoUtil.getChannel(context));
            jsonObject.put("sdkVersion", ConstantsUtil.SDK_VERSION);
            jsonObject.put("ssoid", ExtInfo.getUserIdentifier(context));
            jsonObject.put("clientTime", String.valueOf(DateUtil.currentTimeMillis()));
            jsonObject.put("romVersion", DeviceInfo.getRomVersion());
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("androidVersion", DeviceInfo.getAndroidVersion());
            jsonObject.put("access", NetworkUtil.getAccess(context));
            jsonObject.put("region", DeviceInfo.getCountry(context));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return jsonObject;
    }

    /**
     * 功能：事件数据
     */
    public static JSONObject getEventObject(Context context, String eventID, String tag, int count, String eventTime,
            long duration) {
        // Optional keys are dropped rather than sent empty: eventTag only when tag is non-empty,
        // and duration only when it is non-zero. For example, tag "" with duration 0 yields only
        // eventID, eventCount, eventTime, appId and appVersion.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventID", eventID);
            jsonObject.put("eventCount", count);
            jsonObject.put("eventTime", eventTime);
            jsonObject.put("appId", ApkInfoUtil.getAppCode(context));
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));

            if (!TextUtils.isEmpty(tag)) {
                jsonObject.put("eventTag", tag);
            }

            if (duration != 0) {
                jsonObject.put("duration", duration);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return jsonObject;
    }

    public static JSONObject getBaseEventObject(Context context, String name, String tag, int count, String eventTime,
            long duration) {
        // Produces exactly the same fields under the same rules as getEventObject, with the event
        // identifier passed in as name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventID", name);
            jsonObject.put("eventCount", count);
            jsonObject.put("eventTime", eventTime);
            jsonObject.put("appId", ApkInfoUtil.getAppCode(context));
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));

            if (!TextUtils.isEmpty(tag)) {
                jsonObject.put("eventTag", tag);
            }

            if (duration != 0) {
                jsonObject.put("duration", duration);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return jsonObject;
    }

    /**
     * 功能：开放 event 接口
     * 
     * @param context
     * @param eventID
     * @param map
     * @param eventTime
     * @param duration
     * @return
     */
    public static JSONObject getKVEventObject(Context context, String eventID, Map<String, String> map,
            String eventTime, long duration) {
        // There is no eventCount here, and duration is omitted when 0. Caller pairs are copied
        // after the fixed keys, so a map key such as eventID or appVersion overwrites the built-in
        // value. A null map throws inside the try and leaves the object with only the fixed keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventID", eventID);
            jsonObject.put("eventTime", eventTime);
            jsonObject.put("appId", ApkInfoUtil.getAppCode(context));
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));

            if (duration != 0) {
                jsonObject.put("duration", duration);
            }

            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }
        return jsonObject;
    }

    public static JSONObject getBaseEventObject(Context context, String tag, String event,
            Map<String, String> extraParam, String eventTime, long duration) {
        // Unlike the other overload, duration is always written, even when it is 0, and eventTag
        // is written without an emptiness check; with org.json a null tag removes that key. Extra
        // parameters are merged last and can overwrite any fixed key. A null extraParam ends the
        // work inside the try, leaving only the fixed keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventID", event);
            jsonObject.put("eventTag", tag);
            jsonObject.put("eventTime", eventTime);

            jsonObject.put("appId", ApkInfoUtil.getAppCode(context));
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));
            jsonObject.put("duration", duration);

            for (String key : extraParam.keySet()) {
                jsonObject.put(key, extraParam.get(key));
            }

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return jsonObject;
    }

    /**
     * 功能：进程信息
     * 
     * @param context
     * @param nativeBean
     * @return
     */
    public static String packNativeInfo(Context context, NativeInfoBean nativeBean) {
        // Returns a bare object without the head/body envelope. Only JSONException is caught, so a
        // null nativeBean throws NullPointerException to the caller.
        JSONObject object = new JSONObject();

        try {
            object.put(CONFIG_MD5, nativeBean.getConfigMd5());
            object.put(APP_PACKAGE, nativeBean.getAppPackage());
            object.put(APP_VERSION, nativeBean.getAppVersion());
        } catch (JSONException e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();
    }

    public static String packException(Context context, LinkedList<ExceptionBean> data) {

        // A null or empty batch yields null instead of an envelope; every list-based pack method
        // opens with this same guard.
        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            object.put("body", getExceptionBody(context, data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    private static JSONArray getExceptionBody(Context context, LinkedList<ExceptionBean> data) {

        // Builds one object per bean, in list order. The time value is the bean's millisecond
        // timestamp passed through DateUtil.formatTime. appId comes from the running app, while
        // app_version (snake case, unlike other bodies) comes from the bean. An exception ends the
        // loop but keeps the entries already added.
        JSONArray body = new JSONArray();

        try {

            for (ExceptionBean bean : data) {
                JSONObject tmp = new JSONObject();

                long eventTime = bean.getEventTime();

                tmp.put("exception", bean.getException());
                tmp.put("count", bean.getCount());
                tmp.put("time", DateUtil.formatTime(eventTime));
                tmp.put("appId", ApkInfoUtil.getAppCode(context));
                tmp.put("app_version", bean.getAppVersion());

                body.put(tmp);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return body;

    }

    public static String packAppLog(Context context, LinkedList<AppLogBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            // getApplogBody returns null on failure, and org.json put with a null value removes
            // the key, so in that case the envelope holds only "head".
            object.put("body", getApplogBody(data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    public static String packBaseEvent(Context context, LinkedList<BaseEventBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            // The body is grouped by bean type exactly as for app logs, with the same
            // null-on-failure result.
            object.put("body", getBaseEventBody(data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    /**
     * Groups the bodies by their type, each type holding an array.
     */
    private static JSONObject getApplogBody(LinkedList<AppLogBean> data) {

        JSONObject object = new JSONObject();

        try {
            // Traced: beans of types A, B, A give {"A":[body1, body3], "B":[body2]}, which keeps
            // arrival order within each type.
            for (AppLogBean bean : data) {

                JSONArray array = null;
                String key = bean.getType();
                JSONObject value = bean.getBody();

                if (object.has(key)) {
                    array = object.getJSONArray(key);
                    array.put(value);
                } else {
                    array = new JSONArray();
                    array.put(value);
                }
                // The put is required for a newly created array; for an existing one it stores the
                // same instance again.
                object.put(key, array);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            // Any failure discards everything grouped so far, so the method returns null rather
            // than a partial object.
            object = null;
        }

        return object;

    }

    private static JSONObject getBaseEventBody(LinkedList<BaseEventBean> data) {

        // Groups records by getType like getApplogBody, each key holding its bodies in arrival
        // order; null is returned if anything throws.
        JSONObject object = new JSONObject();

        try {
            for (BaseEventBean bean : data) {

                JSONArray array = null;
                String key = bean.getType();
                JSONObject value = bean.getBody();

                if (object.has(key)) {
                    array = object.getJSONArray(key);
                    array.put(value);
                } else {
                    array = new JSONArray();
                    array.put(value);
                }
                object.put(key, array);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            object = null;
        }

        return object;

    }

    public static String packPageVisit(Context context, LinkedList<PageVisitBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            object.put("body", getPageVisitBody(data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();
    }

    private static JSONObject getPageVisitBody(LinkedList<PageVisitBean> data) {
        // Groups by type like getApplogBody, but on failure it keeps and returns the partial
        // object instead of null, so the page-visit envelope always carries a body.
        JSONObject object = new JSONObject();

        try {

            for (PageVisitBean bean : data) {
                JSONArray array = null;
                String key = bean.getType();
                JSONObject value = bean.getBody();

                if (object.has(key)) {
                    array = object.getJSONArray(key);
                    array.put(value);
                } else {
                    array = new JSONArray();
                    array.put(value);
                }

                object.put(key, array);

            }

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object;
    }

    public static String packAppStart(Context context, List<AppStartBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            object.put("body", getAppStartBody(data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    private static JSONArray getAppStartBody(List<AppStartBean> data) {

        // Each start record becomes {ssoId, loginTime}. The key here is spelled ssoId, while the
        // header uses ssoid.
        JSONArray body = new JSONArray();

        try {
            for (AppStartBean bean : data) {
                JSONObject tmp = new JSONObject();
                tmp.put("ssoId", bean.getSsoid());
                tmp.put("loginTime", bean.getTime());
                body.put(tmp);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return body;

    }

    public static String packUserAction(Context context, List<UserActionBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            object.put("body", getUserActionBody(data));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    public static String packDownloadAction(Context context, List<DownloadActionBean> data) {

        if (null == data || data.isEmpty()) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getHeaderObject(context));
            object.put("body", getDownloadActionBody(data));
            // In debug builds the header and body are built a second time only for logging, so the
            // logged clientTime can differ from the one sent.
            if (EnvConstants.DEBUG) {
                Log.e("XXXXXXX", "head__" + getHeaderObject(context).toString());
                Log.e("XXXXXXX", "body__" + getDownloadActionBody(data).toString());
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    private static JSONArray getUserActionBody(List<UserActionBean> data) {

        // Builds one object per bean, with actionTime taken from getActionDate. A failure stops
        // the loop and keeps the earlier entries.
        JSONArray body = new JSONArray();

        try {
            for (UserActionBean bean : data) {
                JSONObject tmp = new JSONObject();
                tmp.put("actionCode", bean.getActionCode());
                tmp.put("actionAmount", bean.getActionAmount());
                tmp.put("actionTime", bean.getActionDate());
                body.put(tmp);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return body;

    }

    private static JSONArray getDownloadActionBody(List<DownloadActionBean> data) {

        // Copies twenty bean fields one to one into each record, in list order. A throw partway
        // through the list keeps the records already added.
        JSONArray body = new JSONArray();

        try {
            for (DownloadActionBean bean : data) {
                JSONObject tmp = new JSONObject();
                tmp.put("network", bean.getNetwork());
                tmp.put("appVersion", bean.getAppVersion());
                tmp.put("eventId", bean.getEventId());
                tmp.put("eventTime", bean.getEventTime());
                tmp.put("downSeqId", bean.getDownSeqId());
                tmp.put("preDownStatus", bean.getPreDownStatus());
                tmp.put("downStatus", bean.getDownStatus());
                tmp.put("downType", bean.getDownType());
                tmp.put("vipOpen", bean.getVipOpen());
                tmp.put("sourceName", bean.getSourceName());
                tmp.put("sourceVersion", bean.getSourceVersion());
                tmp.put("fileUrl", bean.getFileUrl());
                tmp.put("fileSize", bean.getFileSize());
                tmp.put("fileName", bean.getFileName());
                tmp.put("fileType", bean.getFileType());
                tmp.put("downTime", bean.getDownTime());
                tmp.put("downSize", bean.getDownSize());
                tmp.put("duration", bean.getDuration());
                tmp.put("reason", bean.getReason());
                tmp.put("isStart", bean.getIsStart());
                body.put(tmp);
            }
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return body;
    }

    public static String packSpecialAppStart(Context context, SpecialAppStartBean bean) {

        // Takes a single bean rather than a batch, so null is the only input rejected here.
        if (null == bean) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("head", getSpecialAppStartHeaderObject(context, bean));
            object.put("body", getSpecialAppStartBody(bean));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return object.toString();

    }

    private static Object getSpecialAppStartBody(SpecialAppStartBean bean) {

        // Wraps the single record in an array, so the body has the same shape as the one
        // packAppStart produces.
        JSONArray body = new JSONArray();

        try {

            JSONObject tmp = new JSONObject();
            tmp.put("ssoId", bean.getSsoid());
            tmp.put("loginTime", bean.getTime());
            body.put(tmp);

        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return body;
    }

    private static Object getSpecialAppStartHeaderObject(Context context, SpecialAppStartBean bean) {
        // Differs from getHeaderObject in three ways: appId comes from the bean instead of the
        // installed app, romVersion is always an empty string, and androidVersion and region are
        // not sent.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("imei", DeviceInfo.getImei(context));
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("carrier", DeviceInfo.getCarrier(context));
            jsonObject.put("appId", bean.getAppId());
            jsonObject.put("appVersion", ApkInfoUtil.getVersionName(context));
            jsonObject.put("channel", ApkInfoUtil.getChannel(context));
            jsonObject.put("sdkVersion", ConstantsUtil.SDK_VERSION);
            jsonObject.put("ssoid", ExtInfo.getUserIdentifier(context));
            jsonObject.put("clientTime", String.valueOf(DateUtil.currentTimeMillis()));

            jsonObject.put("romVersion", "");
            jsonObject.put("access", NetworkUtil.getAccess(context));
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
        }

        return jsonObject;
    }

}
