/*
 * Wraps a single size count, zero by default, which the XML reply parser fills in.
 */
package com.oppo.statistics.model;

public class ResponseSize {

	private int size;

	public ResponseSize() {
		this.size = 0;
	}

	public ResponseSize(int size) {
		this.size = size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
