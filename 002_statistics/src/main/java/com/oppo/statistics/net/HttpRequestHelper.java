/*
 * Static entry points that upload each kind of stored statistics record. For an empty input, each
 * method skips the network and returns false. Otherwise it gets a request body, either the raw
 * string or one RequestProvider builds from the bean list, and posts it through NetExcuteHelper to
 * the URLProvider address for that record kind. JsonParser judges the replies for app logs, page
 * visits and downloads; XMLParser judges them for app starts, user actions, shares, special clicks
 * and game center clicks. A result of true means the server reply parsed as success; a failed
 * request, a non-200 status or an unreadable reply all give false.
 */
package com.oppo.statistics.net;

import android.content.Context;

import com.oppo.statistics.model.ActLocationBean;
import com.oppo.statistics.model.ActionBean;
import com.oppo.statistics.model.AppStartBean;
import com.oppo.statistics.model.DownloadBean;
import com.oppo.statistics.model.RequestEntity;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.provider.RequestProvider;
import com.oppo.statistics.provider.URLProvider;
import com.oppo.statistics.util.StringUtil;

import java.util.List;

/**
 * 请求上传辅助类
 */
public class HttpRequestHelper {
    /**
     * 上传应用日志
     * @param context
     * @param body
     * @return result
     */
    public static boolean uploadAppLog(Context context, String body) {
    	// 返回结果对象
        boolean result = false;
        // An empty body returns false without building a request.
        if(!StringUtil.isEmpty(body)){
            //网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//请求上传应用日志
    		//获取返回字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_APPLOG, body);
    		// askForResult returns null on any network failure or non-200 status, which leaves
    		// result false.
    		if(xmlStr!=null){
    			result = JsonParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
    
    /**
     * Same flow as uploadAppLog, but posting to the page-visit address; JsonParser judges success.
     */
    public static boolean uploadPageVisitLog(Context context, String body) {
    	// 返回结果对象
        boolean result = false;
        if(!StringUtil.isEmpty(body)){
            //网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//请求上传页面日志
    		//获取返回字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_PAGEVISIT, body);
    		if(xmlStr!=null){
    			result = JsonParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }

    /**
     * 上传启动信息
     * @param context
     * @param appStartBeanList
     * @return result
     */
    public static boolean uploadAppStart(Context context, 
			List<AppStartBean> appStartBeanList) {
        // 返回结果对象
        boolean result = false;

        // A null or empty list returns false without making a request.
        if (appStartBeanList != null && appStartBeanList.size() > 0) {
        	//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		// RequestProvider turns the list into a RequestEntity; only its body string is sent,
    		// and its item count is not read here.
    		RequestEntity appStartRequest = RequestProvider.getAppStartRequest(appStartBeanList);
    		//获取xml字符串
    		String reqStr = appStartRequest.getBody();
    		//获取xml字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_APPSTART, reqStr);
    		if(xmlStr!=null){
    			// The app-start reply is parsed as XML, unlike the app-log reply.
    			result = XMLParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
    
    /**
     * 上传用户行为信息
     * @param context
     * @param actionList
     * @return result
     */
    public static boolean uploadUserAction(Context context, 
			List<ActionBean> actionList) throws Exception {
        // 返回结果对象
        boolean result = false;

        if (actionList != null && actionList.size() > 0) {
        	RequestEntity actionRequest = RequestProvider.getActionRequest(actionList);
    		//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//获取xml字符串
    		String reqStr = actionRequest.getBody();
    		//获取xml字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_USERACTION, reqStr);
    		if(xmlStr!=null){
    			result = XMLParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }

    /**
     * 上传通用信息
     * @param context
     * @param sharedList
     * @return result
     */
    public static boolean uploadShared(Context context, 
			List<ShareRecord> sharedList) {
        // 返回结果对象
        boolean result = false;

        if (sharedList != null && sharedList.size() > 0) {
        	// Share records go to the shared address, and XMLParser judges the reply.
        	RequestEntity shareRequest = RequestProvider.getShareRequest(sharedList);
    		//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//获取xml字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_SHARED, shareRequest.getBody());
    		if(xmlStr!=null){
    			result = XMLParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
    
    /**
     * 上传特殊点击量信息
     * @param context
     * @param specialClickList
     * @return result
     */
    public static boolean uploadSpecialClick(Context context, 
			List<CategoryRecord> specialClickList) throws Exception {
        // 返回结果对象
        boolean result = false;

        if (specialClickList != null && specialClickList.size() > 0) {
        	// Category records are sent to the special-click address.
        	RequestEntity specialClickRequest = RequestProvider.getSpecialClickRequest(specialClickList);
    		//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//获取xml字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_SPECIALCLICK, specialClickRequest.getBody());
    		if(xmlStr!=null){
    			result = XMLParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
    
    /**
     * 上传GAME CENTER点击量信息
     * @param context
     * @param actLocationList
     * @return result
     */
    public static boolean uploadGameCenterClick(Context context, 
			List<ActLocationBean> actLocationList) throws Exception {
        // 返回结果对象
        boolean result = false;

        if (actLocationList != null && actLocationList.size() > 0) {
        	// ActLocationBean rows become the game center click request.
        	RequestEntity actLocationRequest = RequestProvider.getActLocationsRequest(actLocationList);
    		//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//获取xml字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_GAMECENTERCLICK, actLocationRequest.getBody());
    		if(xmlStr!=null){
    			result = XMLParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
    
    /**
     * 上传下载量页面访问信息
     * @param context
     * @param downloadList
     * @return result
     */
    public static boolean uploadDownload(Context context, 
			List<DownloadBean> downloadList) throws Exception {
        // 返回结果对象
        boolean result = false;

        if (downloadList != null && downloadList.size() > 0) {
        	// Unlike the other builders, getDownRequest also takes the context, and the download
        	// reply is parsed as JSON, not XML.
        	RequestEntity downloadRequest = RequestProvider.getDownRequest(context, downloadList);
    		//网络操作辅助类
    		NetExcuteHelper netAskResult = new NetExcuteHelper(context);
    		//获取post字符串结果
    		String xmlStr = netAskResult.askForResult(URLProvider.INTERFACE_DOWNLOAD, downloadRequest.getBody());
    		if(xmlStr!=null){
    			result = JsonParser.parseUploadResult(xmlStr);
    		}
        }
        return result;
    }
}
