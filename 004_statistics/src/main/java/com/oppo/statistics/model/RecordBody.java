/*
 * Pairs a built request body with the number of records in it; the uploader sends the body only
 * when it is non-empty and the count is not zero.
 */
package com.oppo.statistics.model;

public class RecordBody {

    private int count = 0;
    private String body = "0";

    public RecordBody() {
        count = 0;
        body = "0";
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
