/*
 * Holds the fare for one passenger type: quantity, base and total amounts, taxes and fare basis
 * codes.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class PassengerFareDO {
	
	public String currencyCode = "";
	public String totalFare_CurrencyCode = "";
	public String totalFare_DecimalPlaces = "";
	/**
	 * Unlike the three fields above, these have no initial value, so strings start null and
	 * numbers start at zero.
	 */
	public String passengerTypeCode;
	public int passengerQuantity;
	public float baseFare_Amount;
	public int decimalPlaces;
	public String rph;
	public float totalFare_Amount;
	/**
	 * Both vectors start null until they are assigned.
	 */
	public Vector<TaxesDO> vecTaxes;
	public Vector<String> vecFareBasisCodes;

	public PassengerFareDO() {
	}
}
