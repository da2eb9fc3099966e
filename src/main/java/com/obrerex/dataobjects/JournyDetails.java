/*
 * Holds one journey's departure and arrival date and city as strings, each starting empty.
 */
package com.obrerex.dataobjects;

public class JournyDetails extends BaseDO {
	
	public String DepartureDate = "";
	public String DepartureCity = "";
	public String ArrivalDate = "";
	public String ArrivalCity = "";
		
	
}
