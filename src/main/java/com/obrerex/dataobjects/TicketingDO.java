/*
 * Holds a ticketing status, traveller reference, e-ticket number and ticket type as strings.
 */
package com.obrerex.dataobjects;

public class TicketingDO extends BaseDO {
	public String TicketingStatus = "";
	public String TravelerRefNumber = "";
	public String eTicketNumber = "";
	public String TicketType = "";
	
	public TicketingDO() 
	{
	}
}
