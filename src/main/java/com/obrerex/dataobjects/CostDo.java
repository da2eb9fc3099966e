/*
 * Amounts before and after tax, with their currency code, all held as strings.
 */
package com.obrerex.dataobjects;

public class CostDo extends BaseDO {

	public CostDo() {
		
	}

	public String AmountBeforeTax = "";
	public String AmountAfterTax = "";
	public String CurrencyCode = "";
}
