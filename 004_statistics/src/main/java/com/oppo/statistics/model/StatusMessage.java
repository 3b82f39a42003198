/*
 * Pairs a numeric code with a message string; both are set in the constructor and may be changed
 * later through the setters.
 */
package com.oppo.statistics.model;

public class StatusMessage {

    private int code;
    private String message;

    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
