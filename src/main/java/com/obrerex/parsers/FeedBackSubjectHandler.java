/*
 * Turns a subject list response into a vector of FeedBackSubjectDO objects and records the
 * response's Status text. Parsing moves through nested scopes: the result element, then the
 * subject array, then one subject, each entered only from the scope above it. startElement moves
 * down a scope and opens a fresh text buffer. endElement fills fields or moves back up. The
 * subject being built is held in a field until its closing tag adds it to the vector.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.FeedBackSubjectDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class FeedBackSubjectHandler extends BaseHandler {
	
	private boolean executionStatus;
	private String errorMessage;
	private FeedBackSubjectDO feedBackSubjectDO;
	private Vector<FeedBackSubjectDO> vecFeedBackSubjectDOs;
	private final int PARSING_INACTIVE = -1, PARSE_SERVICE_RESPONSE = 1
			, PARSE_FEEDBACK_ARRAY = 2, PARSE_FEEDBACK_OBJECT = 3;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;

	public void characters(char[] ch, int start, int length) {
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0
				&& sBuffer != null) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(),
						"XML ch[] appending exception:" + e.getMessage());
			}

		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {

		case PARSING_INACTIVE:
			if (localName
					.equalsIgnoreCase("GetAllSubjectDetailsResult"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			break;
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("feedbacksubjects")) {
				parsingScope = PARSE_FEEDBACK_ARRAY;
				// The vector exists only once feedbacksubjects opens, which is why getData checks
				// for null.
				vecFeedBackSubjectDOs = new Vector<FeedBackSubjectDO>();
			}
			break;
		case PARSE_FEEDBACK_ARRAY:
			if (localName.equalsIgnoreCase("FeedbackSubjectDco")) {
				feedBackSubjectDO = new FeedBackSubjectDO();
				parsingScope = PARSE_FEEDBACK_OBJECT;
			}
			break;
		}

		if (parsingScope != PARSING_INACTIVE) {
			// Every start tag inside a scope replaces the buffer, so endElement reads only the
			// text after the most recent opening tag.
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			// Status is read only in the result scope, so it counts only if it closes before
			// feedbacksubjects opens. Only "Success", in any case, sets the status true, and any
			// other text stays as the error message.
			if (localName.equalsIgnoreCase("Status")) {
				errorMessage = sb2String(sBuffer);
				if (errorMessage.equalsIgnoreCase("Success"))
					executionStatus = true;
			}
			break;
		case PARSE_FEEDBACK_ARRAY:
			if (localName.equalsIgnoreCase("GetAllSubjectDetailsResult"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_FEEDBACK_OBJECT:
			// Each child tag of a subject entry fills one field, and tags not listed here are
			// ignored. A tag repeated within one entry keeps its last value.
			if (localName.equalsIgnoreCase("FeedBackSubjectId"))
				feedBackSubjectDO.feedBackSubjectId = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("Subject"))
				feedBackSubjectDO.subject = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ToEmail"))
				feedBackSubjectDO.toEmail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("CCEmail"))
				feedBackSubjectDO.ccEmail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("BCCEmail"))
				feedBackSubjectDO.bccEmail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("IsActive"))
				feedBackSubjectDO.isActive = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("CreatedBy"))
				feedBackSubjectDO.createdBy = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ModifiedBy"))
				feedBackSubjectDO.modifiedBy = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("FeedbackSubjectDco")) {
				// Closing the entry hands the finished object to the vector and returns to array
				// scope, so the next FeedbackSubjectDco start creates a new object.
				vecFeedBackSubjectDOs.add(feedBackSubjectDO);
				parsingScope = PARSE_FEEDBACK_ARRAY;
			}
			break;
		}
	}

	@Override
	public Vector<FeedBackSubjectDO> getData() {
		// An absent list and an empty list both come back as null, so a response with zero entries
		// returns null rather than an empty vector.
		return vecFeedBackSubjectDOs != null
				&& vecFeedBackSubjectDOs.size() > 0 ? vecFeedBackSubjectDOs
				: null;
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
