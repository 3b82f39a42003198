/*
 * Sends one request through HttpCreateHelper and returns the reply body as a UTF-8 string, or null
 * on any failure.
 */
package com.oppo.statistics.net;

import android.content.Context;

import com.oppo.statistics.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 网络操作辅助类
 */
public class NetExcuteHelper {
	HttpCreateHelper httpCreateHelper;

	public NetExcuteHelper(Context context) {
		httpCreateHelper = new HttpCreateHelper(context);
	}

	public String askForResult(int urlIndex, String reqBody) {
		HttpResponse res;
		byte[] bResult;
		try {
			res = httpCreateHelper.excuteHttpRequest(urlIndex, reqBody);
			LogUtil.i("NearMeStatistics", "statusCode: "+ res.getStatusLine().getStatusCode());
			// Any status other than 200 returns null without reading the body.
			if(res.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
				return null;
			}
			bResult = httpCreateHelper.getResponseBody(res.getEntity());
			// A null body from getResponseBody makes the String constructor throw here, and the
			// catch turns that into null.
			LogUtil.i("NearMeStatistics", "response: "+new String(bResult,"UTF-8"));
			return new String(bResult, "UTF-8");
		} catch (Exception e) {
			LogUtil.e("NearMeStatistics", e);
			return null;
		} catch (OutOfMemoryError e) {
			LogUtil.e("NearMeStatistics", e.getLocalizedMessage());
			return null;
		}
	}
}
