/*
 * Holds PNR, PaxName, FreqFlyerNo and eTicketNo as strings that start empty.
 */
package com.obrerex.dataobjects;

public class PaxDetailsDO extends BaseDO {
	
	public String PNR = "";
	public String PaxName = "";
	public String FreqFlyerNo = "";
	public String eTicketNo = "";
	
	public PaxDetailsDO()
	{
	}
}
