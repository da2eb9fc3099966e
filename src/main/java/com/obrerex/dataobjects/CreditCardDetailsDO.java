/*
 * Gathers card payment input: card and holder details, payment option flags, and billing address
 * and contact fields. The plain text fields default to empty strings.
 */
package com.obrerex.dataobjects;

public class CreditCardDetailsDO extends BaseDO {

	private static final long serialVersionUID = 9166617389879301941L;

	public CreditCardDetailsDO() {
	
	}

	public String gender = "";
	public String cardType = "";
	public String chargeType = "";

	public String expiryDate = "";
	public String validFrom = "";
	public String holderTitle = "";
	public String holderFirstName = "";
	public String holderLastName = "";
	public String securityCode = "";
	public String isCardHolderTravelling = "false";

	public String issuingBank = "";
	public String emiOption = "false";
	public String testPayment = "false";
	public String billDeskNetBanking = "false";
	public String maestroDebitCard = "false";
	public String oldCardDetails = "false";
	public String emiTerm = "";

	public String billDeskPaymentText = "";
	public String billDeskTransactionType = "";
	/**
	 * This is a real boolean and, unlike the string flags, it starts true.
	 */
	public boolean Is3DSRequest = true;
	
	public String cardOrigin = "";
	public String zipCodePurchage = "";
	public String zipCodeBilling = "";
	public String mobileNumber = "";
	public String address1 = "";
	public String address2 = "";
	public String country = "";
	public String city = "";
	public String state = "";
	public String cardHolderEmail = "";
}
