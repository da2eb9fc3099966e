/*
 * A key and value pair; DatabaseHelper.get fills one per column, with the column name and its
 * string.
 */
package com.obrerex.database;

public class DictionaryEntry {
	public String key;
	public Object value;
}
