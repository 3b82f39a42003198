/*
 * Reads the server's JSON replies. The numeric "code" field decides success or the need for a
 * config update, and the nested "config" object supplies the config address and md5. Every method
 * catches parse errors, logs them and falls back to a neutral value (false, 0, null or an empty
 * string), so callers see a bad reply as an ordinary failure rather than an exception.
 */
package com.oppo.statistics.net;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "com.android.statistics";

    /**
     * 解析http提交之后的服务器返回值
     * @param data 服务器返回的数据
     * @return
     */
	public static boolean parseUploadResult(String data) {
		boolean result = false;

		try {
            int responseCode = getServerResponseCode(data);

            // Only code 1001 counts as success. Every other code, including 1002 and the 0
            // returned for an unparsable reply, gives false.
            if (ServerConstants.REQUEST_SUCCESS == responseCode) {
                result = true;
                LogUtil.i(TAG, "Parser success! ");
            } else {
                LogUtil.e(TAG, "Parser error!");
            }
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		
		return result;
	}
	
	/**
	 * 获取服务器的响应信息
	 * @param data 服务器响应的数据
	 * @return 返回具体的信息
	 */
	private static JSONObject getServerResponseConfig(String data){
		JSONObject jsonObject = null;
		
		try {
			JSONObject response = new JSONObject(data);
			jsonObject = response.getJSONObject("config");
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		
		return jsonObject;
	}
	
	/**
     * 获取服务器的相应代码
     * @param data 服务器的响应信息
     * @return 返回相应信息对应的代码
     */
    public static int getServerResponseCode(String data) {
        // 0 is the fallback for malformed JSON or a missing or non-numeric code, and it equals
        // none of the ServerConstants codes.
        int code = 0;
        try {
            JSONObject response = new JSONObject(data);
            code = response.getInt("code");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return code;
    }
    
	/**
	 * 获取服务器的响应的信息
	 * @param data 服务器的响应信息
	 * @return 返回响应中的对应"config"字段的url信息
	 */
	public static String getServerResponseUrl(String data){
		// Empty, not null, on failure, so callers can test the result with TextUtils.isEmpty.
		String configUrl = "";
		
		JSONObject jsonObject = getServerResponseConfig(data);
		
		if(null != jsonObject){
			try{
				configUrl = jsonObject.getString("configUrl");
			}catch(Exception e){
				LogUtil.e(TAG, e);
			}
		}
		
		return configUrl;
	}
	
	/**
     * 获取服务器响应的服务器信息
     * @param data 服务器的响应信息
     * @return 返回响应中的对应"config"字段的md5信息
     */
    public static String getServerResponseMd5(String data) {
        String configMd5 = "";

        JSONObject jsonObject = getServerResponseConfig(data);

        if (null != jsonObject) {
            try {
                configMd5 = jsonObject.getString("configMd5");
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

        return configMd5;
    }
}
