/*
 * Wraps HttpSender so callers get the response text or null, never an exception.
 */
package com.oppo.statistics.net;

import android.content.Context;

import com.oppo.statistics.storage.StatisticsLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class RequestSender {

    HttpSender sender;

    public RequestSender(Context context) {
        sender = new HttpSender(context);
    }

    /**
     * Returns the body decoded as UTF-8 only for status 200; any other status, a thrown exception
     * or running out of memory gives null. A body that cannot be read makes readEntityBytes return
     * null, the String constructor then throws, and the catch turns that into null as well.
     */
    public String sendRequest(int type, String bodyData) {
        try {
            HttpResponse response = sender.send(type, bodyData);

            StatisticsLog.info("NearMeStatistics", "statusCode: " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = sender.readEntityBytes(response.getEntity());
                StatisticsLog.info("NearMeStatistics", "response: " + new String(data, "UTF-8"));
                return new String(data, "UTF-8");
            }
        } catch (Exception e) {
            StatisticsLog.logException("NearMeStatistics", e);
        } catch (OutOfMemoryError e) {
            StatisticsLog.error("NearMeStatistics", e.getLocalizedMessage());
        }
        return null;
    }
}
