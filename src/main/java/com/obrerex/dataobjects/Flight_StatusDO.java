/*
 * Holds a flight's status: flight and date, origin and destination cities and codes, status,
 * notes, and scheduled, estimated and actual times, with dates in separate fields.
 */
package com.obrerex.dataobjects;

public class Flight_StatusDO extends BaseDO {

	public Flight_StatusDO() {
		 
	}

	public String Flight = "";
	public String FlightDate = "";
	public String ScheduledDepartureTime = "";
	public String ScheduledArrivalTime = "";
	public String EstimatedDepartureTime = "";
	public String EstimatedArrivalTime = "";
	public String OriginCity = "";
	public String DestinationCity = "";
	public String OriginCityCode = "";
	public String DestinationCityCode = "";
	public String Status = "";
	public String ScheduledArrivalDate = "";
	public String EstimatedArrivalDate = "";
	public String ScheduledDepartureDate = "";
	public String EstimatedDepartureDate = "";
	/**
	 * A separate text field kept beside the estimated and actual values.
	 */
	public String EstimatedOrActual = "";
	public String ActualArrivalTime = "";
	public String ActualDepartureTime = "";
	public String Notes = "";
	
}
