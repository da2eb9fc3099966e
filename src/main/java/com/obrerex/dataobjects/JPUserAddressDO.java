/*
 * Holds one user address: three address lines, city, state, country and their codes, pin, PO box,
 * phone, fax, designation and address type. All fields default to empty.
 */
package com.obrerex.dataobjects;

public class JPUserAddressDO extends BaseDO 
{
	private static final long serialVersionUID = -5062452443800973279L;

	public JPUserAddressDO()
	{
		
	}

	public String city="";
	public String state="";
	public String cityCode="";
	public String pin="";
	public String fax="";
	public String phoneNumber="";
	public String POBoxNumber="";
	public String address1="";
	public String address2="";
	public String country="";
	public String countryCode="";
	public String addressType="";
	public String address3="";
	public String designation="";
}
