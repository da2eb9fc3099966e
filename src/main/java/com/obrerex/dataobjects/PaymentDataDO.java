/*
 * Holds card payment data for a PNR: name on card, card type, card number and AuthCode, all
 * strings that start empty.
 */
package com.obrerex.dataobjects;

public class PaymentDataDO extends BaseDO {

	public String PNR = "";
	public String NameOnCard = "";
	public String CardType = "";
	public String CardNumber = "";
	public String AuthCode = "";
	
	public PaymentDataDO()
	{
	}
}
