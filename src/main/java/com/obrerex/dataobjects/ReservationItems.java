/*
 * Holds one reserved flight segment: RPH and sequence number, times, flight number,
 * ResBookDesigCode, party size, status, airports, duration, meal code and carrier.
 */
package com.obrerex.dataobjects;

public class ReservationItems extends BaseDO {
	
	public String RPH = "";
	public String ItinSeqNumber = "";
	public String DepartureDateTime = "";
	public String ArrivalDateTime = "";
	public String FlightNumber = "";
	public String ResBookDesigCode = "";
	/**
	 * Party size is a string, like every field here, so it must be parsed before it can be used as
	 * a count.
	 */
	public String NumberInParty = "";
	public String Status = "";
	public String DepartureAirportCode = "";
	public String ArrivalAirportCode = "";
	public String Duration = "";
	public String TPA_Extensions_MealCode = "";
	public String CompanyShortName = "";
	public String Code = "";
	
	public ReservationItems()
	{
	}

}
