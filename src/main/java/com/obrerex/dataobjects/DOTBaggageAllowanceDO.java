/*
 * Pairs a most significant carrier with its free baggage allowance text.
 */
package com.obrerex.dataobjects;

public class DOTBaggageAllowanceDO extends BaseDO {

	public DOTBaggageAllowanceDO() {
		
	}

	public String mostSignificantCarrier = "";
	public String freeBaggageAllowance = "";
}
