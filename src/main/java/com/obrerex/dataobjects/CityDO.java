/*
 * Identifies a city by code, name, pin number and numeric ID. The cityID field defaults to 0.
 */
package com.obrerex.dataobjects;

public class CityDO extends BaseDO {

	private static final long serialVersionUID = 5737059774304345090L;

	public CityDO() {
		
	}

	public String cityCode = "";
	public String cityName = "";
	public String pinNumber = "";
	public int cityID;
}
