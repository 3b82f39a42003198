/*
 * Pairs an int code with the request body text that the uploader sends. A new payload has code 0
 * and the text "0".
 */
package com.oppo.statistics.model;

public class UploadPayload {

	private int code ;
    
	private String payload;
	
    public UploadPayload() {
    	this.code = 0;
    	this.payload = "0";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
}
