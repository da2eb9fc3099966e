/*
 * Bundles a fare's pricing info with the option lists that go with it: titles, documents, card
 * types, banks, countries, airlines, meals, flight segments and special services. It also holds
 * the booking fee and discount totals.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class FareDetailsDO extends BaseDO {

	private static final long serialVersionUID = -2857991805002817900L;

	public FareDetailsDO() {
	
	}

	public AirItenaryPriceInfoDO airItenaryPriceInfoDO;
	public Vector<String> vecAdultTitles;
	public Vector<String> vecChildTitles;
	public Vector<String> vecDocuments;
	public Vector<String> vecCardTypes;
	public Vector<String> vecBankList;
	public Vector<CountryDO> vecCountries;
	public Vector<AirlineDO> vecAirlines;
	/**
	 * This is a nested vector: each outer entry is itself a vector of special meals. Like the
	 * other vectors here, it starts null.
	 */
	public Vector<Vector<SpecialMealDO>> vecSpecialMeals;
	public Vector<PrePurchaseMealTypeDO> vecMealTypes;
	public Vector<FlightSegmentDO> vecFlightSegmentDO;
	public Vector<SpecialRequestDO> vecSpecialServices;
	public float bookingFee;
	public float totalDiscountAmount;
	public float totalDiscountedTripCost;
}
