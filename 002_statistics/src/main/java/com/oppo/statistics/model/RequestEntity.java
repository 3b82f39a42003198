/*
 * Holds a request body string and an item count; HttpRequestHelper sends getBody() as the upload
 * payload.
 */
package com.oppo.statistics.model;

public class RequestEntity {
	private int items = 0;
	private String body = "0";
	
	public RequestEntity() {
		items = 0;
		body = "0";
	}
	
	public int getItems() {
		return items;
	}
	public void setItems(int items) {
		this.items = items;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
