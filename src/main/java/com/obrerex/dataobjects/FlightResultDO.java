/*
 * Represents one search result: price range, times, airports and flight index, together with its
 * fare options, flight legs, and change and stop counts.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class FlightResultDO extends BaseDO  {

	private static final long serialVersionUID = -3961456773395062653L;

	public FlightResultDO() {
		
	}

	public String minPrice = "";
	public String maxPrice = "";
	public String departureTime = "";
	public String arrivalTime = "";
	public String fromAirportCode = "";
	public String toAirportCode = "";
	public String flightIndex = "";
	/**
	 * Both vectors start null until filled.
	 */
	public Vector<FareDO> vecPrice;
	public Vector<FlightDO> vecFlights;
	public int changes;
	public int totalStops;
}
