/*
 * Reads a help-text reply from SAX events: Status becomes the error text and drives the success
 * flag, and MessageText becomes the data. Only a GetSelectedHelpTextResult element opens the
 * active block; closing it ends parsing. Text is buffered per element because a new buffer starts
 * at each start tag.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public  class InfoMessageHandler extends BaseHandler 
{

	private boolean executionStatus = false;
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	/**
	 * The empty defaults make getData and getErrorMessage return "" rather than null when those
	 * elements are missing.
	 */
	private String errorMessage ="" , infoMessage ="";
	
		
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
			if(localName.equalsIgnoreCase("GetSelectedHelpTextResult")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;

		}
		
		if(parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		switch (parsingScope) {
		
		case PARSE_SERVICE_RESPONSE:
			if(localName.equalsIgnoreCase("Status")) {
				errorMessage = sb2String(sBuffer);
				// Only a Status of "Success", in any letter case, sets the flag; any other value,
				// such as "Failed", leaves it false but is still returned as error text.
				if(errorMessage.equalsIgnoreCase("Success")){
					executionStatus = true;
				}
			} else if(localName.equalsIgnoreCase("MessageText")) {
				infoMessage = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("GetSelectedHelpTextResult")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}
	}

	@Override
	public Object getData() {
		// The MessageText content, or "" if that element did not appear.
		return infoMessage;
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
