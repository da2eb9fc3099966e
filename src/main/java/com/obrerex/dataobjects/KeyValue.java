/*
 * Pairs a string key with a string value and an integer type tag.
 */
package com.obrerex.dataobjects;

public class KeyValue {

	public String key = "";
	public String value = "";
	/**
	 * Starts at -1, and neither constructor sets it, so callers must assign it themselves.
	 */
	public int dataType = -1;
	
	public KeyValue() {
	}
	
	public KeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
}
