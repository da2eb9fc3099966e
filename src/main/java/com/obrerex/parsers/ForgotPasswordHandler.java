/*
 * Turns SAX events into one ForgotPasswordDO plus the service status and error text. startElement
 * picks the current block and starts a fresh text buffer, characters fills that buffer, and
 * endElement copies the buffered text into a field when a tag closes. A block is entered only from
 * the inactive state, so ServiceResponse and JETForgotPasswordDetails are recognised only when no
 * other block is open. Entering the details block also records session times and writes "0" to a
 * shared preference.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.ForgotPasswordDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ForgotPasswordHandler extends BaseHandler {

	/**
	 * Set only from an ExecutionStatus element inside ServiceResponse, and false if that element
	 * never appears.
	 */
	private boolean executionStatus = false;
	private String errorMessage;
	private ForgotPasswordDO objForgotPasswordDO;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	/**
	 * While this is PARSING_INACTIVE, characters drops text and startElement starts no buffer.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private final int PARSE_FORGOT_PASSWORD						= 1;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		if(parsingScope != PARSING_INACTIVE ) {
		
			// SAX may deliver one element's text over several calls, so each chunk is appended
			// rather than replacing the buffer.
			if(ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length);
				} catch (Exception e) {
					LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			else if(localName.equalsIgnoreCase("JETForgotPasswordDetails")) {
				parsingScope = PARSE_FORGOT_PASSWORD;
				objForgotPasswordDO = new ForgotPasswordDO();
				// Entering the details block refreshes the in-memory token time and stores "0"
				// under the token-time preference; the JP token time is updated only when an
				// authorised user is set.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue );
				
				if( AppConstants.getInstatnce().getAuthourisedUser() != null){
					 AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				}
			}
			break;

		}
		
		if(parsingScope != PARSING_INACTIVE) {
			// A new buffer at every start tag means endElement sees only the text since the latest
			// opening tag, so for <JPNumber>abc</JPNumber> it reads "abc".
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if(localName.equalsIgnoreCase("ExecutionStatus")) {
				executionStatus = string2Boolean(sBuffer.toString());
			} else if(localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
			
		case PARSE_FORGOT_PASSWORD:
			 if (localName.equalsIgnoreCase("IsAccountLocked")) {
					objForgotPasswordDO.isAccountLocked	= string2Boolean(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("IsValidJPNumber")) {
				objForgotPasswordDO.isValidJPNumber	= string2Boolean(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("JPNumber")) {
				// JPNumber and PasswordHint go through AESEncryption.decrypt before being stored,
				// while UserEmailAddress is kept exactly as received.
				objForgotPasswordDO.jpNumber = AESEncryption.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("PasswordHint")) {
				objForgotPasswordDO.passwordHint = AESEncryption.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("UserEmailAddress")) {
				objForgotPasswordDO.userEmailAddress = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("JETForgotPasswordDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			
			break;
		}
	}

	@Override
	public Object getData() {
		// Null if no JETForgotPasswordDetails element was seen.
		return objForgotPasswordDO;
	}

	@Override
	public boolean getExecutionStatus() {
		return executionStatus;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
