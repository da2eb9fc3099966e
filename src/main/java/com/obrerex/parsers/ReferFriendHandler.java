/*
 * Reads a refer-a-friend result into a status flag and two strings. A ReferaFriendResult element
 * opens the only parsing state. Within it, the Status end tag stores its text as errorMessage and
 * sets the flag when that text equals Success, ignoring case. The Message end tag sets
 * responseMessage, which getData returns.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public class ReferFriendHandler extends BaseHandler {

	private boolean executionStatus;

	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;

	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;

	/**
	 * Both strings start empty, so the getters return "" rather than null when the tags are
	 * missing.
	 */
	private String errorMessage = "";
	private String responseMessage = "";


	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope != PARSING_INACTIVE) {
			if (ch != null) {
				if (length != 0 && sBuffer != null) {
					try {
						sBuffer.append(ch, start, length);
					} catch (Exception e) {
						LogUtils.errorLog(getClass().getName(),
								"XML ch[] appending exception:"
										+ e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("ReferaFriendResult"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			break;
		}

		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("Status")){
				errorMessage = sb2String(sBuffer);
				// On success, responseMessage first gets the status text, and a Message element
				// after it replaces that. For example, Status "Success" then Message "Sent" leaves
				// "Sent".
				if(errorMessage.equalsIgnoreCase("Success")){
					executionStatus = true;
					responseMessage = sb2String(sBuffer);
				}
				
			}else if(localName.equalsIgnoreCase("Message"))
				responseMessage = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ReferaFriendResult"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}

	@Override
	public Object getData() {
		return responseMessage;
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
