/*
 * Sends one upload through HttpSender and returns the reply as a UTF-8 string, or null on a
 * non-200 status, an exception or an out-of-memory error.
 */
package com.oppo.statistics.upload;

import android.content.Context;

import com.oppo.statistics.util.LogUtil;

import org.apache.http.HttpResponse;

public class RequestSender {
    
    HttpSender sender;
    
    public RequestSender(Context context) {
        sender= new HttpSender(context);
    }

    /**
     * The uploader treats null as a failed upload and skips reply parsing. A null byte array from
     * readContent makes the String constructor throw, which also ends in null. Catching
     * OutOfMemoryError keeps a very large reply from ending the upload path.
     */
    public String sendRequest(final int apiType,String content) {
        HttpResponse response;
        String result;
        try {
            response = sender.send(apiType,content);
            LogUtil.info("NearMeStatistics", "statusCode: " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            } else {
                byte[] content_res = sender.readContent(response.getEntity());
                LogUtil.info("NearMeStatistics", "response: " + new String(content_res, "UTF-8"));
                result = new String(content_res, "UTF-8");
            }
                
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
            return null;
        } catch (OutOfMemoryError oom) {
            LogUtil.error("NearMeStatistics", oom.getLocalizedMessage());
            return null;
        }
            
        return result;
    }
    

}
