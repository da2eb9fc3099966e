/*
 * Pricing for one passenger type: amounts before and after tax, and the currency code.
 */
package com.obrerex.dataobjects;

public class ItineraryPricingDO extends BaseDO {

	public ItineraryPricingDO() {
		
	}

	public String PassengerTypeCode = "";
	public String AmountBeforeTax = "";
	public String AmountAfterTax = "";
	public String CurrencyCode = "";
}
