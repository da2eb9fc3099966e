/*
 * Parses a settings SAX response into a Vector of SettingsDO name/value pairs plus a status
 * string. Nothing is buffered until getSettingsDetailsResult opens. From then on, Settings creates
 * the list, and each SettingsDco creates an item that EntityName and EntityValue fill; the item is
 * added when it closes. Closing Settings returns to the inactive scope, so later elements,
 * including any Status after it, are ignored.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.SettingsDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class SettingsHandler extends BaseHandler {

	private boolean executionStatus;
	/**
	 * Two scopes: outside the result element, where text and end events are dropped, and inside
	 * it.
	 */
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;
	private int parsingScope = PARSING_INACTIVE;

	private StringBuffer sBuffer = null;

	private String errorMessage = "";
	private SettingsDO objSettingDO;
	private Vector<SettingsDO> vecSettingDOs;

	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"
					+ e.getMessage());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("Settings")) {
				vecSettingDOs = new Vector<SettingsDO>();
			}
			if (localName.equalsIgnoreCase("SettingsDco")) {
				objSettingDO = new SettingsDO();
			}
			break;
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("getSettingsDetailsResult")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			}
			break;
		}

		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("Status")) {
				// The status text is kept as the error message even on success; only a
				// case-insensitive match of "Success" sets executionStatus to true.
				errorMessage = sb2String(sBuffer);
				if (errorMessage.equalsIgnoreCase("Success")) {
					executionStatus = true;
				}
			} else {

				if (localName.equalsIgnoreCase("SettingsDco")) {
					vecSettingDOs.add(objSettingDO);
				} else if (localName.equalsIgnoreCase("Settings")) {
					parsingScope = PARSING_INACTIVE;
				} else {
					if (localName.equalsIgnoreCase("EntityName")) {
						objSettingDO.entityName = sb2String(sBuffer);
					} else if (localName.equalsIgnoreCase("EntityValue")) {
						objSettingDO.entityValue = sb2String(sBuffer);
					}
				}
			}
			break;
		}

	}

	@Override
	public Object getData() {
		// Null if no Settings element was seen inside the result.
		return vecSettingDOs;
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
