/*
 * Bundles a retrieved booking's success value, trip type, email addresses, itinerary and cost.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class RetrieveBookingDataDO extends BaseDO {
	public String success = "";
	public String TripType = "";
	/**
	 * The vector and both objects start null.
	 */
	public Vector<String> vecEmailAddresses;
	public TravelItinerary travelItinerary;
	public CostDo costDo;

	public RetrieveBookingDataDO() {
	}
}
