package com.oppo.statistics.model;

import android.database.Cursor;

/**
 * No constructor sets defaults, so the String fields stay null and the ints stay 0 until they are
 * set or read from a cursor.
 */
public class ProductRecord {

	private String product_id;

	private String product_desc;
	
	private String source_code;

	private String source_version;

	private String category_id;

	private int charge_type;
	
	private int click_index;
	
	private String visitTime;
	
	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getSourceCode() {
		return source_code;
	}
	
	public void setSourceCode(String source_code) {
		this.source_code = source_code;
	}
	
	public String getProductId() {
		return product_id;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}

	public String getSourceVersion() {
		return source_version;
	}

	public void setSourceVersion(String source_version) {
		this.source_version = source_version;
	}

	public String getCategoryId() {
		return category_id;
	}

	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}

	public int getChargeType() {
		return charge_type;
	}
	
	public void setProductDesc(String product_desc) {
		this.product_desc = product_desc;
	}

	public String getProductDesc() {
		return product_desc;
	}
	
	public void setChargeType(int charge_type) {
		this.charge_type = charge_type;
	}

	public int getClickIndex() {
		return click_index;
	}

	public void setClickIndex(int click_index) {
		this.click_index = click_index;
	}

	/**
	 * Column names are camelCase (productId, chargeType, …), unlike the snake_case fields. Only
	 * chargeType and clickIndex are read as ints; all the rest, visitTime included, are read as
	 * strings.
	 */
	public static ProductRecord fromCursor(Cursor c) {
		ProductRecord m = new ProductRecord();
		m.setProductId(c.getString(c.getColumnIndex("productId")));
		m.setProductDesc(c.getString(c.getColumnIndex("productDesc")));
		m.setSourceCode(c.getString(c.getColumnIndex("sourceCode")));
		m.setSourceVersion(c.getString(c.getColumnIndex("sourceVersion")));
		m.setCategoryId(c.getString(c.getColumnIndex("categoryId")));
		m.setChargeType(c.getInt(c.getColumnIndex("chargeType")));
		m.setClickIndex(c.getInt(c.getColumnIndex("clickIndex")));
		m.setVisitTime(c.getString(c.getColumnIndex("visitTime")));
		return m;
	}
}
