/*
 * Starts the JetPrivilege web-service calls: enrolment, profile and preference updates, miles
 * claims, activity and account queries, and miles lookups for sectors. Payloads come about in one
 * of three ways. Some are built by a BuildXMLRequest helper, some are a jpNumber encrypted with
 * AESEncryption and then Base64-encoded, and some methods send none at all. Every method returns
 * startDataDownload's boolean unchanged, and the class keeps no state besides the listener set in
 * the constructor.
 */
package com.obrerex.webaccess;

import android.content.Context;
import android.util.Base64;

import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.JetPreferencesDO;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.encryption.AESEncryption;

import java.util.Vector;

public class JetPrivilegeWA extends BaseWA {

	public JetPrivilegeWA(Context mContext, WebAccessListener aClass) {
		super(mContext);
		listener = aClass;
	}

	/**
	 * The enrolment request is built from the profile plus the security token, encrypted key and
	 * password hash that the caller supplies.
	 */
	public boolean enrollNow(UserProfileDO userMasterDO, String securityTokenID,
			String encryptedKey, String passwordHash) {

		String xmlString = BuildXMLRequest.enrollNow(userMasterDO,
				encryptedKey, securityTokenID, passwordHash);

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_ENROLL_NOW,
				xmlString);
	}

	public boolean updateProfile(JetPreferencesDO jetPrefDO,
			UserProfileDO profileDO, String encryptedKey) {
		String xmlString = BuildXMLRequest.updateJetUserProfile(jetPrefDO,
				profileDO, encryptedKey);
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_UPDATE_PROFILE,
				xmlString);
	}

	/**
	 * Passes all eleven values, including the old and new passwords and the security token,
	 * straight to the builder; none of them is checked or encrypted here.
	 */
	public boolean updateJetUserProfilePref(UserProfileDO profileDO,
			String oldPassword, Vector<CodeNameDO> vector, String encyptedKey,
			String defaultPass, String hintQuestion, String hintID,
			String jpCardStatus, String homeCity, String securityTokenID,
			String password) {
		String xmlString = BuildXMLRequest.updateJetUserProfilePref(profileDO,
				oldPassword, vector, encyptedKey, defaultPass, hintQuestion,
				hintID, jpCardStatus, homeCity, securityTokenID, password);
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_UPDATE_PREFERENCES,
				xmlString);
	}

	public boolean cliamJPMiles(String origin, char langId,
			String lastName, String middleName, String hash, long jPNumber,
			String firstName, String source) {

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_CLAIM_JPMAILES, null);
	}

	public boolean getActivityDetails(String fromDate, String jpNumber,
			String toDate) {

		String xmlString = BuildXMLRequest.getActivityDetail(fromDate,
				jpNumber, toDate);

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS,
				xmlString);
	}

	/**
	 * Encrypts jpNumber, takes the encrypted string's bytes in the default charset (UTF-8 on
	 * Android) and Base64-encodes them with DEFAULT flags, which wrap the output at 76 characters
	 * and end it with a newline. For example, a 20-character ciphertext gives 20 bytes and 28
	 * Base64 characters plus the newline. The parameter is reused to hold the encoded value.
	 */
	public boolean getAccountSummary(String jpNumber) {

		byte[] encodeValue = AESEncryption.encrypt(jpNumber).getBytes();
		jpNumber = Base64.encodeToString(encodeValue, Base64.DEFAULT);

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY,
				jpNumber);
	}

	/**
	 * Uses the same encrypt-then-Base64 encoding as getAccountSummary but sends the result to the
	 * user-profile operation; getUserPreference repeats it for preferences.
	 */
	public boolean getUserProfile(String jpNumber) {

		String xmlString = jpNumber;

		byte[] encodeValue = AESEncryption.encrypt(xmlString).getBytes();
		xmlString = Base64.encodeToString(encodeValue, Base64.DEFAULT);

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_USER_PROFILE,
				xmlString);

	}

	public boolean getUserPreference(String jpNumber) {

		String xmlString = jpNumber;

		byte[] encodeValue = AESEncryption.encrypt(xmlString).getBytes();
		xmlString = Base64.encodeToString(encodeValue, Base64.DEFAULT);
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_USER_PREFERENCE,
				xmlString);
	}

	public boolean IsEligibleForCashAndMiles(long jpNumber) {
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_IS_ELIGIBLE_FOR_CASH_AND_MILE,
				null);
	}

	public boolean getBaseMilesForSector(String travelDate, String origin,
			String destination) {
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR,
				null);
	}

	public boolean getBaseMilesForSectorAirlineWise(String travelDate,
			String origin, String destination, String airContribution) {
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR_AIRLINE_WISE,
				null);
	}

	public boolean getRedeemMilesForSector(String travelDate, String origin,
			String destination) {
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_REDEEM_MILES_FOR_SECTOR,
				null);
	}

	public boolean getRedeemMilesForViaSectors(String travelDate,
			Vector<SectorDO> vecSectorDOs) {

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_REDEEM_MILES_FOR_VIA_SECTORS,
				null);

	}

}
