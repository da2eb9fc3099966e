/*
 * Summarises an issued itinerary: PNR, issue and travel dates and time, route, amount charged, two
 * emails and wallet ticket IDs. It does not extend BaseDO.
 */
package com.obrerex.dataobjects;

public class ItineraryDataDO  {

	public ItineraryDataDO() {
		
	}

	public String PNR = "";
	public String IssuingDate = "";
	public String TravellingOn="";
	public String Source = "";
	public String Destination = "";
	public String AmountCharged = "";
	public String PrimaryEmail = "";
	public String SecondaryEmail = "";
	public String TravellingOnTime="";
	public String SamsungWalletTicketIds = "";
	
}
