package com.oppo.statistics.endpoint;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.model.ActionRecord;
import com.oppo.statistics.model.ActLocationRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.model.ProductRecord;
import com.oppo.statistics.model.RecordBody;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.SsoRecord;
import com.oppo.statistics.storage.StatisticsLog;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every builder returns a RecordBody holding the body text and the list size as its count.
 */
public class RequestBuilder {
    
    private static final String RECORD_SEPARATOR = "##\t\t##";
    private static final String FIELD_SEPARATOR  = "#\t#";
    
    public RequestBuilder() {
    }
    
    /**
     * Values are appended to attributes as they are. Example: one record with id 5, amount 2 and
     * date d gives <request><action action_code="5" action_amount="2" span_time="d" /></request>.
     * An empty list gives "<request></request>" with count 0.
     */
    public static RecordBody buildActionXml(List<ActionRecord> list) {
    	RecordBody record = new RecordBody();
        StringBuffer actionBuffer = new StringBuffer();
        actionBuffer.append("<request>");
        for (int i = 0; i < list.size(); i++) {
        	actionBuffer.append("<action action_code=\"").append(list.get(i).getActionId()).append("\" ");
        	actionBuffer.append("action_amount=\"").append(list.get(i).getAmount()).append("\" ");
        	actionBuffer.append("span_time=\"").append(list.get(i).getDate()).append("\" />");
        }
        actionBuffer.append("</request>");
        record.setBody(actionBuffer.toString());
        record.setCount(list.size());
        return record;
    }
    
    /**
     * Same layout as buildActionXml, plus click_pos and ext_info attributes.
     */
    public static RecordBody buildClickActionXml(List<ActLocationRecord> list) {
    	RecordBody record = new RecordBody();
        StringBuffer actionBuffer = new StringBuffer();
        actionBuffer.append("<request>");
        for (int i = 0; i < list.size(); i++) {
        	actionBuffer.append("<action action_code=\"").append(list.get(i).getId()).append("\" ");
        	actionBuffer.append("click_pos=\"").append(list.get(i).getPosition()).append("\" ");
            actionBuffer.append("action_amount=\"").append(list.get(i).getAmount()).append("\" ");
        	actionBuffer.append("span_time=\"").append(list.get(i).getDate()).append("\" ");
        	actionBuffer.append("ext_info=\"").append(TextUtils.htmlEncode(String.valueOf(list.get(i).getOther()))).append("\" />");
        }
        actionBuffer.append("</request>");
        record.setBody(actionBuffer.toString());
        record.setCount(list.size());
        return record;
    }
    
    /**
     * Each record becomes <start ssoid="..." login_time="..."/> inside one <request> element.
     */
    public static RecordBody buildStartXml(List<SsoRecord> list) {
    	RecordBody record = new RecordBody();
        StringBuffer startBuffer = new StringBuffer();
        startBuffer.append("<request>");
        for (int i = 0; i < list.size(); i++) {
        	startBuffer.append("<start ssoid=\"").append(TextUtils.htmlEncode(String.valueOf(list.get(i).getSsoid()))).append("\" ");
        	startBuffer.append("login_time=\"").append(list.get(i).getTime()).append("\"/>");
        }
        startBuffer.append("</request>");
        record.setBody(startBuffer.toString());
        record.setCount(list.size());
        return record;
    }
    
    /**
     * Fields are joined by FIELD_SEPARATOR and records by RECORD_SEPARATOR, then the whole string
     * is URL-encoded once. Example: two records give
     * pid#\t#cid#\t#shareto#\t#time##\t\t##pid#\t#...; field values must not contain either
     * separator.
     */
    public static RecordBody buildEncodedIds(List<ShareRecord> list) {
    	RecordBody record = new RecordBody();
        StringBuffer idBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                idBuffer.append(RECORD_SEPARATOR);
            }
            idBuffer.append(list.get(i).getPid());
            idBuffer.append(FIELD_SEPARATOR);
            idBuffer.append(list.get(i).getCid());
            idBuffer.append(FIELD_SEPARATOR);
            idBuffer.append(list.get(i).getShareto());
            idBuffer.append(FIELD_SEPARATOR);
            idBuffer.append(list.get(i).getTime());
        }
        String idRecords = idBuffer.toString();
        record.setBody(URLEncoder.encode(idRecords));
        record.setCount(list.size());
        return record;
    }
    
    /**
     * Same format as buildEncodedIds, with the fields cid, desc, type and time.
     */
    public static RecordBody buildEncodedEvents(List<CategoryRecord> list) {
    	RecordBody record = new RecordBody();
        StringBuffer eventBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                eventBuffer.append(RECORD_SEPARATOR);
            }
            eventBuffer.append(list.get(i).getCid());
            eventBuffer.append(FIELD_SEPARATOR);
            eventBuffer.append(list.get(i).getDesc());
            eventBuffer.append(FIELD_SEPARATOR);
            eventBuffer.append(list.get(i).getType());
            eventBuffer.append(FIELD_SEPARATOR);
            eventBuffer.append(list.get(i).getTime());
        }
        String eventRecords = eventBuffer.toString();
        record.setBody(URLEncoder.encode(eventRecords));
        record.setCount(list.size());
        return record;
    }
    
    /**
     * If an item throws, the body and head are missing from the output, yet the count still
     * reports the full list size.
     */
    public static RecordBody buildProductJson(Context context, List<ProductRecord> list) {
    	RecordBody record = new RecordBody();
        JSONObject products = new JSONObject();
        JSONArray proArr = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("productId", list.get(i).getProductId());
                item.put("productDesc", list.get(i).getProductDesc());
                item.put("sourceCode", list.get(i).getSourceCode());
                item.put("sourceVersion", list.get(i).getSourceVersion());
                item.put("categoryId", list.get(i).getCategoryId());
                item.put("chargeType", list.get(i).getChargeType());
                item.put("clickIndex", list.get(i).getClickIndex());
                item.put("visitTime", list.get(i).getVisitTime());
                proArr.put(item);
            }
            products.put("head", JsonPayloads.buildDeviceInfo(context));
            products.put("body", proArr);
        } catch (Exception e) {
            StatisticsLog.logError(e);
        }
        record.setBody(products.toString());
        record.setCount(list.size());
        return record;
    }
}
