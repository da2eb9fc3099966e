/*
 * Groups an itinerary's contact entries, reservation items, tickets and pricing. Every field
 * starts null.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class ItineraryInfoDO extends BaseDO {

	public ItineraryInfoDO() {

	}

	public Vector<ContactInfo> veccontactInfo;
	public Vector<ReservationItems> vecReservationItems;
	public Vector<TicketingDO> vecTicketingDOs;
	public ItineraryPricingDO itineraryPricingDO;
}
