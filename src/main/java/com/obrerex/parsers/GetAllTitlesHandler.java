/*
 * Gathers title entries from SAX events into a Vector, together with the service status and error
 * text. Opening Titles from the inactive state creates the list and records session times. Each
 * Title start makes a CodeNameDO, TitleID and TitleName fill its code and name, and closing Title
 * adds it unless the name matches the excluded value. characters appends to a buffer that each
 * start tag renews, so a closing tag reads only its own element's text.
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

public class GetAllTitlesHandler extends BaseHandler {

	private boolean executionStatus = false;
	private String errorMessage;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private final int PARSE_TITLE				= 1;
	private Vector<CodeNameDO> vecTitles;
	/**
	 * The entry currently being filled; it is replaced at every Title start tag.
	 */
	private CodeNameDO objTitle;
	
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
			else if(localName.equalsIgnoreCase("Titles")) {
				parsingScope = PARSE_TITLE;
				vecTitles = new Vector<CodeNameDO>();
				// Marks session activity when the title list begins: it sets the token time,
				// stores "0" in the preference, and sets the JP token time only when an authorised
				// user is present.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue );
				
				if( AppConstants.getInstatnce().getAuthourisedUser() != null){
					 AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				}
			}
			
			break;

		case PARSE_TITLE:
			if(localName.equalsIgnoreCase("Title")) {
				objTitle = new CodeNameDO();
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
			
		case PARSE_TITLE:
			if(localName.equalsIgnoreCase("TitleID")) {
				// Here the code comes from TitleID and the name from TitleName, not from Code and
				// Name elements.
				objTitle.code = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("TitleName")) {
				objTitle.name = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Title")) {
				// titles named "pt" are left out of the list
				if(!objTitle.name.equalsIgnoreCase("pt")) {
					vecTitles.add(objTitle);
				}
			}
			else if(localName.equalsIgnoreCase("Titles")) {
				// Returning to the inactive state lets a following ServiceResponse block be
				// parsed.
				parsingScope = PARSING_INACTIVE;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Object getData() {
		// Both a missing Titles element and a list left empty after filtering give null, so
		// callers get either null or at least one entry.
		return vecTitles != null && vecTitles.size() > 0 ? vecTitles : null;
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
