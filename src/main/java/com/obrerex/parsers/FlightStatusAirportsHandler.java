/*
 * Parses an airport-list XML response with SAX, building one FltStsAirportDO per Airport element
 * inside an Airports block and collecting them in a Vector. The int parsingScope acts as a state
 * machine: startElement leaves PARSING_INACTIVE on ServiceResponse or Airports, and endElement
 * fills fields while in a scope and returns to inactive on that block's closing tag. characters
 * appends text to sBuffer, which startElement replaces on every in-scope tag, so each closing tag
 * sees only the text since the latest opening tag.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.FltStsAirportDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class FlightStatusAirportsHandler extends BaseHandler {

	/**
	 * Null until Airports opens; each Airports block starts a fresh Vector, so a second block
	 * replaces the earlier entries.
	 */
	private Vector<FltStsAirportDO> vecAirport;
	private FltStsAirportDO objAirport;
	private boolean executionStatus;
	private String errorMessage;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;

	private final int PARSE_AIRPORT = 1;

	public FlightStatusAirportsHandler() {
		errorMessage = "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside a tracked scope is dropped; SAX may split one element's text over several
		// calls, which appending joins in order.
		if (parsingScope != PARSING_INACTIVE) {
			if (ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length);
				} catch (Exception e) {
					// A failed append is logged and swallowed, leaving only the text buffered
					// before it.
					LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String
	 * , java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			} else if (localName.equalsIgnoreCase("Airports")) {
				parsingScope = PARSE_AIRPORT;
				vecAirport = new Vector<FltStsAirportDO>();
				// Opening Airports stamps the current time as a session time and writes "0" under
				// the token-time preference; the second session time is stamped only when an
				// authorised user is set.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
						SharedPreferenceStrings.APP_PREFERENCES, keyValue);
				if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
					AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				}
			}
			break;
		case PARSE_AIRPORT:
			// The object is filled by the following child end tags and joins the list only when
			// Airport closes.
			if (localName.equalsIgnoreCase("Airport"))
				objAirport = new FltStsAirportDO();
			break;
		}

		// Renewed after the scope change, so the opening Airports or ServiceResponse tag also gets
		// a buffer.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				executionStatus = string2Boolean(sBuffer.toString());
			} else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Status")) {
				// A Status of "Success" in any case sets executionStatus true; any other text sets
				// it false.
				executionStatus = sb2String(sBuffer).equalsIgnoreCase("Success");
			} else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;

			break;

		case PARSE_AIRPORT:
			if (localName.equalsIgnoreCase("AirportCode")) {
				objAirport.airportCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("AirportID")) {
				objAirport.airportID = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("AirportName")) {
				objAirport.airportName = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Airport"))
				vecAirport.add(objAirport);
			else if (localName.equalsIgnoreCase("Airports"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Vector<? extends BaseDO> getData() {
		// An empty list is reported as null, the same as when no Airports element was seen.
		return (vecAirport != null && vecAirport.size() > 0) ? vecAirport : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	@Override
	public boolean getExecutionStatus() {
		// Success depends only on having parsed at least one airport, e.g. two Airport elements
		// give true and none gives false, whatever ServiceResponse held.
		return (vecAirport != null && vecAirport.size() > 0) ? true : false;

	}

}
