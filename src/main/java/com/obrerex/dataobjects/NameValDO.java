/*
 * Holds one code and display name pair as strings, both starting empty.
 */
package com.obrerex.dataobjects;

public class NameValDO {

	public String code = "";
	public String name = "";
	
	public NameValDO() {
	}
	
}
