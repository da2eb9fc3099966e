/*
 * Holds a passport's holder names, number, issue and expiry dates, places, nationality and type,
 * each a string that starts empty.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class PassportDetailsDO extends BaseDO implements Serializable {

	public PassportDetailsDO() {
	}
	
	public String passportFirstName = "";
	public String passportMiddleName = "";
	public String passportLastName = "";
	/**
	 * Dates are plain strings, so this class checks no format.
	 */
	public String passportExpiryDate = "";
	public String passportIssueDate = "";
	public String passportNumber = "";
	public String passportNationality = "";
	public String passportIssuePlace = "";
	public String passportIssueCountry = "";
	public String passportBirthPlace = "";
	public String passportType = "";
	
}
