/*
 * Holds one flight's wallet ticket data: dates, airports, times, passenger names, flight number,
 * serial number, e-ticket and PNR.
 */
package com.obrerex.dataobjects;

public class SamsungWalletDO extends BaseDO {
	public String departureDate = "";
	public String arrivalDate = "";
	public String departureAirport = "";
	public String arrivalAirport = "";
	public String departureTime = "";
	public String arrivalTime = "";
	public String passengerName = "";
	public String flightNumber = "";
	/**
	 * The serial number is kept twice, as text and as a long starting at 0, and nothing here keeps
	 * the two in step.
	 */
	public String serialNumber = "";
	public long serialNumberLong = 0;
	/**
	 * Starts at 0; its other values are set outside this class.
	 */
	public int jourenyType = 0;
	public String eTicktNumber = "";
	public String PnrNumber = "";
	public String title = "";
	public String firstName = "";
	public String lastName = "";

	public SamsungWalletDO() {
	}
}
