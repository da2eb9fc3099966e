/*
 * Parses a SAX user-profile reply into a UserProfileDO that holds a list of addresses, a list of
 * contact numbers and one passport record. It also reads ExecutionStatus and ErrorMessage from a
 * ServiceResponse block. parsingScope tracks the top-level element. Inside JetUserInfo, a second
 * state, userInfoInnerParsingScope, routes child tags to the profile, the current address, the
 * current contact number or the passport record. startElement creates the objects a section needs
 * plus a fresh text buffer, characters fills the buffer, and endElement stores the text and
 * attaches finished objects to the profile when their wrappers close.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.JPUserAddressDO;
import com.obrerex.dataobjects.JPUserContactNumberDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.PassportDetailsDO;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class UserProfileHandler extends BaseHandler {
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	/**
	 * Records the open top-level element: PARSING_INACTIVE outside, PARSE_SERVICE_RESPONSE in
	 * ServiceResponse, and PARSE_USER_INFO in JetUserInfo.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private boolean executionStatus;
	/**
	 * Stays null unless an ErrorMessage element is parsed.
	 */
	private String errorMessage;

	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope == PARSING_INACTIVE)
			return;
		if (ch == null || length == 0 || sBuffer == null)
			return;
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception ex) {
			LogUtils.errorLog(getClass().getName(),
					"XML ch[] appending exception:" + ex.getMessage());
		}
	}

	private final int PARSE_USER_INFO = 1;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			// Top-level names are checked only while inactive, so a ServiceResponse nested inside
			// JetUserInfo is not treated as its own block.
			if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			else if (localName.equalsIgnoreCase("JetUserInfo")){
				parsingScope = PARSE_USER_INFO;
				// A fresh profile is created for each JetUserInfo element, so getData reflects the
				// last such block.
				objUserProfile = new UserProfileDO();
			}
			break;
		case PARSE_USER_INFO:
			// Section tags are recognised only from USER_INFO_NORMAL, so one section must close
			// before the next opens.
			switch (userInfoInnerParsingScope) {
			case USER_INFO_NORMAL:
				if (localName.equalsIgnoreCase("JPUserAddress")) {
					userInfoInnerParsingScope = USER_INFO_USER_ADDRESS;
					// Each JPUserAddress section starts a new list, which replaces any list from
					// an earlier section.
					objUserProfile.vecJPUserAddress = new Vector<JPUserAddressDO>();
				} else if (localName.equalsIgnoreCase("ContactInfo")) {
					userInfoInnerParsingScope = USER_INFO_CONTACT_INFO;
					objUserProfile.vecContactInfo = new Vector<JPUserContactNumberDO>();
				} else if (localName.equalsIgnoreCase("PassportDetails")) {
					userInfoInnerParsingScope = USER_INFO_PASSPORT_DETAILS;
					// The passport record is built on its own and linked to the profile only when
					// PassportDetails closes.
					objPassportDetails = new PassportDetailsDO();
				}
				break;
			case USER_INFO_USER_ADDRESS:
				// Each XMLJPUserAddressDO wrapper starts a new address object, which the following
				// child tags fill until the wrapper closes.
				if (localName.equalsIgnoreCase("XMLJPUserAddressDO")) {
					objUserAddress = new JPUserAddressDO();
				}
				break;
			case USER_INFO_CONTACT_INFO:
				if (localName.equalsIgnoreCase("XMLJPUserContactNumberDO"))
					objUserContactNumber = new JPUserContactNumberDO();
				break;
			}
			break;
		}
		// A new buffer on every start tag means each end tag reads only the text since the latest
		// opening tag, including tags that merely open a section.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	private UserProfileDO objUserProfile;

	private final int USER_INFO_NORMAL = 1;
	private final int USER_INFO_USER_ADDRESS = 2;
	private final int USER_INFO_CONTACT_INFO = 3;
	private final int USER_INFO_PASSPORT_DETAILS = 4;
	/**
	 * Records which JetUserInfo section is open. It matters only while parsingScope is
	 * PARSE_USER_INFO, and it returns to USER_INFO_NORMAL when a section's wrapper closes.
	 */
	private int userInfoInnerParsingScope = USER_INFO_NORMAL;
	/**
	 * These hold the items being filled, each kept here between its wrapper's start and end tags.
	 */
	private JPUserAddressDO objUserAddress;
	private JPUserContactNumberDO objUserContactNumber;
	private PassportDetailsDO objPassportDetails;

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing tags outside any tracked element are ignored before the state switch.
		if (parsingScope == PARSING_INACTIVE)
			return;
		switch (parsingScope) {
		case PARSE_USER_INFO:
			// The inner state decides which object receives a child's text, so the same tag name
			// can mean different fields in different sections.
			switch (userInfoInnerParsingScope) {
			case USER_INFO_NORMAL:
				// Title, first, middle and last names, and Tier are decrypted after reading. The
				// other profile fields are stored as received, and PreferredContactNumber text is
				// stored in preferredContactType.
				if (localName.equalsIgnoreCase("Title"))
				{
					objUserProfile.title = sb2String(sBuffer);
					objUserProfile.title=com.obrerex.encryption.AESEncryption.decrypt(objUserProfile.title);
				}
				else if (localName.equalsIgnoreCase("FirstName"))
				{
					objUserProfile.firstName = sb2String(sBuffer);
					objUserProfile.firstName=com.obrerex.encryption.AESEncryption.decrypt(objUserProfile.firstName);
				}
				else if (localName.equalsIgnoreCase("LastName"))
				{
					objUserProfile.lastName = sb2String(sBuffer);
					objUserProfile.lastName=com.obrerex.encryption.AESEncryption.decrypt(objUserProfile.lastName);
				}
				
				else if (localName.equalsIgnoreCase("MiddleName"))
				{
					objUserProfile.middleName = sb2String(sBuffer);
					objUserProfile.middleName=com.obrerex.encryption.AESEncryption.decrypt(objUserProfile.middleName);
				}
				
				else if (localName.equalsIgnoreCase("EmailAddress"))
					objUserProfile.emailAddress = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Gender"))
					objUserProfile.gender = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("DateOfBirth"))
					objUserProfile.dateOfBirth = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Nationality"))
					objUserProfile.nationality = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Tier"))
				{
					objUserProfile.tier = sb2String(sBuffer);
					objUserProfile.tier=com.obrerex.encryption.AESEncryption.decrypt(objUserProfile.tier);
				}
				else if (localName.equalsIgnoreCase("MobileNumber"))
					objUserProfile.mobileNumber = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("CompanyName"))
					objUserProfile.companyName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Designation"))
					objUserProfile.designation = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("JobTitleCode"))
					objUserProfile.jobTitleCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("JobTitleName"))
					objUserProfile.jobTitleName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("IndustryTypeCode"))
					objUserProfile.industryTypeCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("IndustryType"))
					objUserProfile.industryType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PreferredContactNumber"))
					objUserProfile.preferredContactType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PreferredAddress"))
					objUserProfile.preferredAddress = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("IsEligibleForRedemption"))
					objUserProfile.isEligibleForRedemption = sb2Boolean(sBuffer);
				else if (localName.equalsIgnoreCase("JetUserInfo"))
					parsingScope = PARSING_INACTIVE;
				// JetUserInfo's closing tag is matched only in the normal section, so an unclosed
				// inner section keeps the handler inside JetUserInfo.
				break;
			case USER_INFO_USER_ADDRESS:
				// Address children fill objUserAddress, which is added to vecJPUserAddress when
				// XMLJPUserAddressDO closes. The list gets one entry per wrapper, so two wrappers
				// give two addresses.
				if (localName.equalsIgnoreCase("Address1"))
					objUserAddress.address1 = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Address2"))
					objUserAddress.address2 = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Address3"))
					objUserAddress.address3 = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("AddressType"))
					objUserAddress.addressType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("City"))
					objUserAddress.city = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Country"))
					objUserAddress.country = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Fax"))
					objUserAddress.fax = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("POBoxNumber"))
					objUserAddress.POBoxNumber = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PhoneNumber"))
					objUserAddress.phoneNumber = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Pin"))
					objUserAddress.pin = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("State"))
					objUserAddress.state = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("XMLJPUserAddressDO"))
					objUserProfile.vecJPUserAddress.add(objUserAddress);
				else if (localName.equalsIgnoreCase("JPUserAddress"))
					userInfoInnerParsingScope = USER_INFO_NORMAL;
				// Closing JPUserAddress sends later tags back to the profile fields.
				break;
			case USER_INFO_CONTACT_INFO:
				// AreaCode maps to stdCode and Number to mobileNumber. The contact joins
				// vecContactInfo when XMLJPUserContactNumberDO closes, and closing ContactInfo
				// returns to the normal section.
				if (localName.equalsIgnoreCase("AreaCode"))
					objUserContactNumber.stdCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("ContactType"))
					objUserContactNumber.contactType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("ISDCode"))
					objUserContactNumber.isdCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Number"))
					objUserContactNumber.mobileNumber = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("XMLJPUserContactNumberDO"))
					objUserProfile.vecContactInfo.add(objUserContactNumber);
				else if (localName.equalsIgnoreCase("ContactInfo"))
					userInfoInnerParsingScope = USER_INFO_NORMAL;
				break;
			case USER_INFO_PASSPORT_DETAILS:
				// Passport fields are stored as plain text. This section has no item wrapper, so
				// one PassportDetails section yields one record.
				if (localName.equalsIgnoreCase("PassportBirthPlace"))
					objPassportDetails.passportBirthPlace = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportExpiryDate"))
					objPassportDetails.passportExpiryDate = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportFirstName"))
					objPassportDetails.passportFirstName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportIssueCountry"))
					objPassportDetails.passportIssueCountry = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportIssueDate"))
					objPassportDetails.passportIssueDate = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportIssuePlace"))
					objPassportDetails.passportIssuePlace = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportLastName"))
					objPassportDetails.passportLastName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportMiddleName"))
					objPassportDetails.passportMiddleName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportNationality"))
					objPassportDetails.passportNationality = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportNumber"))
					objPassportDetails.passportNumber = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportType"))
					objPassportDetails.passportType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PassportDetails")) {
					// Because the link is made only at the close, the profile has no passport
					// record if the section never closes.
					objUserProfile.objPassportDetails = objPassportDetails;
					userInfoInnerParsingScope = USER_INFO_NORMAL;
				}
				break;
			}
			break;
		case PARSE_SERVICE_RESPONSE:
			// This runs whenever ExecutionStatus closes, whatever its value. It stamps both
			// session times with the current clock and stores 0 under the token time preference in
			// APP_PREFERENCES.
			if (localName.equalsIgnoreCase("ExecutionStatus")){
				executionStatus = string2Boolean(sBuffer.toString());
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				KeyValue keyVal = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),SharedPreferenceStrings.APP_PREFERENCES,keyVal);
			}
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				errorMessage = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Object getData() {
		// Returns null until a JetUserInfo element has opened.
		return objUserProfile;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean getExecutionStatus() {
		return executionStatus;
	}
}
