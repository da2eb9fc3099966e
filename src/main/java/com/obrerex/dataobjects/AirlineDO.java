/*
 * Describes an airline by code and name, with low, high, from, to and sort-order values, all kept
 * as strings that default to empty.
 */
package com.obrerex.dataobjects;

public class AirlineDO extends BaseDO {

	public String airlineCode = "";
	public String airlineName = "";
	public String lowValue = "";
	public String highValue = "";
	public String from = "";
	public String to = "";
	public String sortOrder = "";

	public AirlineDO() {
		
	}

}
