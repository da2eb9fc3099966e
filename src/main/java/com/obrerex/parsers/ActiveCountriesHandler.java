/*
 * Turns a SAX stream of country records into CountryDO objects. The handler stays idle until a
 * Countries element opens. It then creates a CountryDO at each Country start, fills its code, ID,
 * name and active flag as the matching child elements close, and adds it to the list when Country
 * closes. Closing Countries makes the handler idle again. Text is gathered in a buffer that every
 * start element inside the section replaces, so each field reads only the text since its own
 * opening tag.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used for active countries parsing
 * 
 * 
 */
public class ActiveCountriesHandler extends BaseHandler {
	private boolean executionStatus;

	private CountryDO objActCountry;

	private Vector<CountryDO> vecActiveCountries;

	private final int PARSING_INACTIVE = -1;

	private int parsingScope = PARSING_INACTIVE;

	private StringBuffer sBuffer = null;

	private String errorMessage = "";

	private final int PARSE_ACTIVE_COUNTRY = 1;

	/**
	 * SAX may split one text node over several calls, so the chunks are appended rather than
	 * assigned; append errors are logged, not thrown.
	 */
	public void characters(char ch[], int start, int length) {
		// If the parsing is inactive or ch[] is null then return
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(),
					"XML ch[] appending exception:" + e.getMessage());
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		switch (parsingScope) {

		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("Countries")) {
				vecActiveCountries = new Vector<CountryDO>();
				// Change the parsing status to active
				parsingScope = PARSE_ACTIVE_COUNTRY;
			}
			break;
		case PARSE_ACTIVE_COUNTRY:
			if (localName.equalsIgnoreCase("Country")) {
				objActCountry = new CountryDO();
			}
			break;
		}
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (parsingScope) {
		case PARSE_ACTIVE_COUNTRY:
			if (localName.equalsIgnoreCase("CountryCode")) {
				objActCountry.countryCode = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("CountryID")) {
				objActCountry.countryID = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("CountryName")) {
				objActCountry.countryName = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("IsActive")) {
				objActCountry.isActive = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("Country")) {
				vecActiveCountries.add(objActCountry);
			} else if (localName.equalsIgnoreCase("Countries")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}
	}

	/**
	 * Returns null rather than an empty list when no Country element was closed, so callers must
	 * check for null.
	 */
	public Vector<? extends BaseDO> getData() {
		return (vecActiveCountries != null && vecActiveCountries.size() > 0) ? vecActiveCountries
				: null;
	}

	/**
	 * Reports success unconditionally; nothing in this handler reads a status from the document.
	 */
	public boolean getExecutionStatus() {
		return true;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
