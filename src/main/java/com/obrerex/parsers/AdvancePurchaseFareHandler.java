/*
 * Parses advance-purchase fare offers from a SAX stream into a list of AdvancePurchaseFareDO
 * objects sorted by destination city. Each AdvancePurchaseFare start inside an
 * AdvancePurchaseFares section creates an object. Its ID, route, class, currency, fare, return
 * flag, trip type and validity dates are set as child elements close, and the object joins the
 * list when its element closes. When the section closes, the whole list is reordered by
 * destination city before the handler goes idle. A ServiceResponse section supplies only the error
 * text.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.AdvancePurchaseFareDO;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdvancePurchaseFareHandler extends BaseHandler {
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
			if (localName.equalsIgnoreCase("AdvancePurchaseFares")) {
				// Change the parsing status to active
				parsingScope = PARSE_ADVANCE_PURCHASE_FARE;
				vecAdvancePurchaseFare = new Vector<AdvancePurchaseFareDO>();
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				// Change the parsing status to active
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;
		case PARSE_ADVANCE_PURCHASE_FARE:
			// Set for each element nested in the section but never for the section tag itself, so
			// an empty AdvancePurchaseFares leaves the status false.
			executionStatus = true;
			if (localName.equalsIgnoreCase("AdvancePurchaseFare")) {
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
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_ADVANCE_PURCHASE_FARE:
			if (localName.equalsIgnoreCase("AdvancePurchaseFaresID")) {
				objAdvancePurchaseFareDO.advancePurchaseFaresID = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("BookByDate")) {
				objAdvancePurchaseFareDO.bookByDate = CalendarUtils.parseDate(
						"yyyy-MM-dd'T'kk:mm:ss", "dd MMM yyyy",
						sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("Class")) {
				objAdvancePurchaseFareDO.Class = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Currency")) {
				objAdvancePurchaseFareDO.currency = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DepartureCity")) {
				objAdvancePurchaseFareDO.departureCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DepartureCode")) {
				objAdvancePurchaseFareDO.departureCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCity")) {
				objAdvancePurchaseFareDO.destinationCity = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DestinationCode")) {
				objAdvancePurchaseFareDO.destinationCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FareRPH")) {
				objAdvancePurchaseFareDO.fareRPH = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FareRate")) {
				objAdvancePurchaseFareDO.fareRate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ReturnFlight")) {
				// Only ReturnFlight is read as a boolean; every other field is stored as text or
				// through CalendarUtils.
				objAdvancePurchaseFareDO.returnFlight = sb2Boolean(sBuffer);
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
			} else if (localName.equalsIgnoreCase("AdvancePurchaseFare")) {
				vecAdvancePurchaseFare.add(objAdvancePurchaseFareDO);
			} else if (localName.equalsIgnoreCase("AdvancePurchaseFares")) {
				// Sorting happens once, when the section closes, so getData returns the sorted
				// order only after the whole section has been read.
				if (vecAdvancePurchaseFare != null)
					sortAirports();
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

	}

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
	 * Returns a new Vector over the same fare objects, or null when none were collected.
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

	/**
	 * Copies the list out, sorts the copy and refills the Vector in place, so the same Vector
	 * instance is kept. Collections.sort is stable, so fares to the same city keep their document
	 * order.
	 */
	private void sortAirports() {
		ArrayList<AdvancePurchaseFareDO> list = new ArrayList<AdvancePurchaseFareDO>();
		for (AdvancePurchaseFareDO advFareDO : vecAdvancePurchaseFare) {
			list.add(advFareDO);
		}
		Collections.sort(list, new SortAirports());
		vecAdvancePurchaseFare.clear();
		for (AdvancePurchaseFareDO object : list) {
			vecAdvancePurchaseFare.add(object);
		}
	}

	private class SortAirports implements Comparator<AdvancePurchaseFareDO> {
		/*
		 * Use the compare method for comparing two cities
		 */
		public int compare(AdvancePurchaseFareDO obj1,
				AdvancePurchaseFareDO obj2) {
			// Uses plain String.compareTo, so ordering is case-sensitive by character code. For
			// cities Pune, Delhi and agra the result is Delhi, Pune, agra, since lowercase letters
			// sort after uppercase ones.
			return obj1.destinationCity.compareTo(obj2.destinationCity);
		}
	}
}
