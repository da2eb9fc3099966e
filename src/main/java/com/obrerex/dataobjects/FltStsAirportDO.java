/*
 * Airport code, ID and name. Unlike AirportDO, these fields start null.
 */
package com.obrerex.dataobjects;

public class FltStsAirportDO extends BaseDO {

	private static final long serialVersionUID = 3222510372442789488L;
	
	public String airportCode;
	public String airportID;
	public String airportName;
	
	public FltStsAirportDO() {
		
	}

}
