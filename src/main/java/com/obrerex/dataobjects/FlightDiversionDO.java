/*
 * Holds a diverted or tracked flight's data: origin and destination with their IATA codes,
 * scheduled and estimated arrival and departure times, and status, all as strings.
 */
package com.obrerex.dataobjects;

public class FlightDiversionDO extends BaseDO {

	public FlightDiversionDO() {
		
	}

	public String flightNumber = "";
	public String originIATACode = "";
	public String destinationIATACode = "";
	public String origin = "";
	public String destination = "";
	public String schArrival = "";
	public String estArrival = "";
	public String schDeparture = "";
	public String estDeparture = "";
	public String status = "";
	public String estimatedOrActual = "";
}
