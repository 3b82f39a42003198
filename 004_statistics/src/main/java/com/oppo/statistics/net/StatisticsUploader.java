/*
 * Sends each kind of stored statistics to its own endpoint and reports whether the server accepted
 * it. Events and page visits come from caches and are wrapped as JSON with a device-info head, and
 * the reply is checked with JsonResultParser. The other kinds load records through StatisticsDao
 * and become a RecordBody through RequestBuilder; the body is sent only if it is non-empty and
 * counts at least one record. The download reply is checked as JSON, and the rest as XML. A method
 * returns false when it has nothing to send, when no 200 reply text arrives, or when the reply is
 * not an acceptance.
 */
package com.oppo.statistics.net;

import android.content.Context;

import com.oppo.statistics.endpoint.EventCache;
import com.oppo.statistics.endpoint.JsonPayloads;
import com.oppo.statistics.endpoint.PageVisitCache;
import com.oppo.statistics.endpoint.RequestBuilder;
import com.oppo.statistics.endpoint.ServerUrls;
import com.oppo.statistics.model.RecordBody;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsDao;
import com.oppo.statistics.storage.StatisticsLog;

import org.json.JSONObject;

public class StatisticsUploader {

    /**
     * The event cache is read twice, once to test for emptiness and once to parse; the text must
     * be a JSON object, or the parse throws and the method returns false.
     */
    public static boolean uploadRecord(Context context, String statisticsSite) {
        try {
            JSONObject payload = new JSONObject();
            if (StringUtil.isEmpty(EventCache.getEvents(context, statisticsSite)))
                return false;

            payload.put("head", JsonPayloads.buildDeviceInfo(context));
            // head and body are the two top-level keys of the payload, which HttpSender gzips
            // because it is sent with the APP_LOG type.
            payload.put("body", new JSONObject(EventCache.getEvents(context, statisticsSite)));
            StatisticsLog.info("NearMeStatistics", "Record data is:" + payload.toString());

            if (!StringUtil.isEmpty(payload.toString())) {
                RequestSender requestSender = new RequestSender(context);
                // A null result means no 200 reply arrived, so the upload counts as failed.
                String result = requestSender.sendRequest(ServerUrls.APP_LOG, payload.toString());
                if (result != null) {
                    return JsonResultParser.parseJsonResult(result);
                }
            } else {
                StatisticsLog.info("NearMeStatistics", "No Record Data!");
            }
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return false;
    }

    /**
     * Same flow as uploadRecord, but it reads page visits from PageVisitCache and posts them to
     * the PAGE_VISIT URL.
     */
    public static boolean uploadHeadedRecord(Context context, String statisticsSite) {
        try {
            JSONObject payload = new JSONObject();
            if (StringUtil.isEmpty(PageVisitCache.getPageVisits(context, statisticsSite)))
                return false;

            payload.put("head", JsonPayloads.buildDeviceInfo(context));
            payload.put("body", new JSONObject(PageVisitCache.getPageVisits(context, statisticsSite)));
            StatisticsLog.info("NearMeStatistics", "Record data is:" + payload.toString());

            if (!StringUtil.isEmpty(payload.toString())) {
                RequestSender requestSender = new RequestSender(context);
                String result = requestSender.sendRequest(ServerUrls.PAGE_VISIT, payload.toString());
                if (result != null) {
                    return JsonResultParser.parseJsonResult(result);
                }
            } else {
                StatisticsLog.info("NearMeStatistics", "No Record Data!");
            }

        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        return false;

    }

    /**
     * Builds an XML body from the stored app starts. An empty body or a count of 0 skips the
     * request and returns false, and a sent body succeeds only if the reply holds a positive size.
     */
    public static boolean uploadAppStart(Context context) {
        RecordBody record;
        record = RequestBuilder.buildStartXml(StatisticsDao.loadAppStarts(context));
        StatisticsLog.info("NearMeStatistics", "AppStart data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);

            String result = requestSender.sendRequest(ServerUrls.CLIENT_START_UPLOAD, record.getBody());
            if (result != null) {
                return XmlResultParser.parseXmlResult(result);
            }
        } else {
            StatisticsLog.info("NearMeStatistics", "No AppStart Data!");
        }
        return false;
    }

    /**
     * Same pattern for stored actions, posted to USER_ACTION_UPLOAD and judged by the size in the
     * XML reply.
     */
    public static boolean uploadAction(Context context) {

        RecordBody record;
        record = RequestBuilder.buildActionXml(StatisticsDao.loadActions(context));
        StatisticsLog.info("NearMeStatistics", "Action data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);
            String result = requestSender.sendRequest(ServerUrls.USER_ACTION_UPLOAD, record.getBody());
            if (result != null) {
                return XmlResultParser.parseXmlResult(result);
            }
        } else {
            StatisticsLog.info("NearMeStatistics", "No Action Data!");
        }
        return false;
    }

    /**
     * Shares are built with buildEncodedIds instead of an XML builder, but the reply is still
     * parsed as XML.
     */
    public static boolean uploadShared(Context context) {
        RecordBody record;
        record = RequestBuilder.buildEncodedIds(StatisticsDao.loadShares(context));
        StatisticsLog.info("NearMeStatistics", "Shared data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);
            String result = requestSender.sendRequest(ServerUrls.USER_SHARE_UPLOAD, record.getBody());
            if (result != null)
                return XmlResultParser.parseXmlResult(result);
        } else {
            StatisticsLog.info("NearMeStatistics", "No Shared Data!");
        }
        return false;
    }

    /**
     * Special clicks are built with buildEncodedEvents and sent to SPECIAL_CLICK, and the reply
     * must be XML with a positive size.
     */
    public static boolean uploadSpecialClick(Context context) {
        RecordBody record;
        record = RequestBuilder.buildEncodedEvents(StatisticsDao.loadSpecialClicks(context));
        StatisticsLog.info("NearMeStatistics", "SpecialClick data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);
            String result = requestSender.sendRequest(ServerUrls.SPECIAL_CLICK, record.getBody());
            if (result != null) {
                return XmlResultParser.parseXmlResult(result);
            }
        } else {
            StatisticsLog.info("NearMeStatistics", "No Special Click Data!");
        }
        return false;
    }

    /**
     * Location records become a click action body that is sent to USER_SPECIAL_CLICK, not to
     * SPECIAL_CLICK.
     */
    public static boolean uploadGameCenterClick(Context context) {
        RecordBody record;
        record = RequestBuilder.buildClickActionXml(StatisticsDao.loadLocations(context));
        StatisticsLog.info("NearMeStatistics", "GameCenterClick data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);
            String result = requestSender.sendRequest(ServerUrls.USER_SPECIAL_CLICK, record.getBody());
            if (result != null) {
                return XmlResultParser.parseXmlResult(result);
            }
        } else {
            StatisticsLog.info("NearMeStatistics", "No GameCenter Click Data!");
        }
        return false;
    }

    /**
     * The only DAO-backed upload whose builder needs the context and whose reply is parsed as
     * JSON, so success here means code 1001 or 3001.
     */
    public static boolean uploadDownload(Context context) {
        RecordBody record;
        record = RequestBuilder.buildProductJson(context, StatisticsDao.loadDownloads(context));
        StatisticsLog.info("NearMeStatistics", "Download data is:" + record.getBody());

        if (!record.getBody().equals("") && record.getCount() != 0) {
            RequestSender requestSender = new RequestSender(context);
            String result = requestSender.sendRequest(ServerUrls.CLIENT_DOWNLOAD, record.getBody());
            if (result != null) {
                return JsonResultParser.parseJsonResult(result);
            }
        } else {
            StatisticsLog.info("NearMeStatistics", "No Download Data!");
        }
        return false;
    }
}
