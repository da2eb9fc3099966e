/*
 * Reads job title code/name pairs from SAX events into a Vector, and also keeps the service status
 * and error text. Entering JobTitles from the inactive state creates the list and updates session
 * times and a shared preference. Each JobTitle start creates a CodeNameDO that the Code and Name
 * closings fill. The finished item is added when JobTitle closes. Because a new buffer begins at
 * every start tag while a block is open, each closing tag sees only its own text.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAllJobTitlesHandler extends BaseHandler {

	private boolean executionStatus = false;
	private String errorMessage;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private final int PARSE_ALL_JOB_TITLES				= 1;
	/**
	 * Null until a JobTitles element opens.
	 */
	private Vector<CodeNameDO> vecJobTitles;
	private CodeNameDO objCodeName;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		if(parsingScope != PARSING_INACTIVE ) {
		
			if(ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length);
				} catch (Exception e) {
					LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			else if(localName.equalsIgnoreCase("JobTitles")) {
				parsingScope = PARSE_ALL_JOB_TITLES;
				vecJobTitles = new Vector<CodeNameDO>();
				// Session-time bookkeeping runs once per JobTitles block; the JP token time
				// changes only when an authorised user exists.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue );
				
				if( AppConstants.getInstatnce().getAuthourisedUser() != null){
					 AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				}
			}
			
			break;

		case PARSE_ALL_JOB_TITLES:
			if(localName.equalsIgnoreCase("JobTitle")) {
				// A fresh object per JobTitle keeps entries separate; the previous object already
				// sits in the list and is not reused.
				objCodeName = new CodeNameDO();
			}
			break;
		}
		
		if(parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if(localName.equalsIgnoreCase("ExecutionStatus")) {
				executionStatus = string2Boolean(sBuffer.toString());
			} else if(localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
			
		case PARSE_ALL_JOB_TITLES:
			if(localName.equalsIgnoreCase("Code")) {
				objCodeName.code = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Name")) {
				objCodeName.name = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("JobTitle")) {
				// For <JobTitle><Code>7</Code><Name>Clerk</Name></JobTitle>, one entry is added
				// with code "7" and name "Clerk".
				vecJobTitles.add(objCodeName);
			}
			else if(localName.equalsIgnoreCase("JobTitles")) {
				// Leaving the block re-enables detection of ServiceResponse or another JobTitles
				// element.
				parsingScope = PARSING_INACTIVE;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Object getData() {
		// Null if JobTitles never appeared, and an empty Vector if it held no JobTitle elements.
		return vecJobTitles;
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
