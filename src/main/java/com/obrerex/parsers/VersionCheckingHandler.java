/*
 * Parses a version-details XML response through SAX callbacks into a Vector of CheckVersionDO
 * records, a status message and a success flag. Parsing stays off until a GetVersionDetailsResult
 * element opens. From then on, each element start resets the text buffer, characters fills it, and
 * each element end copies it into the current record or the status fields. The closing
 * versionManagements tag turns parsing off again, and callers read the results through the getters
 * once the parse ends.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.CheckVersionDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class VersionCheckingHandler extends BaseHandler {

	/** variable declarations **/
	private CheckVersionDO objCheckVersionDO;

	private Vector<CheckVersionDO> vecVersionsDOs;

	private final int PARSING_INACTIVE = -1;

	private final int PARSE_SERVICE_RESPONSE = -2;

	private int parsingScope = PARSING_INACTIVE;

	/**
	 * Holds only the text read since the most recent element start, and stays null until parsing
	 * becomes active.
	 */
	private StringBuffer sBuffer = null;

	private String errorMessage = "";

	private boolean executionStatus = false;

	@Override
	public void characters(char[] ch, int start, int length) {
		if ((parsingScope != PARSING_INACTIVE) && (ch != null)
				&& (length != 0) && sBuffer != null) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(this.getClass().getName(),
						"XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {

		case PARSING_INACTIVE:

			if (localName.equalsIgnoreCase("GetVersionDetailsResult")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}

			break;

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("versionManagements")) {

				vecVersionsDOs = new Vector<CheckVersionDO>();
			}

			else if (localName.equalsIgnoreCase("VersionManagementDco")) {
				objCheckVersionDO = new CheckVersionDO();
			}

			break;
		}

		// A fresh buffer per start tag means an end tag sees only the text that follows the last
		// start tag, not text from enclosing elements.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("Status")) {

				errorMessage = sb2String(sBuffer);

				// The comparison ignores case, so "SUCCESS" also counts; any other text leaves
				// executionStatus false but is kept as the message.
				if (errorMessage.equalsIgnoreCase("Success")) {
					executionStatus = true;
				}

			}

			else if (localName.equalsIgnoreCase("VersionManagementDco")) {

				vecVersionsDOs.add(objCheckVersionDO);

			}

			else if (localName.equalsIgnoreCase("versionManagements")) {
				// After this, a closing Status element is ignored, so the status must come before
				// versionManagements ends.
				parsingScope = PARSING_INACTIVE;
			}

			else if (localName.equalsIgnoreCase("VersionManagementId")) {

				objCheckVersionDO.VersionManagementId = sb2Int(sBuffer);
			}

			else if (localName.equalsIgnoreCase("DeviceType")) {
				objCheckVersionDO.DeviceType = sb2String(sBuffer);
			}

			else if (localName.equalsIgnoreCase("VersionNo")) {
				objCheckVersionDO.VersionNo = sb2Int(sBuffer);
			}

			else if (localName.equalsIgnoreCase("VersionStatus")) {
				objCheckVersionDO.StatusCode = sb2Int(sBuffer);
			}

			else if (localName.equalsIgnoreCase("Description")) {
				objCheckVersionDO.Description = sb2String(sBuffer);
			}

			break;
		}
	}

	/**
	 * Null when no versionManagements element was seen.
	 */
	public Object getData() {
		return vecVersionsDOs;
	}

	public boolean getExecutionStatus() {
		return executionStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
