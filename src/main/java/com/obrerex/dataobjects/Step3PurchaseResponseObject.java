/*
 * Holds PNR_NUMBER and CALL_BACK_URL as strings, both starting empty.
 */
package com.obrerex.dataobjects;

public class Step3PurchaseResponseObject {
	
	public String PNR_NUMBER = "";
	public String CALL_BACK_URL = "";
	
	public Step3PurchaseResponseObject() {
	}
}
