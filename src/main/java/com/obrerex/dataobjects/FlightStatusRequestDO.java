/*
 * Collects a flight status or alert request: route, arrival or departure choice, date, flight
 * number, notification preference, requester name, title and email, mobile numbers and an app
 * reference.
 */
package com.obrerex.dataobjects;

public class FlightStatusRequestDO {

	public FlightStatusRequestDO() {
		
	}

	public String originAirportCode = "";
	public String destinationAirportCode = "";
	public String arrivalOrDeparture = "";
	public String flightDate = "";
	public String flightNumber = "";
	public String notificationPreference = "";
	public String emailID = "";
	public String flightType = "";
	public String firstName = "";
	public String lastName = "";
	public String primaryMobileNumber = "";
	public String guestMobileNumber1 = "";
	public String guestMobileNumber2 = "";
	public String guestMobileNumber3 = "";
	public String title = "";
	public String mobileAppsReference = "";
	/**
	 * A separate push preference kept next to notificationPreference. This class does not extend
	 * BaseDO.
	 */
	public String NotificationPreferencePush = "";
}
