/*
 * Decides from a JSON reply's numeric code whether an upload was accepted.
 */
package com.oppo.statistics.upload;

import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

public class JsonResponseParser {
    /**
     * A code of 1001 means success and the msg text is logged on failure. Any exception is logged,
     * and the result is whatever success held at that point, so bad JSON or a missing code field
     * gives false.
     */
    public static boolean parseJsonResponse(String response) {

        boolean success = false;
        String errorMsg = "";
        try{
            JSONObject rootJson=new JSONObject(response);
            int code = rootJson.getInt("code");
            success = (1001 == code);
            errorMsg = rootJson.getString("msg");
            if (success) {
                LogUtil.info("NearMeStatistics", "Parser success! " + success);
            } else {
                LogUtil.error("NearMeStatistics", "Parser error:" + errorMsg);
            }
            // code 3001 also counts as success
            if (rootJson.getInt("code") == 3001)
                success = true;
            
        }catch(Exception e){
            LogUtil.logException("NearMeStatistics", e);
        }

        return success;
    }
}
