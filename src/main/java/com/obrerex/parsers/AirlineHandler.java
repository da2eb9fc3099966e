/*
 * Turns an airline-list XML response into CodeNameDO records as a SAX callback handler.
 * startElement picks the parsing scope and opens a fresh text buffer, characters fills that
 * buffer, and endElement copies its text into the current record or the status fields. The state
 * lives in parsingScope, objAirlineDO and vecAirlineDOs, so one instance serves one parse. After
 * the parse, getData, getExecutionStatus and getErrorMessage read the results.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class AirlineHandler extends BaseHandler {

	private CodeNameDO						objAirlineDO;
	private Vector<CodeNameDO>				vecAirlineDOs;

	private final int						PARSING_INACTIVE	= -1;
	private final int						PARSE_SERVICE_RESPONSE =-2;
	/**
	 * Scope -1 ignores input, -2 reads the ServiceResponse status block, and 1 reads airline
	 * entries. A new scope is entered only from -1, so Airlines must open outside any
	 * ServiceResponse block.
	 */
	private int								parsingScope		= PARSING_INACTIVE;

	private StringBuffer					sBuffer				= null;

	// Parsing
	private boolean 						executionStatus;
	private String							errorMessage;
	
	// Parsing levels
	private final int						PARSE_AIRLINES					= 1;

	public AirlineHandler() {
		super();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside any tracked block is dropped.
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
			case PARSING_INACTIVE :
				// Opening the list also stamps the token session times with the current clock; the
				// second stamp is set only when an authorised user exists.
				if (localName.equalsIgnoreCase("Airlines")) {
					parsingScope = PARSE_AIRLINES;
					vecAirlineDOs = new Vector<CodeNameDO>();
					
					AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
					
					if(AppConstants.getInstatnce().getAuthourisedUser() != null)
					{
						AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
					}
				} else if(localName.equalsIgnoreCase("ServiceResponse"))
				{
					parsingScope=PARSE_SERVICE_RESPONSE;
				}
				break;

			case PARSE_AIRLINES:
				if (localName.equalsIgnoreCase("Airline")) {
					// Each Airline start begins a new record, which the Code and Name closing tags
					// fill until the Airline end adds it to the list.
					objAirlineDO = new CodeNameDO();
				}
				break;

			default:
				break;
		}

		// Because the buffer is reset at every start tag while a scope is active, a closing tag
		// sees only the text after the most recent start tag, e.g. just "AA" for a Code element.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String name) {

		switch (parsingScope) {
			case PARSE_SERVICE_RESPONSE:
				if (localName.equalsIgnoreCase("ExecutionStatus")) {
					executionStatus = string2Boolean(sBuffer.toString());
					
				} else if (localName.equalsIgnoreCase("ErrorMessage")) {
					errorMessage = sb2String(sBuffer);
					
				}else if(localName.equalsIgnoreCase("ServiceResponse"))
				{
					parsingScope=PARSING_INACTIVE;
				}
				break;

			case PARSE_AIRLINES:

				if (localName.equalsIgnoreCase("Code")) {
					objAirlineDO.code = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Name")) {
					objAirlineDO.name = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Airline")) {
					vecAirlineDOs.add(objAirlineDO);
				} else if (localName.equalsIgnoreCase("Airlines")) {
					parsingScope = PARSING_INACTIVE;
				}

				break;

			default:
				break;
		}
	}

	@Override
	public Vector<CodeNameDO> getData() {

		// Returns a copy, so callers cannot change the parsed list. An empty list gives null, the
		// same as never seeing Airlines.
		return (vecAirlineDOs != null && vecAirlineDOs.size() > 0) ? new Vector<CodeNameDO>(vecAirlineDOs) : null;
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
