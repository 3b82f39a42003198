/*
 * Turns lists of recorded statistics beans into RequestEntity payloads, each holding a body string
 * and an item count equal to the list size. Three methods build a `<request>` markup document with
 * one self-closing element per bean. Two join bean fields with the divider code and separate
 * records with the line-break code. The download method builds a JSON object whose head comes from
 * JsonProvider and whose body is an array of items. All methods are static and share only the two
 * separator constants; a null list throws on size(), while an empty list yields
 * "<request></request>", an empty string, or an empty body array.
 */
package com.oppo.statistics.provider;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.model.ActLocationBean;
import com.oppo.statistics.model.ActionBean;
import com.oppo.statistics.model.AppStartBean;
import com.oppo.statistics.model.DownloadBean;
import com.oppo.statistics.model.RequestEntity;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestProvider {

	/**
	 * Separates the fields of one record in the text-joined share and special-click formats.
	 */
	private static final String dividerCode = "#\t#";
	/**
	 * Separates whole records in those formats.
	 */
	private static final String changeLineCode = "##\t\t##";
	
	public static RequestEntity getActionRequest(List<ActionBean> actionsList){
		RequestEntity requestEntity = new RequestEntity();

		int size = actionsList.size();
		// Capacity is only a size hint: 3 actions reserve 20+3*80=260 chars, and the builder grows
		// if the attributes run longer.
		StringBuilder buf = new StringBuilder(20+size*80);

		buf.append("<request>");

		for(int i=0; i < size; i++){
			// Id, amount and date go into the attributes as they are; unlike ext_info and ssoid
			// elsewhere, they are not passed through htmlEncode.
			buf.append("<action").append(" action_code=\"").append(actionsList.get(i).getActionId()).append("\"")
			.append(" action_amount=\"").append(actionsList.get(i).getActionAmount()).append("\"")
			.append(" span_time=\"").append(actionsList.get(i).getActionDate()).append("\"")
			.append(" />");
		}

		buf.append("</request>");

		requestEntity.setBody(buf.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}
	
	public static RequestEntity getActLocationsRequest(List<ActLocationBean> actLocationsList){
		RequestEntity requestEntity = new RequestEntity();

		int size = actLocationsList.size();
		StringBuilder buf = new StringBuilder(20+size*100);

		buf.append("<request>");

		for(int i=0; i < size; i++){
			buf.append("<action").append(" action_code=\"").append(actLocationsList.get(i).getActLocationId()).append("\"")
	        .append(" click_pos=\"").append(actLocationsList.get(i).getActLocationPosition()).append("\"")
			.append(" action_amount=\"").append(actLocationsList.get(i).getActLocationAmount()).append("\"")
			.append(" span_time=\"").append(actLocationsList.get(i).getActLocationDate()).append("\"")
			.append(" ext_info=\"").append(TextUtils.htmlEncode(String.valueOf(actLocationsList.get(i).getActLocationOther()))).append("\"")
			.append(" />");
		}

		buf.append("</request>");

		requestEntity.setBody(buf.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}

	public static RequestEntity getAppStartRequest(List<AppStartBean> appStartList){
		RequestEntity requestEntity = new RequestEntity();

		int size = appStartList.size();
		StringBuilder buf = new StringBuilder(20+size*60);

		buf.append("<request>");

		for(int i=0; i < size; i++){
			buf.append("<start")
			.append(" ssoid=\"").append(TextUtils.htmlEncode(String.valueOf(appStartList.get(i).getSsoid()))).append("\"")
			.append(" login_time=\"").append(appStartList.get(i).getTime()).append("\"")
			.append("/>");
		}

		buf.append("</request>");

		requestEntity.setBody(buf.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}

	public static RequestEntity getShareRequest(List<ShareRecord> sharedList){
		RequestEntity requestEntity = new RequestEntity();

		int size = sharedList.size();
		StringBuilder buf = new StringBuilder(20+size*30);

		for(int i=0; i < size; i++){

			// The separator goes before every record except the first, so n records give n-1
			// separators and no trailing one; two shares give
			// "p1#\t#c1#\t#s1#\t#t1##\t\t##p2#\t#…".
			if(i != 0){
				buf.append(changeLineCode);
			}
			buf.append(sharedList.get(i).getPid()).append(dividerCode)
			.append(sharedList.get(i).getCid()).append(dividerCode)
			.append(sharedList.get(i).getShareto()).append(dividerCode)
			.append(sharedList.get(i).getTime());
		}

		requestEntity.setBody(buf.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}

	public static RequestEntity getSpecialClickRequest(List<CategoryRecord> specialClickList){
		RequestEntity requestEntity = new RequestEntity();

		int size = specialClickList.size();
		// Fixed start capacity regardless of list size; the builder grows as records are appended.
		StringBuilder buf = new StringBuilder(30);

		for(int i=0; i < size; i++){
			if(i != 0){
				buf.append(changeLineCode);
			}

			// Field order is cid, desc, type, time, mirroring the four-field share layout.
			buf.append(specialClickList.get(i).getCid()).append(dividerCode)
			.append(specialClickList.get(i).getDesc()).append(dividerCode)
			.append(specialClickList.get(i).getType()).append(dividerCode)
			.append(specialClickList.get(i).getTime());
		}

		requestEntity.setBody(buf.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}
	
	public static RequestEntity getDownRequest(Context context,List<DownloadBean> downloadList)
	{
		RequestEntity requestEntity = new RequestEntity();
		JSONObject jsonRequest = new JSONObject();
		JSONObject jsonItem = null;
		int size = downloadList.size();
		JSONArray jsonList = new JSONArray();
		try
		{
			for(int i=0; i < size; i++){
				jsonItem = new JSONObject();
				jsonItem.put("productId", downloadList.get(i).getProductId());
				jsonItem.put("productDesc", downloadList.get(i).getProductDesc());
				jsonItem.put("sourceCode", downloadList.get(i).getSourceCode());
				jsonItem.put("sourceVersion", downloadList.get(i).getSourceVersion());
				jsonItem.put("categoryId", downloadList.get(i).getCategoryId());
				jsonItem.put("chargeType", downloadList.get(i).getChargeType());
				jsonItem.put("clickIndex", downloadList.get(i).getClickIndex());
				jsonItem.put("visitTime", downloadList.get(i).getVisitTime());
				jsonList.put(jsonItem);
			}
			// The head is added only after every item is built. If any put or getHeaderObject
			// throws, the catch logs it and the body is whatever jsonRequest held by then, e.g.
			// "{}" for a failure inside the loop, while items still reports the full size.
			jsonRequest.put("head", JsonProvider.getHeaderObject(context));
			jsonRequest.put("body", jsonList);
		} catch(Exception e){
			LogUtil.e("NearMeStatistics", e);
		}
		requestEntity.setBody(jsonRequest.toString());
		requestEntity.setItems(size);
		return requestEntity;
	}
}
