/*
 * Parses a flight-status XML data set with SAX into FlightStatusDO objects, one per Table element
 * inside a NewDataSet block. startElement moves parsingScope into the data-set scope on NewDataSet
 * and starts a new object on each Table; characters collects text into sBuffer, renewed at every
 * in-scope start tag; endElement copies each known child's text into the matching field and
 * appends the object when Table closes. No service status or error is read from the response, so
 * the status getters return fixed values.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.FlightStatusDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class FlightStatusHandler extends BaseHandler {

	/**
	 * Null until NewDataSet opens; each later NewDataSet starts a new, empty list.
	 */
	private Vector<FlightStatusDO> vecFlightStatus;
	private FlightStatusDO objFlightStatus;
	private final int PARSING_INACTIVE = -1;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private final int PARSE_GET_FLIGHT_STATUS_RESPONSE = 1;

	public FlightStatusHandler() {
	}

	/**
	 * @see com.obrerex.parsers.BaseHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text before NewDataSet opens or after it closes is ignored.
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

	/**
	 * @see com.obrerex.parsers.BaseHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			// Only NewDataSet starts parsing; any other element seen while inactive leaves the
			// state unchanged and gets no buffer.
			if (localName.equalsIgnoreCase("NewDataSet")) {
				parsingScope = PARSE_GET_FLIGHT_STATUS_RESPONSE;
				vecFlightStatus = new Vector<FlightStatusDO>();
			}
			break;
		case PARSE_GET_FLIGHT_STATUS_RESPONSE:
			if (localName.equalsIgnoreCase("Table"))
				objFlightStatus = new FlightStatusDO();
			break;
		}

		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	/**
	 * @see com.obrerex.parsers.BaseHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {

		case PARSE_GET_FLIGHT_STATUS_RESPONSE:
			// Tag names are matched ignoring case, so CODE and code fill the same field; unmatched
			// tags are skipped.
			if (localName.equalsIgnoreCase("CODE")) {
				objFlightStatus.code = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SDT")) {
				objFlightStatus.sdt = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SAT")) {
				objFlightStatus.sat = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EAT")) {
				objFlightStatus.eat = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EDT")) {
				objFlightStatus.edt = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FROMCITY")) {
				objFlightStatus.fromCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TOCITY")) {
				objFlightStatus.toCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FROMCITY_IATACODE")) {
				objFlightStatus.fromCity_IATACode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TOCITY_IATACODE")) {
				objFlightStatus.toCity_IATACode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("STATUS")) {
				objFlightStatus.status = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("NOTES")) {
				objFlightStatus.notes = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SAD")) {
				objFlightStatus.sad = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EAD")) {
				objFlightStatus.ead = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SDD")) {
				objFlightStatus.sdd = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EDD")) {
				objFlightStatus.edd = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ADT")) {
				objFlightStatus.adt = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("AAT")) {
				objFlightStatus.aat = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Table")) {

				// At each Table close the literal "+05:30" suffix is stripped from four fields,
				// e.g. "10:15:00+05:30" becomes "10:15:00"; SDD, EAD, EDD and SAD must have been
				// set by their child tags before Table closes.
				objFlightStatus.sdd = objFlightStatus.sdd.replace("+05:30", "");
				objFlightStatus.ead = objFlightStatus.ead.replace("+05:30", "");
				objFlightStatus.edd = objFlightStatus.edd.replace("+05:30", "");
				objFlightStatus.sad = objFlightStatus.sad.replace("+05:30", "");

				vecFlightStatus.add(objFlightStatus);
			} else if (localName.equalsIgnoreCase("NewDataSet")) {
				// Returning to inactive stops elements after the data set from writing into the
				// last object.
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

	}

	/**
	 * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		// Always null because this handler reads no error message.
		return null;
	}

	/**
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	@Override
	public boolean getExecutionStatus() {
		// Always true whatever the response held, so callers must inspect getData for results.
		return true;
	}

	/**
	 * @return the Flight Status Type data
	 */
	@Override
	public Vector<FlightStatusDO> getData() {

		// Returns the live list: null if no NewDataSet was seen, empty if it held no Table.
		return vecFlightStatus;
	}
}
