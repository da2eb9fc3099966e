/*
 * Describes a country by numeric ID, code and name. Its active and online flags default to false.
 */
package com.obrerex.dataobjects;

public class CountryDO extends BaseDO  {

	private static final long serialVersionUID = -2542976004975182350L;

	public CountryDO() {
		
	}

	public int countryID;
	public String countryCode;
	public String countryName;
	public boolean isActive;
	public boolean online;
}
