/*
 * Phone contact fields held as strings that default to empty. Unlike most classes here, it does
 * not extend BaseDO.
 */
package com.obrerex.dataobjects;

public class ContactDO  {

	public ContactDO() {
		
	}

	public String phoneLocationType = "";
	public String isdCode = "";
	public String mobileNo = "";
	public String stdCode = "";
}
