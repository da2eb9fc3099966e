/*
 * Identifies an airport by code, ID, name, a second code field and a display name. Each is an
 * empty string until it is set.
 */
package com.obrerex.dataobjects;

public class AirportDO extends BaseDO {

	private static final long serialVersionUID = 3222510372442789488L;
	
	public String airportCode = "";
	public String airportID = "";
	public String airportName = "";
	public String crisKeyAirportCode = "";
	public String displayName = "";
	
	public AirportDO() {
		
	}

}
