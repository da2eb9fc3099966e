/*
 * One contact number split into an ISD code, an STD code and a mobile number, plus a contact type.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class JPUserContactNumberDO extends BaseDO implements Serializable
{
	public JPUserContactNumberDO()
	{
		
	}


	public String stdCode="";
	public String contactType="";
	public String isdCode="";
	public String mobileNumber="";

}
