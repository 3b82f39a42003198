/*
 * Describes one download or page-visit record: the product, where the visit came from (source
 * page, version and category), the charge type, a description, the click position and the visit
 * time. toBean copies all eight of these by column name from the cursor's current row into a new
 * bean. HttpRequestHelper.uploadDownload passes lists of these beans to RequestProvider to build
 * its upload body.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class DownloadBean {
	/**
	 * The fields have no initial values, so a bean built without toBean holds null strings and
	 * zero ints.
	 */
	private String visitTime;
	private String sourceCode;
	private String productId;
	private String sourceVersion;
	private String categoryId;
	private int chargeType;
	private String productDesc;
	private int clickIndex;
	/**
	 * @return 访问时间
	 */
    public String getVisitTime() {
        return visitTime;
    }
    /**
     * @param visitTime 访问时间
     */
    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }    
	/**
	 * @return 来源页面
	 */
	public String getSourceCode() {
		return sourceCode;
	}

	/**
	 * @param sourceCode
	 *            来源页面
	 */
	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
	/**
	 * @return 下载的产品id
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            下载的产品id
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * @return 来源版本
	 */
	public String getSourceVersion() {
		return sourceVersion;
	}

	/**
	 * @param sourceVersion
	 *            来源版本
	 */
	public void setSourceVersion(String sourceVersion) {
		this.sourceVersion = sourceVersion;
	}
	/**
	 * @return 分类id
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId
	 *            分类id
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	/**
	 * @return 收费类型
	 */
	public int getChargeType() {
		return chargeType;
	}

	/**
	 * @param chargeType
	 *            收费类型
	 */
	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
	/**
	 * Free-text product description, read from the productDesc column in toBean.
	 */
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	
	/**
	 * @return 相同页面下，页面位置
	 */
	public int getClickIndex() {
		return clickIndex;
	}
	
	/**
	 * @param clickIndex 相同页面下，页面位置
	 */
	public void setClickIndex(int clickIndex) {
		this.clickIndex = clickIndex;
	}
	
	/**
	 * The column names here are camelCase (productId, visitTime and so on), unlike the snake_case
	 * names the other beans read, so the backing table must use exactly these names. chargeType
	 * and clickIndex are read as ints and the other six as strings.
	 */
	public static DownloadBean toBean(Cursor cur){
		DownloadBean result = new DownloadBean();
		result.setProductId(cur.getString(cur.getColumnIndex("productId")));
		result.setProductDesc(cur.getString(cur.getColumnIndex("productDesc")));
		result.setSourceCode(cur.getString(cur.getColumnIndex("sourceCode")));
		result.setSourceVersion(cur.getString(cur.getColumnIndex("sourceVersion")));
		result.setCategoryId(cur.getString(cur.getColumnIndex("categoryId")));
		result.setChargeType(cur.getInt(cur.getColumnIndex("chargeType")));
		result.setClickIndex(cur.getInt(cur.getColumnIndex("clickIndex")));
		result.setVisitTime(cur.getString(cur.getColumnIndex("visitTime")));
		return result;
	}
}
