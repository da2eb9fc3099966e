/*
 * Describes one airline's baggage rules for a cabin, a set of classes and an origin-destination
 * pair. It holds free-text allowance, oversize and overweight limits, plus three numbered titles
 * and descriptions.
 */
package com.obrerex.dataobjects;

public class BaggageAllowanceDO extends BaseDO {

	public BaggageAllowanceDO() {
		
	}

	public String id = "";
	public String airlineCode = "";
	public String airlineName = "";
	public String website = "";
	public String cabin = "";
	public String classes = "";
	public String originCountry = "";
	public String destinationCountry = "";
	public String travelBetween = "";
	public String baggageAllowance = "";
	public String baggageAllowanceConditions = "";
	public String oversizeText = "";
	public String overweightText = "";
	public String cabinBaggageAllowanceText = "";
	/**
	 * Each fee is a whole int with its own currency string. The ints default to 0, so 0 cannot
	 * tell an unset fee apart from a free one.
	 */
	public int secondBagFee;
	public String secondBagFeeCurrency = "";
	public int additionalBagFee;
	public String additionalBagFeeCurrency = "";
	public int cabinBaggageFee;
	public String cabinBaggageFeeCurrency = "";

	public String description1 = "";
	public String description2 = "";
	public String description3 = "";

	public String title1 = "";
	public String title2 = "";
	public String title3 = "";
}
