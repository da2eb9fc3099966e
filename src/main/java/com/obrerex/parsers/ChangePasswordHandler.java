/*
 * SAX handler for a password-change response. It reads ExecutionStatus and ErrorMessage inside a
 * ServiceResponse block, and reads a PasswordChanged element, read as a boolean, that getData
 * returns. The PasswordChanged element is recognised only when it opens while no block is being
 * parsed, so it must not be nested inside ServiceResponse. When ExecutionStatus closes, the
 * handler also refreshes both session timestamps on the shared AppConstants instance and stores
 * "0" as the security-token time preference, whatever the status value is.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;

/**
 * XML handler for the 'ChangePassword' service. Reads the execution status,
 * the error message and whether the password was changed.
 * 
 */
public class ChangePasswordHandler extends BaseHandler {

	/**
	 * These scope values only need to be distinct from one another. The switches compare them and
	 * never use their numeric value.
	 */
	private final int PARSING_INACTIVE = -1;

	private final int PARSE_SERVICE_RESPONSE = -2;
	private final int PARSE_CHANGE_PASSWORD = 1;

	/**
	 * Leaves PARSING_INACTIVE only when a ServiceResponse or PasswordChanged start tag arrives,
	 * and tags opened inside either block do not change it.
	 */
	private int parsingScope = PARSING_INACTIVE;

	private String errorMessage;
	private boolean executionStatus;

	// Member Variables
	private StringBuffer sBuffer = null;
	/**
	 * Stays false when the response carries no PasswordChanged element.
	 */
	private boolean isPasswordChanged;

	/**
	 * SAX may split one element's text across several calls, so the text is appended rather than
	 * assigned. Text arriving while inactive is dropped, which keeps whitespace between blocks out
	 * of the buffer.
	 */
	@Override
	public void characters(char ch[], int startPosition, int offset) {
       {
		if (parsingScope != PARSING_INACTIVE) {

			if (ch != null && offset != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, startPosition, offset);
				} catch (Exception e) {
					LogUtils.errorLog(
							this.getClass().getName(),
							"XML ch[] appending exception:" + e.getMessage());
				}
			}
		}

	}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Setting Basic State For SAX parsing
		switch (parsingScope) {

		case PARSING_INACTIVE:

			if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}

			else if (localName.equalsIgnoreCase("PasswordChanged")) {
				parsingScope = PARSE_CHANGE_PASSWORD;
			}
			break;

		default:
			break;
		}

		// initializing the member StringBuffer
		if (parsingScope != PARSING_INACTIVE) {
			// A fresh buffer at each start tag inside a scope means each leaf element's end tag
			// sees only its own text. For example, ErrorMessage does not include the
			// ExecutionStatus text that came before it.
			sBuffer = new StringBuffer();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// The status is true only for "success" in any case. The session refresh and
				// preference reset below still run on a failure status.
				executionStatus = string2Boolean(sBuffer.toString());
				// update session expiry times
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				// reset the stored security token time
				KeyValue keyValue=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue);
				
			} else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				// Returning to inactive lets a later PasswordChanged start tag be recognised.
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_CHANGE_PASSWORD:

			if (localName.equalsIgnoreCase("PasswordChanged")) {

				// Only "true" in any case counts as changed, and the scope is then closed so any
				// later text is ignored.
				isPasswordChanged = sb2Boolean(sBuffer);
				parsingScope = PARSING_INACTIVE;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public Object getData() {
		// The boolean is autoboxed, so callers receive a Boolean that is false when no
		// PasswordChanged element was parsed.
		return isPasswordChanged;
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
