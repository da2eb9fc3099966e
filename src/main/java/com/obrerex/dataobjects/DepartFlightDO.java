/*
 * Describes a departing flight under a PNR: airports, with dates and times in separate fields,
 * airline and operational airline codes and names, flight number and RPH.
 */
package com.obrerex.dataobjects;

public class DepartFlightDO extends BaseDO {

	public DepartFlightDO() {

	}

	public String PNR = "";
	public String DepartureAirport = "";
	public String DepartureDate = "";
	public String ArrivalAirport = "";
	public String ArrivalDate = "";
	public String AirlineCode = "";
	public String FlightNumber = "";
	public String RPH = "";
	public String OperationalAirlineCode = "";
	public String OperationalAirlineName = "";
	public String DepartureTime = "";
	public String ArrivalTime = "";
}
