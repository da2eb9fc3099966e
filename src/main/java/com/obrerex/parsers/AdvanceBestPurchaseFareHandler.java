/*
 * Collects best-fare offers from a SAX stream into AdvancePurchaseFareDO objects. Inside a
 * BestFares section, each BestFare start creates a new object. Its route, class, fare, trip type
 * and date fields are filled as child elements close, and the object is added to the list when
 * BestFare closes. A separate ServiceResponse section supplies only the error text. Text is
 * buffered from each start element inside an active section up to its matching end.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.AdvancePurchaseFareDO;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdvanceBestPurchaseFareHandler extends BaseHandler {
	private boolean executionStatus;

	AdvancePurchaseFareDO objAdvancePurchaseFareDO;

	private Vector<AdvancePurchaseFareDO> vecAdvancePurchaseFare;

	private final int PARSING_INACTIVE = -1;

	private final int PARSE_SERVICE_RESPONSE = -2;

	private int parsingScope = PARSING_INACTIVE;

	private StringBuffer sBuffer = null;

	private String errorMessage = "";

	private final int PARSE_ADVANCE_PURCHASE_FARE = 1;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("BestFares")) {
				// Change the parsing status to active
				parsingScope = PARSE_ADVANCE_PURCHASE_FARE;
				vecAdvancePurchaseFare = new Vector<AdvancePurchaseFareDO>();
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				// Change the parsing status to active
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;
		case PARSE_ADVANCE_PURCHASE_FARE:
			// Runs for every element nested inside BestFares but not for the BestFares tag itself.
			// The status therefore becomes true once at least one child appears and is never reset
			// to false.
			executionStatus = true;
			if (localName.equalsIgnoreCase("BestFare")) {
				objAdvancePurchaseFareDO = new AdvancePurchaseFareDO();
			}
			break;
		}
		// If the parsing is active then initialize the StringBuffer
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (parsingScope) {
		// Closing ServiceResponse returns the parser to inactive, so a later BestFares section is
		// still read.
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_ADVANCE_PURCHASE_FARE:
			if (localName.equalsIgnoreCase("BestFare")) {
				vecAdvancePurchaseFare.add(objAdvancePurchaseFareDO);
			} else if (localName.equalsIgnoreCase("BookByDate")) {
				// Dates go through CalendarUtils.parseDate with the pattern
				// "yyyy-MM-dd'T'kk:mm:ss" and a "dd MMM yyyy" pattern; in SimpleDateFormat
				// notation kk is the 1–24 hour-of-day field.
				objAdvancePurchaseFareDO.bookByDate = CalendarUtils.parseDate(
						"yyyy-MM-dd'T'kk:mm:ss", "dd MMM yyyy",
						sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("Class")) {
				// The target field is named Class with a capital C, since class is a Java keyword.
				objAdvancePurchaseFareDO.Class = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DepartureCity")) {
				objAdvancePurchaseFareDO.departureCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DepartureCode")) {
				objAdvancePurchaseFareDO.departureCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCity")) {
				objAdvancePurchaseFareDO.destinationCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCode")) {
				objAdvancePurchaseFareDO.destinationCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FareRate")) {
				objAdvancePurchaseFareDO.fareRate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TravelValidityFromDate")) {
				objAdvancePurchaseFareDO.travelValidityFromDate = CalendarUtils
						.parseDate("yyyy-MM-dd'T'kk:mm:ss", "dd MMM yyyy",
								sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("TravelValidityToDate")) {
				objAdvancePurchaseFareDO.travelValidityToDate = CalendarUtils
						.parseDate("yyyy-MM-dd'T'kk:mm:ss", "dd MMM yyyy",
								sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("TripType")) {
				objAdvancePurchaseFareDO.tripType = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("BestFares")) {
				// Closing BestFares ends the section. A second BestFares later in the document
				// would start a fresh list and drop the first.
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

	}

	/**
	 * Text may arrive in several chunks per element, so it is appended; buffer errors are logged
	 * rather than rethrown.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// If the parsing is inactive or ch[] is null then return
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(),
					"XML ch[] appending exception:" + e.getMessage());
		}
	}

	/**
	 * Returns a new Vector holding the same fare objects, so reordering it does not touch the
	 * handler's list. Returns null when no BestFare was closed.
	 */
	public Vector<AdvancePurchaseFareDO> getData() {
		return (vecAdvancePurchaseFare != null && vecAdvancePurchaseFare.size() > 0) ? new Vector<AdvancePurchaseFareDO>(
				vecAdvancePurchaseFare)
				: null;
	}

	public boolean getExecutionStatus() {
		return executionStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
