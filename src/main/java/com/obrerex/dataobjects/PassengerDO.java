/*
 * Collects one passenger's names, birth date, meal, special request, airline, contact, loyalty and
 * defenseID details as strings.
 */
package com.obrerex.dataobjects;

public class PassengerDO {

	public String title = "";
	public String gender = "";
	public String firstName = "";
	public String middleName = "";
	public String lastName = "";
	public String dob = "";
	public String dobForValidtn = "";
	public String mealCode= "";
	public String mealName= "";
	public String splRequest= "";
	public String SSRCode= "";
	public String airLine= "";
	public String airCode= "";
	/**
	 * Starts as the text "true" rather than empty, and it is a string, not a boolean, so it must
	 * be compared as text.
	 */
	public String passportExpiry = "true";
	public String passengerType = "";
	/**
	 * Starts as the text "false"; like passportExpiry, it is a string flag rather than a boolean.
	 */
	public String newLoyaltyNumber = "false";
	public String mealCost = "";
	public String primaryEmail = "";
	public String secondaryEmail = "";
	public String freqFlyerNumber = "";
	public String defenseID = "";
	
	public PassengerDO() {
	}
}
