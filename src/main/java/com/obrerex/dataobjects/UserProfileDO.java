/*
 * Holds a member profile: names, email, gender, birth date, nationality, tier, job and industry,
 * contact preferences, address and phone lists, passport details and redemption eligibility.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;
import java.util.Vector;

public class UserProfileDO extends BaseDO implements Serializable {

	public String title = "";
	public String firstName = "";
	public String lastName = "";
	public String middleName = "";
	public String emailAddress = "";
	public String gender = "";
	public String dateOfBirth = "";
	public String nationality = "";
	public String tier = "";
	public String mobileNumber = "";
	public String companyName = "";
	public String designation = "";
	public String jobTitleCode = "";
	public String jobTitleName = "";
	public String industryTypeCode = "";
	public String industryType = "";
	public String preferredContactType = "";
	public String preferredAddress = "";
	/**
	 * Both lists and the passport object are created at construction, so each profile starts with
	 * empty, non-null collections and its own PassportDetailsDO.
	 */
	public Vector<JPUserAddressDO> vecJPUserAddress = new Vector<JPUserAddressDO>();
	public Vector<JPUserContactNumberDO> vecContactInfo = new Vector<JPUserContactNumberDO>();
	public PassportDetailsDO objPassportDetails = new PassportDetailsDO();
	/**
	 * The only field with no initializer, so it defaults to false.
	 */
	public boolean isEligibleForRedemption;

	public UserProfileDO() {
	}

}
