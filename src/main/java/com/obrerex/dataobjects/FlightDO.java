/*
 * Describes one flight leg in a result: airports, dates, airline codes, flight number, RPH and
 * stop count.
 */
package com.obrerex.dataobjects;

public class FlightDO extends BaseDO {

	private static final long serialVersionUID = 7492070671116492503L;

	public String departureAirport = "";
	public String departureDate = "";
	public String arrivalAirport = "";
	public String arrivalDate = "";
	public String airlineName = "";
	public String marketingAirlineCode = "";
	public String operatingAirlineCode = "";
	public String flightNumber = "";
	public String RPH = "";
	public int stops;
	/**
	 * Starts true, so a leg counts as onward unless a caller sets it to false.
	 */
	public boolean isOnward = true;

	public FlightDO() {
	
	}
}
