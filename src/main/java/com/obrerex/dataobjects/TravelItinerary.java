/*
 * Ties an itinerary reference type and ID to its info, an UpdatedByDO record, its reservation
 * items and its customers.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class TravelItinerary extends BaseDO {
	
	public String Itinerary_Reftype = "";
	public String Itinerary_RefId = "";
	public ItineraryInfoDO itineraryInfoDO;
	public UpdatedByDO updatedByDO;
	/**
	 * Both vectors and both objects start null until they are assigned.
	 */
	public Vector<ReservationItems> vecReservationItems;
	public Vector<CustomersInfo> vecCustomersInfo;
	
	public TravelItinerary()
	{
	}
}
