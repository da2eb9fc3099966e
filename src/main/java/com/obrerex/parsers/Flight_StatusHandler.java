/*
 * Parses flight-status results with SAX into Flight_StatusDO objects, one per FlightDO element,
 * accepting any of three result element names. parsingScope switches between a result scope, a
 * ServiceResponse scope and inactive; startElement enters a scope and renews sBuffer on every
 * in-scope tag, characters appends text to it, and endElement copies text into the current object
 * or the status fields. Entering a result element also refreshes session times held by
 * AppConstants and resets a stored preference. After the parse, getData returns the list and
 * getExecutionStatus combines it with the ServiceResponse status.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.Flight_StatusDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Flight_StatusHandler extends BaseHandler {

	/**
	 * Null until a result element opens; each result element starts a fresh list.
	 */
	private Vector<Flight_StatusDO> vecFlightStatus;
	private Flight_StatusDO objFlightStatus;
	private boolean executionStatus;
	private String errorMessage;
	private final int PARSING_INACTIVE = -1;
	private int parsingScope = PARSING_INACTIVE;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private StringBuffer sBuffer = null;
	private final int PARSE_GET_FLIGHT_STATUS_RESPONSE = 1;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A ServiceResponse outside the result element opens PARSE_SERVICE_RESPONSE, so its
		// ExecutionStatus and ErrorMessage (e.g. an invalid-token error) are read.
		switch (parsingScope) {
		case PARSING_INACTIVE:
			// The three names are interchangeable: any of them opens this scope and any of them
			// closes it in endElement.
			if (localName.equalsIgnoreCase("FlightStatusTypeByFlightNumberResult")
					|| localName.equalsIgnoreCase("FlightStatusTypeByRouteResult")
					|| localName.equalsIgnoreCase("FlightStatusTypeByAirportResult")) {
				parsingScope = PARSE_GET_FLIGHT_STATUS_RESPONSE;
				vecFlightStatus = new Vector<Flight_StatusDO>();
				// Stamped whenever a result element opens, even one holding no FlightDO; the
				// second session time is stamped only when an authorised user is set.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
						SharedPreferenceStrings.APP_PREFERENCES, keyValue);
				if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
					AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				}
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;

		case PARSE_GET_FLIGHT_STATUS_RESPONSE: {
			// Only FlightDO starts a new object; its child tags fill it and its closing tag adds
			// it to the list.
			if (localName.equalsIgnoreCase("FlightDO"))
				objFlightStatus = new Flight_StatusDO();
		}
			break;
		}

		// Renewed after the scope change, so text accumulates only from the latest in-scope start
		// tag.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// Read only in the ServiceResponse scope; an ExecutionStatus inside a result
				// element is skipped.
				executionStatus = string2Boolean(sBuffer.toString());
			}

			else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			}

			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;

			break;

		case PARSE_GET_FLIGHT_STATUS_RESPONSE: {
			if (localName.equalsIgnoreCase("Flight")) {
				// Children are matched by local name ignoring case, so Flight and FlightDate each
				// fill only their own field.
				objFlightStatus.Flight = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FlightDate")) {
				objFlightStatus.FlightDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ScheduledDepartureTime")) {
				objFlightStatus.ScheduledDepartureTime = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ScheduledArrivalTime")) {
				objFlightStatus.ScheduledArrivalTime = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedDepartureTime")) {
				objFlightStatus.EstimatedDepartureTime = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedArrivalTime")) {
				objFlightStatus.EstimatedArrivalTime = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("OriginCity")) {
				objFlightStatus.OriginCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCity")) {
				objFlightStatus.DestinationCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("OriginCityCode")) {
				objFlightStatus.OriginCityCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCityCode")) {
				objFlightStatus.DestinationCityCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Status")) {
				objFlightStatus.Status = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ScheduledArrivalDate")) {
				objFlightStatus.ScheduledArrivalDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedArrivalDate")) {
				objFlightStatus.EstimatedArrivalDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ScheduledDepartureDate")) {
				objFlightStatus.ScheduledDepartureDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedDepartureDate")) {
				objFlightStatus.EstimatedDepartureDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedOrActual")) {
				objFlightStatus.EstimatedOrActual = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FlightDO")) {

				// The object is added when its FlightDO closes; the next FlightDO start creates a
				// new one.
				vecFlightStatus.add(objFlightStatus);

			} else if (localName.equalsIgnoreCase("FlightStatusTypeByFlightNumberResult")
					|| localName.equalsIgnoreCase("FlightStatusTypeByRouteResult")
					|| localName.equalsIgnoreCase("FlightStatusTypeByAirportResult")) {
				// Returning to inactive lets a later ServiceResponse element still be parsed.
				parsingScope = PARSING_INACTIVE;

			}
		}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside any scope is dropped; within one, split character chunks are joined in
		// order.
		if (parsingScope != PARSING_INACTIVE) {
			if (ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length);
				} catch (Exception e) {
					LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
				}
			}
		}

	}

	@Override
	public Vector<Flight_StatusDO> getData() {

		// Returns the list as is, e.g. a response with only a ServiceResponse whose
		// ExecutionStatus is false gives null here and false from getExecutionStatus.
		return vecFlightStatus;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	@Override
	public boolean getExecutionStatus() {
		// Having at least one parsed flight counts as success; otherwise the ServiceResponse's
		// ExecutionStatus is returned (false when none was sent).
		return (vecFlightStatus != null && vecFlightStatus.size() > 0) ? true : executionStatus;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
	 */
	@Override

	public String getErrorMessage() {
		// Null unless a ServiceResponse ErrorMessage element was read, since this field has no
		// initial value.
		return errorMessage;

	}
}
