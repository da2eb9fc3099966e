/*
 * Holds one booked segment: date-times, RPH, flight number, booking code, party size, status,
 * airport location codes, and operating and marketing airline codes with their code contexts.
 */
package com.obrerex.dataobjects;

public class FlightSegmentDO extends  BaseDO {

	private static final long serialVersionUID = 5680419278961584347L;

	public FlightSegmentDO() {
	}

	public String departureDateTime = "";
	public String arrivalDateTime = "";
	public String rph = "";
	public String flightNumber = "";
	public String resBookDesigCode = "";
	/**
	 * Party size is kept as a string, like every field in this class.
	 */
	public String numberInParty = "";
	public String status = "";
	public String departureAirport_LocationCode = "";
	public String arrivalAirport_LocationCode = "";
	public String operated_By = "";
	public String operatingAirline_Code = "";
	public String operatingAirline_CodeContext = "";
	public String marketingAirline_Code = "";
	public String marketingAirline_CodeContext = "";
	public String travelSector = "";
}
