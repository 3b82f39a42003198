/*
 * Wraps one mutable int so a parser can store a count it finds and read that count after parsing
 * ends.
 */
package com.oppo.statistics.model;

public class SizeHolder {

    private int size;

    public SizeHolder() {
        this.size = 0;
    }

    public SizeHolder(int size) {
        super();
        this.size = size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
