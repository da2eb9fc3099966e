/*
 * Describes one purchasable meal type: aircraft type, codes and texts, a price with its currency,
 * and fare and tax rounding settings.
 */
package com.obrerex.dataobjects;

public class PrePurchaseMealTypeDO extends BaseDO {

	public String prePurchaseMealTypeId = "";
	public String aircraftType = "";
	public String ssrCode = "";
	public String description = "";
	public String displayText = "";
	public String code = "";
	/**
	 * The amount is a string, so it must be parsed before any arithmetic.
	 */
	public String amount = "";
	public String currencyName = "";
	public String symbol = "";
	/**
	 * The truncation and rounding settings are also strings, and this class applies none of them.
	 */
	public String fareTruncation = "";
	public String taxTruncation = "";
	public String fareRoundingType = "";
	public String taxRoundingType = "";
	public String fareRoundingAmount = "";
	public String taxRoundingAmount = "";
	public String roundChildInfantFaresAsTax = "";
	public String percentageFareAdj = "";
	/**
	 * The only field without an initial value, so it starts null, unlike the empty strings above.
	 */
	public String decimalPlaces;

	public PrePurchaseMealTypeDO() {
	}
}
