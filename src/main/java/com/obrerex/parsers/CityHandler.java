package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CityDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * {@link CityHandler} parses the response of a {@code Cities} service. Populates
 * the cities in a {@link Vector}.
 * 
 */
public class CityHandler extends BaseHandler {

	/** Constant field to detect the inactive state i.e. no element parsing */
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private final int PARSE_CITIES = 1;

	/** Parsing-state variable defaulted to {@code PARSING_INACTIVE} */
	private int parsingScope = PARSING_INACTIVE;
	/** To store the error message received from the Webservice */
	private String errorMessage;
	/** The execution status received during service execution */
	private boolean executionStatus;
	/** The {@link StringBuffer} object to store XML element data */
	private StringBuffer sBuffer = null;
	/** The {@link Vector} for storing the parsed Cities */
	private Vector<CityDO> vecCities;
	/** Holds the {@link CityDO} object populated for each City element */
	private CityDO objCity;

	/**
	 * Text is kept only while a scope is active, and characters may arrive in several chunks per
	 * element.
	 */
	@Override
	public void characters(char ch[], int startPosition, int offset) {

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

			// ServiceResponse and Cities are recognised only from the inactive state, so the two
			// blocks cannot be nested.
			if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			} else if (localName.equalsIgnoreCase("Cities")) {

				// update session time
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(
						System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(
						SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,
						"0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce()
						.getApplicationContext(),
						SharedPreferenceStrings.APP_PREFERENCES, keyValue);
				if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
					AppConstants.getInstatnce().setJpTokenSessionTime(
							System.currentTimeMillis());
				}
				parsingScope = PARSE_CITIES;
				vecCities = new Vector<CityDO>();
			}
			break;

		case PARSE_CITIES:

			// A new CityDO starts at each City tag; the field tags below write into this one
			// object until City closes.
			if (localName.equalsIgnoreCase("City")) {
				objCity = new CityDO();
			}

			break;

		default:
			break;

		}
		// initializing the member StringBuffer
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				executionStatus = string2Boolean(sBuffer.toString());
			} else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_CITIES:

			if (localName.equalsIgnoreCase("CityCode")) {
				objCity.cityCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("CityID")) {
				objCity.cityID = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("CityName")) {
				objCity.cityName = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("PinNumber")) {
				objCity.pinNumber = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("City")) {
				// Added only when the City tag closes; a field tag outside any City would hit a
				// null objCity.
				vecCities.add(objCity);
			} else if (localName.equalsIgnoreCase("Cities")) {
				parsingScope = PARSING_INACTIVE;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public Vector<CityDO> getData() {
		// Returns a copy, or null when no cities were parsed, so callers must treat null as empty.
		return (vecCities != null && vecCities.size() > 0) ? new Vector<CityDO>(
				vecCities) : null;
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
