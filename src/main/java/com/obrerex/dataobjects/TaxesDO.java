/*
 * Describes one tax by code, name, currency and decimal places, with its amount as a float.
 */
package com.obrerex.dataobjects;

public class TaxesDO {

	public String taxCode = "";
	public String currencyCode = "";
	public String decimalPlaces = "";
	public float amount;
	public String taxName = "";

	public TaxesDO() {
	}
}
