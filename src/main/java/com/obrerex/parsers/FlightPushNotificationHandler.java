/*
 * Reads a flight notification response into a service status, an error message and a boolean
 * result, using two separate scopes that can only be entered from the inactive state. A
 * ServiceResponse tag opens the service scope, whose ExecutionStatus and ErrorMessage children are
 * stored until ServiceResponse closes. An IsFlightstatusNotificationSuccess tag opens the result
 * scope, which ends as soon as that same tag closes. Every start tag inside a scope gets a fresh
 * buffer, so only the innermost element's text is read.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightPushNotificationHandler extends BaseHandler{
	
	private final int PARSING_INACTIVE = -1 , PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private final int PARSE_FLIGHT_STATUS_NOTIFICATION_RESPONSE = 1;
	private String errorMessage;
	private boolean executionStatus;
	/**
	 * getData returns this boxed. It stays false if the result tag never appears, and it is kept
	 * apart from executionStatus, which comes only from the service scope.
	 */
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
				parsingScope = PARSE_FLIGHT_STATUS_NOTIFICATION_RESPONSE;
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
		case PARSE_FLIGHT_STATUS_NOTIFICATION_RESPONSE:
			if(localName.equalsIgnoreCase("IsFlightstatusNotificationSuccess"))
			{
				result = sb2Boolean(sBuffer);
				// Leaving the scope here lets a later ServiceResponse still be matched.
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}
	}

	@Override
	public Object getData() {
		return result;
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
