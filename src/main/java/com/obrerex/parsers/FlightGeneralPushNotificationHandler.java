/*
 * Extracts the Status text of a flight status notification response and treats "Success" as
 * success. startElement tracks whether a ServiceResponse or FlightStatusNotificationResponse tag
 * is open and gives each later start tag a fresh buffer. endElement keeps the buffer's text when
 * Status closes inside the notification scope. One result string serves as the data, the error
 * message and the source of the status.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightGeneralPushNotificationHandler extends BaseHandler{
	
	private final int PARSING_INACTIVE = -1 , PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private final int PARSE_FLIGHT_STATUS_NOTIFICATION_RESPONSE = 1;
	private String errorMessage;
	private boolean executionStatus;
	/**
	 * Starts empty, so before any Status is read getExecutionStatus returns false and getData
	 * returns "" rather than null.
	 */
	private String result = "";
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
			Attributes atts) throws SAXException {
		switch (parsingScope) {

		case PARSING_INACTIVE:
		case PARSE_SERVICE_RESPONSE:
			// A ServiceResponse element opens its own scope, inside which a
			// FlightStatusNotificationResponse element is still matched.
			if(localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			else if(localName.equalsIgnoreCase("FlightStatusNotificationResponse"))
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
		case PARSE_FLIGHT_STATUS_NOTIFICATION_RESPONSE:
			if(localName.equalsIgnoreCase("Status"))
			{
				result = sb2String(sBuffer);
				// Going inactive after the first Status means later Status elements are skipped
				// unless a new ServiceResponse or FlightStatusNotificationResponse opens.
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
		// "SUCCESS" or "success" also count, because the comparison ignores case.
		return result.equalsIgnoreCase("Success");
	}

	@Override
	public String getErrorMessage() {
		return result;
	}

}
