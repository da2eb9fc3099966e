/*
 * Builds the request bodies that the app sends to its web services. Each one is a string put
 * together by concatenation: bare XML elements for the REST-style login and profile services,
 * whole SOAP 1.1 envelopes for the middleware and booking services, and one JSON document for a
 * wallet ticket built with Gson. Membership numbers, passwords and card data pass through
 * AESEncryption.encrypt before they are inserted. Most other values go in as given, and only the
 * feedback message is escaped. Many builders read session state from the AppConstants singleton
 * (security token, logged-in user, passenger counts, selected flights, contacts, fare details), so
 * that state must be filled before they are called. The booking messages share one private helper
 * that renders the AirSellRQ itinerary, and a few bodies leave a %s slot that the caller must fill
 * with the security token.
 */
package com.obrerex.webaccess;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.APISDetailsDO;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.ContactDO;
import com.obrerex.dataobjects.CreditCardDetailsDO;
import com.obrerex.dataobjects.FeedbackInsertDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightSegmentDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;
import com.obrerex.dataobjects.JPUserAddressDO;
import com.obrerex.dataobjects.JetPreferencesDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.PassengerTypeQuantityDO;
import com.obrerex.dataobjects.ReferFriendObject;
import com.obrerex.dataobjects.SamsungWalletTicketObject;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * The public builders are static and keep no state of their own. Each call returns a new string
 * built from its arguments and from whatever AppConstants holds at that moment, so a repeated call
 * picks up the latest session values and a fresh timestamp where one is stamped.
 */
public class BuildXMLRequest {

	/**
	 * Namespace URI shared by the GetSecurityToken, GetFlights, GetFlightResultsWithJP and
	 * CloseSession bodies, so changing it moves all four together. closesession writes the same
	 * URI as a literal and does not follow this constant.
	 */
	final static String TEMP_URL = "http://mw.airline.example/mw/";
	final static String TEMP_URL_FLIGHT_STATUS = "http://tempuri.org/";
	/**
	 * Opening of a SOAP 1.1 envelope up to and including the open Body tag. Every builder that
	 * starts with it ends with strSoapFooter, which closes Body and then Envelope in that order.
	 * Messages that need a soap:Header cannot use this pair and write their envelope by hand.
	 */
	static String strSoapHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	static String strSoapFooter = "</soap:Body></soap:Envelope>";

