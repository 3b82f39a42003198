/*
 * Decides whether a JSON upload reply means success, from its numeric code field.
 */
package com.oppo.statistics.net;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

public class JsonParser {
    /**
     * 解析上传的返回结果
     * @param jsonStr
     * @return
     */
    public static boolean parseUploadResult(String jsonStr) {
        //获取结果标记
        boolean result = false;
        //错误信息
        String errMsg = "";
        try {
            // A missing or non-numeric field throws into the catch, and the method returns
            // whatever result held at that point: {"code":1001} without msg still returns true,
            // but {"code":3001} without msg returns false.
            JSONObject jsonObject = new JSONObject(jsonStr);
            //成功：code="1001" ;
            result = jsonObject.getInt("code") == 1001;
            //获取消息
            errMsg = jsonObject.getString("msg");  
            
            if(result) {  
                LogUtil.i("NearMeStatistics", "Parser success! "+result);
            } else {       
                LogUtil.e("NearMeStatistics", "Parser error:"+errMsg);
            }
            
            // Code 3001 also counts as success, even though it was logged as an error just above.
            if(jsonObject.getInt("code") == 3001) {
            	result = true;
            }
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return result;
    }
}
