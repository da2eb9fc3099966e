/*
 * Carries one advance-purchase fare offer between two cities: route, an optional via city, price,
 * trip type, class, sequence number, and sales and travel validity windows. All String fields
 * default to an empty string.
 */
package com.obrerex.dataobjects;

public class AdvancePurchaseFareDO extends BaseDO  {

	private static final long serialVersionUID = 40032707265006022L;

	public AdvancePurchaseFareDO() {
	
	}

	public String advancePurchaseFaresID = "";
	public String departureCity = "";
	public String departureCityID = "";
	public String departureCode = "";
	public String destinationCity = "";
	public String destinationCityID = "";
	public String destinationCode = "";
	public String country = "";
	public String countryID = "";
	public String tripType = "";
	public String currency = "";
	public String currencyCode = "";
	public String fareRate = "";
	public String fareRPH = "";
	/**
	 * This is the only boolean here, so it defaults to false rather than to an empty string.
	 */
	public boolean returnFlight;
	/**
	 * Java allows the field name Class because the capitalised word is an ordinary identifier, not
	 * a keyword.
	 */
	public String Class = "";
	public String salesValidityFromDate = "";
	public String salesValidityToDate = "";
	public String travelValidityFromDate = "";
	public String travelValidityToDate = "";
	public String bookByDate = "";
	public String viaCity = "";
	public String viaCityID = "";
	public String sequenceNo = "";
}