	/**
	 * Builds the REST login body with both the membership number and the password encrypted. Any
	 * exception raised while building is printed and swallowed, and strXML then stays null, so a
	 * caller must check for null before sending the result.
	 */
	public static String jpLoginRequest(String JPNumber, String password) {
		String strXML = null;
		try {
			strXML = "<JPLoginRequest xmlns=\"http://www.airline.example/RestServices/\">"
					+ "<JPNumber>" + AESEncryption.encrypt(JPNumber)
					+ "</JPNumber>" + "<Password>"
					+ AESEncryption.encrypt(password) + "</Password>"
					+ "</JPLoginRequest>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strXML;

	}

	/**
	 * All four values are encrypted, the password hint included. Unlike jpLoginRequest there is no
	 * catch here, so a runtime failure inside encryption reaches the caller instead of turning
	 * into a null result.
	 */
	public static String changePassword(String JPNumber, String newPassword,
			String oldPassword, String passwordHint) {
		String strXML = "<ChangePasswordRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<JPNumber>"
				+ AESEncryption.encrypt(JPNumber)
				+ "</JPNumber>"
				+ "<NewPassword>"
				+ AESEncryption.encrypt(newPassword)
				+ "</NewPassword>"
				+ "<OldPassword>"
				+ AESEncryption.encrypt(oldPassword)
				+ "</OldPassword>"
				+ "<PasswordHint>"
				+ AESEncryption.encrypt(passwordHint)
				+ "</PasswordHint>"
				+ "</ChangePasswordRequest>";
		return strXML;
	}

	/**
	 * The EmailID element comes before JPNumber, the reverse of the argument order. Both values
	 * are encrypted before insertion.
	 */
	public static String emailJPPassword(String JPNumber, String EmailId) {
		String strXML = "<ForgotPasswordEmailRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<EmailID>"
				+ AESEncryption.encrypt(EmailId)
				+ "</EmailID>"
				+ "<JPNumber>"
				+ AESEncryption.encrypt(JPNumber)
				+ "</JPNumber>" + "</ForgotPasswordEmailRequest>";
		return strXML;
	}

	/**
	 * Builds the full profile-update body from the profile, the preference object and the
	 * citizenship country code. Addresses are written first, then airline memberships, then the
	 * scalar fields. The company, designation, industry type and job title are profile-level
	 * values, and they are repeated inside every address entry rather than written once.
	 */
	public static String updateJetUserProfile(JetPreferencesDO prefrenceDO,
			UserProfileDO userProfileDO, String citizenCountryCode) {
		StringBuffer strXML = new StringBuffer(
				"<UpdateProfileRequest xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.airline.example/RestServices/\">"
						+ "<Addresses>");
		// The null check sits in the loop condition, so a null address vector gives an empty
		// Addresses element instead of an exception. Two stored addresses give two
		// RestJPUserAddress entries in vector order, each with both postal flags fixed to false.
		for (int index = 0; userProfileDO.vecJPUserAddress != null
				&& index < userProfileDO.vecJPUserAddress.size(); index++) {
			strXML.append("<RestJPUserAddress>"
					+ "<Address1>"
					+ userProfileDO.vecJPUserAddress.get(index).address1
					+ "</Address1>"
					+ "<Address2>"
					+ userProfileDO.vecJPUserAddress.get(index).address2
					+ "</Address2>"
					+ "<Address3>"
					+ userProfileDO.vecJPUserAddress.get(index).address3
					+ "</Address3>"
					+ "<AddressCountryCode>"
					+ userProfileDO.vecJPUserAddress.get(index).countryCode
					+ "</AddressCountryCode>"
					+ "<AddressType>"
					+ userProfileDO.vecJPUserAddress.get(index).addressType
					+ "</AddressType>"
					+ "<CityCode>"
					+ userProfileDO.vecJPUserAddress.get(index).cityCode
					+ "</CityCode>"
					+ "<CityName>"
					+ userProfileDO.vecJPUserAddress.get(index).city
					+ "</CityName>"
					+ "<Company>"
					+ userProfileDO.companyName
					+ "</Company>"
					+ "<Designation>"
					+ userProfileDO.designation
					+ "</Designation>"
					+ "<IndustryType>"
					+ userProfileDO.industryType
					+ "</IndustryType>"
					+ "<JobTitle>"
					+ userProfileDO.jobTitleName
					+ "</JobTitle>"
					+ "<POBoxNumber>"
					+ userProfileDO.vecJPUserAddress.get(index).POBoxNumber
					+ "</POBoxNumber>"
					+ "<PostalCode>"
					+ userProfileDO.vecJPUserAddress.get(index).pin
					+ "</PostalCode>"
					+ "<State>"
					+ userProfileDO.vecJPUserAddress.get(index).state
					+ "</State>"
					+ "<HomePostal>false</HomePostal>"
					+ "<BussinessPostal>false</BussinessPostal></RestJPUserAddress>");
		}
		strXML.append("</Addresses>");

		// The mobile number is the first contact's ISD code, a hyphen, then the number; ISD 1 and
		// number 5550100 give 1-5550100. With no contact entry the variable stays null, and Java
		// concatenation then writes the four letters null into MobileNumber.
		String strMobileNo = null;
		if (userProfileDO.vecContactInfo != null) {
			if (userProfileDO.vecContactInfo.size() > 0)
				strMobileNo = userProfileDO.vecContactInfo.get(0).isdCode + "-"
						+ userProfileDO.vecContactInfo.get(0).mobileNumber;
		}
		strXML.append("<Airlines>");
		// With no preference object, the Airlines element is written empty. An empty airline list
		// still produces one membership entry with blank Airline and FFNumber elements.
		// prefrenceDO.vecAirline itself must not be null, or the size call throws.
		if (prefrenceDO != null) {
			if (prefrenceDO.vecAirline.size() == 0) {
				strXML.append("<RestAirlineMembership>"
						+ "<Airline></Airline>"
						+ "<FFNumber></FFNumber>"
						+ "</RestAirlineMembership>");
			} else {
				for (int i = 0; i < prefrenceDO.vecAirline.size(); i++) {
					// Every airline entry gets the same FFNumber: the logged-in user's encrypted
					// membership number, or the encryption of an empty string when nobody is
					// logged in. It is not a per-airline value taken from the preference entry.
					strXML.append("<RestAirlineMembership>"
							+ "<Airline>"
							+ prefrenceDO.vecAirline.get(i).code
							+ "</Airline>"
							+ "<FFNumber>"
							+ AESEncryption
									.encrypt((AppConstants.getInstatnce()
											.getAuthourisedUser() != null) ? AppConstants
											.getInstatnce()
											.getAuthourisedUser().jpNumber : "")
							+ "</FFNumber>" + "</RestAirlineMembership>");
				}
			}
		}

		strXML.append("</Airlines>");
		// The JPNumber element is taken from the logged-in user in AppConstants, not from the
		// profile object, so the update targets the current session's member. The citizenship code
		// goes into CountryCode, while each address keeps its own AddressCountryCode above.
		strXML.append("<CountryCode>"
				+ citizenCountryCode
				+ "</CountryCode>"
				+ "<EmailID>"
				+ userProfileDO.emailAddress
				+ "</EmailID>"
				+ "<JPNumber>"
				+ AESEncryption
						.encrypt((AppConstants.getInstatnce()
								.getAuthourisedUser() != null) ? AppConstants
								.getInstatnce().getAuthourisedUser().jpNumber
								: "")
				+ "</JPNumber>"
				+ "<MobileNumber>"
				+ strMobileNo
				+ "</MobileNumber>"
				+ "<BusinessPhoneNumber></BusinessPhoneNumber>"
				+ "<PreferredAddress>"
				+ userProfileDO.preferredAddress
				+ "</PreferredAddress>"
				+ " <PassportDetails></PassportDetails>"
				+ "<PhoneNumber></PhoneNumber>" + "<Preferences></Preferences>"
				+ "<PreferredContactType>" + userProfileDO.preferredContactType
				+ "</PreferredContactType>" + "</UpdateProfileRequest>");

		return strXML.toString();
	}

	/**
	 * Builds the credential body that opens a session. Both credentials are encrypted before
	 * insertion, and IsEncrypted is set to true to mark them that way. Each call also writes an
	 * entry through LogUtils.errorLog.
	 */
	public static String createSessionRequest() {
		LogUtils.errorLog("Create Session", "Create Session called");
		String strXML = "<UserCredential xmlns=\"https://https.airline.example/RestServices/\">" +
                "<UserName>" +AESEncryption.encrypt("YOUR_SERVICE_USERNAME") + "</UserName>" +"<Password>" + AESEncryption.encrypt("YOUR_SERVICE_PASSWORD")
	                + "</Password><IsEncrypted>true</IsEncrypted></UserCredential> ";
		return strXML;
	}

	/**
	 * Body with no parameters, only the operation element in the TEMP_URL namespace. The token it
	 * returns is what the other booking messages later read back from AppConstants.
	 */
	public static String getBinarySecurityTokenRequest() {
		String strXML = strSoapHeader
				+ "<GetSecurityToken xmlns=\"" + TEMP_URL + "\" />"
				+ strSoapFooter;
		return strXML;
	}

	/**
	 * Multi-city search. Each leg's departure airport, arrival airport and departure date come in
	 * as parallel arrays and are written as repeated string or dateTime children. The three arrays
	 * are walked on their own, so the caller must keep them the same length and in leg order. For
	 * legs A to B and B to C, the departure list is A, B and the arrival list is B, C.
	 */
	public static String getFlightsRequestWithMulticity(String airTripType,
			String country, String[] depAirport, String[] arrAirport,
			String[] depDate, String arrDate, String dateFlexibility,
			int adult, int child, int infant, String PromotionCode,
			boolean IndianArmedForces) {

		String depAirports = "";
		for (int i = 0; i < depAirport.length; i++) {
			depAirports += "<string>" + depAirport[i] + "</string>";
		}

		String arrAirports = "";
		for (int i = 0; i < arrAirport.length; i++) {
			arrAirports += "<string>" + arrAirport[i] + "</string>";
		}

		String depDates = "";
		for (int i = 0; i < depDate.length; i++) {
			depDates += "<dateTime>" + depDate[i] + "</dateTime>";
		}

		// The binarySecurityToken element holds a literal %s, so the caller must substitute the
		// token before sending. The frequent flyer number is read from the logged-in user and
		// encrypted, and it is empty when no user is logged in. Passenger counts are written as
		// plain integers, and the armed-forces flag as true or false.
		String strXML = strSoapHeader
				+ "<GetFlightResultsWithJP xmlns=\"" + TEMP_URL +"\">"
				+ "<airTripType>"
				+ airTripType
				+ "</airTripType>"
				+ "<country>"
				+ country
				+ "</country>"
				+ "<depAirport>"
				+ depAirports
				+ "</depAirport>"
				+ "<arrAirport>"
				+ arrAirports
				+ "</arrAirport>"
				+ "<depDate>"
				+ depDates
				+ "</depDate>"
				+ "<arrDate>"
				+ arrDate
				+ "</arrDate>"
				+ "<dateFlexibility>"
				+ dateFlexibility
				+ "</dateFlexibility>"
				+ "<Adult>"
				+ adult
				+ "</Adult>"
				+ "<Child>"
				+ child
				+ "</Child>"
				+ "<Infant>"
				+ infant
				+ "</Infant>"
				+

				"<PromotionCode>"
				+ PromotionCode
				+ "</PromotionCode>"
				+ "<IndianArmedForces>"
				+ IndianArmedForces
				+ "</IndianArmedForces>"
				+ "<binarySecurityToken>%s</binarySecurityToken>"
				+
				"<FrequentFlyerNumber>"
				+ ((AppConstants.getInstatnce().getAuthourisedUser() != null) ? AESEncryption
						.encrypt(AppConstants.getInstatnce()
								.getAuthourisedUser().jpNumber)
						: "")
				+ "</FrequentFlyerNumber>"
				+

				"</GetFlightResultsWithJP>" + strSoapFooter;
		return strXML;
	}

	/**
	 * Single-route search with the same parameter layout as the multi-city variant, but with
	 * scalar airports and dates and no frequent flyer element. The token is again left as a %s
	 * slot for the caller to fill.
	 */
	public static String getFlightsRequest(String airTripType, String country,
			String depAirport, String arrAirport, String depDate,
			String arrDate, String dateFlexibility, int adult, int child,
			int infant, String PromotionCode, boolean IndianArmedForces) {
		String strXML = strSoapHeader
				+ "<GetFlights xmlns=\"" + TEMP_URL +"\">"
				+ "<airTripType>"
				+ airTripType
				+ "</airTripType>"
				+ "<country>"
				+ country
				+ "</country>"
				+ "<depAirport>"
				+ depAirport
				+ "</depAirport>"
				+ "<arrAirport>"
				+ arrAirport
				+ "</arrAirport>"
				+ "<depDate>"
				+ depDate
				+ "</depDate>"
				+ "<arrDate>"
				+ arrDate
				+ "</arrDate>"
				+ "<dateFlexibility>"
				+ dateFlexibility
				+ "</dateFlexibility>"
				+ "<Adult>"
				+ adult
				+ "</Adult>"
				+ "<Child>"
				+ child
				+ "</Child>"
				+ "<Infant>"
				+ infant
				+ "</Infant>"
				+

				"<PromotionCode>"
				+ PromotionCode
				+ "</PromotionCode>"
				+ "<IndianArmedForces>"
				+ IndianArmedForces
				+ "</IndianArmedForces>"
				+ "<binarySecurityToken>%s</binarySecurityToken>"
				+ "</GetFlights>" + strSoapFooter;
		return strXML;
	}

	/**
	 * Wraps the shared AirSellRQ itinerary in a SOAP envelope with an ebXML message header and a
	 * WS-Security token. The token is read from AppConstants, so it must already be stored there.
	 * Adult, Child and Infant are passed straight to the helper, which uses them both for the
	 * party size and for the traveller summary.
	 */
	public static String step3DisplayXmlRequest(String airTripType,
			String country, Vector<FlightResultDO> vecTravellerFlightDetails,
			int Adult, int Child, int Infant, int milesForRedemption) {
	
		Date date = new Date();
		// Both formatters use the device's default time zone, and the Z after the timestamp is
		// literal text added below. The MessageId pattern keeps only the time of day, with four
		// millisecond digits: 447 milliseconds past 10:58:33 prints as 10:58:33.0447.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		// The envelope is written by hand instead of with strSoapHeader because this message needs
		// a soap:Header, with message header and security token, before the Body.
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>";
		strXML += "<MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">";
		strXML += "<CPAId>9W</CPAId>";
		// The ConversationId is a fixed literal, the same on every call. Only the MessageId and
		// Timestamp change from call to call, and both come from the single Date taken at the
		// start.
		strXML += "<ConversationId>634526637897990310@booking.example</ConversationId>";
		strXML += "<Service>BookAirSegments</Service>";
		strXML += "<Action>AirSellRQ</Action>";
		strXML += "<MessageData>";
		strXML += "<MessageId>mid:" + sdf1.format(date)
				+ "@booking.example</MessageId>";
		strXML += "<Timestamp>" + sdf.format(date) + "Z</Timestamp>";
		strXML += "</MessageData>";
		strXML += "</MessageHeader>";
		strXML += "<Security xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">";
		strXML += "<BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken>";
		strXML += "</Security>";
		strXML += "</soap:Header>";
		strXML += "<soap:Body>";
		// The helper is called with its step-3 flag on. This adds the namespace attributes on
		// AirSellRQ, the Step3RQ wrapper and the BaseMilesPerMember element that carries
		// milesForRedemption.
		strXML += getAirSellRQXml(airTripType, country,
				vecTravellerFlightDetails, Adult, Child, Infant, true,
				milesForRedemption);
		strXML += "</soap:Body>";
		strXML += "</soap:Envelope>";

		return strXML;
	}

	/**
	 * Closes the session under the token stored in AppConstants, using the TEMP_URL namespace.
	 * closesession does the same with the separately stored PNR token.
	 */
	public static String closeBinaryTokenSessionRequest() {
		String strXML = strSoapHeader
				+ "<CloseSession xmlns=\"" + TEMP_URL +"\">"
				+ "<binarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</binarySecurityToken>" + "</CloseSession>" + strSoapFooter;
		return strXML;
	}

	/**
	 * Builds the enrolment body for a new member. Only the password is encrypted; the hint, date
	 * of birth and other personal details go in as given. The first contact entry supplies both
	 * the mobile number and the preferred contact type, so the profile needs at least one contact
	 * and a non-null address vector.
	 */
	public static String enrollNow(UserProfileDO objUserProfileDO,
			String passwordHint, String password, String strCitizenCounrtyCode) {
		String strMobileNo = "";
		if (objUserProfileDO != null && objUserProfileDO.vecContactInfo != null) {
			if (objUserProfileDO.vecContactInfo.size() >= 0)
				strMobileNo = objUserProfileDO.vecContactInfo.get(0).isdCode
						+ "-"
						+ objUserProfileDO.vecContactInfo.get(0).mobileNumber;
		}

		StringBuffer strXML = new StringBuffer(
				"<EnrolNowRequest xmlns=\"http://www.airline.example/RestServices/\">");
		strXML.append("<Addresses>");
		// Addresses whose type is not Home (compared ignoring case) carry the company,
		// designation, industry type and job title. A Home address carries only the designation.
		// Each address's addressType must be non-null for the comparison. Its country code is
		// written twice, as AddressCountryCode and as CountryCode.
		for (JPUserAddressDO obj : objUserProfileDO.vecJPUserAddress) {
			strXML.append("<RestJPUserAddress>" + "<Address1>" + obj.address1
					+ "</Address1>" + "<Address2>" + obj.address2
					+ "</Address2>" + "<Address3>" + obj.address3
					+ "</Address3>" + "<AddressCountryCode>" + obj.countryCode
					+ "</AddressCountryCode>" + "<AddressType>"
					+ obj.addressType + "</AddressType>" + "<CityCode>"
					+ obj.cityCode + "</CityCode>" + "<CityName>" + obj.city
					+ "</CityName>" + "<CountryCode>" + obj.countryCode
					+ "</CountryCode>" +

					((!obj.addressType.equalsIgnoreCase("Home")) ? "<Company>"
							+ objUserProfileDO.companyName + "</Company>"
							+ "<Designation>" + objUserProfileDO.designation
							+ "</Designation>" + "<IndustryType>"
							+ objUserProfileDO.industryType + "</IndustryType>"
							+ "<JobTitle>" + objUserProfileDO.jobTitleName
							+ "</JobTitle>" : "<Designation>"
							+ objUserProfileDO.designation + "</Designation>") +

					"<POBoxNumber>"
					+ obj.POBoxNumber
					+ "</POBoxNumber>"
					+ "<PostalCode>"
					+ obj.pin
					+ "</PostalCode>"
					+ "<State>"
					+ obj.state
					+ "</State>"
					+ "<HomePostal>false</HomePostal>"
					+ "<BussinessPostal>false</BussinessPostal>"
					+ "</RestJPUserAddress>");
		}
		strXML.append("</Addresses>");
		// The member-level CountryCode is the citizenship code argument. The Airlines element
		// holds one empty membership entry, and the media code is a fixed value, whatever the
		// profile contains.
		strXML.append("<CountryCode>" + strCitizenCounrtyCode + "</CountryCode>"

		+ "<DOB>" + objUserProfileDO.dateOfBirth + "</DOB>" + "<EmailID>"
				+ objUserProfileDO.emailAddress + "</EmailID>" + "<FirstName>"
				+ objUserProfileDO.firstName + "</FirstName>" + "<Gender>"
				+ objUserProfileDO.gender + "</Gender>" + "<LastName>"
				+ objUserProfileDO.lastName + "</LastName>" + "<MiddleName>"
				+ objUserProfileDO.middleName + "</MiddleName>"

				+ "<PasswordHint>" + passwordHint + "</PasswordHint>"

				+ "<ReferenceCode></ReferenceCode>" + "<Title>"
				+ objUserProfileDO.title + "</Title>"

				+ "<Airlines>" + "<RestAirlineMembership>" + "<Airline/>"
				+ "<FFNumber/>" + "</RestAirlineMembership>" + "</Airlines>"
				+ "<CRISMediaCode>JAMOB</CRISMediaCode>"
				+ "<BusinessPhoneNumber></BusinessPhoneNumber>"
				+ "<MobileNumber>"
				+ strMobileNo
				+ "</MobileNumber>"
				+ "<PassportDetails></PassportDetails>"
				+ "<Preferences></Preferences>"

				+ "<PreferredAddress>" + objUserProfileDO.preferredAddress
				+ "</PreferredAddress>"

				+ "<PreferredContactType>"
				+ objUserProfileDO.vecContactInfo.get(0).contactType
				+ "</PreferredContactType>"

				+ "<UserPassword>" + AESEncryption.encrypt(password)
				+ "</UserPassword>"

				+ "<flgHome>false</flgHome>" + "<isPostal>false</isPostal>"
				+ "<isBusinessPostal>false</isBusinessPostal>" +

				"</EnrolNowRequest>");

		return strXML.toString();

	}

	/**
	 * All three values are encrypted, the two date bounds included, and they are written in
	 * argument order: FromDate, JPNumber, ToDate.
	 */
	public static String getActivityDetail(String FromDate, String JPNumber,
			String ToDate) {
		String strXML = "<ActivityDetailRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<FromDate>"
				+ AESEncryption.encrypt(FromDate)
				+ "</FromDate>"
				+ "<JPNumber>"
				+ AESEncryption.encrypt(JPNumber)
				+ "</JPNumber>"
				+ "<ToDate>"
				+ AESEncryption.encrypt(ToDate)
				+ "</ToDate>"
				+ "</ActivityDetailRequest>";
		return strXML;

	}

	/**
	 * Builds the price-acceptance message. The passenger list, contact list and traveller summary
	 * are each built in their own loop and then placed into one envelope. The first passenger's
	 * primary email fills EmailAddress and the first slot of MultipleEmailAddresses, and the card
	 * holder's email fills the second slot. The passenger vector must therefore hold at least one
	 * entry, and the card details object must be non-null.
	 */
	public static String step3PriceAcceptance(Vector<PassengerDO> vecPassengerDOs,
			Vector<ContactDO> vecConDos,
			Vector<FlightSegmentDO> vecFlightSegmentDO,
			ArrayList<PassengerTypeQuantityDO> vecPassengerTypeQuantityDOs,
			CreditCardDetailsDO objCreditCardDetailsDO, String cardNumber,
			String cvvNumber, boolean isCardHolderTravelling) {

		String strPassengerLists = "<passengerLists xmlns=\"http://www.booking.example/webservices\">";
		String strContactLists = "<ContactList>";
		String strOriginDestinationOptions = "<OriginDestinationOptions>";
		String strAirTraveler = "";
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Same formatters as in the step-3 display message: a full timestamp with a literal Z
		// appended, and a time-of-day MessageId with four millisecond digits.
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		for (int i = 0; i < vecPassengerDOs.size(); i++) {
			PassengerDO objPassengerDO = vecPassengerDOs.get(i);
			String dob = "";
			// Only children and infants get a DateOfBirth, made by appending a fixed time of day,
			// T02:02:34, to their yyyy-MM-dd dob string. Adults carry no date of birth.
			// passengerType must be non-null for these comparisons.
			if (objPassengerDO.passengerType.equalsIgnoreCase("Child")
					|| objPassengerDO.passengerType.equalsIgnoreCase("Infant")) {
				dob = "<DateOfBirth>" + objPassengerDO.dob + "T02:02:34"
						+ "</DateOfBirth>";
			}
			strPassengerLists +=

			"<Passenger>" + "<Name>"
					+
					// infants carry no title
					(objPassengerDO.passengerType.
					equalsIgnoreCase("Infant") ? "" : "<Title>" +
							objPassengerDO.title + "</Title>") +

					"<FirstName>" + objPassengerDO.firstName + "</FirstName>"
					+ "<LastName>" + objPassengerDO.lastName + "</LastName>"
					+ "</Name>" + "<PassportExpiry xsi:nil=\""
					+ objPassengerDO.passportExpiry + "\"/>"
					+ "<NewLoyaltyNumber>" + objPassengerDO.newLoyaltyNumber
					+ "</NewLoyaltyNumber>"

					+ dob + "<PassengerTypeCategory>"
					+ objPassengerDO.passengerType
					+ "</PassengerTypeCategory>" + "</Passenger>";
		}
		strPassengerLists += "</passengerLists>";
		// Contacts are labelled by position. The first is Origin and also carries PassengerRef 1,
		// the second is Destination, and the third is Mobile. Any entry past the third is ignored,
		// and with fewer than three only those present are written.
		for (int i = 0; i < vecConDos.size(); i++) {
			ContactDO contactDO = vecConDos.get(i);
			if (i == 0) {
				strContactLists += "<Contact><PhoneLocationType>Origin</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo
						+ "</Number><PassengerRef>1</PassengerRef></Contact>";
			} else if (i == 1) {
				strContactLists += "<Contact><PhoneLocationType>Destination</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo
						+ "</Number></Contact>";
			} else if (i == 2) {
				strContactLists += "<Contact><PhoneLocationType>Mobile</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo + "</Number></Contact>";
			}
		}
		strContactLists += "</ContactList>";

		for (int i = 0; i < vecFlightSegmentDO.size(); i++) {
			FlightSegmentDO objFlightSegmentDO = vecFlightSegmentDO.get(i);
			strOriginDestinationOptions += "<OriginDestinationOption><FlightSegment DepartureDateTime=\""
					+ objFlightSegmentDO.departureDateTime
					+ "\" ArrivalDateTime=\""
					+ objFlightSegmentDO.arrivalDateTime
					+ "<DepartureAirport LocationCode=\""
					+ objFlightSegmentDO.departureAirport_LocationCode
					+ "\"/><ArrivalAirport LocationCode=\""
					+ objFlightSegmentDO.arrivalAirport_LocationCode
					+ "\"/><MarketingAirline Code=\""
					+ objFlightSegmentDO.marketingAirline_Code
					+ "\"/></FlightSegment></OriginDestinationOption>";
		}
		strOriginDestinationOptions += "</OriginDestinationOptions>";

		// One AirTravelerAvail entry is written per type-quantity item, in list order. Items ADT 2
		// and CNN 1 give two entries: Code ADT with Quantity 2, then Code CNN with Quantity 1.
		for (int i = 0; i < vecPassengerTypeQuantityDOs.size(); i++) {
			PassengerTypeQuantityDO objPassengerTypeQuantityDO = vecPassengerTypeQuantityDOs
					.get(i);
			strAirTraveler += "<AirTravelerAvail><AirTraveler><PassengerTypeQuantity Code=\""
					+ objPassengerTypeQuantityDO.code
					+ "\" Quantity=\""
					+ objPassengerTypeQuantityDO.quantity
					+ "\"/></AirTraveler></AirTravelerAvail>";
		}

		// MessageId and Timestamp are both formatted from the one Date taken on entry, so they
		// describe the same instant. The ConversationId is a fixed literal, as in the other
		// booking messages.
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\"><CPAId>9W</CPAId><ConversationId>634538694270302144@booking.example</ConversationId><Service>Step3PriceAcceptance</Service><Action>Step3PriceAcceptance</Action><MessageData><MessageId>mid:"
				+ sdf1.format(date)
				+ "@booking.example</MessageId><Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp></MessageData></MessageHeader><Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\"><BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken></Security></soap:Header><soap:Body><Step3PriceAcceptance xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.booking.example/webservices\"><Step3PriceAcceptanceRQ  Version=\"0\">"
				+ strPassengerLists
				+

				strContactLists + "<TravelerInfoSummary>"
				+ strAirTraveler +
				"</TravelerInfoSummary>" +
				"<EmailInformation xmlns=\"http://www.booking.example/webservices\"><EmailAddress>"
				+ vecPassengerDOs.get(0).primaryEmail
				+ "</EmailAddress>"
				+ "<MultipleEmailAddresses><string>"
				+ vecPassengerDOs.get(0).primaryEmail
				+ "</string><string>"
				+ objCreditCardDetailsDO.cardHolderEmail
				+ "</string></MultipleEmailAddresses><Kind>To</Kind></EmailInformation>"
				+

				"</Step3PriceAcceptanceRQ></Step3PriceAcceptance></soap:Body></soap:Envelope>";

		return strXml;
	}

	/**
	 * Builds the purchase message that creates the booking. vecPassengerDOs must list adults
	 * first, then children, then infants, matching the counts held in AppConstants, because each
	 * group is read at offsets computed from those counts. The method also reads the selected
	 * flights, APIS details, contacts, fare details and passenger list from AppConstants. The card
	 * and holder data come from the arguments, and the payment fields are encrypted.
	 */
	public static String step3Purchase(Vector<PassengerDO> vecPassengerDOs,
			Vector<ContactDO> vecConDos, String corporateCode,
			CreditCardDetailsDO objCardDetailsDO, String cardNumber,
			String cvvNumber, boolean isCardHolderTravelling,
			boolean isPaymentRetry, String strPNRNumber,
			boolean isPRMDBookingRequest, ContactDO cardHolderContactDO) {

		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strTraveller = "";
		String strTelephone = "";
		String strApisRequest = "";
		String strAPISVisaDetails = "";
		String strSplMeals = "";
		String strDefenceIds = "";
		String strSplRequest = "";
		String strPassengerLists = "";
		String strContactLists = "";

		// IF PASSENGER IS AN CIVILIAN SKIP SETTING THE DEFENCE ID TAG..

		if (!vecPassengerDOs.get(0).defenseID.equalsIgnoreCase("")) {
			for (PassengerDO passengerDO : vecPassengerDOs) {
				strDefenceIds += "<string>" + passengerDO.defenseID + "</string>";
			}
		}

		// Builds one Telephone element per contact, each with an RPH=%s slot. The block is built
		// once here and then copied into every adult traveller below, with %s replaced by that
		// adult's quoted number, so each adult carries the full contact set.
		for (int i = 0; i < vecConDos.size(); i++) {
			ContactDO contactDO = vecConDos.get(i);
			strTelephone += "<Telephone PhoneLocationType=\""
					+ contactDO.phoneLocationType + "\" CountryAccessCode=\""
					+ contactDO.isdCode + "\" AreaCityCode=\""
					+ contactDO.stdCode + "\" PhoneNumber=\""
					+ contactDO.mobileNo + "\" RPH=%s Operation=\"Add\"/>";

		}

		// ADDING THE ADULTTRAVELLER DETAILS
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelAdults(); i++) {
			// refid will start with 1 for the purpose of RPH reference
			String strPRH = "\"" + (i + 1) + "\"";
			// With 2 adults and 1 infant, adult index 0 gets RPH "1" and
			// AccompaniedByInfant="true", and index 1 gets RPH "2" with no flag. The first N
			// adults, N being the infant count, are the ones paired with infants. The same number
			// is reused for the email, loyalty and traveller reference RPHs.
			PassengerDO passengerDO = vecPassengerDOs.get(i);
			/** Generating the Travellers XML tag for each of the travellers. **/
			strTraveller += "<AirTraveler PassengerTypeCode=\"ADT\""
					+ (i < AppConstants.getInstatnce().getNumberOfTravelInfants() ? " AccompaniedByInfant=\"true\"" : "") + ">"
					+ "<PersonName>" + "<NamePrefix>" + passengerDO.title
					+ "</NamePrefix>" + "<GivenName>" + passengerDO.firstName
					+ "</GivenName>" + "<MiddleName>" + passengerDO.middleName
					+ "</MiddleName>" + "<Surname>" + passengerDO.lastName
					+ "</Surname>" + "</PersonName>" +

					strTelephone.replace("%s", strPRH) +

					"<Email EmailType=\"To\" RPH=\"" + (i + 1)
					+ "\" Operation=\"Add\">" + passengerDO.primaryEmail
					+ "</Email>"
					+

					"<Email EmailType=\"CC\" RPH=\"" + (i + 1)
					+ "\" Operation=\"Add\">" + passengerDO.secondaryEmail
					+ "</Email>"
					+

					"<CustLoyalty ProgramID=\"" + passengerDO.airCode
					+ "\" MembershipID=\"" + passengerDO.freqFlyerNumber
					+ "\" RPH=\"" + (i + 1) + "\" />" +

					"<TravelerRefNumber RPH=\"" + (i + 1) + "\" />" +

					"</AirTraveler>";

		}
		// ADDING THE CHILD TRAVELLER DETAILS
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelChilds(); i++) {
			// refid will start with 1 for the purpose of RPH reference
			int pos = i
					+ AppConstants.getInstatnce().getNumberOfTravelAdults();
			// Children follow the adults in the vector. With 2 adults, child i=0 is read at
			// position 2 and gets RPH 3, so the numbering continues from the adults. Children
			// carry a birth date but no telephone, email or loyalty data.
			PassengerDO passengerDO = vecPassengerDOs.get(pos);
			strTraveller += "<AirTraveler BirthDate=\"" + passengerDO.dob
					+ "\" PassengerTypeCode=\"CNN\">" + "<PersonName>"
					+ "<NamePrefix>" + passengerDO.title + "</NamePrefix>"
					+ "<GivenName>" + passengerDO.firstName + "</GivenName>"
					+ "<MiddleName>" + passengerDO.middleName
					+ "</MiddleName>"
					+ "<Surname>" + passengerDO.lastName + "</Surname>"
					+ "</PersonName>" +

					"<TravelerRefNumber RPH=\"" + (pos + 1) + "\" />" +

					"</AirTraveler>";

		}

