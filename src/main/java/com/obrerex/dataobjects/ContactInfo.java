/*
 * One phone contact entry: location type, country access code, area code, number and RPH, all
 * empty by default.
 */
package com.obrerex.dataobjects;

public class ContactInfo extends BaseDO {

	public ContactInfo() {

	}

	public String PhoneLocationType = "";
	public String CountryAccessCode = "";
	public String AreaCityCode = "";
	public String PhoneNumber = "";
	public String RPH = "";
}
