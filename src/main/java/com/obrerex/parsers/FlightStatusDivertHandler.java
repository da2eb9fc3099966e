/*
 * Parses a flight-diversion XML response with SAX into FlightDiversionDO objects, one per
 * FlightDiversion element inside a FlightDiversionDetails block, and reads ExecutionStatus and
 * ErrorMessage from a ServiceResponse block. parsingScope leaves PARSING_INACTIVE only in
 * startElement and returns to it only on the block's own closing tag, so the two blocks are
 * handled one at a time. characters fills sBuffer, renewed by startElement on every in-scope tag,
 * and each recognised end tag copies the buffered text into the current object or a status field.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.FlightDiversionDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightStatusDivertHandler extends BaseHandler {

	/**
	 * Created when FlightDiversionDetails opens; stays null when the response has no such block.
	 */
	private Vector<FlightDiversionDO> vecFlightDiversionDOs;
	private FlightDiversionDO objFlightDiversionDO;
	private boolean executionStatus;
	private String errorMessage;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;

	private final int PARSE_FLIGHT_DIVERSION = 1;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is kept only inside a scope and only after startElement has created a buffer.
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0 && sBuffer != null) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("FlightDiversionDetails")) {
				parsingScope = PARSE_FLIGHT_DIVERSION;
				vecFlightDiversionDOs = new Vector<FlightDiversionDO>();
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;
		case PARSE_FLIGHT_DIVERSION:
			if (localName.equalsIgnoreCase("FlightDiversion"))
				objFlightDiversionDO = new FlightDiversionDO();
			break;

		}

		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// Read only inside ServiceResponse; an ExecutionStatus under
				// FlightDiversionDetails matches no branch and is skipped.
				executionStatus = string2Boolean(sBuffer.toString());
			}

			else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			}

			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;

			break;

		case PARSE_FLIGHT_DIVERSION:
			if (localName.equalsIgnoreCase("Destination")) {
				objFlightDiversionDO.destination = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationIATACode")) {
				objFlightDiversionDO.destinationIATACode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstArrival")) {
				objFlightDiversionDO.estArrival = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstDeparture")) {
				objFlightDiversionDO.estDeparture = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EstimatedOrActual")) {
				objFlightDiversionDO.estimatedOrActual = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FlightNumber")) {
				objFlightDiversionDO.flightNumber = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Origin")) {
				objFlightDiversionDO.origin = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("OriginIATACode")) {
				objFlightDiversionDO.originIATACode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SchArrival")) {
				objFlightDiversionDO.schArrival = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SchDeparture")) {
				objFlightDiversionDO.schDeparture = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Status")) {
				objFlightDiversionDO.status = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FlightDiversion")) {
				vecFlightDiversionDOs.add(objFlightDiversionDO);
			} else if (localName.equalsIgnoreCase("FlightDiversionDetails"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Vector<FlightDiversionDO> getData() {
		// Null for a missing or empty list, otherwise a new Vector holding the same objects, so
		// callers adding or removing entries leave the handler's list unchanged.
		return (vecFlightDiversionDOs == null || vecFlightDiversionDOs.size() <= 0) ? null : new Vector<FlightDiversionDO>(
				vecFlightDiversionDOs);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	@Override
	public boolean getExecutionStatus() {
		// False unless a ServiceResponse ExecutionStatus set it, however many diversions were
		// parsed.
		return executionStatus;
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

}
