/*
 * Maps each kind of statistics record to its server interface. The upload methods either take
 * ready JSON or pack bean lists with JsonProvider, send the result through
 * NetExcuteHelper.askForResult with a URLProvider interface id, and turn the reply into a boolean
 * via JsonParser.parseUploadResult. updateServerConfig runs a two-step exchange: it posts device
 * information, and when the reply's code asks for a config update it downloads the config with a
 * plain GET, stores its fields in AppPrefs, refreshes the region filter and only then saves the
 * new config md5. An empty packed payload or an empty reply yields false without further work.
 */
package com.oppo.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.NativeInfoBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.provider.JsonProvider;
import com.oppo.statistics.provider.URLProvider;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.upload.StrategyManager;
import com.oppo.statistics.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class HttpRequestHelper {

    private static final String TAG = "com.android.statistics";

    /**
     * 上传APP_LOG数据
     * @param context 上下文
     * @param data app_log的Json数据
     * @return 上传成功，返回true；上传失败，返回false
     */
    public static boolean uploadAppLog(Context context, String data) {
        LogUtil.d(TAG, "uploadAppLog start.");

        // Stays false when askForResult returns null after all its attempts, or when the reply's
        // code is not REQUEST_SUCCESS.
        boolean parserResult = false;
        // An empty data string is still passed on, and executeHttpPost rejects it on every
        // attempt. askForResult therefore waits 5 s and then 10 s before returning null, and this
        // method reports false.
        String responseBodyContent =
                NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_APPLOG, data);

        if (!TextUtils.isEmpty(responseBodyContent)) {
            parserResult = JsonParser.parseUploadResult(responseBodyContent);
        }

        LogUtil.d(TAG, "uploadAppLog finish.");

        return parserResult;
    }

    /**
     * 上传事件数据
     * @param context 上下文
     * @param data 事件Json数据
     * @return 上传成功，返回true；上传失败，返回false
     */
    public static boolean uploadBaseEvent(Context context, String data) {
        LogUtil.d(TAG, "uploadBaseEvent start.");

        boolean parserResult = false;
        String responseBodyContent =
                NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_BASE_EVENT, data);

        if (!TextUtils.isEmpty(responseBodyContent)) {
            parserResult = JsonParser.parseUploadResult(responseBodyContent);
        }

        LogUtil.d(TAG, "uploadBaseEvent finish.");

        return parserResult;
    }

    /**
     * 上传page_visit
     * @param context 上下文
     * @param data 上传的数据
     * @return 上传成功，返回true；上传失败,返回false
     */
    public static boolean uploadPageVisit(Context context, String data) {
        LogUtil.d(TAG, "uploadPageVisit start.");
        boolean parserResult = false;
        String responseBodyContent =
                NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_PAGEVISIT, data);

        if (!TextUtils.isEmpty(responseBodyContent)) {
            parserResult = JsonParser.parseUploadResult(responseBodyContent);
        }
        LogUtil.d(TAG, "uploadPageVisit finish.");
        return parserResult;
    }

    // 上传APP_START

    /**
     * 上传APP_START数据
     * @param context 上下文
     * @param appStartBeanList 需要打包上传的List<AppStartBean>数据
     * @return 上传成功，返回true；上传失败，返回false
     * @see AppStartBean
     */
    public static boolean uploadAppStart(Context context, List<AppStartBean> appStartBeanList) {
        LogUtil.d(TAG, "uploadAppStart start.");

        boolean parserResult = false;
        // If packing yields null or an empty string, the network call is skipped and false is
        // returned.
        String data = JsonProvider.packAppStart(context, appStartBeanList);

        if (!TextUtils.isEmpty(data)) {
            String responseBodyContent =
                    NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_APPSTART, data);

            if (!TextUtils.isEmpty(responseBodyContent)) {
                parserResult = JsonParser.parseUploadResult(responseBodyContent);
            }
        }
        LogUtil.d(TAG, "uploadAppStart finish.");

        return parserResult;
    }

    // 上传USER_ACTION

    /**
     * 上传USER_ACTION数据, 需要添加服务器反馈.
     * @param context 上下文
     * @param userActionBeanList 需要打包的数据列表，需要打包
     * @return 上传成功，返回true；上传失败，返回false
     * @throws Exception
     * @see UserActionBean
     */
    public static boolean uploadUserAction(Context context, List<UserActionBean> userActionBeanList)
            throws Exception {
        LogUtil.d(TAG, "uploadUserAction start.");

        boolean parserResult = false;
        String data = JsonProvider.packUserAction(context, userActionBeanList);

        if (!TextUtils.isEmpty(data)) {
            String responseBodyContent =
                    NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_USERACTION, data);

            if (!TextUtils.isEmpty(responseBodyContent)) {
                parserResult = JsonParser.parseUploadResult(responseBodyContent);
            }
        }
        LogUtil.d(TAG, "uploadUserAction finish.");

        return parserResult;
    }

    /**
     * 向服务器上传下载行为数据并接收服务器的反馈信息
     * @param context 上下文
     * @param downloadActionBeanList 需要上传的数据
     * @return 上传成功，返回true；上传失败，返回false
     * @throws Exception
     * @see DownloadActionBean
     */
    public static boolean uploadDownloadAction(Context context,
                                               List<DownloadActionBean> downloadActionBeanList) throws Exception {
        LogUtil.d(TAG, "uploadDownloadAction start.");

        boolean parserResult = false;
        String data = JsonProvider.packDownloadAction(context, downloadActionBeanList);

        if (!TextUtils.isEmpty(data)) {
            // Uses the download-action interface id, and the reply is judged by the same success
            // code as the other uploads.
            String responseBodyContent =
                    NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_DOWNLOADACTION, data);

            if (!TextUtils.isEmpty(responseBodyContent)) {
                parserResult = JsonParser.parseUploadResult(responseBodyContent);
            }
        }
        LogUtil.d(TAG, "uploadUserAction finish.");

        return parserResult;
    }

    /**
     * 向服务器交互 (post),上传手机基本信息,获得服务器反馈的信息;
     * 需要更新配置时下载并保存服务器当前的配置和md5值
     * @param context
     * @return 成功返回true；失败返回false
     */
    public static boolean updateServerConfig(Context context, NativeInfoBean nativeInfoBean) {
        // Only read after storeServerConfig has overwritten it on the update path.
        boolean result = true;

        String postResult = uploadNativeInfo(context, nativeInfoBean);
        LogUtil.d(TAG, "updateServerConfig start.postResult:" + postResult);
        if (TextUtils.isEmpty(postResult)) {
            return false;
        }

        // An unparsable reply gives code 0, which matches neither NEED_UPDATE_CONFIG (1002) nor
        // REQUEST_SUCCESS (1001), so it falls to parseUploadResult and ends as false.
        int responseCode = JsonParser.getServerResponseCode(postResult);
        if (ServerConstants.NEED_UPDATE_CONFIG == responseCode) {
            // The address comes from config.configUrl in the post reply. A missing config object
            // or field gives an empty string, and the update stops with false.
            String url = JsonParser.getServerResponseUrl(postResult);

            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // The config is fetched once with GET, without the three-attempt retry used for POSTs
            // and without gzip or encryption on the request.
            String getResult = downloadServerConfig(context, url);
            LogUtil.i(TAG, "updateServerConfig get response is " + getResult);

            if (TextUtils.isEmpty(getResult)) {
                return false;
            } else {
                result = storeServerConfig(context, getResult);
            }

            // The md5 is saved only after the new settings are stored, so a failed store leaves
            // the previous md5 in AppPrefs. If the reply has no configMd5, an empty string is
            // saved.
            if (result) {
                String configMd5 = JsonParser.getServerResponseMd5(postResult);
                AppPrefs.setConfigMd5(context, configMd5);
            }

            return result;
        } else {
            // Any other code is judged as a normal upload result, so a reply of 1001 with no
            // update needed returns true.
            return JsonParser.parseUploadResult(postResult);
        }
    }

    /**
     * 上传手机基本信息
     * @param context 上下文
     * @param nativeInfo 手机的基本信息
     * @return 上传手机信息的结果
     */
    private static String uploadNativeInfo(Context context, NativeInfoBean nativeInfo) {
        // The device information is packed into JSON and posted with the same three-attempt policy
        // as data uploads.
        String postContent = JsonProvider.packNativeInfo(context, nativeInfo);
        return NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_CONFIG, postContent);
    }

    /**
     * 向服务器下载数据并返回数据
     * @param context 上下文
     * @param configUrl 服务器配置信息的路径
     * @return 下载结果
     */
    private static String downloadServerConfig(Context context, String configUrl) {
        return HttpCreateHelper.executeHttpGet(context, configUrl);
    }

    /**
     * 对服务器下载的数据进行保存
     * @param context 上下文
     * @param data 需要保存的数据
     * @return 返回布尔值,存储是否成功;true,保存成功;false;保存失败
     */
    private static boolean storeServerConfig(Context context, String data) {
        boolean parserResult = false;
        try {
            // All five keys are read before anything is written, so a reply missing any key, or
            // with a value that cannot be converted, throws and stores nothing.
            JSONObject jsonObject = new JSONObject(data);

            int uploadPeriod = jsonObject.getInt("uploadPeriod");
            String uploadStrategy = jsonObject.getString("uploadStrategy");
            String needlessApp = jsonObject.getString("needlessApp");
            int appPauseTimeout = jsonObject.getInt("appPauseTimeout");
            String regionList = jsonObject.getString("regionFilter");

            AppPrefs.setUploadPeriod(context, uploadPeriod);
            AppPrefs.setUploadStrategy(context, uploadStrategy);
            AppPrefs.setNeedlessApp(context, needlessApp);
            AppPrefs.setAppPauseTimeout(context, appPauseTimeout);
            AppPrefs.setRegionFilter(context, regionList);

            // Called only after all five settings have been written, and only when every key
            // parsed.
            StrategyManager.updateRegionFilter(context);
            parserResult = true;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return parserResult;
    }

    /**
     * 上传崩溃数据
     * @param context 上下文
     * @param data 上传的崩溃信息Json数据
     * @return 上传成功，返回true；上传失败，返回false
     */
    public static boolean uploadException(Context context, String data) {

        LogUtil.d(TAG, "uploadException start.");

        boolean parserResult = false;
        String responseBodyContent =
                NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_EXCEPTION, data);

        if (!TextUtils.isEmpty(responseBodyContent)) {
            parserResult = JsonParser.parseUploadResult(responseBodyContent);
        }

        LogUtil.d(TAG, "uploadException finish.");

        return parserResult;
    }

    /**
     * 上传特殊APP_START对象
     * @param context 上下文
     * @param specialAppStartBean 需要打包的SpecialAppStartBean对象
     * @return 上传成功，返回true；上传失败，返回false
     * @see SpecialAppStartBean
     */
    public static boolean uploadSpecialAppStart(Context context,
                                                SpecialAppStartBean specialAppStartBean) {
        LogUtil.d(TAG, "uploadSpecialAppStart start.");

        boolean parserResult = false;
        // A single special app-start record goes to the same INTERFACE_APPSTART id as the list
        // upload.
        String data = JsonProvider.packSpecialAppStart(context, specialAppStartBean);

        if (!TextUtils.isEmpty(data)) {
            String responseBodyContent =
                    NetExcuteHelper.askForResult(context, URLProvider.INTERFACE_APPSTART, data);

            if (!TextUtils.isEmpty(responseBodyContent)) {
                parserResult = JsonParser.parseUploadResult(responseBodyContent);
            }
        }
        LogUtil.d(TAG, "uploadSpecialAppStart finish.");

        return parserResult;
    }
}
