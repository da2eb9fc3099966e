/*
 * Builds an HTML fare rules message from a fare info response read as SAX events, and stores any
 * security token it finds in the AppConstants singleton. startElement picks a scope from a
 * FareInfoRS or BinarySecurityToken tag and opens a fresh text buffer. characters fills that
 * buffer, and endElement copies it out when a known tag closes. The message grows over the whole
 * parse, and getData, getErrorMessage and getExecutionStatus all read that one string.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FareRulesHandler extends BaseHandler {
	
	private final int PARSING_INACTIVE = -1;
	/**
	 * A scope is chosen only while inactive, so a FareInfoRS inside a token scope, or a token
	 * inside FareInfoRS, is not matched until the current scope closes.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private String strFareInfoMessage = "";
	private final int PARSE_FARE_INFO_TOKEN = 1;
	private final int PARSE_FARE_INFO_MESSAGE = 2;
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(parsingScope != PARSING_INACTIVE
				&& ch != null
				&& length != 0
				&& sBuffer != null)
		{
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());
			}

		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		switch (parsingScope) {

		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("FareInfoRS"))
				parsingScope = PARSE_FARE_INFO_MESSAGE;
			else if(localName.equalsIgnoreCase("BinarySecurityToken"))
				parsingScope = PARSE_FARE_INFO_TOKEN;
				
			break;
		}

		if(parsingScope != PARSING_INACTIVE)
		{
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (parsingScope) {
		
		case PARSE_FARE_INFO_TOKEN:
			if(localName.equalsIgnoreCase("BinarySecurityToken"))
			{
				AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
				parsingScope = PARSING_INACTIVE;
			}
			
			break;
		case PARSE_FARE_INFO_MESSAGE:
			if(localName.equalsIgnoreCase("FareRuleInfo"))
				strFareInfoMessage = strFareInfoMessage + sb2String(sBuffer)+"<br/><br/>";
			else if(localName.equalsIgnoreCase("FareType"))
				strFareInfoMessage = strFareInfoMessage + "<b>"+sb2String(sBuffer)+"</b><br/>";
			else if(localName.equalsIgnoreCase("FareInfoRS"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Object getData() {
		return strFareInfoMessage;
	}

	@Override
	public boolean getExecutionStatus() {
		// An empty message, including a response with no FareType or FareRuleInfo, counts as
		// failure.
		return !strFareInfoMessage.equalsIgnoreCase("");
	}

	@Override
	public String getErrorMessage() {
		return strFareInfoMessage;
	}
	
	
	
}
