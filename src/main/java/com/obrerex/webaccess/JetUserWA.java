/*
 * Starts the user and session web-service calls: login, password change and recovery, session
 * create, validate and close, profile completion, wallet ticket issue, version check,
 * splash-screen data and booking retrieval by PNR. Most methods build their payload with a
 * BuildXMLRequest helper. forgotPassword instead sends a jpNumber that is encrypted with
 * AESEncryption and then Base64-encoded. Each method returns the boolean from the inherited
 * startDataDownload.
 */
package com.obrerex.webaccess;

import android.content.Context;
import android.util.Base64;

import com.obrerex.dataobjects.JetSecurityTokenDO;
import com.obrerex.dataobjects.SamsungWalletTicketObject;
import com.obrerex.encryption.AESEncryption;

public class JetUserWA extends BaseWA {

	/**
	 * Set only by createSession, once the session request has been started.
	 */
	private boolean isDownloading = false;

	public JetUserWA(Context mContext, WebAccessListener aClass) {
		super(mContext);
		listener = aClass;
	}

	public boolean doJPLogin(String jPNumber, String password) {
		String xmlString = BuildXMLRequest.jpLoginRequest(jPNumber, password);
		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN,
				xmlString);
	}

	public boolean changePassword(String jPNumber, String oldPassword,
			String newPassword, String ConfirmPassword) {

		String xmlString = BuildXMLRequest.changePassword(jPNumber,
				oldPassword, newPassword, ConfirmPassword);

		return startDataDownload(
				WSMethods.WS_JETPRIVILEGE_CHANGE_PASSWORD,
				xmlString);
	}

	public boolean forgotPassword(String jpNumber) {

		String xmlString = jpNumber;

		// Encryption comes before encoding, and Base64 DEFAULT flags wrap long output, so the
		// payload may contain line breaks and always ends in a newline.
		byte[] encodeValue = AESEncryption.encrypt(xmlString).getBytes();
		xmlString = Base64.encodeToString(encodeValue, Base64.DEFAULT);

		return startDataDownload(
				WSMethods.WS_JETUSER_FORGOT_PASSWORD,
				xmlString);
	}

	public boolean emailJPPassword(String newPassword, String jpCardNUmber) {
		String xmlString = BuildXMLRequest.emailJPPassword(newPassword,
				jpCardNUmber);
		return startDataDownload(
				WSMethods.WS_JETUSER_EMAIL_JP_PASSWORD,
				xmlString);
	}

	public boolean createSession() {
		String xmlString = BuildXMLRequest.createSessionRequest();
		boolean flg = startDataDownload(
				WSMethods.WS_JETUSER_CRETE_SESSION,
				xmlString);
		// Set after startDataDownload returns, whether it returned true or false.
		isDownloading = true;
		return flg;

	}

	public boolean validateSession(JetSecurityTokenDO securityTokenDO) {

		return startDataDownload(
				WSMethods.WS_JETUSER_VALIDATE_SESSION,
				null);

	}

	public boolean closeSession() {

		// Closing uses a PNR-named WSMethods constant rather than a session one, with its payload
		// built by BuildXMLRequest.closesession.
		String xmlString = BuildXMLRequest.closesession();
		return startDataDownload(
				WSMethods.WS_JETPNR_CLOSE_SESSION,
				xmlString);
	}

	public boolean completeProfile(String newPassword, String jpNumber,
			String passwordHash, String email, String securityTokenID) {

		String xmlString = BuildXMLRequest.getCompleteProfile(newPassword,
				jpNumber, passwordHash, email, securityTokenID);
		return startDataDownload(WSMethods.WS_JETPRIVILEGE_COMPLETE_PROFILE,
				xmlString);
	}

	public boolean issueSamsungWalletTicket(SamsungWalletTicketObject dObj) {
		String xmlrequest = BuildXMLRequest.issueSamsungWalletTicket(dObj);
		return startDataDownload(WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET,
				xmlrequest);

	}

	public boolean versionNumberCheck(int versionNumber) {
		String xmlString = BuildXMLRequest.versionNumberCheck(versionNumber);
		return startDataDownload(WSMethods.WS_CHECK_VERSION_NO, xmlString);
	}

	public boolean getSplashScreenData(String brand, String mode, int screenType) {

		String xml = BuildXMLRequest.GetSplashScreenData(brand, mode,
				screenType);

		return startDataDownload(WSMethods.WS_GET_SPLASHSCREEN_DATA, xml);

	}

	public boolean retrieveBookingByPNR(String pnr) {
		String xml = BuildXMLRequest.retrieveBookingByPNR(pnr);
		return startDataDownload(WSMethods.WS_RETRIEVE_PNR_BOOKING, xml);
	}
}
