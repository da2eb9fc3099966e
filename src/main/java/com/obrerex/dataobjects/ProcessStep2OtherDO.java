/*
 * Collects one traveller's name, gender, birth date, nationality, tier, phone and email, together
 * with insurance premiums, points and the trip details used for redemption.
 */
package com.obrerex.dataobjects;

public class ProcessStep2OtherDO extends BaseDO {

	public String title = "";
	public String firstName = "";
	public String middleName = "";
	public String lastName = "";
	public String surnamePrefix = "";
	public String gender = "";
	public String dateOfBirth = "";
	public String nationality = ""; 
	public String tier = "";
	/**
	 * The phone number is split into location type, country code, area code and number.
	 */
	public String phoneLocationType = "";
	public String countryCode = "";
	public String areaCode = "";
	public String number = "";
	public String description = "";
	/**
	 * Boolean fields default to false and the float premiums default to zero when they are not
	 * set.
	 */
	public boolean insuranceAccepted;
	public String passengerRef = "";
	public float firstPremium;
	public float businessPremium;
	public float economyPremium;
	public String emailAddress = "";
	/**
	 * Points are kept as a string, not a number.
	 */
	public String pointsAvailable = "";
	public String region = "";
	public boolean isEligibleForRedemption;
	public String tripType = "";
	public String duration = "";
	public String economyClasses = "";
	public String businessClasses = "";
	public String firstClasses = "";

	public ProcessStep2OtherDO() {
	}
}
