/*
 * Holds tier progress for one period: its dates and the required, balance and earned counts of
 * flights and miles.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class RestJPTierDO implements Serializable
{

	public String srNo = "";
	public String periodInMonths = "";
	public String fromDate = "";
	public String toDate = "";
	/**
	 * The counts are strings, so they must be parsed before numeric comparison.
	 */
	public String totalFlightsRequired = "";
	public String totalMilesRequired = "";
	public String balanceFlightsRequired = "";
	public String balanceMilesRequired = "";
	public String totalFlightsEarned = "";
	public String totalMilesEarned = "";

	public RestJPTierDO() {
	}
}
