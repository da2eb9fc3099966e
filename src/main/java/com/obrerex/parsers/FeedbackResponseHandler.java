/*
 * Reads the Status text from a feedback submission response and turns it into a success flag.
 * startElement arms the handler when InsertFeedbackResult opens, and after that every start tag
 * opens a fresh buffer. endElement takes the buffer when a Status tag closes. The same Status text
 * is returned as both the data and the error message.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeedbackResponseHandler extends BaseHandler{
	private final int PARSING_INACTIVE = -1;
	/**
	 * Once armed, the scope never returns to inactive, so any later Status closing in the document
	 * overwrites the stored text.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	private final int PARSE_FLIGHTNOTIFICATION_STATUS = 1;
	private boolean executionStatus;
	private String errorMessage;
	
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
			if(localName.equalsIgnoreCase("InsertFeedbackResult"))
				parsingScope = PARSE_FLIGHTNOTIFICATION_STATUS;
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
		case PARSE_FLIGHTNOTIFICATION_STATUS:
			if(localName.equalsIgnoreCase("Status"))
			{
				errorMessage = sb2String(sBuffer);
				// Only "Success", in any case, sets the flag. The flag starts false and no other
				// text clears it.
				if(errorMessage.equalsIgnoreCase("Success"))
					executionStatus = true;
			}
			break;
		}
	}

	@Override
	public Object getData() {
		return errorMessage;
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
