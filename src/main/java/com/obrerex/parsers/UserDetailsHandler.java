/*
 * Parses a SAX user-details reply into a UserDetailsDO built from the JetUserDetails element, and
 * reads ExecutionStatus and ErrorMessage from a ServiceResponse block. startElement chooses the
 * scope and opens a fresh text buffer for each element, and characters appends text while a scope
 * is active. endElement then copies the buffer into the field named by the closing tag. The
 * JPToken close also copies the security token from AppConstants and refreshes the session
 * timestamps.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;

public class UserDetailsHandler extends BaseHandler {
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	/**
	 * Records the open top-level element: -1 outside, -2 in ServiceResponse, and
	 * PARSE_USER_DETAILS inside JetUserDetails.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private boolean executionStatus;
	/**
	 * Stays null unless an ErrorMessage element is parsed, so callers of getErrorMessage may
	 * receive null.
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

	private final int PARSE_USER_DETAILS = 1;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			else if (localName.equalsIgnoreCase("JetUserDetails")) {
				parsingScope = PARSE_USER_DETAILS;
				// A new object is created for each JetUserDetails element, so a second block
				// replaces the first instead of merging into it.
				objUserDetails = new UserDetailsDO();
			}
			break;
		}
		// Replacing the buffer at every opening tag keeps each field's text separate from its
		// siblings.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	private UserDetailsDO objUserDetails;

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_USER_DETAILS:
			// Child tags are matched by local name, ignoring case. Unknown children are skipped,
			// and their text is discarded at the next opening tag.
			if (localName.equalsIgnoreCase("EmailAddress"))
				objUserDetails.emailAddress = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("FirstName"))
				objUserDetails.firstName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("JPNumber")) {
				objUserDetails.jpNumber = sb2String(sBuffer);
				// Only JPNumber is decrypted in this handler; the other fields are stored as
				// received.
				objUserDetails.jpNumber = AESEncryption
						.decrypt(objUserDetails.jpNumber);
			} else if (localName.equalsIgnoreCase("JPToken")) {
				objUserDetails.jpToken = sb2String(sBuffer);
				// The security token is taken from AppConstants at this moment, not from the XML.
				objUserDetails.jetSecirityToken=AppConstants.getInstatnce().getJetSecurityToken();
				// Both session times are set to the current clock, and the token time preference
				// is then stored as 0 in APP_PREFERENCES.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				KeyValue keyVal = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),SharedPreferenceStrings.APP_PREFERENCES,keyVal);
			} else if (localName.equalsIgnoreCase("LastName"))
				objUserDetails.lastName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("MemberType"))
				objUserDetails.memberType = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Title"))
				objUserDetails.title = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("WebInActive"))
				objUserDetails.isWebInActive = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("IsChangePassword"))
				objUserDetails.IsChangePassword = sb2Boolean(sBuffer);	
			else if (localName.equalsIgnoreCase("JetUserDetails"))
				parsingScope = PARSING_INACTIVE;
			// Closing JetUserDetails returns to inactive, so later text is ignored until another
			// known element opens.
			break;
		case PARSE_SERVICE_RESPONSE:
			// This branch only sets the status flag and the error text; no timestamps change here.
			if (localName.equalsIgnoreCase("ExecutionStatus"))
				executionStatus = string2Boolean(sBuffer.toString());
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				errorMessage = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Object getData() {
		// Returns null until a JetUserDetails element has opened.
		return objUserDetails != null ? objUserDetails : null;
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