		// ADDING THE INFANT TRAVELLER DETAILS
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelInfants(); i++) {
			// refid will start with 1 for the purpose of RPH reference
			int pos = AppConstants.getInstatnce().getNumberOfTravelChilds() + i
					+ AppConstants.getInstatnce().getNumberOfTravelAdults();

			// Infants come after the adults and children. With 2 adults and 1 child, infant i=0 is
			// read at position 3 and gets RPH 4. The vector must hold at least as many passengers
			// as the three counts add up to.
			PassengerDO passengerDO = vecPassengerDOs.get(pos);
			strTraveller += "<AirTraveler BirthDate=\"" + passengerDO.dob
					+ "\" PassengerTypeCode=\"INF\">" + "<PersonName>"
					+ "<NamePrefix>" + passengerDO.title + "</NamePrefix>"
					+ "<GivenName>" + passengerDO.firstName + "</GivenName>"
					+ "<MiddleName>" + passengerDO.middleName
					+ "</MiddleName>"

					+ "<Surname>" + passengerDO.lastName + "</Surname>"
					+ "</PersonName>" +

					"<TravelerRefNumber RPH=\"" + (pos + 1) + "\" />" +

					"</AirTraveler>";

		}

		/**
		 * Checking for any meal preferences or special request for any of the
		 * passengers and adding it to the XML.
		 **/
		for (PassengerDO passengerDO : vecPassengerDOs) {
			// A meal entry is written only for a non-empty code other than No Preference. Every
			// other passenger gets a nil SpecialMeals placeholder, so the list has exactly one
			// entry per passenger, in vector order. mealName must be non-null whenever a code is
			// set.
			if (passengerDO.mealCode != null
					&& !passengerDO.mealCode.equalsIgnoreCase("")
					&& !passengerDO.mealCode.equalsIgnoreCase("No Preference")) {
				strSplMeals += "<SpecialMeals><PassengerType>"
						+ passengerDO.passengerType
						+ "</PassengerType>"
						+ "<SpecialMealList><SpecialMeal><Code>"
						+ (passengerDO.mealCode.equalsIgnoreCase("") ? "No Preference"
								: passengerDO.mealCode)
						+ "</Code>"
						+ "<LongDescription>"
						+ (passengerDO.mealName.equalsIgnoreCase("") ? "No Preference"
								: passengerDO.mealName)
						+ "</LongDescription>"
						+ "<LeadTime/>"
						+ "<IsAdultMeal>false</IsAdultMeal>"
						+ "<IsChildMeal>false</IsChildMeal>"
						+ "<IsInfantMeal>false</IsInfantMeal>"
						+ "<ServedOnInternationalFlights>false</ServedOnInternationalFlights>"
						+ "<ServedOnDomesticFlights>false</ServedOnDomesticFlights>"
						+ "<IsVegetarianMeal>false</IsVegetarianMeal></SpecialMeal></SpecialMealList></SpecialMeals>";
			} else {
				strSplMeals += "<SpecialMeals xsi:nil=\"true\" />";

			}

			// Infants are left out of special services completely, so this list has one entry per
			// adult or child. A real request also carries the passenger's defence ID when that ID
			// is non-empty, which means defenseID must be non-null.
			if (!passengerDO.passengerType.equalsIgnoreCase("Infant")) {
				if (passengerDO.splRequest != null
						&& !passengerDO.splRequest.equalsIgnoreCase("")
						&& !passengerDO.splRequest
								.equalsIgnoreCase("No Preference")) {
					strSplRequest += "<SpecialService><PassengerType>"
							+ passengerDO.passengerType + "</PassengerType>"
							+ "<SSRCode>" + passengerDO.SSRCode + "</SSRCode>"

							+ "<SSRDescription>" + passengerDO.splRequest
							+ "</SSRDescription>"

							+ (!passengerDO.defenseID.equalsIgnoreCase("") ? ("<IndianArmedForceInformation><DefenceID>"
									+ passengerDO.defenseID + "</DefenceID></IndianArmedForceInformation>")
									: "") + "</SpecialService>";
				} else {

					strSplRequest += "<SpecialService xsi:nil=\"true\" />";

				}
			}
		}

		/** GATHERING THE ADP/CHD/INF TRAVELLER INFO FOR APIS **/
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelAdults()
				+ AppConstants.getInstatnce().getNumberOfTravelChilds()
				+ AppConstants.getInstatnce().getNumberOfTravelInfants(); i++) {

			// The loop runs over the total passenger count. When APIS details exist, it reads the
			// entry at the same index, so that vector must hold at least one entry per passenger,
			// in passenger order. When the vector is null or empty, both APIS strings stay empty
			// and the APISRequest element is left out below.
			if (AppConstants.getInstatnce().getVecApisDetailsDO() != null
					&& AppConstants.getInstatnce().getVecApisDetailsDO().size() > 0) {

				APISDetailsDO apisDetailsDO = (APISDetailsDO) AppConstants
						.getInstatnce().getVecApisDetailsDO().get(i);

				// Date of birth and expiry get a midnight time appended. An empty expiry stays
				// empty rather than becoming a bare time, and docExpiry must be non-null for the
				// check.
				strApisRequest += "<APISDetails><DocType>"
						+ apisDetailsDO.docType + "</DocType>"
						+ "<PaxFirstName>" + apisDetailsDO.paxFirstName
						+ "</PaxFirstName>" + "<PaxMiddleName>"
						+ apisDetailsDO.paxMiddleName + "</PaxMiddleName>"
						+ "<PaxLastName>" + apisDetailsDO.paxLastName
						+ "</PaxLastName>" + "<PaxTitle>"
						+ apisDetailsDO.paxTitle + "</PaxTitle>"
						+ "<PaxCountry>" + apisDetailsDO.paxCountry
						+ "</PaxCountry>" + "<DocCountry>"
						+ apisDetailsDO.docCountry + "</DocCountry>"
						+ "<DocNumber>" + apisDetailsDO.docNumber
						+ "</DocNumber>" + "<PaxDOB>"
						+ apisDetailsDO.paxDOB + "T00:00:00" + "</PaxDOB>"
						+ "<DocExpiry>"
						+ (!apisDetailsDO.docExpiry.equalsIgnoreCase("") ? (apisDetailsDO.docExpiry + "T00:00:00")
								: "")
						+ "</DocExpiry>" + "<PaxGender>"
						+ apisDetailsDO.paxGender + "</PaxGender>"
						+ "<IsLapChild>false</IsLapChild></APISDetails>";

				String visaDocType = "";
				String visaDocNumber = "";

				// A redress number, when present, is sent as document type R with that number.
				// Otherwise the type and number are both empty. Each passenger still gets one visa
				// entry with a fixed minimum issue date, so the visa list and the APIS list hold
				// the same number of entries.
				if (apisDetailsDO.redressNumber != null
						&& !apisDetailsDO.redressNumber.equalsIgnoreCase("")) {
					visaDocType = "R";
					visaDocNumber = apisDetailsDO.redressNumber;
				}

				strAPISVisaDetails += "<APISVisaDetails><DocumentType>"
						+ visaDocType
						+ "</DocumentType><DocumentNumber>"
						+ visaDocNumber
						+ "</DocumentNumber>"
						+ "<DateOfIssue>0001-01-01T00:00:00</DateOfIssue>"
						+ "<IsLapChild>false</IsLapChild></APISVisaDetails>";

			}

		}

		// Same Passenger layout as in step3PriceAcceptance, with a MiddleName element added.
		// Children and infants again get the fixed T02:02:34 time on their date of birth.
		for (int i = 0; i < vecPassengerDOs.size(); i++) {
			PassengerDO objPassengerDO = vecPassengerDOs.get(i);
			String dob = "";
			if (objPassengerDO.passengerType.equalsIgnoreCase("Child")
					|| objPassengerDO.passengerType.equalsIgnoreCase("Infant")) {
				dob = "<DateOfBirth>" + objPassengerDO.dob + "T02:02:34"
						+ "</DateOfBirth>";
			}
			strPassengerLists +=

			"<Passenger>"
					+ "<Name>"
					+
					// infants carry no title
					(!objPassengerDO.passengerType
							.equalsIgnoreCase("Infant") ? "<Title>"
							+ objPassengerDO.title + "</Title>" : "") +

					"<FirstName>" + objPassengerDO.firstName + "</FirstName>"
					+ "<MiddleName>" + objPassengerDO.middleName
					+ "</MiddleName>" + "<LastName>"
					+ objPassengerDO.lastName + "</LastName>" + "</Name>"
					+ "<PassportExpiry xsi:nil=\""
					+ objPassengerDO.passportExpiry + "\"/>"
					+ "<NewLoyaltyNumber>" + objPassengerDO.newLoyaltyNumber
					+ "</NewLoyaltyNumber>"

					+ dob + "<PassengerTypeCategory>"
					+ objPassengerDO.passengerType
					+ "</PassengerTypeCategory>" + "</Passenger>";
		}

		// Contacts follow the same positional rule as the price-acceptance message: Origin with
		// PassengerRef 1, then Destination, then Mobile, and nothing past the third.
		for (int i = 0; i < vecConDos.size(); i++) {
			ContactDO contactDO = vecConDos.get(i);
			if (i == 0) {
				strContactLists += "<Contact><PhoneLocationType>Origin</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo
						+ "</Number><PassengerRef>1</PassengerRef></Contact>";
			} else if (i == 1) {
				strContactLists += "<Contact><PhoneLocationType>Destination</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo
						+ "</Number></Contact>";
			} else if (i == 2) {
				strContactLists += "<Contact><PhoneLocationType>Mobile</PhoneLocationType><CountryCode>"
						+ contactDO.isdCode
						+ "</CountryCode><AreaCode>"
						+ contactDO.stdCode
						+ "</AreaCode><Number>"
						+ contactDO.mobileNo + "</Number></Contact>";
			}
		}
		String strFlightSegment = "";

		// A single selected result is treated as one-way. Origin is its first flight's departure
		// airport and destination its last flight's arrival airport. The return departure repeats
		// the onward arrival date, and the return arrival is a fixed minimum datetime. Any other
		// size reads the first two results as the onward and return trips.
		if (AppConstants.getInstatnce().getVecTravellerFlightDetails().size() == 1) {
			FlightResultDO result = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(0);
			strFlightSegment += "<Origin>"
					+ result.vecFlights.get(0).departureAirport
					+ "</Origin>"
					+ "<Destination>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalAirport
					+ "</Destination>"
					+ "<OnwardDepartureDate>"
					+ result.vecFlights.get(0).departureDate
					+ "</OnwardDepartureDate>"
					+ "<OnwardArrivalDate>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalDate
					+ "</OnwardArrivalDate>"

					+

					"<ReturnDepartureDate>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalDate
					+ "</ReturnDepartureDate>"
					+ "<ReturnArrivalDate>0001-01-01T00:00:00</ReturnArrivalDate>";

		} else {

			// For a return trip, Destination is the return leg's first departure airport, which is
			// where the onward trip ends. The onward and return dates come from the first and last
			// flights of each leg. Results past the second are not read.
			FlightResultDO resultOneWay = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(0);

			FlightResultDO resultReturn = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(1);

			strFlightSegment += "<Origin>"
					+ resultOneWay.vecFlights.get(0).departureAirport
					+ "</Origin>"
					+ "<Destination>"
					+ resultReturn.vecFlights.get(0).departureAirport
					+ "</Destination>"
					+ "<OnwardDepartureDate>"
					+ resultOneWay.vecFlights.get(0).departureDate
					+ "</OnwardDepartureDate>"
					+ "<OnwardArrivalDate>"
					+ resultOneWay.vecFlights.get(resultOneWay.vecFlights
							.size() - 1).arrivalDate + "</OnwardArrivalDate>"

					+

					"<ReturnDepartureDate>"
					+ resultReturn.vecFlights.get(0).departureDate
					+ "</ReturnDepartureDate>"
					+ "<ReturnArrivalDate>"
					+ resultReturn.vecFlights
							.get(resultReturn.vecFlights.size() - 1).arrivalDate
					+ "</ReturnArrivalDate>";

		}

		// Unlike the step-3 display and price-acceptance messages, the MessageId here is a fixed
		// literal, and only the timestamp and token change per call. IsIndianArmedForce is true
		// exactly when the first passenger's defence ID is non-empty. CorporateCode is left out
		// when empty but must be non-null. SegmentCount is fixed at 1. The OTP or zip code is not
		// sent here; that happens at ticketing.
		String strXml =

		"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>"
				+ "<MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">"
				+ "<CPAId>9W</CPAId>"
				+ "<ConversationId>634539538153733238@booking.example</ConversationId>"
				+ "<Service>Create PNR</Service>"
				+ "<Action>Step3PurchaseRQ</Action>"
				+

				"<MessageData>" + "<MessageId>mid:11:04:04.0606@booking.example</MessageId>"
				+

				"<Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp>"
				+ "</MessageData>"
				+ "</MessageHeader>"
				+ "<Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">"
				+ "<BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken>"
				+ "</Security>"
				+ "</soap:Header>"
				+ "<soap:Body>"
				+ "<Step3Purchase xmlns=\"http://www.booking.example/webservices\">"
				+ "<Step3PurchaseRQ Target=\"Test\" Version=\"1\" TransactionStatusCode=\"End\">"
				+ "<TravelerInfo>"
				+ strTraveller
				+ "<SpecialReqDetails/>"
				+
				"</TravelerInfo>"
				+

				"<POS>"
				+ "<Source ISOCountry=\""
				+ AppConstants.getInstatnce().getSelCountryCode()
				+ "\" />"
				+ "</POS>" + "<SegmentCount>1</SegmentCount>" +

				((AppConstants.getInstatnce().getVecApisDetailsDO() != null && AppConstants
						.getInstatnce().getVecApisDetailsDO().size() > 0) ? (
						"<APISRequest>" +
						"<PaxAPISDetails>" + strApisRequest
						+ "</PaxAPISDetails>" + "<VisaDetails>"
						+ strAPISVisaDetails + "</VisaDetails>" + "</APISRequest>")
						: "") +

				"<SpecialMealsRQ>" + strSplMeals + "</SpecialMealsRQ>"

				+ "<SpecialServiceRQ>" + "<IsIndianArmedForce>"
				+ !vecPassengerDOs.get(0).defenseID.equalsIgnoreCase("")
				+ "</IsIndianArmedForce>" + "<SpecialServiceList>"
				+ strSplRequest + "</SpecialServiceList>" + "</SpecialServiceRQ>"

				+ (!corporateCode.equalsIgnoreCase("") ? "<CorporateCode>"
						+ corporateCode + "</CorporateCode>" : "")

				+ "<MOBType>Android</MOBType>" +

				"<PassengerList>"
				+ strPassengerLists
				+ "</PassengerList>" +

				"<ContactList>" + strContactLists
				+ "</ContactList>"

				+

				"<EmailInformation xmlns=\"http://www.booking.example/webservices\"><EmailAddress>"
				+ vecPassengerDOs.get(0).primaryEmail
				+ "</EmailAddress>"
				+ "<Kind>To</Kind></EmailInformation>"

				+ "<PaymentOption>" + AESEncryption.encrypt("CreditCard")
				+ "</PaymentOption>"
				+

				"<CreditCardPaymentDetails >"
				+ "<HolderFirstName>"
				+ AESEncryption
						.encrypt(objCardDetailsDO.holderFirstName)
				+ "</HolderFirstName>"
				+ "<HolderLastName>"
				+ AESEncryption.encrypt(objCardDetailsDO.holderLastName) + "</HolderLastName>"
				+ "<HolderContact1><PhoneLocationType>Mobile</PhoneLocationType><CountryCode>"
				+ AESEncryption.encrypt(cardHolderContactDO.isdCode)
				+ "</CountryCode>"
				+ "<AreaCode>"
				+ AESEncryption.encrypt(cardHolderContactDO.stdCode)
				+ "</AreaCode><Number>"
				+ AESEncryption.encrypt(cardHolderContactDO.mobileNo)
				+ "</Number>"
				+ "<ItemRPH>1</ItemRPH>"
				+ "<PassengerRef>1</PassengerRef>"
				+ "</HolderContact1><CreditCard><CardType>"
				+ AESEncryption.encrypt(objCardDetailsDO.cardType)
				+ "</CardType>"
				+ "<ChargeType>Credit</ChargeType>"
				+ "<CardNumber>"
				+ AESEncryption.encrypt(cardNumber)
				+ "</CardNumber>"
				+ "<ExpiryDate>"
				+ objCardDetailsDO.expiryDate
				+ "</ExpiryDate>"
				+ "<HolderName>"
				+ AESEncryption
						.encrypt(objCardDetailsDO.holderFirstName
								+ " " + objCardDetailsDO.holderLastName)
				+ "</HolderName>"
				+ "<SecurityCode>"
				+ AESEncryption.encrypt(objCardDetailsDO.securityCode)
				+ "</SecurityCode>"
				+ "<CVV>"
				+ AESEncryption.encrypt(cvvNumber)
				+ "</CVV>"
				+ "</CreditCard>"
				+ "<IsCardHolderTravelling>"
				+ isCardHolderTravelling
				+ "</IsCardHolderTravelling>"
				+ "<IssuingBank>Other Bank</IssuingBank>"
				+ "<HolderEmailAddress>"
				+ AESEncryption
						.encrypt(objCardDetailsDO.cardHolderEmail)
				+ "</HolderEmailAddress>"
				+ "<HolderAddress><BusinessName>"
				+ AESEncryption
						.encrypt(objCardDetailsDO.holderFirstName
								+ " " + objCardDetailsDO.holderLastName)
				+ "</BusinessName><AddressLines><string>"
				+ AESEncryption.encrypt(objCardDetailsDO.address1)
				+ "</string>"
				+ "<string>"
				+ AESEncryption.encrypt(objCardDetailsDO.address2)
				+ "</string><string></string></AddressLines>"
				+ "<Suburb/>"
				+ "<City>"
				+ AESEncryption.encrypt(objCardDetailsDO.city)
				+ "</City><PostCode>"
				+ AESEncryption
						.encrypt(objCardDetailsDO.zipCodeBilling)
				+ "</PostCode><State>"
				+ AESEncryption.encrypt(objCardDetailsDO.state)
				+ "</State><Country>"
				+ AESEncryption.encrypt(objCardDetailsDO.country)
				+ "</Country></HolderAddress>"
				+ "<CashOnDelivery>false</CashOnDelivery>"
				+ "<OfficeAddress>false</OfficeAddress>"
				+ "<EMIOption>"
				+ objCardDetailsDO.emiOption
				+ "</EMIOption>"
				+ "<EMITerm/>"
				+ "<EMIFeeRate>0</EMIFeeRate>"
				+ "<BillDeskPaymentText/><BillDeskTxnType/>"
				+ "<TestPayment>"
				+ objCardDetailsDO.testPayment
				+ "</TestPayment>"
				+ "<BillDeskNetBanking>"
				+ objCardDetailsDO.billDeskNetBanking
				+ "</BillDeskNetBanking>"
				+ "<MaestroDebitCard>"
				+ objCardDetailsDO.maestroDebitCard
				+ "</MaestroDebitCard>"
				+ "<OldCardDetails>"
				+ objCardDetailsDO.oldCardDetails
				+ "</OldCardDetails>"
				+ "</CreditCardPaymentDetails>"

				+

				"<Is3DSRequest>"
				+ objCardDetailsDO.Is3DSRequest
				+ "</Is3DSRequest>"
				+

				"<IsPaymentRetry>"
				+ isPaymentRetry
				+ "</IsPaymentRetry>"
				+

				"<ExistingReloc>"
				+ strPNRNumber
				+ "</ExistingReloc>"
				+

				"<IsPRMDBookingRequest>"
				+ isPRMDBookingRequest
				+ "</IsPRMDBookingRequest>"
				+

				"<ICICIInsurancePurchase><InsuranceAccepted>"
				+ AppConstants.getInstatnce().getTotalFareDetails().isInsuranceRequired
				+ "</InsuranceAccepted>"
				+

				"<TripType>"
				+ ((AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY) ? "single"
						: "Return".toLowerCase())
				+

				"</TripType>"
				+
				"<BookingClasses>"
				+ "<string>"
				+ ((FlightResultDO) AppConstants.getInstatnce().getVecTravellerFlightDetails()
						.get(0)).vecPrice.get(0).resBookDesigCode
				+ "</string>"
				+ (AppConstants.getInstatnce().getVecTravellerFlightDetails().size() > 1 ? "<string>"
						+ ((FlightResultDO) AppConstants.getInstatnce()
								.getVecTravellerFlightDetails().get(1)).vecPrice
								.get(0).resBookDesigCode + "</string>"
						: "")
				+

				"</BookingClasses>"
				+

				"<Region>" + AppConstants.getInstatnce().getTotalFareDetails().region
				+ "</Region>" +

				strFlightSegment
				+

				"<IsInternational>"
				+ AppConstants.getInstatnce().getTotalFareDetails().isInternational
				+ "</IsInternational>"
				+ "<PremiumAmountPerCustomer>"
				+ AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount
				+ "</PremiumAmountPerCustomer>"
				+

				"<TotalPremiumAmount>"
				+ (AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount *
						(AppConstants.getInstatnce().getNumberOfTravelAdults() +
						AppConstants.getInstatnce().getNumberOfTravelChilds() + 
						AppConstants.getInstatnce().getNumberOfTravelInfants()))
						+ "</TotalPremiumAmount>" +

				"<ContactDetails>"
				+ "<ContactNumber1>"
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(0)).isdCode
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(0)).stdCode
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(0)).mobileNo
				+ "</ContactNumber1>"
				+

				"<ContactNumber2>"
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(2)).isdCode
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(2)).stdCode
				+ ((ContactDO) AppConstants.getInstatnce().getVecContactDO().get(2)).mobileNo
				+ "</ContactNumber2>"
				+

				"<EmailAdress1>"
				+ ((PassengerDO) AppConstants.getInstatnce().getVecPassengers().get(0)).primaryEmail
				+ "</EmailAdress1>" +

				"<EmailAdress2>"
				+ ((PassengerDO) AppConstants.getInstatnce().getVecPassengers().get(0)).secondaryEmail
				+ "</EmailAdress2>"
				+

				"</ContactDetails>"
				+

				"</ICICIInsurancePurchase>" +

				"</Step3PurchaseRQ></Step3Purchase></soap:Body></soap:Envelope>";

		// In the insurance block of the returned message, TripType is single for ONE_WAY and
		// return otherwise. TotalPremiumAmount is the per-customer amount times all travellers, so
		// 250 for 2 adults, 1 child and 1 infant gives 1000. ContactNumber1 and ContactNumber2
		// join ISD, area and number with no separator, for example 1, 212 and 5550100 give
		// 12125550100. They read AppConstants contacts 0 and 2, so at least three contacts must be
		// stored there.
		return strXml;
	}

	/**
	 * Builds the ticketing message sent after a purchase. It carries the booking reference, the
	 * encrypted origin country and card origin, the card holder's mobile number and the
	 * authorisation code. Either an encrypted OTP or a plain zip code is included, as chosen by
	 * getOtpOrZip.
	 */
	public static String step4TicketRequest(String authCode,
			String bookingRefID, CreditCardDetailsDO objCardDetailsDO,
			Vector<ContactDO> vecConDos, String cardNumber, String cvvNumber,
			String otp, boolean isCardHolderTravelling) {

		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strFlightSegment = "";

		if (AppConstants.getInstatnce().getVecTravellerFlightDetails().size() == 1) {
			FlightResultDO result = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(0);
			strFlightSegment = "<Origin>"
					+ result.vecFlights.get(0).departureAirport
					+ "</Origin>"
					+ "<Destination>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalAirport
					+ "</Destination>"
					+ "<OnwardDepartureDate>"
					+ result.vecFlights.get(0).departureDate
					+ "</OnwardDepartureDate>"
					+ "<OnwardArrivalDate>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalDate
					+ "</OnwardArrivalDate>"

					+

					"<ReturnDepartureDate>"
					+ result.vecFlights.get(result.vecFlights.size() - 1).arrivalDate
					+ "</ReturnDepartureDate>"
					+ "<ReturnArrivalDate>0001-01-01T00:00:00</ReturnArrivalDate>";

		} else {

			FlightResultDO resultOneWay = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(0);

			FlightResultDO resultReturn = (FlightResultDO) AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().get(1);

			strFlightSegment = "<Origin>"
					+ resultOneWay.vecFlights.get(0).departureAirport
					+ "</Origin>"
					+ "<Destination>"
					+ resultReturn.vecFlights.get(0).departureAirport
					+ "</Destination>"
					+ "<OnwardDepartureDate>"
					+ resultOneWay.vecFlights.get(0).departureDate
					+ "</OnwardDepartureDate>"
					+ "<OnwardArrivalDate>"
					+ resultOneWay.vecFlights.get(resultOneWay.vecFlights
							.size() - 1).arrivalDate + "</OnwardArrivalDate>"

					+

					"<ReturnDepartureDate>"
					+ resultReturn.vecFlights.get(0).departureDate
					+ "</ReturnDepartureDate>"
					+ "<ReturnArrivalDate>"
					+ resultReturn.vecFlights
							.get(resultReturn.vecFlights.size() - 1).arrivalDate
					+ "</ReturnArrivalDate>";

		}

		// MessageId and ConversationId are fixed literals. The timestamp and the stored security
		// token are the only values in the header that change per call.
		String strXml =

		"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>"
				+ "<MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">"
				+ "<CPAId>9W</CPAId>"
				+

				"<ConversationId>634526637897990310@booking.example</ConversationId>"
				+ "<Service>Ticket PNR</Service>"
				+ "<Action>AirTicketRQ</Action>"
				+

				"<MessageData>" + "<MessageId>mid:10:58:33.4473@booking.example</MessageId>"
				+

				"<Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp>"
				+ "</MessageData>"
				+ "</MessageHeader>"
				+ "<Security xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">"
				+ "<BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken>"
				+ "</Security>"
				+ "</soap:Header>"
				+ "<soap:Body>"
				+ "<AirTicketRQ xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.booking.example/webservices\">"
				+ "<Step4TicketRQ Target=\"Test\" Version=\"1\">" +

				"<Ticketing TicketType=\"eTicket\" />"
				+ "<BookingReferenceID ID=\""
				+ bookingRefID
				+ "\" />"
				+ "<OriginCountry>"
				+ AESEncryption.encrypt(AppConstants.getInstatnce()
						.getSelCountryCode()) + "</OriginCountry>" +
				"<CardOrigin>" + AESEncryption.encrypt(objCardDetailsDO.cardOrigin)
						+ "</CardOrigin>"
						+ getOtpOrZip(otp, objCardDetailsDO.zipCodePurchage)
						+

						"<MobileNumber>"
						+ AESEncryption.encrypt(objCardDetailsDO.mobileNumber) + "</MobileNumber>" +

				"<AuthCode>" + AESEncryption.encrypt(authCode) + "</AuthCode>" +

				"</Step4TicketRQ></AirTicketRQ>" +

				"</soap:Body></soap:Envelope>";

		return strXml;
	}

	/**
	 * Flight-status lookup by flight number. The date, number and arrival-or-departure flag are
	 * inserted verbatim inside the shared envelope, in the namespace the three status lookups use.
	 */
	public static String getFlightStatusByFlight(String strflightNumber,
			String strDate, String strFlag) {
		String strXML = strSoapHeader
				+ "<FlightStatusTypeByFlightNumber  xmlns=\"http://www.airline.example/WebService/\">"
				+ "<FlightDate>" + strDate + "</FlightDate>"
				+ "<FlightNumber>" + strflightNumber + "</FlightNumber>"
				+ "<ArrOrDep>" + strFlag + "</ArrOrDep>"
				+ "</FlightStatusTypeByFlightNumber>" + strSoapFooter;

		return strXML;
	}

	/**
	 * Route lookup: the from and to cities become Origin and Destination, and the flag is passed
	 * through as ArrOrDep.
	 */
	public static String getFlightStatusByRoute(String fromCity,
			String toCity, String flightDate, String flag) {
		String strXML = strSoapHeader
				+ "<FlightStatusTypeByRoute xmlns=\"http://www.airline.example/WebService/\">"
				+ "<FlightDate>" + flightDate + "</FlightDate>" + "<Origin>"
				+ fromCity + "</Origin>" + "<Destination>" + toCity
				+ "</Destination>" + "<ArrOrDep>" + flag + "</ArrOrDep>"
				+ "</FlightStatusTypeByRoute>" + strSoapFooter;

		return strXML;
	}

	/**
	 * Airport lookup within a time window. The airport code goes into an element spelled
	 * AiportName, and the earliest and latest times bound the window as given.
	 */
	public static String getFlightStatusByAirport(String cityAirportCode,
			String flightDate, String earliestTime, String latestTime,
			String flag) {
		String strXML = strSoapHeader
				+ "<FlightStatusTypeByAirport xmlns=\"http://www.airline.example/WebService/\">"
				+

				"<FlightDate>" + flightDate + "</FlightDate>" +

				"<AiportName>" + cityAirportCode + "</AiportName>" +

				"<EarliestTime>" + earliestTime + "</EarliestTime>" +

				"<LatestTime>" + latestTime + "</LatestTime>" +

				"<ArrOrDep>" + flag + "</ArrOrDep>" +

				"</FlightStatusTypeByAirport>" + strSoapFooter;

		return strXML;
	}

	/**
	 * Requests details for one FlightDO: its departure and arrival ports, its departure date as
	 * FlightDate, and both carrier codes with the flight number. OperatingNumber is sent as nil,
	 * and the Displayable and OpenFlight flags are fixed to false.
	 */
	public static String flightInfo(FlightDO flightDO) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><MessageHeader xmlns=\"http://www.ebxml.org/namespaces/messageHeader\"><CPAId>9W</CPAId><ConversationId>634637876329815007@booking.example</ConversationId><Service>DisplayFlightInfo</Service><Action>RetrieveFlightInfo</Action><MessageData><MessageId>mid:02:54:13.0865@booking.example</MessageId><Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp></MessageData></MessageHeader><Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\"><BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken></Security></soap:Header><soap:Body><RetrieveFlightInfo xmlns=\"http://www.booking.example/webservices\"><FlightInfoRQ Target = \"Test\" Version=\"1.0\"><ArrivalPort>"
				+ flightDO.arrivalAirport
				+ "</ArrivalPort><DeparturePort>"
				+ flightDO.departureAirport
				+ "</DeparturePort><FlightDate>"
				+ flightDO.departureDate
				+ "</FlightDate><FlightNum><MarketingCarrier>"
				+ flightDO.marketingAirlineCode
				+ "</MarketingCarrier><OperatingCarrier>"
				+ flightDO.operatingAirlineCode
				+ "</OperatingCarrier><OperatingNumber xsi:nil=\"true\"/><Number>"
				+ flightDO.flightNumber
				+ "</Number><Displayable>false</Displayable><OpenFlight>false</OpenFlight></FlightNum></FlightInfoRQ></RetrieveFlightInfo>"
				+ strSoapFooter;
		return strXML;
	}

	/**
	 * Builds the step-2 message with an optional membership login and the insurance request. The
	 * membership block appears only when a user is logged in, and its password and number are
	 * encrypted. The insurance block takes its airports, dates and point-of-sale country from
	 * AppConstants, so a search must have stored them first.
	 */
	public static String step2Other(Vector<FlightResultDO> vec, String tripType,
			boolean isInsuranceRequested) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strJpUser = "";
		String strIciciIns = "";
		if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
			strJpUser = ("<JPMembershipRQ><MembershipPassword>"
					+ AESEncryption.encrypt(AppConstants.getInstatnce()
							.getAuthourisedUser().jpPassword)
					+ "</MembershipPassword><IsTravelling>"
					+ AppConstants.getInstatnce().getAuthourisedUser().isTravelling
					+ "</IsTravelling><MembershipNumber>"
					+ AESEncryption.encrypt(AppConstants.getInstatnce()
							.getAuthourisedUser().jpNumber) + "</MembershipNumber></JPMembershipRQ>");
		}
		String departureDate = AppConstants.getInstatnce().getDepartureDate();
		// For a trip type of OneWay (compared ignoring case), the return departure date repeats
		// the departure date. For any other type it is the stored arrival date. tripType must be
		// non-null.
		String s = (tripType.equalsIgnoreCase("OneWay") ? AppConstants
				.getInstatnce().getDepartureDate() : AppConstants.getInstatnce()
				.getArrivalDate());
		
		// isInsuranceRequested and the trip type are written as given, and the point-of-sale
		// country is the selected country code from AppConstants.
		strIciciIns += "<ICICIInsuranceRQ><IsInsuranceRequested>"+isInsuranceRequested+"</IsInsuranceRequested>" +
				"<DeparturePortCode>"+AppConstants.getInstatnce().getDepartureAirport()+"</DeparturePortCode>" +
				"<ArrivalPortCode>"+AppConstants.getInstatnce().getArrivalAirport()+"</ArrivalPortCode>" +
				"<DepartureDate>"+departureDate+"</DepartureDate>" +
				"<ReturnDepartureDate>"+s+"</ReturnDepartureDate>" +
				"<TripType>"+tripType+"</TripType>" +
				"<POS><Source ISOCountry=\""+AppConstants.getInstatnce().getSelCountryCode()+"\" /></POS>" +
				"</ICICIInsuranceRQ>";

		String strXML =

		"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>"
				+ "<MessageHeader xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">"
				+ "<CPAId>9W</CPAId>"
				+ "<ConversationId>634588703411800871@booking.example</ConversationId>"
				+ "<Service>JpMemberRequest</Service>"
				+ "<Action>Step2OtherRQ</Action>"
				+ "<MessageData>"
				+ "<MessageId>mid:04:59:22.6955@booking.example</MessageId>"
				+ "<Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp></MessageData></MessageHeader>"
				+ "<Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\"><BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken></Security></soap:Header>"
				+ "<soap:Body>"
				+ "<ProcessStep2Other xmlns=\"http://www.booking.example/webservices\">"
				+ "<Step2OtherRQ Target=\"Test\" Version=\"1.1\">"
				+ strJpUser + strIciciIns + "</Step2OtherRQ></ProcessStep2Other>"
				+ strSoapFooter;

		return strXML;
	}

	/**
	 * Registers the device for flight-status push notifications. The user details depend on the
	 * preference. EMAIL sends only the email address. SMS sends title, first and last name, the
	 * primary number and three guest numbers. Any other value leaves UserDetails empty.
	 * notificationPreference must be non-null.
	 */
	public static String getFlightNotification(
			FlightStatusRequestDO flightStatusRequestDO, boolean isActive,
			String imeiNumber) {

		String strNotificationPreference = "";
		if (flightStatusRequestDO.notificationPreference.equalsIgnoreCase("EMAIL")) {
			strNotificationPreference = "<EmailID>"
					+ flightStatusRequestDO.emailID + "</EmailID>";
		} else if (flightStatusRequestDO.notificationPreference
				.equalsIgnoreCase("SMS")) {
			strNotificationPreference = "<FirstName>"
					+ flightStatusRequestDO.firstName + "</FirstName>"
					+ "<GuestMobileNumber1>"
					+ flightStatusRequestDO.guestMobileNumber1
					+ "</GuestMobileNumber1>" + "<GuestMobileNumber2>"
					+ flightStatusRequestDO.guestMobileNumber2
					+ "</GuestMobileNumber2>" + "<GuestMobileNumber3>"
					+ flightStatusRequestDO.guestMobileNumber3
					+ "</GuestMobileNumber3>" + "<LastName>"
					+ flightStatusRequestDO.lastName + "</LastName>"
					+ "<PrimaryMobileNumber>"
					+ flightStatusRequestDO.primaryMobileNumber
					+ "</PrimaryMobileNumber>" + "<Title>"
					+ flightStatusRequestDO.title + "</Title>";

		}
		// The inner request keeps its own REST namespace inside the SOAP operation. The device
		// token is the registration id stored in AppConstants, and the finished message is logged
		// at info level before it is returned.
		String strXml = strSoapHeader
				+ "<UserRegistrationForNotification xmlns=\"http://www.airline.example/webservices\">"
				+ "<FlightStatusNotificationRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<ArrivalOrDeparture>"
				+ flightStatusRequestDO.arrivalOrDeparture
				+ "</ArrivalOrDeparture>"
				+ "<DestinationAirportCode>"
				+ flightStatusRequestDO.destinationAirportCode
				+ "</DestinationAirportCode>"
				+ "<FlightDate>"
				+ flightStatusRequestDO.flightDate
				+ "</FlightDate>"
				+ "<FlightNumber>"
				+ flightStatusRequestDO.flightNumber
				+ "</FlightNumber>" + "<FlightType>"
				+ flightStatusRequestDO.flightType + "</FlightType>"
				+ "<NotificationPreference>"
				+ flightStatusRequestDO.notificationPreference
				+ "</NotificationPreference>" + "<OriginAirportCode>"
				+ flightStatusRequestDO.originAirportCode + "</OriginAirportCode>"
				+ "<UserDetails>" + strNotificationPreference
				+ "</UserDetails>" + "</FlightStatusNotificationRequest>"
				+ "<Mode>pushnotification</Mode>"
				+ "<DeviceType>android</DeviceType>" + "<DeviceToken>"
				+ AppConstants.getInstatnce().getRegistrationId() + "</DeviceToken>"
				+ "<IsActive>" + isActive + "</IsActive>" + "<IMEINumber>"
				+ imeiNumber + "</IMEINumber>"
				+ "</UserRegistrationForNotification>" + strSoapFooter;

		LogUtils.infoLog("FLIGHT_STATUS_REQ", strXml);
		return strXml;

	}

	/**
	 * Sends only the device fields, with no flight details: push mode, device type, the given
	 * token, the isActive flag and the IMEI number.
	 */
	public static String getFlightPushGeneralNotification(String gcmKey,
			boolean isActive, String iMEINumber) {

		String strXML = strSoapHeader
				+ "<UserRegistrationForNotification xmlns=\"http://www.airline.example/webservices\">"
				+ "<Mode>pushnotification</Mode>"
				+ "<DeviceType>android</DeviceType>" + "<DeviceToken>"
				+ gcmKey + "</DeviceToken>" + "<IsActive>" + isActive
				+ "</IsActive>" + "<IMEINumber>" + iMEINumber + "</IMEINumber>"
				+ "</UserRegistrationForNotification>" +

				strSoapFooter;

		return strXML;
	}

	/**
	 * Same notification request as getFlightNotification, with the same EMAIL and SMS rules, but
	 * as a bare REST body without the SOAP envelope or any device fields.
	 */
	public static String getFlightStatusNotification(
			FlightStatusRequestDO flightStatusRequestDO) {

		String strNotificationPreference = "";
		if (flightStatusRequestDO.notificationPreference.equalsIgnoreCase("EMAIL")) {
			strNotificationPreference = "<EmailID>"
					+ flightStatusRequestDO.emailID + "</EmailID>";
		} else if (flightStatusRequestDO.notificationPreference
				.equalsIgnoreCase("SMS")) {
			strNotificationPreference = "<FirstName>"
					+ flightStatusRequestDO.firstName + "</FirstName>"
					+ "<GuestMobileNumber1>"
					+ flightStatusRequestDO.guestMobileNumber1
					+ "</GuestMobileNumber1>" + "<GuestMobileNumber2>"
					+ flightStatusRequestDO.guestMobileNumber2
					+ "</GuestMobileNumber2>" + "<GuestMobileNumber3>"
					+ flightStatusRequestDO.guestMobileNumber3
					+ "</GuestMobileNumber3>" + "<LastName>"
					+ flightStatusRequestDO.lastName + "</LastName>"
					+ "<PrimaryMobileNumber>"
					+ flightStatusRequestDO.primaryMobileNumber
					+ "</PrimaryMobileNumber>" + "<Title>"
					+ flightStatusRequestDO.title + "</Title>";
		}
		String strXml = "<FlightStatusNotificationRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<ArrivalOrDeparture>"
				+ flightStatusRequestDO.arrivalOrDeparture
				+ "</ArrivalOrDeparture>"
				+ "<DestinationAirportCode>"
				+ flightStatusRequestDO.destinationAirportCode
				+ "</DestinationAirportCode>"
				+ "<FlightDate>"
				+ flightStatusRequestDO.flightDate
				+ "</FlightDate>"
				+ "<FlightNumber>"
				+ flightStatusRequestDO.flightNumber
				+ "</FlightNumber>" + "<FlightType>"
				+ flightStatusRequestDO.flightType + "</FlightType>"
				+ "<NotificationPreference>"
				+ flightStatusRequestDO.notificationPreference
				+ "</NotificationPreference>" + "<OriginAirportCode>"
				+ flightStatusRequestDO.originAirportCode + "</OriginAirportCode>"
				+ "<UserDetails>" + strNotificationPreference
				+ "</UserDetails>" + "</FlightStatusNotificationRequest>";

		return strXml;

	}

	/**
	 * Parameterless request for the list of feedback subjects, which insertFeedback then refers to
	 * by id.
	 */
	public static String getAllSubjectDetails() {
		String strXML = strSoapHeader
				+ "<GetAllSubjectDetails xmlns=\"http://www.airline.example/mw\" />"
				+ strSoapFooter;
		return strXML;
	}

	/**
	 * Only the free-text message passes through escapeXml; the other fields are inserted as given.
	 * FeedBackId is always 0. MobileNumber joins ISD and number with a hyphen, while ISD is also
	 * sent on its own, and the device token comes from AppConstants.
	 */
	public static String insertFeedback(FeedbackInsertDO feedbackInsertDO) {
		String strXML = strSoapHeader
				+ " <InsertFeedback xmlns=\"http://www.airline.example/mw\">"
				+ "<FeedbackRQ>"
				+ "<FeedBackId>0</FeedBackId>"
				+ "<FeedBackSubjectId>"
				+ feedbackInsertDO.feedBackSubjectId
				+ "</FeedBackSubjectId>"
				+ "<Title>"
				+ feedbackInsertDO.title
				+ "</Title>"
				+ "<Subject>"
				+ feedbackInsertDO.subject
				+ "</Subject>"
				+ "<FirstName>"
				+ feedbackInsertDO.firstName
				+ "</FirstName>"
				+ "<LastName>"
				+ feedbackInsertDO.lastName
				+ "</LastName>"
				+ "<Email>"
				+ feedbackInsertDO.email
				+ "</Email>"
				+ "<Message>"
				+ escapeXml(feedbackInsertDO.message)
				+ "</Message>"
				+ "<City>"
				+ feedbackInsertDO.city
				+ "</City>"
				+ "<Country>"
				+ feedbackInsertDO.country
				+ "</Country>"
				+ "<JetPrivilegeNumber>"
				+ feedbackInsertDO.jetPrivilegeNumber
				+ "</JetPrivilegeNumber>"
				+ "<ToEmail>"
				+ feedbackInsertDO.toEmail
				+ "</ToEmail>"
				+ "<CCEmail>"
				+ feedbackInsertDO.ccEmail
				+ "</CCEmail>"
				+ "<BCCEmail>"
				+ feedbackInsertDO.bccEmail
				+ "</BCCEmail>"
				+ "<ISD>"
				+ feedbackInsertDO.isd
				+ "</ISD>"
				+ "<MobileNumber>"
				+ feedbackInsertDO.isd
				+ "-"
				+ feedbackInsertDO.mobileNumber
				+ "</MobileNumber>"
				+ "<DeviceToken>"
				+ AppConstants.getInstatnce().getRegistrationId()
				+ "</DeviceToken>"
				+ "<DeviceType>Android</DeviceType>"
				+ "<IsResponseRequired>"
				+ feedbackInsertDO.isResponseRequired
				+ "</IsResponseRequired>"
				+ "</FeedbackRQ>" + "</InsertFeedback>" + strSoapFooter;
		return strXML;
	}

	/**
	 * obj.name fills ReferrerName and the second argument fills FriendName. FriendEmail is empty
	 * and the message type is fixed to SMS. This envelope has no XML declaration, unlike most of
	 * the others.
	 */
	public static String getReferFriend(ReferFriendObject obj, String sendrName) {
		String strxml = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ReferaFriend xmlns=\"http://www.airline.example/mw\"><objReferaFriend>"
				+ "<ReferrerName>"
				+ obj.name
				+ "</ReferrerName>"
				+ "<FriendName>"
				+ sendrName
				+ "</FriendName>"
				+ "<FriendEmail></FriendEmail>"
				+ "<MobileNumber>"
				+ obj.mobileNumber
				+ "</MobileNumber>"
				+ "<MessageType>SMS</MessageType>"
				+ "<DeviceType>Android</DeviceType>"
				+ "</objReferaFriend>"
				+ "</ReferaFriend>" + "</soap:Body>" + "</soap:Envelope>";

		return strxml;
	}

	/**
	 * Latitude and longitude are passed as strings, exactly as given, so their decimal format is
	 * the caller's choice.
	 */
	public static String getNearestAirportLocation(String latitude,
			String longitude) {
		String strXML = strSoapHeader
				+ "<GetNearestAirports xmlns=\"http://www.airline.example/mw\">" + "<Latitude>"
				+ latitude + "</Latitude>" + "<Longitude>" + longitude
				+ "</Longitude>" + "</GetNearestAirports>" + strSoapFooter;
		return strXML;
	}

	/**
	 * The title is fixed to Android, so every call asks for the same ticker.
	 */
	public static String getTickerByAppName() {
		String strXML = strSoapHeader
				+ "<GetTickerByAppName xmlns=\"http://www.airline.example/mw\">" + "<Title>Android</Title>"
				+ "</GetTickerByAppName>" + strSoapFooter;
		return strXML;
	}

	/**
	 * The header carries a fixed AuthHeader block, and the body holds only the mobile number and
	 * message. Both go in as given, so the message must be plain text without markup characters.
	 */
	public static String sendSms(String mobileNo, String msg) {
		String strXML =

		"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><AuthHeader xmlns=\"http://tempuri.org/\"><Username>YOUR_SMS_USERNAME</Username><Password>YOUR_SMS_PASSWORD</Password></AuthHeader></soap:Header><soap:Body><SendSMS xmlns=\"http://tempuri.org/\"><mobileno>"
				+

				mobileNo
				+ "</mobileno>"
				+ "<message>" + msg + "</message>"
				+ "</SendSMS>" + "</soap:Body>" + "</soap:Envelope>";

		return strXML;
	}

	/**
	 * Fixed request with no parameters; the same string is returned on every call.
	 */
	public static String getSettingsString() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><getSettingsDetails xmlns=\"http://www.airline.example/mw\" />"
				+ "</soap:Body>" + "</soap:Envelope>";
	}

	/**
	 * ErrorOccurred records only the day, formatted yyyy-MM-dd in the default time zone. The app
	 * version and device token come from AppConstants, and module name, device details and message
	 * go in as given.
	 */
	public static String insertErrorLog(String moduleName, String deviceDtls,
			String errMsg) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><InsertErrorLog xmlns=\"http://www.airline.example/mw\">"
				+ "<objErrorLogDco><AppType>Android</AppType>" + "<DeviceToken>"
				+ AppConstants.getInstatnce().getRegistrationId() + "</DeviceToken>"
				+ "<ModuleName>" + moduleName + "</ModuleName>"
				+ "<ErrorOccurred>" + sdf.format(date) + "</ErrorOccurred>"
				+ "<DeviceDetails>" + deviceDtls + "</DeviceDetails>"
				+ "<ErrorMessage>" + errMsg + "</ErrorMessage>"
				+ "<AppVersion>" + AppConstants.appVersion + "</AppVersion>"
				+ "</objErrorLogDco></InsertErrorLog>" + "</soap:Body>"
				+ "</soap:Envelope>";

		return strXML;
	}

	/**
	 * Asks for help text for one module and field pair, both inserted verbatim.
	 */
	public static String getInfoMessage(String module, String field) {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+

				"<soap:Body>"
				+

				"<GetSelectedHelpText xmlns=\"http://www.airline.example/mw\">"
				+ "<Module>" + module + "</Module>" + "<Field>" + field
				+ "</Field>" + "</GetSelectedHelpText>" +

				"</soap:Body>" + "</soap:Envelope>";

		return strXML;
	}

	/**
	 * Same pattern as getInfoMessage, but keyed only by module.
	 */
	public static String getConditionalInfoMessage(String module) {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<GetConditionalInfoMessage xmlns=\"http://www.airline.example/mw\">"
				+ "<Module>"
				+ module
				+ "</Module>"
				+ "</GetConditionalInfoMessage>" + "</soap:Body>" + "</soap:Envelope>";

		return strXML;

	}

	/**
	 * Profile update that also carries preferences. Unlike updateJetUserProfile, each membership's
	 * FFNumber is the given freqFly, unencrypted, and a null airline vector gives one blank
	 * membership entry. Preferences are joined into one separator-delimited string.
	 */
	public static String updateJetUserProfilePref(UserProfileDO userProfileDO,
			String citizenCountryCode, Vector<CodeNameDO> Airline,
			String freqFly, String Meals, String Seat, String jetMail,
			String partOff, String formatNL, String subscr, String strPrefClass) {
		String strMobileNo = "";
		StringBuffer strXML = new StringBuffer(
				"<UpdateProfileRequest xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.airline.example/RestServices/\">");
		strXML.append("<Addresses>");
		if (userProfileDO.vecJPUserAddress != null) {
			for (int index = 0; index < userProfileDO.vecJPUserAddress.size(); index++) {
				// An address with a non-empty POBoxNumber sends that and no PostalCode, and an
				// empty one sends PostalCode instead. POBoxNumber must be non-null because its
				// length is read.
				strXML.append("<RestJPUserAddress>"
						+ "<Address1>"
						+ userProfileDO.vecJPUserAddress.get(index).address1
						+ "</Address1>"
						+ "<Address2>"
						+ userProfileDO.vecJPUserAddress.get(index).address2
						+ "</Address2>"
						+ "<Address3>"
						+ userProfileDO.vecJPUserAddress.get(index).address3
						+ "</Address3>"
						+ "<AddressCountryCode>"
						+ userProfileDO.vecJPUserAddress.get(index).countryCode
						+ "</AddressCountryCode>"
						+ "<AddressType>"
						+ userProfileDO.vecJPUserAddress.get(index).addressType
						+ "</AddressType>"
						+ "<CityCode>"
						+ userProfileDO.vecJPUserAddress.get(index).cityCode
						+ "</CityCode>"
						+ "<CityName>"
						+ userProfileDO.vecJPUserAddress.get(index).city
						+ "</CityName>"
						+ "<Company>"
						+ userProfileDO.companyName
						+ "</Company>"
						+ "<Designation>"
						+ userProfileDO.designation
						+ "</Designation>"
						+ "<IndustryType>"
						+ userProfileDO.industryType
						+ "</IndustryType>"
						+ "<JobTitle>"
						+ userProfileDO.jobTitleName
						+ "</JobTitle>"
						+
						// a PO box replaces the postal code
						(userProfileDO.vecJPUserAddress.get(index).POBoxNumber
								.length() > 0 ? ("<POBoxNumber>"
								+ userProfileDO.vecJPUserAddress.get(index).POBoxNumber + "</POBoxNumber>")
								: ("<PostalCode>"
										+ userProfileDO.vecJPUserAddress.get(index).pin + "</PostalCode>"))

						+

						"<State>"
						+ userProfileDO.vecJPUserAddress.get(index).state
						+ "</State>"
						+ "<HomePostal>false</HomePostal>"
						+ "<BussinessPostal>false</BussinessPostal></RestJPUserAddress>");
			}
		}
		strXML.append("</Addresses>");

		if (userProfileDO.vecContactInfo != null) {
			// Uses the same ISD-hyphen-number form as updateJetUserProfile, but starts from an
			// empty string, so a profile without contacts sends an empty MobileNumber.
			if (userProfileDO.vecContactInfo.size() > 0)
				strMobileNo = userProfileDO.vecContactInfo.get(0).isdCode
						+ "-"
						+ userProfileDO.vecContactInfo.get(0).mobileNumber;
		}
		strXML.append("<Airlines>");
		if (Airline != null) {
			for (CodeNameDO codeNameDO : Airline) {
				strXML.append("<RestAirlineMembership>" + "<Airline>"
						+ codeNameDO.code + "</Airline>"

						+ "<FFNumber>" + freqFly + "</FFNumber>"
						+ "</RestAirlineMembership>");
			}
		} else {
			strXML.append("<RestAirlineMembership>" + "<Airline></Airline>"
					+ "<FFNumber></FFNumber>" + "</RestAirlineMembership>");
		}

		strXML.append("</Airlines>");

		// Separator placed after each chosen preference value. The surplus trailing copy is
		// stripped below.
		String strNeg = "~~";

		// Each non-empty value is followed by ~~; subscr adds Y, and a meal of No Preference is
		// skipped. For subscr set, Seat W, Meals No Preference, jetMail empty, partOff P and
		// formatNL empty, this gives Y~~W~~P~~, trimmed to Y~~W~~P. With all values empty, the
		// string stays empty and the trim is skipped.
		String strPref = (subscr.equalsIgnoreCase("") ? "" : ("Y" + strNeg))
				+ (Seat.equalsIgnoreCase("") ? "" : (Seat + strNeg))
				+ (Meals.equalsIgnoreCase("") || Meals
						.equalsIgnoreCase("No Preference") ? "" : (Meals + strNeg))
				+ (jetMail.equalsIgnoreCase("") ? "" : (jetMail + strNeg))
				+ (partOff.equalsIgnoreCase("") ? "" : (partOff + strNeg))
				+ (formatNL.equalsIgnoreCase("") ? "" : (formatNL + strNeg));
		// drop the trailing separator
		if (strPref.length() >= strNeg.length())
			strPref = strPref.substring(0, (strPref.length() - strNeg.length()));
		strXML.append("<BusinessPhoneNumber></BusinessPhoneNumber>"
				+ "<CountryCode>" + citizenCountryCode + "</CountryCode>"
				+ "<EmailID>" + userProfileDO.emailAddress + "</EmailID>"
				+

				"<JPNumber>"
				+ AESEncryption.encrypt((AppConstants.getInstatnce()
						.getAuthourisedUser() != null) ? AppConstants
						.getInstatnce().getAuthourisedUser().jpNumber : "")
				+ "</JPNumber>" +

				"<MobileNumber>"
				+ strMobileNo
				+ "</MobileNumber>"
				+ "<PassportDetails></PassportDetails>"
				+ "<PhoneNumber></PhoneNumber>"

				+

				"<Preferences>" + strPref + "</Preferences>"
				+ "<PreferredAddress>" + userProfileDO.preferredAddress
				+ "</PreferredAddress>"

				+

				" <PreferredContactType>"
				+ userProfileDO.preferredContactType
				+ "</PreferredContactType>"

				+ "</UpdateProfileRequest>");

		return strXML.toString();
	}

	/**
	 * Builds a fare-rules request from the selected results. Each result adds either one
	 * FareInfoRQ per flight or a single one for the whole result, depending on its fare basis
	 * codes. Both formatters are used as in the other booking headers, with a time-of-day
	 * MessageId.
	 */
	public static String getFareRules(Vector<FlightResultDO> vector) {
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		String strSector = "";
		for (int outer = 0; outer < vector.size(); outer++) {
			FlightResultDO flightResultDO = vector.get(outer);
			// The fare basis field holds comma-separated codes, one per flight of the result, and
			// only the first price entry is read.
			String[] fareBasisCode = flightResultDO.vecPrice.get(0).fareBasisCode
					.split(",");
			// Only the first two codes are compared. Y1,Y1 (equal ignoring case) gives one request
			// built from the result's own from and to codes and its departure time. Y1,Y2 gives
			// one request per flight. A single code Y1 also takes the per-flight path, so it fits
			// only a one-flight result. A,A,B gives one request with A.
			if (!(fareBasisCode.length > 1 && fareBasisCode[0]
					.equalsIgnoreCase(fareBasisCode[1]))) {
				for (int i = 0; i < flightResultDO.vecFlights.size(); i++) {
					strSector += "<FareInfoRQ Target=\"Test\" Version=\"1.0\">"
							+ "<FareType>" + fareBasisCode[i] + "</FareType>"
							+

							"<ArrivalPort>"
							+ flightResultDO.vecFlights.get(i).arrivalAirport
							+ "</ArrivalPort>"
							+ "<DeparturePort>"
							+ flightResultDO.vecFlights.get(i).departureAirport
							+ "</DeparturePort>"
							+ "<FlightDate>"
							+ flightResultDO.vecFlights.get(i).departureDate
							+ "</FlightDate>"
							+

							"</FareInfoRQ>";
				}
			} else {
				strSector += "<FareInfoRQ Target=\"Test\" Version=\"1.0\"><FareType>"
						+ fareBasisCode[0]
						+ "</FareType><ArrivalPort>"
						+ flightResultDO.toAirportCode
						+ "</ArrivalPort><DeparturePort>"
						+ flightResultDO.fromAirportCode
						+ "</DeparturePort>"
						+ "<FlightDate>"
						+ flightResultDO.departureTime
						+ "</FlightDate></FareInfoRQ>";
			}
		}

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+

				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+

				"<soap:Header>"
				+

				"<MessageHeader xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">"
				+ "<CPAId>9W</CPAId>"
				+ "<ConversationId>634641393607441108@booking.example</ConversationId>"
				+ "<Service>DisplayFareInfo</Service>"
				+ "<Action>RetrieveFareInfo</Action>"
				+

				"<MessageData>"
				+

				"<MessageId>mid:"
				+ sdf1.format(date)
				+ "@booking.example</MessageId>"
				+ "<Timestamp>"
				+ sdf.format(date)
				+ "Z</Timestamp>"
				+

				"</MessageData>"
				+

				"</MessageHeader>"
				+

				"<Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">"
				+ "<BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken>"
				+

				"</Security>"
				+

				"</soap:Header>"
				+

				"<soap:Body>"
				+ "<RetrieveFaresInfo xmlns=\"http://www.booking.example/webservices\">"
				+

				"<FaresInfoRQ Version=\"0\">"
				+ "<FaresInfo>"
				+

				strSector +

				"</FaresInfo>"
				+

				"</FaresInfoRQ>"
				+

				"</RetrieveFaresInfo>"
				+

				"</soap:Body>"
				+

				"</soap:Envelope>";

		return strXML;
	}

	/**
	 * Uses the step-3 style header with its own service and action. The itinerary comes from
	 * getAirSellRQXml with the step-3 flag off, so AirSellRQ carries only Version="0" and no
	 * Step3RQ wrapper or miles element.
	 */
	public static String getDOTBaggageAllowanceXml(String airTripType,
			String country, Vector<FlightResultDO> vecTravellerFlightDetails,
			int Adult, int Child, int Infant) {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>";
		strXML += "<MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">";
		strXML += "<CPAId>9W</CPAId>";
		strXML += "<ConversationId>634806574747027931@booking.example</ConversationId>";
		strXML += "<Service>GetBaggageAllowanceDoTInfo</Service>";
		strXML += "<Action>BaggageAllowanceDoTInfo</Action>";
		strXML += "<MessageData>";
		strXML += "<MessageId>mid:" + sdf1.format(date)
				+ "@booking.example</MessageId>";
		strXML += "<Timestamp>" + sdf.format(date) + "Z</Timestamp>";
		strXML += "</MessageData>";
		strXML += "</MessageHeader>";
		strXML += "<Security xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">";
		strXML += "<BinarySecurityToken>"
				+ AppConstants.getInstatnce().getObeBinarySecurityToken()
				+ "</BinarySecurityToken>";
		strXML += "</Security>";
		strXML += "</soap:Header>";
		strXML += "<soap:Body><BaggageAllowanceDoTInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.booking.example/webservices\">";
		strXML += "<baggageAllowanceRQ Target=\"Test\" Version=\"1.0\">";
		strXML += getAirSellRQXml(airTripType, country,
				vecTravellerFlightDetails, Adult, Child, Infant, false, 0);
		strXML += "</baggageAllowanceRQ></BaggageAllowanceDoTInfo></soap:Body></soap:Envelope>";

		return strXML;
	}

	/**
	 * Renders the AirSellRQ shared by the step-3 display and baggage messages. Each FlightResultDO
	 * becomes one OriginDestinationOption, and each of its flights becomes a FlightSegment with
	 * status NN. A null or empty vector leaves OriginDestinationOptions empty. isStep3Display
	 * decides the wrapper and attributes.
	 */
	private static String getAirSellRQXml(String airTripType, String country,
			Vector<FlightResultDO> vecTravellerFlightDetails, int Adult,
			int Child, int Infant, boolean isStep3Display, int milesForRedemption) {
		String strPasgrType = "";
		String strFlightSegment = "";
		if (vecTravellerFlightDetails != null
				&& vecTravellerFlightDetails.size() > 0) {
			for (int i = 0; i < vecTravellerFlightDetails.size(); i++) {
				FlightResultDO object = vecTravellerFlightDetails.get(i);

				// The codes are split on commas and indexed by flight position, so the string
				// needs one code per flight: Y,M for a two-flight option gives Y to the first
				// segment and M to the second.
				String[] ResBookDesigCode = object.vecPrice.get(0).resBookDesigCode
						.split(",");

				Vector<FlightDO> vecFlights = object.vecFlights;
				strFlightSegment += "<OriginDestinationOption>";

				for (int j = 0; j < vecFlights.size(); j++) {
					FlightDO flightDO = vecFlights.get(j);
					// NumberInParty counts adults and children only. 2 adults, 1 child and 1
					// infant give 3, because infants do not take a seat in the sold segment. The
					// RPH, flight number, dates and airline codes come straight from each
					// FlightDO.
					strFlightSegment += "<FlightSegment DepartureDateTime=\""
							+ flightDO.departureDate + "\" ArrivalDateTime=\""
							+ flightDO.arrivalDate + "\" RPH=\""
							+ flightDO.RPH + "\" FlightNumber=\""
							+ flightDO.flightNumber + "\" ResBookDesigCode=\""
							+ (ResBookDesigCode.length > 0 ? ResBookDesigCode[j]
									: ResBookDesigCode) + "\" NumberInParty=\""
							+ (Adult + Child) + "\" Status=\"NN\">"

							+ "<DepartureAirport LocationCode=\""
							+ flightDO.departureAirport + "\"/>"
							+ "<ArrivalAirport LocationCode=\""
							+ flightDO.arrivalAirport + "\"/>"
							+

							"<OperatingAirline Code=\"" + flightDO.operatingAirlineCode
							+ "\" CodeContext=\"IATA\"/>" +

							"<MarketingAirline Code=\"" + flightDO.marketingAirlineCode
							+ "\" CodeContext=\"IATA\"/>" +

							"</FlightSegment>";
				}

				strFlightSegment += "</OriginDestinationOption>";
			}
		}

		// In step-3 form, the element carries the xsi, xsd and default namespace declarations, and
		// a Step3RQ wrapper opens before POS. Otherwise it carries only Version="0", since the
		// baggage message declares the namespaces on its own wrapper.
		String strAirSell = "<AirSellRQ "
				+ (isStep3Display ? ("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.booking.example/webservices\"")
						: "Version=\"0\"") + ">"
				+ (isStep3Display ? "<Step3RQ Target=\"Test\" Version=\"1.0\">"
						: "") + "<POS><Source ISOCountry=\"" + country + "\"/></POS>";

		// DirectionInd takes the trip type as given. Adults are always listed, even with a count
		// of 0, while children and infants appear below only when their count is positive.
		strAirSell += "<AirItinerary DirectionInd=\"" + airTripType + "\">"
				+

				"<OriginDestinationOptions>" + strFlightSegment
				+ "</OriginDestinationOptions>"
				+ "</AirItinerary><TravelerInfoSummary>"
				+

				"<AirTravelerAvail><AirTraveler><PassengerTypeQuantity Code=\"ADT\" Quantity=\""
				+ Adult + "\"/></AirTraveler></AirTravelerAvail>";

		// 2 adults, 0 children and 1 infant give an ADT entry with 2, no CNN entry, and an INF
		// entry with 1.
		if (Child > 0) {
			strPasgrType += "<AirTravelerAvail><AirTraveler><PassengerTypeQuantity Code=\"CNN\" Quantity=\""
					+ Child + "\"/></AirTraveler></AirTravelerAvail>";
		}

		if (Infant > 0) {
			strPasgrType += "<AirTravelerAvail><AirTraveler><PassengerTypeQuantity Code=\"INF\" Quantity=\""
					+ Infant + "\"/></AirTraveler></AirTravelerAvail>";
		}

		// BaseMilesPerMember and the closing Step3RQ appear only in step-3 form, so that output
		// ends with the miles element, then the closing Step3RQ and AirSellRQ tags. The baggage
		// form ends straight after the traveller summary.
		strAirSell += strPasgrType
				+ "</TravelerInfoSummary>"

				+ (isStep3Display ? ("<BaseMilesPerMember>" + milesForRedemption + "</BaseMilesPerMember>")
						: "") + (isStep3Display ? "</Step3RQ>" : "") + "</AirSellRQ>";

		return strAirSell;
	}

	/**
	 * Leading zeros are stripped from the allowance: 0020 becomes 20, and 000 becomes an empty
	 * string. baggageAllowance must be non-null, and the Classes element is sent empty.
	 */
	public static String getBaggageAllowanceFromMidXml(String airlineCode,
			String cabin, String classes, String baggageAllowance) {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		strXML += "<soap:Body><GetBaggageAllowancesResponce xmlns=\"http://www.airline.example/mw\">";
		strXML += "<AirlineCode>" + airlineCode + "</AirlineCode>";
		strXML += "<Cabin>" + cabin + "</Cabin>";
		strXML += "<Classes>" + "</Classes>";
		strXML += "<BaggageAllowance>"
				+ baggageAllowance.replaceFirst("^0+", "") + "</BaggageAllowance>";
		strXML += "</GetBaggageAllowancesResponce></soap:Body></soap:Envelope>";

		return strXML;
	}

	/**
	 * Fixed request with no parameters, in the tempuri namespace used by the airport and fare
	 * services.
	 */
	public static String getAirportsByCodeShare() {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><BindAirports xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>";
		return strXML;
	}

	/**
	 * The country id is written as a plain integer.
	 */
	public static String getAdvancedFareDetails(int countryId) {

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +

		"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"

				+ "<soap:Body>"
				+ "<GetAdvancePurchaseFareDetails xmlns=\"http://tempuri.org/\">"

				+ "<CountryId>" + countryId + "</CountryId>" +

				"</GetAdvancePurchaseFareDetails>" + "</soap:Body>" +

				"</soap:Envelope>";

		return strXML;

	}

	/**
	 * Fixed request with no parameters for the active country list.
	 */
	public static String getActiveCountries() {

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"

				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +

				"<soap:Body><GetActiveCountryList xmlns=\"http://www.airline.example/mw\" /></soap:Body>" +

				"</soap:Envelope>";

		return strXML;

	}

	/**
	 * The email and password hint go in as given, while the membership number and both passwords
	 * are encrypted.
	 */
	public static String getCompleteProfile(String EmailAddress, String JPNumber,
			String NewPassword, String OldPassword, String PasswordHint) {
		String strXml = "<CompleteProfileRequest xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<EmailAddress>"
				+ EmailAddress
				+ "</EmailAddress>"
				+ "<JPNumber>"
				+ AESEncryption.encrypt(JPNumber)
				+ "</JPNumber>"
				+ "<NewPassword>"
				+ AESEncryption.encrypt(NewPassword)
				+ "</NewPassword>"
				+ "<OldPassword>"
				+ AESEncryption.encrypt(OldPassword)
				+ "</OldPassword>"
				+ "<PasswordHint>"
				+ PasswordHint
				+ "</PasswordHint>" + "</CompleteProfileRequest>";

		return strXml;
	}
	
	
	/**
	 * Sends an ignore request under the current security token with no booking data. Its MessageId
	 * and timestamp follow the same formats as the step-3 display message, and single-quoted
	 * attributes are valid XML.
	 */
	public static String step3DisplayIgnore(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>";
		strXML += "<MessageHeader xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.ebxml.org/namespaces/messageHeader\">";
		strXML += "<CPAId>9W</CPAId>";
		strXML += "<ConversationId>634515982102128616@booking.example</ConversationId>";
		strXML += "<Service>IgnoreTransaction</Service>";
		strXML += "<Action>IgnoreRQ</Action>";
		strXML += "<MessageData>";
		strXML += "<MessageId>mid:" + sdf1.format(date) + "@booking.example</MessageId>";
		strXML += "<Timestamp>" + sdf.format(date) + "Z</Timestamp>";
		strXML += "</MessageData>";
		strXML += "</MessageHeader>";
		strXML += "<Security xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\">";
		strXML += "<BinarySecurityToken>"+ AppConstants.getInstatnce().getObeBinarySecurityToken() + "</BinarySecurityToken>";
		strXML += "</Security>";
		strXML += "</soap:Header>";
		strXML += "<soap:Body>";
		strXML += "<IgnoreRQ xmlns=\"http://www.booking.example/webservices\"><IgnoreRQ Target='Test' Version='1.0' /></IgnoreRQ>";
		strXML += "</soap:Body>";
		strXML += "</soap:Envelope>";
		return strXML;
	}
	
	/**
	 * Downtime query for a module and country code, both inserted verbatim.
	 */
	public static String getDownTime(String module,String country){
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>"+
				"<getDownTime xmlns=\"http://www.airline.example/mw\">" +
				"<Module>" + module+ "</Module>" +"<CountryCode>" + country+ "</CountryCode>"+
				"</getDownTime>" +
				"</soap:Body>" +
				"</soap:Envelope>";
		return strXML;
		
	}

	/**
	 * A null or empty OTP sends the zip code, unencrypted. Any other OTP is sent encrypted and the
	 * zip code is left out, so only one of the two elements appears.
	 */
	private static String getOtpOrZip(String otp, String zip) {
		String str;
		if (otp == null || otp.equals(""))
			str = "<ZipCode>" + zip + "</ZipCode>";
		else
			str = "<Otp>" + AESEncryption.encrypt(otp) + "</Otp>";
		return str;
	}

	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped a
	 * second time: a<b & c becomes a&lt;b &amp; c. A null input is returned unchanged.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return s;
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String getMiddleName(String middleName) {
		String str = "";
		if (middleName != null && !middleName.equalsIgnoreCase("")) {
			str = "<MiddleName>" + middleName + "</MiddleName>";
		}
		return str;
	}

	
	/**
	 * Generates the JSON request for issuing the ticket into Samsung Wallet.
	 */
	public static String issueSamsungWalletTicket(SamsungWalletTicketObject walletTicket) {
		// The document has three parts under one root: head with the ticket metadata, view with
		// the layout entries, and alerts. It is serialised with a fresh Gson instance.
		Gson gson = new Gson();
		// toJsonTree turns this array into a JSON array of the two keyword strings.
		String[] keysArray = {"airline","travel"};
		
		JsonObject head = new JsonObject();
		JsonObject dataset = new JsonObject();
		
		dataset.addProperty("version", "1.1");
		// Concatenating with an empty string turns the serial into text whatever its type, so the
		// JSON value is always a string. The storable flag is likewise the string true rather than
		// a JSON boolean.
		dataset.addProperty("serial", ""+walletTicket.serialNumber);
		dataset.addProperty("skinId", AppConstants.SKIN_ID);
		dataset.addProperty("storable", "true");

		JsonObject validUntil = new JsonObject();
		validUntil.addProperty("value", walletTicket.valid_until);
		// The pattern is sent to the receiver as data and not applied here, so valid_until must
		// already be written in that form.
		validUntil.addProperty("format", "yyyy/MM/dd hh:mm");
		dataset.add("validUntil", validUntil);
		
		dataset.add("keywords", gson.toJsonTree(keysArray));
		
		head.add("head", dataset);
		head.add("view", addTicketView(walletTicket));
		head.add("alerts", addAlertView(walletTicket));
		
		return gson.toJson(head);
	}

	/**
	 * The device type is fixed to Android, and the version number is written as a plain integer.
	 */
	public static String versionNumberCheck(int versionNumber) {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetVersionDetails  xmlns=\"http://www.airline.example/mw\">"
				+ "<DeviceType>Android</DeviceType>"
				+ "<VersionNo>" + versionNumber + "</VersionNo>"
				+ "</GetVersionDetails ></soap:Body></soap:Envelope>";
		return strXML;
	}

	/**
	 * Two help-text lookups under the OBE module are always requested together with the given
	 * module, country code and request type.
	 */
	public static String GetSplashScreenData(String module, String country, int requestType) {
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetSplashScreenData xmlns=\"http://www.airline.example/mw\">"
				+ "<helptextHeaderDco><helptextHeader>"
				+ "<HelpTextRequestDco><Module>OBE</Module><Field>Promotion Code</Field></HelpTextRequestDco>"
				+ "<HelpTextRequestDco><Module>OBE</Module><Field>Indian Armed Forces Discount</Field></HelpTextRequestDco>"
				+ "</helptextHeader></helptextHeaderDco>"
				+ "<Module>" + module + "</Module>"
				+ "<CountryCode>" + country + "</CountryCode>"
				+ " <RequestType>" + requestType + "</RequestType>"
				+ "</GetSplashScreenData></soap:Body></soap:Envelope>";
		return strXML;
	}

	/**
	 * Builds the alerts array. The date alert entry takes id ALERT1 and its value, format and lead
	 * time from getAlertOne.
	 */
	public static JsonArray addAlertView(SamsungWalletTicketObject walletTicket) {
		JsonArray alertArray = new JsonArray();
		
		JsonObject alertOne = new JsonObject();
		alertOne.addProperty("id", "ALERT1");
		alertOne.add("date", getAlertOne(walletTicket));
		
		JsonObject alertTwo = new JsonObject();
		alertTwo.addProperty("id", "ALERT2");
		alertTwo.add("geofence", getAlerttwo(walletTicket));
		
		alertArray.add(alertOne); 
		return alertArray;
	}

	public static String getKeywords() {
	
		String ar = "airline";
		String tr = "travel";
			
		return "["+"\""+ar+"\""+","+"\""+tr+"\""+"]";
	}


	/**
	 * Builds the view array. Each entry pairs a fixed layout id with a text, image, colour or
	 * barcode object from the helpers below, and the order of the add calls sets the order in the
	 * array.
	 */
	public static JsonArray addTicketView(SamsungWalletTicketObject walletTicket) {
		JsonArray viewArray = new JsonArray();
		
		JsonObject view_ABSTRACT_VALUE1 = new JsonObject();
		view_ABSTRACT_VALUE1.addProperty("id", "ABSTRACT_VALUE1");
		view_ABSTRACT_VALUE1.add("text", getValueJsonObject(walletTicket.destination_code));
		
		JsonObject view_ABSTRACT_AREA_BG = new JsonObject();
		view_ABSTRACT_AREA_BG.addProperty("id", "ABSTRACT_AREA_BG");
		// The background entry uses a bgcolor key instead of value, through
		// getColorValueJsonObject.
		view_ABSTRACT_AREA_BG.add("image", getColorValueJsonObject(walletTicket.main_ticket_bg));
		
		JsonObject view_ABSTRACT_LABEL = new JsonObject();
		view_ABSTRACT_LABEL.addProperty("id", "ABSTRACT_LABEL");
		view_ABSTRACT_LABEL.add("text", getValueJsonObject(walletTicket.official_name_of_company));
		
		JsonObject view_ABSTRACT_VALUE2 = new JsonObject();
		view_ABSTRACT_VALUE2.addProperty("id", "ABSTRACT_VALUE2");
		view_ABSTRACT_VALUE2.add("text", getValueJsonObject(walletTicket.departure_date_time));
		
		JsonObject view_ABSTRACT_ICON = new JsonObject();
		view_ABSTRACT_ICON.addProperty("id", "ABSTRACT_ICON");
		view_ABSTRACT_ICON.add("image", getAbstractIconValueJsonObject(walletTicket.company_logo));
		
		viewArray.add(view_ABSTRACT_VALUE1); viewArray.add(view_ABSTRACT_AREA_BG); viewArray.add(view_ABSTRACT_LABEL);
		viewArray.add(view_ABSTRACT_VALUE2); viewArray.add(view_ABSTRACT_ICON);
		
		JsonObject view_HeaderTitle_Icon = new JsonObject();
		view_HeaderTitle_Icon.addProperty("id", "TITLE_ICON");
		view_HeaderTitle_Icon.add("image", getAbstractIconValueJsonObject(walletTicket.header_title_icon));
		
		
		JsonObject view_HeaderTitle_Label = new JsonObject();
		view_HeaderTitle_Label.addProperty("id", "TITLE_LABEL");
		view_HeaderTitle_Label.add("text", getValueJsonObject(walletTicket.header_title_label));
		
		viewArray.add(view_HeaderTitle_Icon); viewArray.add(view_HeaderTitle_Label);
		
		

		JsonObject view_Barcode = new JsonObject();
		view_Barcode.addProperty("id", "MAIN_BARCODE_a");
		// The barcode entry takes the caption both inside the barcode object and, through
		// getBarcodeJsonObject, as its caption field.
		view_Barcode.add("barcode", getBarcodeJsonObject(walletTicket.main_barcode, walletTicket.main_barcode_caption));
		
		JsonObject view_MAIN_BARCODE_CAPTION_a = new JsonObject();
		view_MAIN_BARCODE_CAPTION_a.addProperty("id", "MAIN_BARCODE_CAPTION_a");
		view_MAIN_BARCODE_CAPTION_a.add("text", getValueJsonObject(walletTicket.main_barcode_caption));
		
		JsonObject view_BarcodeColor = new JsonObject();
		view_BarcodeColor.addProperty("id", "MAIN_BI_COLOR");
		view_BarcodeColor.add("color", getValueJsonObject(walletTicket.main_barcode_bg_color));
		
		viewArray.add(view_Barcode);
		
		
		//------------------- MAIN_TOP_Area
		JsonObject view_MAIN_TOP_ICON_a = new JsonObject();
		view_MAIN_TOP_ICON_a.addProperty("id", "MAIN_TOP_ICON_a");
		view_MAIN_TOP_ICON_a.add("image", getAbstractIconValueJsonObject(walletTicket.main_top_icon_a));
		
		
		JsonObject view_MAIN_TOP_LABEL_a = new JsonObject();
		view_MAIN_TOP_LABEL_a.addProperty("id", "MAIN_TOP_LABEL_a");
		view_MAIN_TOP_LABEL_a.add("text", getValueJsonObject(walletTicket.main_top_label_a));
		
		JsonObject view_MAIN_TOP_VALUE1_a = new JsonObject();
		view_MAIN_TOP_VALUE1_a.addProperty("id", "MAIN_TOP_VALUE1_a");
		view_MAIN_TOP_VALUE1_a.add("text", getValueJsonObject(walletTicket.main_top_value1_a));
		
		
		JsonObject view_MAIN_TOP_IMAGE_b = new JsonObject();
		view_MAIN_TOP_IMAGE_b.addProperty("id", "MAIN_TOP_IMAGE_b");
		view_MAIN_TOP_IMAGE_b.add("image", getAbstractIconValueJsonObject(walletTicket.main_top_image_b));
		
		viewArray.add(view_MAIN_TOP_LABEL_a); viewArray.add(view_MAIN_TOP_VALUE1_a);viewArray.add(view_MAIN_TOP_IMAGE_b);
		
		//------------------- MAIN_MIDDLE_AREA
		
		JsonObject view_MAIN_MIDDLE_LABEL_a= new JsonObject();
		view_MAIN_MIDDLE_LABEL_a.addProperty("id", "MAIN_MIDDLE_LABEL_a");
		view_MAIN_MIDDLE_LABEL_a.add("text", getValueJsonObject(walletTicket.main_middle_label_a));
		
		JsonObject view_MAIN_MIDDLE_VALUE1_a= new JsonObject();
		view_MAIN_MIDDLE_VALUE1_a.addProperty("id", "MAIN_MIDDLE_VALUE1_a");
		view_MAIN_MIDDLE_VALUE1_a.add("text", getValueJsonObject(walletTicket.main_middle_value1_a));
		
		JsonObject view_MAIN_MIDDLE_VALUE2_a= new JsonObject();
		view_MAIN_MIDDLE_VALUE2_a.addProperty("id", "MAIN_MIDDLE_VALUE2_a");
		view_MAIN_MIDDLE_VALUE2_a.add("text", getValueJsonObject(walletTicket.main_middle_value2_a));
		
		JsonObject view_MAIN_MIDDLE_VALUE3_a= new JsonObject();
		view_MAIN_MIDDLE_VALUE3_a.addProperty("id", "MAIN_MIDDLE_VALUE3_a");
		view_MAIN_MIDDLE_VALUE3_a.add("text", getValueJsonObject(walletTicket.main_middle_value3_a));
		
		JsonObject view__MAIN_MIDDLE_ICON_b= new JsonObject();
		view__MAIN_MIDDLE_ICON_b.addProperty("id", "MAIN_MIDDLE_ICON_b");
		view__MAIN_MIDDLE_ICON_b.add("image", getAbstractIconValueJsonObject(walletTicket.main_middle_icon_b));
		
		
		JsonObject view_MAIN_MIDDLE_LABEL_c= new JsonObject();
		view_MAIN_MIDDLE_LABEL_c.addProperty("id", "MAIN_MIDDLE_LABEL_c");
		view_MAIN_MIDDLE_LABEL_c.add("text", getValueJsonObject(walletTicket.main_middle_label_c));
		
		JsonObject view_MAIN_MIDDLE_VALUE1_c= new JsonObject();
		view_MAIN_MIDDLE_VALUE1_c.addProperty("id", "MAIN_MIDDLE_VALUE1_c");
		view_MAIN_MIDDLE_VALUE1_c.add("text", getValueJsonObject(walletTicket.main_middle_value1_c));
		
		JsonObject view_MAIN_MIDDLE_VALUE2_c= new JsonObject();
		view_MAIN_MIDDLE_VALUE2_c.addProperty("id", "MAIN_MIDDLE_VALUE2_c");
		view_MAIN_MIDDLE_VALUE2_c.add("text", getValueJsonObject(walletTicket.main_middle_value2_c));
		

		JsonObject view_MAIN_MIDDLE_VALUE3_c= new JsonObject();
		view_MAIN_MIDDLE_VALUE3_c.addProperty("id", "MAIN_MIDDLE_VALUE3_c");
		view_MAIN_MIDDLE_VALUE3_c.add("text", getValueJsonObject(walletTicket.main_middle_value3_c));
		
		viewArray.add(view_MAIN_MIDDLE_LABEL_a);viewArray.add(view_MAIN_MIDDLE_VALUE1_a);viewArray.add(view_MAIN_MIDDLE_VALUE2_a);
		viewArray.add(view_MAIN_MIDDLE_VALUE3_a);viewArray.add(view__MAIN_MIDDLE_ICON_b); viewArray.add(view_MAIN_MIDDLE_LABEL_c);
		viewArray.add(view_MAIN_MIDDLE_VALUE1_c); viewArray.add(view_MAIN_MIDDLE_VALUE2_c); viewArray.add(view_MAIN_MIDDLE_VALUE3_c);
		
		
		//------------------- MAIN_BOTTOM_AREA

		JsonObject view_MAIN_BOTTOM_ICON_a= new JsonObject();
		view_MAIN_BOTTOM_ICON_a.addProperty("id", "MAIN_BOTTOM_ICON_a");
		view_MAIN_BOTTOM_ICON_a.add("image", getAbstractIconValueJsonObject(walletTicket.main_bottom_icon_a));
		
		JsonObject view_MAIN_BOTTOM_LABEL_a= new JsonObject();
		view_MAIN_BOTTOM_LABEL_a.addProperty("id", "MAIN_BOTTOM_LABEL_a");
		view_MAIN_BOTTOM_LABEL_a.add("text", getValueJsonObject(walletTicket.main_bottom_label_a));
			
		JsonObject view_MAIN_BOTTOM_VALUE1_a= new JsonObject();
		view_MAIN_BOTTOM_VALUE1_a.addProperty("id", "MAIN_BOTTOM_VALUE1_a");
		// The first bottom value of groups a and b is sent with left alignment; the other values
		// carry no align key.
		view_MAIN_BOTTOM_VALUE1_a.add("text", getTextValueWithAlignJsonObject(walletTicket.main_bottom_value1_a, "left"));
				
		JsonObject view_MAIN_BOTTOM_VALUE2_a= new JsonObject();
		view_MAIN_BOTTOM_VALUE2_a.addProperty("id", "MAIN_BOTTOM_VALUE2_a");
		view_MAIN_BOTTOM_VALUE2_a.add("text", getValueJsonObject(walletTicket.main_bottom_value2_a));
		
		viewArray.add(view_MAIN_BOTTOM_LABEL_a);
		viewArray.add(view_MAIN_BOTTOM_VALUE1_a);viewArray.add(view_MAIN_BOTTOM_VALUE2_a);
		
		JsonObject view_MAIN_BOTTOM_ICON_b= new JsonObject();
		view_MAIN_BOTTOM_ICON_b.addProperty("id", "MAIN_BOTTOM_ICON_b");
		view_MAIN_BOTTOM_ICON_b.add("image", getAbstractIconValueJsonObject(walletTicket.main_bottom_icon_b));
		
		JsonObject view_MAIN_BOTTOM_LABEL_b= new JsonObject();
		view_MAIN_BOTTOM_LABEL_b.addProperty("id", "MAIN_BOTTOM_LABEL_b");
		view_MAIN_BOTTOM_LABEL_b.add("text", getValueJsonObject(walletTicket.main_bottom_label_b));

		JsonObject view_MAIN_BOTTOM_VALUE1_b= new JsonObject();
		view_MAIN_BOTTOM_VALUE1_b.addProperty("id", "MAIN_BOTTOM_VALUE1_b");
		view_MAIN_BOTTOM_VALUE1_b.add("text", getTextValueWithAlignJsonObject(walletTicket.main_bottom_value1_b, "left"));
			
		JsonObject view_MAIN_BOTTOM_VALUE2_b= new JsonObject();
		view_MAIN_BOTTOM_VALUE2_b.addProperty("id", "MAIN_BOTTOM_VALUE2_b");
		view_MAIN_BOTTOM_VALUE2_b.add("text", getValueJsonObject(walletTicket.main_bottom_value2_b));
	
		viewArray.add(view_MAIN_BOTTOM_LABEL_b);
		viewArray.add(view_MAIN_BOTTOM_VALUE1_b);viewArray.add(view_MAIN_BOTTOM_VALUE2_b);
		
		
		JsonObject view_MAIN_BOTTOM_ICON_c= new JsonObject();
		view_MAIN_BOTTOM_ICON_c.addProperty("id", "MAIN_BOTTOM_ICON_c");
		view_MAIN_BOTTOM_ICON_c.add("image", getAbstractIconValueJsonObject(walletTicket.main_bottom_icon_c));
		
		JsonObject view_MAIN_BOTTOM_LABEL_c= new JsonObject();
		view_MAIN_BOTTOM_LABEL_c.addProperty("id", "MAIN_BOTTOM_LABEL_c");
		view_MAIN_BOTTOM_LABEL_c.add("text", getValueJsonObject(walletTicket.main_bottom_label_c));
		
		JsonObject view_MAIN_BOTTOM_VALUE1_c= new JsonObject();
		view_MAIN_BOTTOM_VALUE1_c.addProperty("id", "MAIN_BOTTOM_VALUE1_c");
		view_MAIN_BOTTOM_VALUE1_c.add("text", getValueJsonObject(walletTicket.main_bottom_value1_c));
		
		JsonObject view_MAIN_BOTTOM_VALUE2_c= new JsonObject();
		view_MAIN_BOTTOM_VALUE2_c.addProperty("id", "MAIN_BOTTOM_VALUE2_c");
		view_MAIN_BOTTOM_VALUE2_c.add("text", getValueJsonObject(walletTicket.main_bottom_value2_c));
		
		
		JsonObject view_MAIN_BOTTOM_ICON_d= new JsonObject();
		view_MAIN_BOTTOM_ICON_d.addProperty("id", "MAIN_BOTTOM_ICON_d");
		view_MAIN_BOTTOM_ICON_d.add("image", getAbstractIconValueJsonObject(walletTicket.main_bottom_icon_d));
		
		JsonObject view_MAIN_BOTTOM_LABEL_d= new JsonObject();
		view_MAIN_BOTTOM_LABEL_d.addProperty("id", "MAIN_BOTTOM_LABEL_d");
		view_MAIN_BOTTOM_LABEL_d.add("text", getValueJsonObject(walletTicket.main_bottom_label_d));
		
		JsonObject view_MAIN_BOTTOM_VALUE1_d= new JsonObject();
		view_MAIN_BOTTOM_VALUE1_d.addProperty("id", "MAIN_BOTTOM_VALUE1_d");
		view_MAIN_BOTTOM_VALUE1_d.add("text", getValueJsonObject(walletTicket.main_bottom_value1_d));
		
		JsonObject view_MAIN_BOTTOM_VALUE2_d= new JsonObject();
		view_MAIN_BOTTOM_VALUE2_d.addProperty("id", "MAIN_BOTTOM_VALUE2_d");
		view_MAIN_BOTTOM_VALUE2_d.add("text", getValueJsonObject(walletTicket.main_bottom_value2_d));
		
		
		//MAIN_AUX1_x
		
		JsonObject view_MAIN_AUX1_ICON_a= new JsonObject();
		view_MAIN_AUX1_ICON_a.addProperty("id", "MAIN_AUX1_ICON_a");
		view_MAIN_AUX1_ICON_a.add("image", getAbstractIconValueJsonObject(walletTicket.main_aux1_icon_a));
		
			
		JsonObject view_MAIN_AUX1_LABEL_a= new JsonObject();
		view_MAIN_AUX1_LABEL_a.addProperty("id", "MAIN_AUX1_LABEL_a");
		view_MAIN_AUX1_LABEL_a.add("text", getValueJsonObject(walletTicket.main_aux1_label_a));
			
		JsonObject view_MAIN_AUX1_VALUE1_a= new JsonObject();
		view_MAIN_AUX1_VALUE1_a.addProperty("id", "MAIN_AUX1_VALUE1_a");
		view_MAIN_AUX1_VALUE1_a.add("text", getValueJsonObject(walletTicket.main_aux1_value1_a));
		
		viewArray.add(view_MAIN_AUX1_LABEL_a);viewArray.add(view_MAIN_AUX1_VALUE1_a);
		
		JsonObject view_MAIN_AUX1_ICON_b= new JsonObject();
		view_MAIN_AUX1_ICON_b.addProperty("id", "MAIN_AUX1_ICON_b");
		view_MAIN_AUX1_ICON_b.add("image", getAbstractIconValueJsonObject(walletTicket.main_aux1_icon_b));
		
			
		JsonObject view_MAIN_AUX1_LABEL_b= new JsonObject();
		view_MAIN_AUX1_LABEL_b.addProperty("id", "MAIN_AUX1_LABEL_b");
		view_MAIN_AUX1_LABEL_b.add("text", getValueJsonObject(walletTicket.main_aux1_label_b));
			
		JsonObject view_MAIN_AUX1_VALUE1_b= new JsonObject();
		view_MAIN_AUX1_VALUE1_b.addProperty("id", "MAIN_AUX1_VALUE1_b");
		view_MAIN_AUX1_VALUE1_b.add("text", getValueJsonObject(walletTicket.main_aux1_value1_b));
		
		
		JsonObject view_MAIN_AUX1_ICON_c= new JsonObject();
		view_MAIN_AUX1_ICON_c.addProperty("id", "MAIN_AUX1_ICON_c");
		view_MAIN_AUX1_ICON_c.add("image", getAbstractIconValueJsonObject(walletTicket.main_aux1_icon_c));
		
			
		JsonObject view_MAIN_AUX1_LABEL_c= new JsonObject();
		view_MAIN_AUX1_LABEL_c.addProperty("id", "MAIN_AUX1_LABEL_c");
		view_MAIN_AUX1_LABEL_c.add("text", getValueJsonObject(walletTicket.main_aux1_label_c));
			
		JsonObject view_MAIN_AUX1_VALUE1_c= new JsonObject();
		view_MAIN_AUX1_VALUE1_c.addProperty("id", "MAIN_AUX1_VALUE1_c");
		view_MAIN_AUX1_VALUE1_c.add("text", getValueJsonObject(walletTicket.main_aux1_value1_c));
		
		
		JsonObject view_MAIN_AUX1_ICON_d= new JsonObject();
		view_MAIN_AUX1_ICON_d.addProperty("id", "MAIN_AUX1_ICON_d");
		view_MAIN_AUX1_ICON_d.add("image", getAbstractIconValueJsonObject(walletTicket.main_aux1_icon_d));
		
			
		JsonObject view_MAIN_AUX1_LABEL_d= new JsonObject();
		view_MAIN_AUX1_LABEL_d.addProperty("id", "MAIN_AUX1_LABEL_d");
		view_MAIN_AUX1_LABEL_d.add("text", getValueJsonObject(walletTicket.main_aux1_label_d));
			
		JsonObject view_MAIN_AUX1_VALUE1_d= new JsonObject();
		view_MAIN_AUX1_VALUE1_d.addProperty("id", "MAIN_AUX1_VALUE1_d");
		view_MAIN_AUX1_VALUE1_d.add("text", getValueJsonObject(walletTicket.main_aux1_value1_d));
		
		
		return viewArray;
	}

	/**
	 * Wraps a value under the key value. Gson's addProperty stores a null string as JSON null
	 * rather than throwing.
	 */
	public static JsonObject getValueJsonObject(String value) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", value);
		return jsonVal;
	}
	
	
	public static JsonObject getTextValueWithAlignJsonObject(String value, String align) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", value);
		jsonVal.addProperty("align", align);
		return jsonVal;
	}

	/**
	 * The type tag marks the value as base64-encoded JPEG data, so callers must pass image bytes
	 * already encoded that way.
	 */
	public static JsonObject getAbstractIconValueJsonObject(String value) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", value);
		jsonVal.addProperty("type", "jpg;base64");
		return jsonVal;
	}
	
	
	/**
	 * The barcode type is fixed to PDF_417, and value and caption are passed through unchanged.
	 */
	public static JsonObject getBarcodeJsonObject(String value, String caption) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", value);
		jsonVal.addProperty("type", "PDF_417");
		jsonVal.addProperty("caption", caption);
		return jsonVal;
	}
	
	
	/**
	 * The lead time is converted with Long.valueOf, so it is written as a JSON number while value
	 * and format stay strings.
	 */
	public static JsonObject getAlertOne(SamsungWalletTicketObject wallet) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", wallet.date_alert_value);
		jsonVal.addProperty("format", wallet.date_alert_format);
		jsonVal.addProperty("beforeinmin", Long.valueOf(wallet.date_alert_beforeInMin));
		return jsonVal;
	}

	/**
	 * Geofence alert with position, altitude and value fields as given. The range is converted
	 * with Long.valueOf so it is written as a JSON number.
	 */
	public static JsonObject getAlerttwo(SamsungWalletTicketObject wallet) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("value", wallet.geofence_alert_value);
		jsonVal.addProperty("latitude", wallet.geofence_alert_latitude);
		jsonVal.addProperty("longitude", wallet.geofence_alert_longitude);
		jsonVal.addProperty("altitude", wallet.geofence_alert_altitude);
		jsonVal.addProperty("rangeinmeter", Long.valueOf(wallet.geofence_alert_rangeinmeter));
		return jsonVal;
	}

	/**
	 * Holds only a bgcolor key, with no value or type, unlike the other helpers.
	 */
	public static JsonObject getColorValueJsonObject(String value) {
		JsonObject jsonVal = new JsonObject();
		jsonVal.addProperty("bgcolor", value);
		return jsonVal;
	}
	
	public String addTicketAlert(){
		return null;
	}
	
	public String addTicketPartners(){
		return null;
	}
	/**
	 * The security token is left as a literal %s for the caller to fill. Only the PNR identifies
	 * the booking; the verification name fields are sent empty. The MessageId and timestamp follow
	 * the usual formats.
	 */
	public static String retrieveBookingByPNR(String pnrnumber) {
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss.SSSS");

		String strXML ="<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
						+ " <soap:Header><MessageHeader xmlns=\"http://www.ebxml.org/namespaces/messageHeader\"><CPAId>9W</CPAId><ConversationId>635465405175910721@booking.example</ConversationId><Service>Retrieve PNR</Service><Action>RetrieveBookingWS</Action><MessageData><MessageId>mid:"
						+ sdf1.format(date)
						+ "@booking.example</MessageId><Timestamp>"
						+ sdf.format(date)
 +"Z</Timestamp></MessageData></MessageHeader><Security xmlns=\"http://schemas.xmlsoap.org/ws/2002/12/secext\"><BinarySecurityToken>%s</BinarySecurityToken></Security></soap:Header><soap:Body><RetrieveBookingRQ xmlns=\"http://www.booking.example/webservices\"><RetrieveBookingRQ><OTA_TravelItineraryReadRQ Target=\"Test\" Version=\"1.0\"><UniqueID ID=\""+pnrnumber+"\"/><Verification><PersonName><GivenName></GivenName><Surname></Surname></PersonName></Verification></OTA_TravelItineraryReadRQ></RetrieveBookingRQ></RetrieveBookingRQ></soap:Body></soap:Envelope>";
		return strXML;
	}
	
	
	
	/**
	 * Closes the session held under the PNR security token from AppConstants, not the booking
	 * token used by closeBinaryTokenSessionRequest. The CloseSession namespace is written as a
	 * literal.
	 */
	public static String closesession(){
		String strXML1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<CloseSession xmlns=\"http://mw.airline.example/mw/\">"
				+ "<binarySecurityToken>" + AppConstants.getInstatnce().getPNRSecurityToken()
				+ "</binarySecurityToken>" + "</CloseSession>" + "</soap:Body>"
				+ "</soap:Envelope>";
		return strXML1;
	}
}
