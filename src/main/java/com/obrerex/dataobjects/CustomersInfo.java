/*
 * Holds a customer's name parts, title and name type, with program, membership and loyalty-level
 * fields and an RPH value. All default to empty strings.
 */
package com.obrerex.dataobjects;

public class CustomersInfo extends BaseDO {

	public CustomersInfo() {
		 
	}

	public String GivenName = "";
	public String MiddleName = "";
	public String Surname = "";
	public String NameTitle = "";
	public String NameType = "";
	public String ProgramID = "";
	public String MembershipID = "";
	public String LoyalLevel = "";
	public String RPH = "";
}
