/*
 * Holds card name, type, number, AuthCode and PNR as strings, the same set as PaymentDataDO in a
 * different order.
 */
package com.obrerex.dataobjects;

public class ReturnFlightDO extends BaseDO {
	public String NameOnCard = "";
	public String CardType = "";
	public String CardNumber = "";
	public String AuthCode = "";
	public String PNR = "";

	public ReturnFlightDO() {
	}
}
