/*
 * Offers one static upload call per kind of statistics data. Each call skips the network entirely
 * for empty input, sends a single request through a new RequestSender, and reports whether the
 * server accepted it. Application log and page visit uploads send a ready-made string as is; the
 * other kinds first turn a raw list into a body through RequestBodies. Replies to download,
 * application log and page visit uploads are judged by the JSON parser, the rest by the XML
 * parser, so each type constant must match the reply format its server returns. A null reply, from
 * a network error or a non-200 status, counts as failure in every method.
 */
package com.oppo.statistics.upload;

import android.content.Context;

import com.oppo.statistics.model.UploadPayload;
import com.oppo.statistics.upload2.RequestBodies;
import com.oppo.statistics.upload2.ServerUrls;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.StringUtil;

import java.util.List;

public class Uploader {

    /**
     * Returns false without sending for a null or empty payload. Otherwise it returns true only if
     * the JSON reply carries a success code.
     */
    public static boolean uploadAppLogs(Context context, String payload) {
        boolean success = false;
        if (!StringUtil.isEmpty(payload)) {
            RequestSender sender = new RequestSender(context);
            String response = sender.sendRequest(ServerUrls.TYPE_APP_LOG, payload);
            if (response != null) {
                success = JsonResponseParser.parseJsonResponse(response);
            }
        }

        return success;
    }
    
    /**
     * Same as uploadAppLogs but with type 1, and the reply is also JSON.
     */
    public static boolean uploadPageVisits(Context context, String payload) {
        // Sends under the page visit type constant and judges the reply with the JSON parser. An
        // empty payload returns false with no request.
        boolean success = false;
        if (!StringUtil.isEmpty(payload)) {
            RequestSender sender = new RequestSender(context);
            String response = sender.sendRequest(ServerUrls.TYPE_PAGE_VISIT, payload);
            if (response != null) {
                success = JsonResponseParser.parseJsonResponse(response);
            }
        }

        return success;
    }
    
    
    /**
     * The list is raw-typed, so its elements must be whatever RequestBodies.buildStartXml expects.
     * Success means the XML reply reported a size above zero. For example, a reply with size 3
     * succeeds, while size 0 or no size element fails.
     */
    public static boolean uploadAppStartData(Context context, List appStartRecordList) {

        boolean success = false;
        if (appStartRecordList != null && appStartRecordList.size() > 0) {
            RequestSender sender = new RequestSender(context);
            UploadPayload payload = RequestBodies.buildStartXml(appStartRecordList);
            String response = null;
            // Logs the whole start body at debug level before sending it.
            LogUtil.debug("NearMeStatistics", "======AppStart 应用启动上传数据："+"======="+payload.getPayload());
            response = sender.sendRequest(ServerUrls.TYPE_CLIENT_START, payload.getPayload());

            if (response != null) {
                success = XmlResponseParser.parseXmlResponse(response);
            }
        }

        return success;
    }

    public static boolean uploadActionRecords(Context context, List actionRecordList) {

        boolean success = false;
        if (actionRecordList != null && actionRecordList.size() > 0) {
            // Action records become an XML body under the user action type, and the reply is
            // judged by its size element.
            UploadPayload payload = RequestBodies.buildActionXml(actionRecordList);
            RequestSender sender = new RequestSender(context);
            String response;
            response = sender.sendRequest(ServerUrls.TYPE_USER_ACTION, payload.getPayload());
            if (response != null) {
                success = XmlResponseParser.parseXmlResponse(response);
            }
        }

        return success;
    }

    public static boolean uploadShareRecords(Context context, List shareRecordList) {

        boolean success = false;

        if (shareRecordList != null && shareRecordList.size() > 0) {
            // Share records build a text body rather than XML, yet the reply is still parsed as
            // XML.
            UploadPayload payload = RequestBodies.buildShareText(shareRecordList);
            RequestSender sender = new RequestSender(context);
            String response;
            response = sender.sendRequest(ServerUrls.TYPE_USER_SHARE, payload.getPayload());
            if (response != null) {
                success = XmlResponseParser.parseXmlResponse(response);
            }
        }

        return success;
    }

    public static boolean uploadSpecialClicks(Context context, List eventRecordList) {

        boolean success = false;

        if (eventRecordList != null && eventRecordList.size() > 0) {
            // Special clicks likewise send a text body and expect an XML reply.
            UploadPayload payload = RequestBodies.buildSpecialClickText(eventRecordList);
            RequestSender sender = new RequestSender(context);
            String response;
            response = sender.sendRequest(ServerUrls.TYPE_SPECIAL_CLICK, payload.getPayload());
            if (response != null) {
                success = XmlResponseParser.parseXmlResponse(response);
            }
        }

        return success;

    }

    public static boolean uploadActLocations(Context context, List actLocationList) {

        boolean success = false;

        if (actLocationList != null && actLocationList.size() > 0) {
            // Location records are sent as a click XML body under the game center click type.
            UploadPayload payload = RequestBodies.buildClickXml(actLocationList);
            RequestSender sender = new RequestSender(context);
            String response;
            response = sender.sendRequest(ServerUrls.TYPE_GAME_CENTER_CLICK, payload.getPayload());
            if (response != null) {
                success = XmlResponseParser.parseXmlResponse(response);
            }
        }
        return success;
    }


    public static boolean uploadDownloads(Context context, List downloadList) {
        boolean success = false;

        if (downloadList != null && downloadList.size() > 0) {
            // Among the list uploads, downloads are the only one whose body builder takes the
            // context and the only one judged by the JSON parser.
            UploadPayload payload = RequestBodies.buildProductJson(context, downloadList);
            RequestSender sender = new RequestSender(context);
            String response;
            response = sender.sendRequest(ServerUrls.TYPE_CLIENT_DOWNLOAD, payload.getPayload());
            if (response != null) {
                success = JsonResponseParser.parseJsonResponse(response);
            }
        }   
        return success;
    }
 
}
