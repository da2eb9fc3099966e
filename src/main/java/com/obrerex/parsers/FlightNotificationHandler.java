/*
 * Reads a flight status notification response into a service status, an error message and a
 * boolean result, and refreshes session timing as a side effect. The ServiceResponse scope
 * supplies ExecutionStatus and ErrorMessage. The IsFlightstatusNotificationSuccess tag supplies
 * the boolean that getData returns. Each scope starts only from inactive, so a tag nested inside
 * the other scope is not matched.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightNotificationHandler extends BaseHandler{

	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private final int PARSE_FLIGHTNOTIFICATION_STATUS = 1;
	private boolean executionStatus;
	private String errorMessage;
	private boolean result;
	
	public void characters(char[] ch, int start, int length) {
		if(parsingScope != PARSING_INACTIVE
				&& ch != null
				&& length != 0
				&& sBuffer != null)
		{
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());
			}

		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {

		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			else if(localName.equalsIgnoreCase("IsFlightstatusNotificationSuccess"))
			{
				parsingScope = PARSE_FLIGHTNOTIFICATION_STATUS;
				// These timing updates run when the tag opens, before its value is read, so they
				// happen whether the result proves true or false. The current time becomes the
				// session time, "0" is written to the token time preference, and the second
				// session time is stamped only when an authorised user is present.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue);
				if(AppConstants.getInstatnce().getAuthourisedUser()!=null)
					AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
			}
			break;
		}

		if(parsingScope != PARSING_INACTIVE)
		{
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if(localName.equalsIgnoreCase("ExecutionStatus"))
				executionStatus = string2Boolean(sBuffer.toString());
			else if(localName.equalsIgnoreCase("ErrorMessage"))
				errorMessage = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_FLIGHTNOTIFICATION_STATUS:
			if(localName.equalsIgnoreCase("IsFlightstatusNotificationSuccess"))
			{
				result = sb2Boolean(sBuffer);
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}
	}

	@Override
	public Object getData() {
		// The primitive result is boxed as a Boolean, and it is false if the tag never appeared.
		return result;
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
