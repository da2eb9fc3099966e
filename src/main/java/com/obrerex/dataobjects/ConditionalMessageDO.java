/*
 * Describes a message that applies under conditions on dates, module, airports, flight number,
 * countries, journey type, status type and passenger counts.
 */
package com.obrerex.dataobjects;

public class ConditionalMessageDO extends BaseDO {

	public ConditionalMessageDO() {
		
	}

	public String conditionalMessageId = "";
	public String startDate = "";
	public String endDate = "";
	public String module = "";
	public String departureAirport = "";
	public String arrivalAirport = "";
	public String departureDate = "";
	public String arrivalDate = "";
	public String flightNo = "";
	public String conditionalMessageDetailsId = "";
	public String statusType = "";
	public String journeyType = "";
	public String message = "";
	public String CountryList = "";
	public int adultCount;
	public int childCount;
	public int infantCount;

	/**
	 * This is the only boolean field and defaults to false. The counts above default to 0.
	 */
	public boolean stopFlow;
}
