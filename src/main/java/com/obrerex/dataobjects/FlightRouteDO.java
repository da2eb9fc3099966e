/*
 * Describes one leg of a route: leg number, ports, marketing and operating carriers, flight
 * number, company, terminals, date-times, equipment, miles, aircraft type, duration and meal.
 */
package com.obrerex.dataobjects;

public class FlightRouteDO extends BaseDO {

	public FlightRouteDO() {

	}

	public String legNumber = "";
	public String departurePort = "";
	public String arrivalPort = "";
	public String marketingCarrier = "";
	public String operatingCarrier = "";
	public String number = "";
	public String companyName = "";
	public String departureTerminal = "";
	public String arrivalTerminal = "";
	public String departureDateTime = "";
	public String arrivalDateTime = "";
	public String equipment = "";
	public String miles = "";
	public String aircraftType = "";
	public String flightDuration = "";
	public String meal = "";
}
