/*
 * Holds departure and arrival airports, airport names and dates for one trip leg, all strings that
 * start empty.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class TravelDetailsDO extends BaseDO implements Serializable {

	public String departureAirport = "";
	public String arrivalAirportName = "";
	public String departureAirportName = "";
	public String arrivalAirport = "";
	public String departureDate = "";
	public String arrivalDate = "";

	public TravelDetailsDO() {
	}

}
