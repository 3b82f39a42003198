/*
 * Decides from a JSON server reply whether an upload was accepted: a code of 1001 or 3001 counts
 * as received, and any other code, or a reply that fails to parse, does not.
 */
package com.oppo.statistics.net;

import com.oppo.statistics.storage.StatisticsLog;

import org.json.JSONObject;

public class JsonResultParser {

    public static boolean parseJsonResult(String result) {
        boolean receivedFlag = false;

        try {
            JSONObject object = new JSONObject(result);

            if (object.getInt("code") == 1001) {
                receivedFlag = true;
            }
            // If msg is missing, this throws after a 1001 code has already set the flag, so the
            // result stays true; a 3001 reply without msg returns false.
            String message = object.getString("msg");

            if (receivedFlag) {
                StatisticsLog.info("NearMeStatistics", "Parser success! " + receivedFlag);
            } else {
                StatisticsLog.error("NearMeStatistics", "Parser error:" + message);
            }

            // code 3001 also counts as received
            if (object.getInt("code") == 3001) {
                receivedFlag = true;
            }
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }

        return receivedFlag;
    }
}
