/*
 * Pairs an integer id with a name and compares pairs by both.
 */
package com.oppo.statistics.model;

public class IdNamePair {

	private int id;
	
	private String name;
	
	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Pairs are equal only when the ids match and this name is non-null and equal to the other
	 * name, so two pairs with null names are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof IdNamePair)) {
			return false;
		}
		IdNamePair pair = (IdNamePair)obj;
		return (this.id == pair.id && name != null && name.equals(pair.name));
	}
}
