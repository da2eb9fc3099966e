/*
 * Holds a user's names, jpNumber and jpPassword, contact details, two tokens, member and traveler
 * type, and account flags.
 */
package com.obrerex.dataobjects;

public class UserDetailsDO extends BaseDO {
	private static final long serialVersionUID = 8169575791023478996L;
	public boolean isTravelling;
	public String title = "";
	public String firstName = "";
	public String lastName = "";
	public String middleName = "";
	public String jpNumber = "";
	public String jpPassword = "";
	public String mobileNumber = "";
	public String emailAddress = "";
	public String travelerType = "";
	public String jpToken = "";
	public String jetSecirityToken = "";
	public String memberType = "";
	public String isd = "";
	/**
	 * A string flag that starts as "no" rather than a boolean, so it must be compared as text.
	 */
	public String isprimary = "no";
	/**
	 * Boolean flags default to false whether or not they are initialised.
	 */
	public boolean isChecked;
	public boolean isWebInActive = false;
	public boolean IsChangePassword = false;

	public UserDetailsDO() {
	}
}
