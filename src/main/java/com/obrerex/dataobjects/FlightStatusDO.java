/*
 * Holds a flight's current status between two cities, using short-named time and date fields.
 * Every field is an empty string by default.
 */
package com.obrerex.dataobjects;

public class FlightStatusDO extends BaseDO {

	private static final long serialVersionUID = -8376893425103626283L;

	public FlightStatusDO() {
		
	}

	public String code = "";
	public String sdt = "";
	public String sat = "";
	public String eat = "";
	public String edt = "";
	public String adt = "";
	public String aat = "";
	public String fromCity = "";
	public String toCity = "";
	/**
	 * These code fields sit beside the city names above.
	 */
	public String fromCity_IATACode = "";
	public String toCity_IATACode = "";
	public String status = "";
	public String notes = "";
	public String sad="";
	public String ead="";
	public String sdd="";
	public String edd="";
	
}
