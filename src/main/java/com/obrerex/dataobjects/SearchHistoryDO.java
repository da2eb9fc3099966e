/*
 * Records one flight search: cities, dates, counts of adults, children and infants, and journey
 * type.
 */
package com.obrerex.dataobjects;

public class SearchHistoryDO {
	public String originCity;
	public String destinationCity;
	public String departureDate;
	public String returnDate;
	/**
	 * The counts default to 0 and the strings default to null.
	 */
	public int noOfAdults;
	public int noOfInfants;
	public int noOfChilds;
	public String journeyType;

	public SearchHistoryDO() {
	}
}
