/*
 * Describes one product visit: the product id and description, the source code and version it came
 * from, its category id, a charge type, a click index and a visit time. The no-argument
 * constructor gives every field a non-null default. fromCursor then overwrites every field from
 * the cursor's current row, and the getters and setters read or change them one by one.
 */
package com.oppo.statistics.model;

import android.database.Cursor;

public class ProductRecord {

    private String productId;
    private String productDesc;
    private String sourceCode;
    private String sourceVersion;
    private String categoryId;
    private int chargeType;
    private int clickIndex;
    private String visitTime;

    /**
     * String fields start empty rather than "0" as in several other record types, and both ints
     * start at 0, so a record that is never filled has no null field.
     */
    public ProductRecord() {
        visitTime = "";
        productId = "";
        productDesc = "";
        sourceCode = "";
        sourceVersion = "";
        categoryId = "";
        chargeType = 0;
        clickIndex = 0;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    /**
     * Column names are the same as the field names, so renaming a column means changing the name
     * here as well. chargeType and clickIndex are read as ints and the other six columns as
     * strings. The cursor must already be on the wanted row.
     */
    public static ProductRecord fromCursor(Cursor cursor) {
        ProductRecord record = new ProductRecord();

        record.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
        record.setProductDesc(cursor.getString(cursor.getColumnIndex("productDesc")));
        record.setSourceCode(cursor.getString(cursor.getColumnIndex("sourceCode")));
        record.setSourceVersion(cursor.getString(cursor.getColumnIndex("sourceVersion")));
        record.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
        record.setChargeType(cursor.getInt(cursor.getColumnIndex("chargeType")));
        record.setClickIndex(cursor.getInt(cursor.getColumnIndex("clickIndex")));
        record.setVisitTime(cursor.getString(cursor.getColumnIndex("visitTime")));
        return record;
    }
}
