/*
 * SAX handler for a profile-completion response that reads only the ServiceResponse block's
 * ExecutionStatus and ErrorMessage. getData returns the same status as getExecutionStatus. When
 * ExecutionStatus closes, it refreshes both session timestamps on the shared AppConstants instance
 * and stores "0" as the security-token time preference, whatever the status value is.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;

public class CompleteProfileHandler extends BaseHandler {

	private final int PARSING_INACTIVE = -1;

	/**
	 * Any value other than PARSING_INACTIVE works here, because it is only compared for equality.
	 */
	private final int PARSE_SERVICE_RESPONSE = 2;

	private int parsingScope = PARSING_INACTIVE;

	private String errorMessage;
	private boolean executionStatus;
	private StringBuffer sBuffer = null;

	@Override
	public void characters(char[] ch, int startPosition, int offset) {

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

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// Setting Basic State For SAX parsing
		switch (parsingScope) {

		case PARSING_INACTIVE:

			if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}

			break;

		default:
			break;

		}
		// initializing each String Buffer..
		if (parsingScope != PARSING_INACTIVE) {
			// A new buffer per start tag inside ServiceResponse keeps each leaf's text separate.
			// For example, ErrorMessage holds only its own text.
			sBuffer = new StringBuffer();

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// True only for "success" in any case. The timestamp updates and the preference
				// reset that follow still run when the status is a failure.
				executionStatus = string2Boolean(sBuffer.toString());
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(
						System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(
						System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(
						SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,
						"0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce()
						.getApplicationContext(),
						SharedPreferenceStrings.APP_PREFERENCES, keyValue);
			}

			else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			}

			else if (localName.equalsIgnoreCase("ServiceResponse")) {
				// After this point, characters and end tags are ignored until another
				// ServiceResponse start tag arrives.
				parsingScope = PARSING_INACTIVE;
			}
		}
	}

	@Override
	public Object getData() {
		// The status is autoboxed, so callers casting to Boolean get the same value that
		// getExecutionStatus returns.
		return executionStatus;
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
