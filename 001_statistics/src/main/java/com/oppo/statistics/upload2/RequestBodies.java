/*
 * Serializes lists of recorded statistics into UploadPayload objects whose payload string is the
 * request body and whose code is the number of records. Action, click and start records become
 * <request> XML documents built by string concatenation. Share and special-click records become
 * separator-delimited text. Product records become JSON with a device header from JsonPayloads.
 * Each raw list's elements are cast to the expected model type, so a wrong element type throws
 * ClassCastException; only the product builder catches it.
 */
package com.oppo.statistics.upload2;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.model.ActLocation;
import com.oppo.statistics.model.ActionRecord;
import com.oppo.statistics.model.EventRecord;
import com.oppo.statistics.model.ProductRecord;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.SsoRecord;
import com.oppo.statistics.model.UploadPayload;
import com.oppo.statistics.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestBodies {

    /**
     * Separates fields within one record. RECORD_SEPARATOR goes between records, never before the
     * first or after the last.
     */
    private static final String FIELD_SEPARATOR = "#\t#";
    private static final String RECORD_SEPARATOR = "##\t\t##";

    public static UploadPayload buildActionXml(List actions) {
        UploadPayload payload = new UploadPayload();
        int actionsCount = actions.size();
        final int ACTIONS_SIZE_ESTIMATE = 20;
        final int ACTION_TYPICAL_SIZE = 80;
        // This is only the initial StringBuilder capacity: 20 for the wrapper plus 80 per record,
        // so 3 actions reserve 260 characters. The builder grows if the guess is short.
        int estimateSize = ACTIONS_SIZE_ESTIMATE + actionsCount
            * ACTION_TYPICAL_SIZE;
        StringBuilder requestBodies = new StringBuilder(estimateSize);
        requestBodies.append("<request>");
        for (int i = 0; i < actionsCount; i++) {
            // Attribute values are appended as they come. For an empty list the body is just
            // <request></request> with code 0.
            requestBodies.append("<action action_code=\"")
                .append(((ActionRecord) actions.get(i)).getActionId())
                .append("\" action_amount=\"")
                .append(((ActionRecord) actions.get(i)).getAmount())
                .append("\" span_time=\"")
                .append(((ActionRecord) actions.get(i)).getDate())
                .append("\" />");
        }
        requestBodies.append("</request>");
        payload.setPayload(requestBodies.toString());
        payload.setCode(actionsCount);
        return payload;
    }

    public static UploadPayload buildClickXml(List clicks) {
        UploadPayload payload = new UploadPayload();
        int clicksCount = clicks.size();
        final int CLICKS_SIZE_ESTIMATE = 20;
        final int CLICK_TYPICAL_SIZE = 100;
        int estimateSize = CLICKS_SIZE_ESTIMATE + clicksCount
            * CLICK_TYPICAL_SIZE;
        StringBuilder requestBodies = new StringBuilder(estimateSize);
        requestBodies.append("<request>");
        for (int i = 0; i < clicksCount; i++) {
            requestBodies.append("<action action_code=\"")
                .append(((ActLocation) clicks.get(i)).getId())
                .append("\" click_pos=\"")
                .append(((ActLocation) clicks.get(i)).getPosition())
                .append("\" action_amount=\"")
                .append(((ActLocation) clicks.get(i)).getAmount())
                .append("\" span_time=\"")
                .append(((ActLocation) clicks.get(i)).getDate())
                .append("\" ext_info=\"")
                .append(TextUtils.htmlEncode(String.valueOf(((ActLocation) clicks.get(i)).getOther())))
                .append("\" />");
        }

        requestBodies.append("</request>");
        payload.setPayload(requestBodies.toString());
        payload.setCode(clicksCount);
        return payload;
    }

    public static UploadPayload buildStartXml(List starts) {
        UploadPayload payload = new UploadPayload();
        int startsCount = starts.size();
        final int STARTS_SIZE_ESTIMATE = 20;
        final int START_TYPICAL_SIZE = 60;
        int estimateSize = STARTS_SIZE_ESTIMATE + startsCount
            * START_TYPICAL_SIZE;
        StringBuilder requestBodies = new StringBuilder(estimateSize);
        requestBodies.append("<request>");
        for (int i = 0; i < startsCount; i++) {
            requestBodies.append("<start ssoid=\"")
                .append(TextUtils.htmlEncode(String.valueOf(((SsoRecord) starts.get(i)).getSsoid())))
                .append("\" login_time=\"")
                .append(((SsoRecord) starts.get(i)).getTime())
                .append("\"/>");
        }
        requestBodies.append("</request>");
        payload.setPayload(requestBodies.toString());
        payload.setCode(startsCount);
        return payload;
    }

    /**
     * Produces plain text, not XML. Two records give
     * pid1#\t#cid1#\t#to1#\t#t1##\t\t##pid2#\t#cid2#\t#to2#\t#t2, and an empty list gives an empty
     * payload with code 0.
     */
    public static UploadPayload buildShareText(List shares) {
        UploadPayload payload = new UploadPayload();
        int sharesCount = shares.size();
        final int SHARES_SIZE_ESTIMATE = 20;
        final int SHARE_TYPICAL_SIZE = 30;
        int estimateSize = SHARES_SIZE_ESTIMATE + sharesCount
            * SHARE_TYPICAL_SIZE;
        StringBuilder requestBodies = new StringBuilder(estimateSize);
        for (int i = 0; i < sharesCount; i++) {
            // The separator goes before every record except the first, so n records get n-1
            // separators.
            if (i != 0) {
                requestBodies.append(RECORD_SEPARATOR);
            }
            requestBodies.append(((ShareRecord) shares.get(i)).getPid())
                .append(FIELD_SEPARATOR).append(((ShareRecord) shares.get(i)).getCid())
                .append(FIELD_SEPARATOR).append(((ShareRecord) shares.get(i)).getShareto())
                .append(FIELD_SEPARATOR).append(((ShareRecord) shares.get(i)).getTime());
        }
        payload.setPayload(requestBodies.toString());
        payload.setCode(sharesCount);
        return payload;
    }

    public static UploadPayload buildSpecialClickText(List events) {
        UploadPayload payload = new UploadPayload();
        int clicksCount = events.size();
        // A fixed starting capacity of 30 whatever the list size, unlike the per-record estimate
        // in the other builders.
        int estimateSize = 30;
        StringBuilder requestBodies = new StringBuilder(estimateSize);
        for (int i = 0; i < clicksCount; i++) {
            if (i != 0) {
                requestBodies.append(RECORD_SEPARATOR);
            }
            // Field order here is cid, desc, type, time, which differs from the share format's
            // pid, cid, shareto, time.
            requestBodies.append(((EventRecord) events.get(i)).getCid()).append(FIELD_SEPARATOR)
                .append(((EventRecord) events.get(i)).getDesc()).append(FIELD_SEPARATOR)
                .append(((EventRecord) events.get(i)).getType()).append(FIELD_SEPARATOR)
                .append(((EventRecord) events.get(i)).getTime());
        }
        payload.setPayload(requestBodies.toString());
        payload.setCode(clicksCount);
        return payload;
    }

    /**
     * If building fails, the exception is logged and the payload still gets whatever requestBodies
     * holds. That is "{}" when the failure came before "head" was added. The code is still the
     * full list size.
     */
    public static UploadPayload buildProductJson(Context c, List products) {
        UploadPayload payload = new UploadPayload();
        JSONObject requestBodies = new JSONObject();
        int productsCount = products.size();
        JSONArray productsAry = new JSONArray();
        try {

            for (int i = 0; i < productsCount; i++) {
                JSONObject temp = new JSONObject();
                temp.put("productId", ((ProductRecord) products.get(i)).getProductId());
                temp.put("productDesc", ((ProductRecord) products.get(i)).getProductDesc());
                temp.put("sourceCode", ((ProductRecord) products.get(i)).getSourceCode());
                temp.put("sourceVersion", ((ProductRecord) products.get(i)).getSourceVersion());
                temp.put("categoryId", ((ProductRecord) products.get(i)).getCategoryId());
                temp.put("chargeType", ((ProductRecord) products.get(i)).getChargeType());
                temp.put("clickIndex", ((ProductRecord) products.get(i)).getClickIndex());
                temp.put("visitTime", ((ProductRecord) products.get(i)).getVisitTime());
                productsAry.put(temp);
            }
            // head and body are added only after the loop, so any failure inside the loop leaves
            // both out.
            requestBodies.put("head", JsonPayloads.buildDeviceJson(c));
            requestBodies.put("body", productsAry);
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        payload.setPayload(requestBodies.toString());
        payload.setCode(productsCount);
        return payload;
    }
}
