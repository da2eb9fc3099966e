/*
 * Parses an airport-list XML response into AirportDO records with a SAX state machine.
 * startElement picks the scope and opens a fresh buffer, characters fills it, and endElement
 * stores the text into the current airport or the status fields. When the Airports block closes,
 * the list is sorted by airport name in place. Opening that block also refreshes the session
 * timestamps and writes "0" as the stored token time in the app preferences. After the parse,
 * getData and getExecutionStatus both read only vecAirport.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.xml.sax.Attributes;

public class AirportHandler extends BaseHandler {

	private AirportDO						objAirport;
	private Vector<AirportDO>				vecAirport;

	private final int						PARSING_INACTIVE	= -1;
	private final int						PARSE_SERVICE_RESPONSE	= -2;
	/**
	 * Scope -1 ignores input, -2 reads the ServiceResponse block, and 1 reads airports. Each block
	 * is entered only from -1, so the two cannot nest.
	 */
	private int								parsingScope		= PARSING_INACTIVE;

	// Parsing
	private boolean 						executionStatus;
	private StringBuffer					sBuffer				= null;
	private String							errorMessage		= "";

	// Parsing levels
	private final int						PARSE_AIRPORT		= 1;

	public AirportHandler() {
		super();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope == PARSING_INACTIVE) {
			return;
		}

		if (ch == null || length == 0) {
			return;
		}

		if (sBuffer != null) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		switch (parsingScope) {
			case PARSING_INACTIVE:
				if(localName.equalsIgnoreCase("ServiceResponse"))
				{
					parsingScope = PARSE_SERVICE_RESPONSE;
				}else if (localName.equalsIgnoreCase("Airports")) {
					parsingScope = PARSE_AIRPORT;
					vecAirport = new Vector<AirportDO>();

					AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());

					// The stored token-time preference is set to the string "0", while the
					// in-memory session time is set to the current clock.
					KeyValue token=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,"0");
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),SharedPreferenceStrings.APP_PREFERENCES,token);
					
					if(AppConstants.getInstatnce().getAuthourisedUser()!=null)
					{
						AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
					}
				}
				break;

			case PARSE_AIRPORT:
				if (localName.equalsIgnoreCase("Airport")) {
					// A field tag closing before the first Airport start would write to a null
					// record, so every field tag must sit inside an Airport element.
					objAirport = new AirportDO();
				}
				break;

			default:
				break;
		}

		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		switch (parsingScope) {
			case PARSE_SERVICE_RESPONSE:
				if(localName.equalsIgnoreCase("ExecutionStatus"))
				{
					executionStatus = string2Boolean(sBuffer.toString());
					
				}else if(localName.equalsIgnoreCase("ErrorMessage"))
				{
					errorMessage = sb2String(sBuffer);
					
				}else if(localName.equalsIgnoreCase("Status"))
				{
					String status = sb2String(sBuffer);
					// A Status element overrides any earlier ExecutionStatus: "success" in any
					// letter case gives true, and any other text gives false.
					executionStatus = status.equalsIgnoreCase("Success");
					
				}else if(localName.equalsIgnoreCase("ServiceResponse"))
				{
					parsingScope=PARSING_INACTIVE;
				}
				break;

			case PARSE_AIRPORT:
				if (localName.equalsIgnoreCase("AirportCode")) {
					objAirport.airportCode = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("AirportID")) {
					objAirport.airportID = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("AirportName")) {
					objAirport.airportName = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("CrisKeyAirportCode")) {
					objAirport.crisKeyAirportCode = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("DisplayName")) {
					objAirport.displayName = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Airport")) {
					vecAirport.add(objAirport);
				} else if (localName.equalsIgnoreCase("Airports")) {
					// Sorting runs once, after the whole list is read, so getData returns airports
					// already in order.
					sortAirports();
					parsingScope = PARSING_INACTIVE;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Copies the vector into an ArrayList, sorts that copy with SortAirports, then refills the
	 * same vector, so any reference already held to vecAirport sees the new order.
	 */
	private Vector<AirportDO> sortAirports() {

		ArrayList<AirportDO> tList = new ArrayList<AirportDO>();
		for (AirportDO tAirportDO : vecAirport)
			tList.add(tAirportDO);

		Collections.sort(tList, new SortAirports());

		vecAirport.clear();
		vecAirport.addAll(tList);

		return vecAirport;
	}

	class SortAirports implements Comparator<AirportDO> {

		@Override
		public int compare(AirportDO lhs, AirportDO rhs) {
			// String.compareTo orders by char code, so uppercase letters come before lowercase
			// ones: "Zurich" sorts before "abu". Every airport needs an airportName, because
			// compareTo is called on it.
			return lhs.airportName.compareTo(rhs.airportName);
		}
	}

	@Override
	public Vector<? extends BaseDO> getData() {
		// Returns the handler's own vector rather than a copy, or null when no airport was parsed.
		return (vecAirport != null && vecAirport.size() > 0) ? vecAirport : null;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean getExecutionStatus() {
		// Success depends only on at least one airport having been parsed; the executionStatus
		// field is not consulted.
		return vecAirport != null && vecAirport.size() > 0;
	}
}
